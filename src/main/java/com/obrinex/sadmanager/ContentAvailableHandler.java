/*
 * Tracks which banner ids have ad content ready, and in which kinds, then filters a banner space's
 * content items down to those that can be shown now. addReadySmartAd and removeReadySmartAd update
 * one shared map and publish "ready_smart_ad_status_changed"; checkReadyContent and
 * isAdKindContentReady read that map. checkReadyContent expands items by id or type, merges
 * options from flow items, sets an "ad_kind" option and drops items that the status or readiness
 * rules forbid. setInternetState and setAdStatus must be called before checkReadyContent emits,
 * because its filters use both fields.
 */
package com.obrinex.sadmanager;

import com.obrinex.rxbase.Rx;
import com.obrinex.sadmanager.base.IBannerSpaceContent;
import com.obrinex.sadmanager.base.IContentItem;
import com.obrinex.sadmanager.support.SAdManagerStatus;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ContentAvailableHandler {
    private static String TAG = "eco-content-available";
    /**
     * Keyed by "banner_id"; each value holds "banner_id", "type" and one Boolean per ad kind.
     */
    private Map<String, Map<String, Object>> readyIdSmartAdWithType = new ConcurrentHashMap<>();
    private InternetState internetState;
    private SAdManagerStatus adStatus;


    /**
     * Returns the live map, so changes made by callers affect every later readiness check.
     */
    public Map<String, Map<String, Object>> getReadyIdSmartAdWithType() {
        return readyIdSmartAdWithType;
    }

    public void setInternetState(InternetState internetState) {
        this.internetState = internetState;
    }

    public void setAdStatus(SAdManagerStatus adStatus) {
        this.adStatus = adStatus;
    }

    public void addReadySmartAd(Map<String, Object> ad) {
        String id = (String) ad.get("banner_id");
        String type = (String) ad.get("type");
        String kind = (String) ad.get("ad_kind");

        // Reusing an existing entry keeps the kinds recorded earlier; only "type" is overwritten
        // with the latest value.
        Map<String, Object> map = readyIdSmartAdWithType.get(id);
        if (map == null) {
            map = new HashMap<>();
        }

        map.put("banner_id", id);
        map.put("type", type);

        // For example, an ad with kind "rewarded" leaves the entry as {"banner_id": id, "type":
        // type, "rewarded": true}.
        map.put(kind, true);

        readyIdSmartAdWithType.put(id, map);

        Logger.d(TAG, "addReadySmartAd");

        Rx.publish("ready_smart_ad_status_changed", TAG);
    }

    public void removeReadySmartAd(Map<String, Object> ad) {
        String id = (String) ad.get("banner_id");
        String type = (String) ad.get("type");
        String kind = (String) ad.get("ad_kind");

        Map<String, Object> readyMap = readyIdSmartAdWithType.get(id);
        // Entries are never deleted; an unknown id is ignored and publishes nothing.
        if (readyMap == null) {
            return;
        }
        // A kind is marked false only when the stored type matches the ad's type; otherwise the
        // entry and subscribers are left untouched.
        if (readyMap.get("type").equals(type)) {
            readyMap.put(kind, false);
            Rx.publish("ready_smart_ad_status_changed", TAG);
        }
    }

    private static boolean checkAdKindReady(Map<String, Object> readyMap, Map<String, Object> options) {
        String kind = (String) options.get("ad_kind");
        Logger.d(TAG, kind + " checkAdKindReady:" + readyMap.get(kind));
        // "standard" counts as ready whenever its key exists, even if its value is false; every
        // other kind needs the value true. A kind that is absent is never ready.
        return readyMap.containsKey(kind) && (kind.equals("standard") || (boolean) readyMap.get(kind));
    }


    private Observable<IContentItem> filterItemByFlow(IContentItem item, List<IContentItem> flowItems, Boolean forced) {

        // When forced, the item is emitted once with no flow options merged. Otherwise it is
        // emitted once per matching flow item, and no match drops it.
        if (forced) return Observable.just(item);
        return Observable.fromIterable(flowItems)
                .filter(iContentItem -> iContentItem.id().equals(item.id())
                        || iContentItem.type().equals(this.readyIdSmartAdWithType.get(item.id()).get("type"))
                        || Boolean.TRUE.equals(this.readyIdSmartAdWithType.get(item.id()).get("standard"))
                )
                .map(iContentItem -> addSettingsFromFlow(item, iContentItem));

    }


    public Observable<IContentItem> checkReadyContent(IBannerSpaceContent bannerSpaceContent, List<IContentItem> flowItems) {
        Boolean forced = bannerSpaceContent.settings().optBoolean("forced", false);

        // The internet check gates the whole list at once, so with no connection nothing is
        // emitted. concatMap keeps the expanded copies in the order of the original items.
        return Observable.just(bannerSpaceContent.listContentItems())
                .doOnNext(iContentItems -> Logger.d("TestReady","checkReadyContent start"))
                .filter(iContentItems -> this.internetState.getState())
                .doOnNext(iContentItems -> Logger.d("TestReady","Internet is available. Loading the ad."))
                .flatMap(Observable::fromIterable)
                .concatMap(item -> checkAndGetItemsFromType(item))
                .flatMap(item -> filterItemByFlow(item, flowItems, forced))
                .doOnNext(iContentItem -> ContentAvailableHandler.addKindsToOptions(this.readyIdSmartAdWithType.get(iContentItem.id()), iContentItem.options()))
                .filter(iContentItem -> isAllowed(iContentItem.options()))
                .filter(iContentItem -> checkAdKindReady(this.readyIdSmartAdWithType.get(iContentItem.id()), iContentItem.options()));
    }



    /**
     * Flow options only fill keys the item lacks, and "id" and "type" are never copied. The
     * removals act on a copy, so the flow item keeps its own options.
     */
    private static IContentItem addSettingsFromFlow(IContentItem item, IContentItem flowItem) {
        // The flow item's options are copied, so removing keys here leaves the flow item
        // unchanged.
        Map<String, Object> settings = new HashMap<>(flowItem.options());
        settings.remove("id");
        settings.remove("type");
        settings.keySet().removeAll(item.options().keySet());
        item.options().putAll(settings);
        return item;
    }

    private Observable<IContentItem> checkAndGetItemsFromType(IContentItem item) {
        AtomicInteger i = new AtomicInteger();
        // A known id yields one clone under the same id. Otherwise the item yields one clone per
        // ready entry of the same type; for example, an item of type "x" with two ready entries of
        // type "x" yields two clones that take those entries' ids.
        if (readyIdSmartAdWithType.containsKey(item.id())) {
            return Observable.just(item.cloneWithNewId(item.id()));
        }
        return Observable.fromIterable(this.readyIdSmartAdWithType.entrySet())
                .doOnNext(entry -> i.getAndIncrement())
                .doOnNext(stringMapEntry -> Logger.d("TestReady","fromIterable(readyIdSmartAdWithType.entrySet()  " +stringMapEntry.getValue()))
                .filter(stringMapEntry -> stringMapEntry.getValue().get("type").equals(item.type()))
                .doOnError(throwable -> Logger.e(TAG, "readyIdSmartAdWithType_error" + readyIdSmartAdWithType.toString() + ",iterator=" + i.get()))
                .doOnNext(stringMapEntry -> Logger.d("TestReady", "cloneWithNewId end "+stringMapEntry.getValue()))
                .map(stringMapEntry -> item.cloneWithNewId(stringMapEntry.getKey()))
                .doOnNext(iContentItem -> Logger.d("TestReady", "cloneWithNewId end "+iContentItem.id()));
    }

    // Sets "ad_kind" in the options from the ready kinds; "rewarded" falls back to "interstitial"
    // unless the (nested) options mark the item as rewarded.
    private static void addKindsToOptions(Map<String, Object> readyMap, Map<String, Object> options) {
        Map<String, Object> realOptions = options;
        // The nested "options" map is only read for the "rewarded" flag; "ad_kind" is always
        // written to the outer map.
        if (!options.isEmpty() && options.get("options") != null) {
            //noinspection unchecked
            realOptions = (Map<String, Object>) options.get("options");
        }

        // The last Boolean entry wins whether it is true or false, except that "interstitial"
        // does not replace a "rewarded" the options ask for.
        for (Map.Entry<String, Object> entry : readyMap.entrySet()) {
            // Non-Boolean entries such as "banner_id" and "type" are skipped. With {"rewarded":
            // true} and no rewarded flag in the options, "ad_kind" becomes "interstitial".
            if (entry.getValue() instanceof Boolean) {
                switch (entry.getKey()) {
                    case "rewarded":
                        if (realOptions.containsKey("rewarded") && (boolean) realOptions.get("rewarded")) {
                            options.put("ad_kind", "rewarded");
                        } else {
                            options.put("ad_kind", "interstitial");
                        }
                        break;
                    case "interstitial":
                        if (!"rewarded".equals(options.get("ad_kind"))) options.put("ad_kind", "interstitial");
                        break;
                    case "launch_screen":
                        options.put("ad_kind", "launch_screen");
                        break;
                    case "standard":
                        options.put("ad_kind", "standard");
                        break;
                    case "offer":
                        options.put("ad_kind", "offer");
                        break;
                }
            }

        }
    }

    private boolean isAllowed(Map<String, Object> options) {
        String kind = (String) options.get("ad_kind");

        // For example, under RewardsOnly an item whose "ad_kind" is "interstitial" is rejected,
        // while under AllElemets it passes.
        switch (adStatus) {
            case AllElemets:
                return true;
            case RewardsAndOffers:
                return kind.equals("rewarded") || kind.equals("offer") || kind.equals("launch_screen");
            case RewardsOnly:
                return kind.equals("rewarded");
            case OffersOnly:
                return kind.equals("offer") || kind.equals("launch_screen");
            default:
                // Any status not listed above rejects every item.
                return false;
        }
    }

    public boolean isAdKindContentReady(String adKind) {

        for (Map<String, Object> readyAd : readyIdSmartAdWithType.values()) {
            // Unlike checkAdKindReady, "standard" needs the value true here. An empty map returns
            // false.
            if (readyAd.containsKey(adKind) && Boolean.TRUE.equals(readyAd.get(adKind))) {
                return true;
            }
        }
        return false;
    }
}
