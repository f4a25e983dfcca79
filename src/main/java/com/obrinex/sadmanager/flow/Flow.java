/*
 * Builds a repeating sequence of content items from remote config and decides when to move from
 * one item to the next. Each time the three config streams all publish, the items are parsed into
 * a new TreeMap keyed by index, completed items are dropped, and the map replaces the live one.
 * Then the lowest index is pushed into flowItem. Ad items only publish their content, while delay
 * items start min/max timers that pause in the background and resume on return. When a timer
 * emits, a fixed item is removed and the next higher index, wrapping to the lowest, is pushed. A
 * forced-flow event holds the timers until an item is closed, and a config change during that hold
 * carries the position into the new map.
 */
package com.obrinex.sadmanager.flow;

import android.annotation.SuppressLint;

import com.obrinex.rxbase.ComponentCallback;
import com.obrinex.rxbase.Rx;
import com.obrinex.sadmanager.SadManager;
import com.obrinex.sadmanager.base.IContentItem;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.observables.GroupedObservable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state and subscriptions are static and are started from the static initializer; no returned
 * disposable is kept, so the pipelines stay subscribed for the life of the class.
 */
@SuppressLint("CheckResult")
public class Flow {
    private final static String TAG = "eco-flow";
    /**
     * True while the app is in the background; a true value stops the running timers and records
     * the stop time.
     */
    private static final BehaviorSubject<Boolean> timerOnBackground = BehaviorSubject.createDefault(false);
    /**
     * True from a flow_force event until item_closed or policy_closed arrives; while true the
     * min/max timers are stopped.
     */
    private static final BehaviorSubject<Boolean> timerOnFlowForce = BehaviorSubject.createDefault(false);
    private static final PublishSubject<Boolean> timerContinueAfterConfigChange = PublishSubject.create();

    /**
     * Flips on every config, so it is true for the 1st, 3rd, 5th and later odd configs.
     */
    private static boolean isConfigOdd;
    private static boolean isFirstAdItem;
    public static PublishSubject<Boolean> onConfigChange = PublishSubject.create();
    public static boolean isFirstConfig = true;

    /**
     * Key in the live map that a new config starts from and that a continued flow resumes at.
     */
    private static BehaviorSubject<Integer> currentIndex = BehaviorSubject.create();
    private static BehaviorSubject<FlowItem> flowItem = BehaviorSubject.create();
    /**
     * Wall-clock millis when the current timer run started; stopTimer holds the millis when it was
     * paused, and timePassed holds the seconds already counted before this run.
     */
    private static BehaviorSubject<Long> startTimer = BehaviorSubject.create();
    private static BehaviorSubject<Long> stopTimer = BehaviorSubject.create();
    private static BehaviorSubject<Long> timePassed = BehaviorSubject.create();
    /**
     * Fires after a new map has been swapped in and currentIndex set, so a waiting continuation
     * reads the new map.
     */
    private static PublishSubject<Boolean> onItemMapReady = PublishSubject.create();

    /**
     * Assigned on the computation scheduler in flowItemsHandler and read by the timer pipelines;
     * volatile makes the new reference visible to them.
     */
    private static volatile TreeMap<Integer, FlowItem> indexFlowItemMap;
    // The map of the config being read; it replaces indexFlowItemMap once it is complete, so the
    // timers of the running flow never see it half built.
    private static TreeMap<Integer, FlowItem> newFlowItemMap;


