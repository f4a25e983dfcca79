/*
 * Checks how ContentAvailableHandler picks ready items from a banner space. Each item is cloned
 * for the registered ready ads and filtered by SAdManagerStatus, the flow's items and
 * InternetState. ready flattens checkReadyContent's output into a sorted "id=ad_kind place"
 * string, so emission order does not matter. Every test starts from AllElemets with b1 rewarded
 * and b2 interstitial registered.
 */
package com.obrinex.sadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obrinex.sadmanager.base.BannerSpaceContent;
import com.obrinex.sadmanager.base.ContentItem;
import com.obrinex.sadmanager.base.IContentItem;
import com.obrinex.sadmanager.support.SAdManagerStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentAvailableHandlerTest {
    private final ContentAvailableHandler handler = new ContentAvailableHandler();
    private InternetState internetState;

    @Before
    public void setUp() {
        // A real InternetState on the test application; the offline case pushes false into its
        // subject directly.
        internetState = new InternetState(RuntimeEnvironment.getApplication());
        handler.setInternetState(internetState);
        handler.setAdStatus(SAdManagerStatus.AllElemets);
        handler.addReadySmartAd(ad("b1", "rewarded"));
        handler.addReadySmartAd(ad("b2", "interstitial"));
    }

    /**
     * The ready-ad record the handler takes: banner_id, type fs_video and ad_kind.
     */
    static Map<String, Object> ad(String bannerId, String kind) {
        Map<String, Object> ad = new HashMap<>();
        ad.put("banner_id", bannerId);
        ad.put("type", "fs_video");
        ad.put("ad_kind", kind);
        return ad;
    }

    /** Ready id -> "ad_kind place" of each item that passes (place comes from the flow item). */
    private String ready(String space, String flowItems) throws Exception {
        List<IContentItem> flow = ContentItem.listFrom(new JSONObject(flowItems));
        // Sorting by id keeps the result string stable.
        Map<String, Object> result = new TreeMap<>();
        handler.checkReadyContent(new BannerSpaceContent(new JSONObject(space)), flow)
                .blockingForEach(item -> result.put(item.id(), item.options().get("ad_kind") + " " + item.options().get("place")));
        return result.toString();
    }

    /**
     * This single fs_video item yields one result per ready ad, keyed by that ad's banner_id and
     * carrying its ad_kind. Its rewarded option does not limit it to rewarded ads: both b1 and b2
     * pass.
     */
    private static final String SPACE = "{'content':{'items':[{'id':'','type':'fs_video','options':{'rewarded':true}}]}}";
    /**
     * Only the flow item has place, and the results show it copied into every clone's options.
     */
    private static final String FLOW = "{'items':[{'id':'','type':'fs_video','place':'flow'}]}";

    @Test
    public void readyClonesPassFlowStatusAndKindRules() throws Exception {
        assertEquals("{b1=rewarded flow, b2=interstitial flow}", ready(SPACE, FLOW));

        // RewardsOnly keeps the rewarded ad only; OffersOnly keeps neither kind.
        handler.setAdStatus(SAdManagerStatus.RewardsOnly);
        assertEquals("{b1=rewarded flow}", ready(SPACE, FLOW));
        handler.setAdStatus(SAdManagerStatus.OffersOnly);
        assertEquals("{}", ready(SPACE, FLOW));

        handler.setAdStatus(SAdManagerStatus.AllElemets);
        // Removing b1 leaves no ready rewarded ad, so only b2 comes out.
        handler.removeReadySmartAd(ad("b1", "rewarded"));
        assertFalse(handler.isAdKindContentReady("rewarded"));
        assertTrue(handler.isAdKindContentReady("interstitial"));
        assertEquals("{b2=interstitial flow}", ready(SPACE, FLOW));

        // an item's own option does not take that option from the flow item for the next item
        handler.addReadySmartAd(ad("b3", "interstitial"));
        // b2 keeps its own place, and b3 right after it still takes the flow's place.
        assertEquals("{b2=interstitial own, b3=interstitial flow}",
                ready("{'content':{'items':[{'id':'b2','type':'fs_video','place':'own'},{'id':'b3','type':'fs_video'}]}}", FLOW));
    }

    @Test
    public void offlineOrUnmatchedFlowDropsAllUnlessForced() throws Exception {
        String otherFlow = "{'items':[{'id':'b9','type':'banner','place':'flow'}]}";
        // A flow with no fs_video item drops the space's items.
        assertEquals("{}", ready(SPACE, otherFlow));
        String forced = "{'settings':{'forced':true},'content':{'items':[{'id':'b2','type':'fs_video'}]}}";
        // forced passes the item despite the flow; place prints null since neither the item nor a
        // matching flow item sets it.
        assertEquals("{b2=interstitial null}", ready(forced, otherFlow));

        // Offline drops even a forced item.
        internetState.internetStateBehaviourSubject.onNext(false);
        assertEquals("{}", ready(forced, otherFlow));
    }
}
