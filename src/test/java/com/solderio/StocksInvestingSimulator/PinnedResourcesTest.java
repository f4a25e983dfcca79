/*
 * Checks that the resource ids written by hand match the packaged resources: the app name string
 * resolves, and the three drawables decode to bitmaps.
 */
package com.solderio.StocksInvestingSimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ids that the hand-written R classes of sadmanager and standardbannerbase name are the
 * packaged resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedResourcesTest {

    @Test
    public void handWrittenIdsAreRealResources() {
        Context context = RuntimeEnvironment.getApplication();
        // The R constants must keep these exact values, because the hand-written R classes of
        // sadmanager and standardbannerbase hold the same numbers; any shift in the packaged ids
        // fails here.
        assertEquals(2131689501, R.string.app_name);
        assertEquals(2131165352, R.drawable.close_btn2);
        assertEquals(2131165422, R.drawable.round);
        assertEquals(2131165423, R.drawable.rounded_button);
        assertEquals("Stocks Investing Simulator", context.getString(2131689501));
        for (int id : new int[]{2131165352, 2131165422, 2131165423}) {
            // decodeResource returns null when an id does not point to a drawable that decodes as
            // a bitmap.
            assertNotNull(BitmapFactory.decodeResource(context.getResources(), id));
        }
    }
}