    static {
        // flowInit emits the old isFirstConfig after flipping isConfigOdd. Config 1 gives true &&
        // true = true; config 2 gives true && false = false; from then on the emitted value is
        // false, so it stays false.
        onConfigChange.subscribe(aBoolean -> isFirstConfig = aBoolean && isConfigOdd);
        flowInit();

        // Main loop for delay items. switchMap drops the previous item's timer whenever a new
        // delay item arrives. Each timer emission removes the current fixed item and pushes the
        // next one, which feeds back into this same chain.
        flowItem
                .filter(item -> item instanceof DelayItem)
                .cast(DelayItem.class)
                .doOnNext(item -> publishAccessibleObject(item.getAllItems()))
                .doOnNext(item -> {
                    // isFirstAdItem is reset by each config in flowParseConfig, so only the first
                    // delay item pushed after a config is announced.
                    if (isFirstAdItem) {
                        Rx.publish("first_item_from_new_config", TAG, item);
                        isFirstAdItem = false;
                    }
                })
                .switchMap(item -> timerHandler(item, 0L))
                .doOnNext(time -> Logger.d(TAG, "delay item:" + time + ",isFirst:" + isFirstConfig))
                .flatMap(time -> removeCurrentFixedItemFlow(flowItem.getValue().getIndex()))
                .flatMap(index -> getNextItemFlow(index))
                .doOnNext(item -> flowItem.onNext(item))
                .subscribe(
                        item -> {
                        },
                        throwable -> {
                            // A FlowEndedException or any other error ends this subscription;
                            // later delay items are not timed after that.
                            Logger.e(TAG, throwable);
                            Rx.publish("eco_error", TAG,
                                    "module", "sadmanager",
                                    "throwable", throwable,
                                    "params", new HashMap<String, String>() {
                                        {
                                            put("flow_index", String.valueOf(flowItem.getValue().getIndex()));
                                            put("is_first_config", String.valueOf(isFirstConfig));
                                            // Uses the current context's class name for the
                                            // report, so it needs a current context when the error
                                            // happens.
                                            put("activity", SadManager.getCurrentContext().getClass().getSimpleName());
                                        }
                                    });
                        });

        // Ad items are not timed here; they only publish their content items.
        flowItem
                .filter(item -> item instanceof AdItem)
                .cast(AdItem.class)
                .doOnNext(item -> publishAccessibleObject(item.getAllItems()))
                .subscribe();

        ComponentCallback.onBackground
                .doOnNext(activity -> timerOnBackground.onNext(true))
                .subscribe();

        // Closing an item or the policy ends the forced hold, although timers already stopped by
        // it are not restarted here.
        Rx.subscribe("item_closed")
                .mergeWith(Rx.subscribe("policy_closed"))
                .doOnNext(objects -> timerOnFlowForce.onNext(false))
                .subscribe();

        // Each continue request waits for the next map-ready signal, the one of the config that
        // made the request. The item at currentIndex in the new map is then pushed on the next
        // item_closed, unless the config changes again first.
        timerContinueAfterConfigChange.switchMap(aBoolean -> onItemMapReady.take(1))
                .doOnNext(aBoolean -> Logger.d(TAG, "started timerContinueAfterConfigChange"))
                .map(aBoolean -> indexFlowItemMap.get(currentIndex.getValue()))
                .switchMap(item -> Rx.subscribe("item_closed")
                        .take(1)
                        .takeUntil(onConfigChange)
                        .doOnNext(objects -> flowItem.onNext(item)))
                .doOnNext(objects -> Logger.d(TAG, "stopped timerContinueAfterConfigChange"))
                .subscribe();
    }

    private static HashMap<String, Object> errorInfoMap() {
        return new HashMap<>();
    }


    /**
     * Only logs, but calling it loads the class and so runs the static initializer that subscribes
     * every pipeline.
     */
    public static void init() {
        Logger.d(TAG, "init");
    }

    /**
     * flow init
     * */
    private static void flowInit() {
        // zip pairs the n-th emission of each of the three streams, so a config is handled only
        // once all three have published again.
        Observable.zip(Rx.subscribeOnIo("flow", JSONObject.class),
                Rx.subscribeOnIo("banner_space", JSONObject.class),
                Rx.subscribeOnIo("content_global_settings", JSONObject.class),
                Flow::flowParseConfig)
                .doOnNext(item -> isConfigOdd = !isConfigOdd)
                .doOnNext(item -> newFlowItemMap = new TreeMap<>())
                .doOnNext(item -> onConfigChange.onNext(isFirstConfig))
                .filter(jsonObject -> jsonObject.has("items"))
                .map(jsonObject -> jsonObject.getJSONArray("items"))
                .concatMap(Flow::flowItemsHandler)
                .subscribe(
                        s -> Logger.d(TAG, String.format("indexFlowItemMap contains %s elements", indexFlowItemMap.size())),
                        throwable -> Logger.e(TAG, "error add FlowItem to indexFlowItemMap: " + throwable.getMessage())
                );
    }

