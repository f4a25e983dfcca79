/*
 * Checks CPVRequestParametersParser, which turns a show request map into CPVOptions. parse starts
 * from VideoActivityTest's rewarded request, lets the test edit it, then takes the first value
 * emitted by optionsWithDictionary. Bad requests surface as a ParsingException thrown by
 * optionsWithDictionary itself, before any subscription, not as an Observable error. fails asserts
 * that throw and that an expected phrase appears somewhere in the exception's message chain.
 */
package com.obrinex.crosspromovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.RelativeLayout;

import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.crosspromovideo.options.CPVOptions;

import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CPVRequestParametersParserTest {

    /**
     * Each call builds a fresh host activity, since the parser is constructed from an Activity.
     */
    private CPVOptions parse(Consumer<Map<String, Object>> change) {
        Map<String, Object> options = VideoActivityTest.options(true);
        change.accept(options);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new CPVRequestParametersParser(activity).optionsWithDictionary(options).blockingFirst();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(Map<String, Object> options, String key) {
        return (Map<String, Object>) options.get(key);
    }

    private void fails(String message, Consumer<Map<String, Object>> change) {
        ParsingException e = assertThrows(ParsingException.class, () -> parse(change));
        String all = e.getMessage();
        // Joins the outer message and every cause's message with " / ", so a phrase set by a
        // wrapped inner exception still matches; a null message joins as "null".
        for (Throwable t = e.getCause(); t != null; t = t.getCause()) all += " / " + t.getMessage();
        // The joined text doubles as the failure message, showing what was actually thrown.
        assertTrue(all, all.contains(message));
    }

    @Test
    public void optionalSectionsAndKeysFallBackToDefaults() {
        CPVOptions options = parse(o -> {
            o.remove("cross_options");
            o.remove("timer_options");
            o.put("orientation", "landscape");
        });
        // Defaults: no timer_options gives 5 seconds and active, no cross_options places the cross
        // top right, and "landscape" becomes 6.
        assertEquals(6, options.getOrientation());
        // rewarded is true in the base request, so the kind reads "rewarded".
        assertEquals("rewarded", options.getCpvAdOptions().getAdKind());
        assertEquals(RelativeLayout.ALIGN_PARENT_TOP, options.getCpvCrossOptions().getVerticalPosition());
        assertEquals(RelativeLayout.ALIGN_PARENT_RIGHT, options.getCpvCrossOptions().getHorizontalPosition());
        assertEquals(5, options.getCpvTimerOptions().getDurationTime());
        assertTrue(options.getCpvTimerOptions().isActive());
        assertEquals(3.5, options.getCpvSecondStaticViewOptions().getCountOfRatingStars(), 0);
    }

    @Test
    public void missingRequiredKeysAreParsingErrors() {
        fails("missing touch_options", o -> o.remove("touch_options"));
        fails("missing video_options", o -> o.remove("video_options"));
        fails("missing player_item", o -> section(o, "video_options").remove("player_item"));
        fails("missing market_url", o -> section(o, "touch_options").remove("market_url"));
        // Dropping ad_options is reported as a missing type, so the type is read from inside
        // ad_options.
        fails("missing type", o -> o.remove("ad_options"));

        // the same parser reads a good request after a bad one
        CPVRequestParametersParser parser = new CPVRequestParametersParser(Robolectric.buildActivity(Activity.class).setup().get());
        Map<String, Object> bad = VideoActivityTest.options(true);
        bad.remove("touch_options");
        assertThrows(ParsingException.class, () -> parser.optionsWithDictionary(bad));
        assertEquals("promo_a", parser.optionsWithDictionary(VideoActivityTest.options(true)).blockingFirst().getCpvAdOptions().getBannerId());
    }

    @Test
    public void wrongTypesAndValuesAreParsingErrors() {
        // orientation must be a string, so the int 1 fails.
        fails("parsing orientation", o -> o.put("orientation", 1));
        // A Long 5 is rejected although the base request passes ints, so other boxed number types
        // don't pass.
        fails("parsing duration_time_to_close", o -> o.put("duration_time_to_close", 5L));
        // G is not a hex digit.
        fails("parsing background_color", o -> o.put("background_color", "#12345G"));
        // "middle_left" is not an accepted cross position.
        fails("parsing position", o -> o.put("cross_options", VideoActivityTest.map("position", "middle_left")));
        fails("parsing count_of_rating_stars", o -> section(o, "second_static_view").put("count_of_rating_stars", "many"));
        fails("parsing is_active", o -> section(o, "timer_options").put("is_active", "yes"));
        // volume_options must be a map; a plain string fails.
        fails("parsing volume_options", o -> o.put("volume_options", "loud"));
    }
}