    /**
     * Parses every item in array order into newFlowItemMap. takeLast(1) holds the rest until all
     * items are in. Then it prunes, swaps, publishes the ad queue, and pushes the lowest index. An
     * empty items array emits nothing, so the old map and item stay live.
     */
    private static Observable<FlowItem> flowItemsHandler(JSONArray items) {
        return fromJsonArray(items)
                .concatMap(Flow::createArrayFlowItem)
                .observeOn(Schedulers.computation())
                .doOnNext(item -> {
                    // A later item with the same index replaces an earlier one.
                    newFlowItemMap.put(item.getIndex(), item);
                })
                .takeLast(1)
                .doOnNext(item -> flowRemoveCompletedItems())
                .doOnNext(item -> indexFlowItemMap = newFlowItemMap)
                .doOnNext(item -> setQueueSmartAdsItems())
                // a config whose items were all removed as completed has no item to start
                .filter(item -> !indexFlowItemMap.isEmpty())
                .doOnNext(item -> currentIndex.onNext(indexFlowItemMap.firstEntry().getKey()))
                .doOnNext(item -> onItemMapReady.onNext(true))
                .doOnNext(item -> flowItem.onNext(indexFlowItemMap.get(currentIndex.getValue())));
    }

    /**
     * when the config is not the first one, removes flow items up to and including
     * the first launch screen item; without a launch screen item only index 0 is removed
     */
    private static void flowRemoveCompletedItems() {
        // Example: keys 0,1,2,3 with a launch screen at key 2 removes 0, 1 and 2, leaving 3. Only
        // the first content item of each entry is checked, so that list must not be empty.
        if (!isFirstConfig) {
            boolean isFoundLaunchScreen = false;
            for (Map.Entry<Integer, FlowItem> item : newFlowItemMap.entrySet()) {
                if (item.getValue().getAllItems().get(0).type().equals("launch_screen")) {
                    isFoundLaunchScreen = true;
                    for (int i = 0; i <= item.getKey(); i++) {
                        newFlowItemMap.remove(i);
                    }
                    // Breaking right after the removals stops the iteration over a map that has
                    // just been changed.
                    break;
                }
            }
            if (!isFoundLaunchScreen) {
                newFlowItemMap.remove(0);
            }
        }
    }

    /**
     * Sets the default delay interval from every delay entry in content_global_settings that has a
     * time_interval, in array order, then returns only the flow config for parsing.
     */
    private static JSONObject flowParseConfig(JSONObject flowCfg, JSONObject bannerSpaceCfg, JSONObject contentCfg) {
        if (contentCfg.has("items")) {
            JSONArray jsonArray = contentCfg.optJSONArray("items");
            RxUtils.fromJsonArray(jsonArray)
                    .filter(item -> item.optString("type").equals("delay"))
                    .filter(item -> item.optJSONObject("time_interval") != null)
                    .subscribe(item -> DelayItem.setDefaultTimeInterval(item.optJSONObject("time_interval")));
        }
        isFirstAdItem = true;
        return flowCfg;
    }

    private static void setQueueSmartAdsItems() {
        Logger.d(TAG, "setQueueSmartAdsItems");
        // Entries come out of the TreeMap in ascending index, so the published queue follows flow
        // order. Each content item of an ad item contributes its id, or its type when the id is
        // empty.
        Observable.fromIterable(indexFlowItemMap.entrySet())
                .map(Map.Entry::getValue)
                .filter(item -> item instanceof AdItem)
                .cast(AdItem.class)
                .flatMap(item -> Observable.fromIterable(item.getAllItems()))
                .map(item -> item.id().isEmpty() ? item.type() : item.id())
                .toList()
                .doOnSuccess(item -> Logger.d(TAG, "set queue smartAds " + item.toString()))
                .subscribe(
                        list -> Rx.publish("flow_queue", TAG, list),
                        throwable -> Logger.e(TAG, "setQueueSmartAdsItems error: " + throwable.getMessage())
                );
    }

    /**
     * Records how many seconds were already used and when this run started, then races the min/max
     * timers, the resume path and the forced path. All of them end on a config change during a
     * forced hold.
     */
    private static Observable<Long> timerHandler(DelayItem delayItem, long time) {
        timePassed.onNext(time);
        startTimer.onNext(Calendar.getInstance().getTimeInMillis());
        Logger.d(TAG + "-timer", "started");

        Observable<Long> timerInit = timerInit(delayItem, time, TAG + "-timer");
        Observable<Long> timerResumeCondition = timerResumeCondition(delayItem, TAG + "-timer");
        Observable<Long> timerForcedStop = timerForcedStop(delayItem, TAG + "-timer");

        return Observable.merge(timerInit, timerResumeCondition, timerForcedStop)
                .takeUntil(timerStopOnConfigChange(TAG + "-timer"));
    }

    private static Observable<Long> timerInit(DelayItem delayItem, long passedTime, String tag) {
        // Example: min 10, max 30 and 12 seconds passed give min -2, so the min timer is inactive,
        // and max 18.
        long min = delayItem.getMinTimeInterval() - passedTime;
        long max = delayItem.getMaxTimeInterval() - passedTime;

        // Zero still counts as active, so min fires at once; max needs a positive value.
        Observable<Long> timerMin = getTimerObservable(min, min >= 0)
                .doOnNext(aLong -> Logger.d(tag, "min completed"));
        Observable<Long> timerMax = getTimerObservable(max, max > 0)
                .doOnNext(aLong -> skipFlow(delayItem.getIndex()))
                .doOnNext(aLong -> Logger.d(tag, "max completed"));

        return Observable.merge(timerMin, timerMax)
                .takeUntil(timerOnFlowForce.filter(flow -> flow)) //stop on forced flow
                .takeUntil(timerOnBackground.filter(flag -> flag) //save timer and stop on background
                        .map(flag -> Calendar.getInstance().getTimeInMillis())
                        .doOnNext(time -> stopTimer.onNext(time)));
    }

    private static Observable<Long> timerResumeCondition(DelayItem delayItem, String tag) {
        // On return to the foreground, the used time is rebuilt as (stop - start) / 1000 + passed,
        // in whole seconds. Example: start 10000 ms, stop 25500 ms and 3 passed give 15 + 3 = 18,
        // and timerHandler restarts with that value.
        return ComponentCallback.onForeground
                .doOnNext(aBoolean -> timerOnBackground.onNext(false))
                .withLatestFrom(Observable.combineLatest(stopTimer, startTimer, timePassed,
                        (stopTime, startTime, passedTime) -> ((stopTime - startTime) / 1000) + passedTime),
                        (aBoolean, integer) -> integer)
                .doOnNext(time -> Logger.d(tag, "result:" + time))
                .switchMap(time -> timerHandler(delayItem, time));
    }

    private static Observable<Long> timerForcedStop(DelayItem itemFlow, String tag) {
        // A flow_force event stops the timers through timerOnFlowForce and waits for item_closed.
        // The Boolean argument chooses between repeating the item and advancing.
        return Rx.subscribe("flow_force", Boolean.class)
                .doOnNext(args -> timerOnFlowForce.onNext(true))
                .switchMap(args -> ruleNextItem(args, itemFlow))
                .doOnNext(aLong -> Logger.d(tag, "closed:" + aLong));
    }

    private static Observable<Boolean> timerStopOnConfigChange(String tag) {
        // Only a config change during a forced hold stops the timers. It also asks the static
        // continuation to resume at currentIndex in the new map.
        return onConfigChange
                .filter(aBoolean -> timerOnFlowForce.getValue())
                .doOnNext(objects -> Logger.d(tag, "onConfigChange timer stop"))
                .doOnNext(aBoolean -> timerContinueAfterConfigChange.onNext(true));
    }

    private static void skipFlow(int index) {
        // Looks for the next higher index and wraps to the lowest one; nothing is published when
        // the map is empty.
        Map.Entry<Integer, FlowItem> higherEntry = indexFlowItemMap.higherEntry(index);
        Map.Entry<Integer, FlowItem> nextEntry = higherEntry != null ? higherEntry : indexFlowItemMap.firstEntry();

        if (nextEntry != null) {
            Rx.publish("skip_flow", TAG, "map",
                    new HashMap<String, String>() {{ put("id", nextEntry.getValue().getId()); }});
        }
    }

    /**
     * on item close: re-emits the given flow item when rule is true, otherwise emits 0
     * */
    private static Observable<Long> ruleNextItem(Boolean rule, FlowItem item) {
        // With true, each close pushes the same delay item again, which restarts its timer through
        // the main loop, until the config changes; with false, each close emits 0, which advances
        // the flow.
        return rule
                ? Rx.subscribe("item_closed").takeUntil(onConfigChange)
                        .doOnNext(f -> flowItem.onNext(item))
                        .switchMap(obj -> Observable.<Long>empty())
                : Rx.subscribe("item_closed").map(obj -> 0L);
    }

    private static Observable<Integer> removeCurrentFixedItemFlow(int index) {
        // ceilingEntry plus the key check is an exact lookup. Only fixed_item entries are removed,
        // so they appear once per config while other items repeat.
        Map.Entry<Integer, FlowItem> entry = indexFlowItemMap.ceilingEntry(index);
        if (entry != null && entry.getKey().equals(index) &&
                entry.getValue().getFlowType().equals("fixed_item")) {
            indexFlowItemMap.remove(index);
            Logger.v(TAG, "removed flow item with index = " + index);
        }
        // An empty map ends the main delay loop with FlowEndedException.
        if (indexFlowItemMap.firstEntry() == null) {
            return Observable.error(new FlowEndedException());
        }
        return Observable.just(index);
    }

    private static Observable<FlowItem> getNextItemFlow(int index) {
        // Example: keys 1, 4 and 7 with index 7 wrap to 1. The null branch cannot be reached from
        // the main loop, because the empty map has already failed the previous step.
        Map.Entry<Integer, FlowItem> higherEntry = indexFlowItemMap.higherEntry(index);
        Map.Entry<Integer, FlowItem> nextEntry = (higherEntry != null) ? higherEntry : indexFlowItemMap.firstEntry();
        return (nextEntry != null) ? Observable.just(nextEntry.getValue()) : null;
    }

    private static Observable<Long> getTimerObservable(long time, boolean isActive) {
        // time is in seconds; an inactive timer completes without emitting.
        return isActive ? Observable.timer(time, TimeUnit.SECONDS) : Observable.empty();
    }

    private static void publishAccessibleObject(List<IContentItem> items) {
        Rx.publish("current_flow_items", TAG, items);
    }

    /**
     * from json array to Observable of json object
     * */
    private static Observable<JSONObject> fromJsonArray(JSONArray items) {
        // getJSONObject throws if an element is not an object, and that error goes to the caller's
        // chain.
        return Observable.range(0, items.length())
                .map(items::getJSONObject);
    }

    private static Observable<FlowItem> createArrayFlowItem(JSONObject jsonObject) {
        // The key check fails only when none of the four keys are present; takeLast(1) turns any
        // matches into a single pass. A missing content, flow_type or index then throws below, and
        // the error is rewrapped with the parsing message.
        return Observable.just("index", "content", "flow_type", "id")
                .filter(jsonObject::has)
                .switchIfEmpty(Observable.error(new RuntimeException("key for flowitem not found")))
                .takeLast(1)
                .flatMap(s ->
                        isDelayType(jsonObject.getJSONObject("content").optJSONArray("items")))
                .filter(aBoolean -> aBoolean)
                .map(item -> new DelayItem(jsonObject.optString("id")))
                .map(itemFlow -> ((FlowItem) itemFlow))
                .defaultIfEmpty(new AdItem(jsonObject.optString("id")))
                .doOnNext(flowItem -> flowItem.setFlowType(jsonObject.getString("flow_type")))
                .doOnNext(flowItem -> flowItem.setIndex(jsonObject.getInt("index")))
                .doOnNext(flowItem -> flowItem.setContent(jsonObject.getJSONObject("content")))
                .onErrorResumeNext((Throwable throwable) ->
                        Observable.error(
                                new RuntimeException("error parsing item flow: " + throwable.getMessage())));
    }

    private static Observable<Boolean> isDelayType(JSONArray array) {
        if (array == null)
            return Observable.just(false);
        return fromJsonArray(array)
                .groupBy(object -> object.has("type") && object.optString("type").equals("delay"))
                .map(GroupedObservable::getKey)
                .filter(aBoolean -> aBoolean)
                .defaultIfEmpty(false);
    }
}
