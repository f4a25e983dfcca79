/*
 * Collects analytics events, turns each into a JSON record and saves it to BeMetrics.eventsStorage
 * under a rotating block id. A static initializer wires the pipelines: events from the Rx bus
 * (live, or replayed as missed_event with a matching id) and from the public log methods all go
 * into one replay buffer. Once the BeMetrics init, app json and app config streams have each
 * emitted, that buffer is turned into property arrays, then JSON strings, and stored under the
 * current requestId. Every 15 seconds a new requestId is made and an OldBlocksSender is handed the
 * stored block ids. Serializing reads generalEventsParameters, which only the constructor sets, so
 * a Session must exist before events are written.
 */
package com.obrinex.bemetrics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.obrinex.rxbase.Rx;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.ReplaySubject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is kept in static subjects shared by every instance; an instance only holds its context
 * and app id.
 */
@SuppressLint("CheckResult")
class Session {
    /**
     * Period of the block-id timer in milliseconds, so 15000 means a new block every 15 seconds.
     */
    static final long DEFAULT_INTERVAL_BETWEEN_REQUESTS = 15000L;
    static final String FIELD_EVENT_NAME = "Event";
    static final String BEMETRICS = "bemetrics";
    static final String TAG = "bemetrics-session";



    private static JSONObject event;
    /**
     * Id of the block currently being filled; each serialized event is saved under it and it is
     * replaced on every timer tick.
     */
    private static String requestId;
    private static GeneralEventsParameters generalEventsParameters;

    // =============== RX ================
    private static BehaviorSubject<OldBlocksSender> oldBlocksSender = BehaviorSubject.create();

    /**
     * The "" default is never stored, because the writer below uses skip(1).
     */
    private static BehaviorSubject<String> eventsWriter = BehaviorSubject.createDefault("");

    /**
     * Buffers at most the last 100 events, so the switchMap below can replay events logged before
     * initialization finished; older ones are dropped.
     */
    private static ReplaySubject<Pair<String, Map<String, Object>>> logEventBehavior = ReplaySubject.create(100);

    /**
     * Session id in seconds; it stays 0 until the constructor or the first serialized event sets
     * it.
     */
    private static BehaviorSubject<Long> sid = BehaviorSubject.createDefault(0L);
    /**
     * Only the false default is set here, and it is copied into every record as disable_ad.
     */
    private static BehaviorSubject<Boolean> disableAd = BehaviorSubject.createDefault(false);
    // =============== RX END================

    private Context context;
    private GeneralEventsParameters deviceInfo;
    private String appId;


    static {

        // System, log and tech events lose app start, install and hide here; those reach the
        // buffer only through the logAppOpenEvent, logAppInstallEvent and logAppHideEvent methods.
        // Any error ends this subscription, since an Rx stream stops after onError.
        Observable.mergeArray(
                Rx.subscribe("analytic_system_event"),
                Rx.subscribe("missed_event").filter(e -> e.get("id").equals("analytic_system_event")),
                Rx.subscribe("analytic_log_event"),
                Rx.subscribe("missed_event").filter(e -> e.get("id").equals("analytic_log_event")),
                Rx.subscribe("analytic_tech_event"),
                Rx.subscribe("missed_event").filter(e -> e.get("id").equals("analytic_tech_event"))
        )
                .filter(Session::isNotAppStartEvent)
                .filter(Session::isNotAppInstallEvent)
                .filter(Session::isNotAppHideEvent)
                .map(map -> makeMap(map))
                .subscribe(Session::recordSystemEvent, Session::rethrowSystemError);


        // Timed log events skip the start/install/hide filters and are converted to
        // name/properties pairs as they are.
        Observable.merge(
                Rx.subscribe("analytic_log_timed_event"),
                Rx.subscribe("missed_event").filter(e -> e.get("id").equals("analytic_log_timed_event")))
                .map(event -> makeMap(event))
                .subscribe(Session::recordTimedLogEvent, Session::rethrowTimedLogError);

        // Custom events are kept only when their "analytic" entry equals "bemetrics"; ad events
        // are taken unfiltered.
        Observable.merge(
                Rx.subscribe("analytic_ad_event"),
                Rx.subscribe("missed_event").filter(e -> e.get("id").equals("analytic_ad_event")),
                Rx.subscribe("analytic_custom_event").filter(Session::isBemetricsAnalytic),
                Rx.subscribe("missed_event").filter(e -> e.get("id").equals("analytic_custom_event")).filter(Session::isBemetricsAnalyticTimed)

        )
                .map(map -> toEventPair(map))
                .subscribe(Session::recordAdEvent, Session::rethrowAdError);


        // Error events go straight into the shared buffer without a named handler.
        Observable.merge(
                Rx.subscribe("analytic_error_event"),
                Rx.subscribe("missed_event").filter(map -> map.get("id").equals("analytic_error_event"))
        )
                .map(map -> makeMap(map))
                .subscribe(logEventBehavior::onNext, Session::rethrowErrorEvent);


        // startWith(0) makes the first block id at once instead of after 15 seconds. requestId is
        // set before sendEvent so the sender gets the new id.
        Observable.interval(DEFAULT_INTERVAL_BETWEEN_REQUESTS, TimeUnit.MILLISECONDS)
                .startWith(0L).flatMap(e -> generateBlockId())
                .doOnNext(id -> requestId = id)
                .doOnNext(e -> sendEvent())
                .doOnError(e -> Logger.e(TAG, e.getMessage()))
                .subscribe(e -> Logger.d(TAG, "start send oldBlock"), Throwable::printStackTrace);


        // zip waits until all four streams have emitted once, and take(1) uses that only as a
        // start signal. switchMap then resubscribes to the replay buffer, so the event zip
        // consumed is replayed with the others rather than lost. sid is stamped at that moment.
        Observable.zip( BeMetrics.eventParamsInit, logEventBehavior, BeMetrics.appJson, BeMetrics.appConfig,
                (eventParamsInit, event, appJson, appConfig) -> event)
                .take(1).doOnNext(e -> sid.onNext(GeneralEventsParameters.getSystemTimeInSeconds()))
                .switchMap(e -> logEventBehavior)
                .doOnNext(event -> Logger.d("logevent",event.first))
                .map(Session::makeEventProperties)
                .map(Session::makeEventString)
                .subscribe(eventsWriter::onNext,(throwable) -> {throw new OnErrorNotImplementedException(throwable);});

        // The subject has no default, so skip(1) drops the first sender pushed. Later senders get
        // all stored block ids, and only if at least one exists.
        oldBlocksSender.skip(1)
                .filter(e -> !BeMetrics.eventsStorage.readBlocksIds().isEmpty())
                .doOnNext(e -> e.send(BeMetrics.eventsStorage.readBlocksIds()))
                .doOnNext(event -> Logger.d(TAG, "try send old blocks. current: " + requestId))
                .subscribe();

        // Each string is saved under whatever requestId is current when it arrives, so events
        // between two ticks share a block.
        eventsWriter.skip(1)
                .doOnNext(event -> BeMetrics.eventsStorage.save(requestId, event))
                .subscribe(app -> Logger.d(TAG, app));

    }

    /**
     * Sets the shared device parameters and restarts the shared sid, so a new instance affects
     * every existing one.
     */
    public Session(Context context,String appId){
        this.context = context;
        this.appId = appId;
        generalEventsParameters = GeneralEventsParameters.getInstance(context);
        sid.onNext(GeneralEventsParameters.getSystemTimeInSeconds());
        Log.d(TAG,"new session "+sid);
    }

    /**
     * Wraps a random UUID string in an Observable so the interval's flatMap can use it.
     */
    private static Observable<String> generateBlockId(){
        return Observable.just(UUID.randomUUID())
                .map(e -> e .toString());
    }

    /**
     * Works only after BeMetrics.getActivity() emits; take(1) builds a single OldBlocksSender from
     * the first activity and the requestId current at that moment.
     */
    static void sendEvent(){

        BeMetrics.getActivity()
                .take(1)
                .doOnNext(e -> {
                    oldBlocksSender.onNext(new OldBlocksSender(e,requestId));
                })
                .subscribe(e->Logger.d(TAG,"oldBlocksSender handl"), err-> Logger.e(TAG,err.getMessage()));
    }
    // Value types of event properties

    public enum Type{
        BOOLEAN("int"),
        BYTE("int"),
        SHORT("int") ,
        INTEGER("int"),
        LONG("int"),
        CHAR("string"),
        STRING("string") ,
        FLOAT("float"),
        DOUBLE("float");

        private String type;

        Type(String type){
            this.type = type;
        }

        /**
         * Turns a value into the wire form of its type. LONG is clamped to the int range, so
         * 3000000000L becomes Integer.MAX_VALUE. SHORT widens to int, BOOLEAN becomes 1 or 0, CHAR
         * and STRING become text, and DOUBLE narrows to float.
         */
        public Object convert(Object value){
            switch(this) {
                case LONG:
                    if ((Long) value > Integer.MAX_VALUE) return Integer.MAX_VALUE;
                    if ((Long) value < Integer.MIN_VALUE) return Integer.MIN_VALUE;
                    else return (int) (long) value;

                case SHORT:
                    return (int) (short) value;

                case BOOLEAN:
                    return (boolean) value ? 1 : 0;

                // BYTE, INTEGER and FLOAT reach the final return and come back unchanged.
                case BYTE:
                    break;

                case INTEGER:
                    break;

                case CHAR:
                    return value.toString();

                case STRING:
                    return value.toString();

                case FLOAT:
                    break;

                case DOUBLE:
                    return (float) (double) value;
                default:
                    break;
            }
            return value;
        }

    };
    // Distribution
    static boolean isNotAppStartEvent(Map<String, Object> event) throws Exception {
        // Compares by name; a map without "event_name" throws here and ends the stream.
        return !event.get("event_name").equals(Event.APP_START_SYS.getName());
    }

    static boolean isNotAppInstallEvent(Map<String, Object> event) throws Exception {
        return !event.get("event_name").equals(Event.APP_INSTALL_SYS.getName());
    }

    static boolean isNotAppHideEvent(Map<String, Object> event) throws Exception {
        return !event.get("event_name").equals(Event.APP_HIDE_SYS.getName());
    }

    /**
     * Adds a bus system event to the shared buffer.
     */
    static void recordSystemEvent(Pair<String, Map<String, Object>> event) throws Exception {
        logEventBehavior.onNext(event);
    }

    /**
     * Wraps the failure in OnErrorNotImplementedException so it surfaces instead of being dropped;
     * the rethrow helpers below do the same for their pipelines.
     */
    static void rethrowSystemError(Throwable e) throws Exception {
        throw new OnErrorNotImplementedException(e);
    }

    //=== Timed logevent
    static void recordTimedLogEvent(Pair<String, Map<String, Object>> log) throws Exception {
        logEventBehavior.onNext(log);
    }

    static void rethrowTimedLogError(Throwable e) throws Exception {
        throw new OnErrorNotImplementedException(e);
    }


    // === AD
    static boolean isBemetricsAnalytic(Map<String, Object> event) throws Exception {
        // Reads the "analytic" entry; the timed variant below does the same check.
        return event.get("analytic").equals(BEMETRICS);
    }

    static boolean isBemetricsAnalyticTimed(Map<String, Object> event) throws Exception {
        return event.get("analytic").equals(BEMETRICS);
    }

    static Pair<String, Map<String, Object>> toEventPair(Map<String, Object> event) throws Exception {
        return makeMap(event);
    }

    static void recordAdEvent(Pair<String, Map<String, Object>> log) throws Exception {
        logEventBehavior.onNext(log);
    }

    static void rethrowAdError(Throwable e) throws Exception {
        throw new OnErrorNotImplementedException(e);
    }

    static void rethrowErrorEvent(Throwable e) throws Exception {
        throw new OnErrorNotImplementedException(e);
    }

    /**
     * Expects "event_name" to be a String and "map" to be a map. The parameters are copied into a
     * new HashMap, and a missing map gives an empty one, so {event_name: "x"} becomes ("x", {}).
     */
    static Pair<String, Map<String, Object>> makeMap(Map<String, Object> event) {
        String name = (String) event.get("event_name");
        Map<String, Object> params = (Map<String, Object>) event.get("map");
        Map<String, Object> props = new HashMap<>();
        if (params != null) props.putAll(params);
        return Pair.create(name, props);
    }

    /**
     * Each entry becomes {name, type, value}. Any entry whose type cannot be matched stays typed
     * "string" with its String.valueOf text.
     */
    static Pair<String, JSONArray> makeEventProperties(Pair<String, Map<String, Object>> event) {
        JSONArray properties = new JSONArray();

        if (event.first.equals("analytic_error_event")) {
            properties = new JSONArray();
        }

        if (event.second != null) {
            for (Map.Entry<String, Object> entry : event.second.entrySet()) {
                JSONObject property = new JSONObject();
                try {
                    property.put("name", entry.getKey());

                    String type = "string";
                    // Default used when the lookup below fails, for example for a null value
                    // (getClass throws) or a Character, whose name CHARACTER has no Type constant.
                    Object value = String.valueOf(entry.getValue());
                    try {

                        // The class name is taken after the last dot and upper-cased:
                        // java.lang.Integer gives INTEGER, so the type is "int" and the value is
                        // unchanged.
                        String[] arr = entry.getValue().getClass().toString().split("\\.");
                        Type enumType = Type.valueOf(arr[arr.length-1].toUpperCase());

                        type = enumType.type;
                        value = enumType.convert(entry.getValue());
                    }catch (Exception e){
                        Logger.d(TAG,e.getMessage());
                    }

                    property.put("type", type);
                    property.put("value", value);

                    properties.put(property);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.d(TAG, e.getStackTrace().toString());
                }
            }
        }
        return Pair.create(event.first, properties);
    }

    /**
     * Each call bumps BeMetrics.numberEvents first, so the stored sequence_number is the
     * post-increment count.
     */
    static String makeEventString(Pair<String, JSONArray> event) {

        BeMetrics.numberEvents.onNext(BeMetrics.numberEvents.getValue() + 1);

        JSONObject object = new JSONObject();

        // Stays true for any name that is not an Event constant; "ads_show_sys" upper-cases to
        // ADS_SHOW_SYS and gives false.
        boolean custom = true;
        try {
            custom = Event.valueOf(event.first.toUpperCase()).getIsCustom();
        } catch (Exception e) {
        }

        Logger.d(TAG, "\n MAKE EVENT STRING");
        try {

            // Fields use the shared sid and the static device parameters, and the timestamp is
            // taken now, not when the event was logged.
            object.put("session_id", sid.getValue());
            object.put("event_name", event.first);
            object.put("event_properties", event.second);
            object.put("timestamp", GeneralEventsParameters.getSystemTimeInSeconds());
            object.put("sequence_number", BeMetrics.numberEvents.getValue());

            object.put("device_manufacturer", generalEventsParameters.getManufacture());

            object.put("device_model", generalEventsParameters.getModel());
            object.put("os_name", generalEventsParameters.getOS());
            object.put("platform", BeMetrics.getPlatform());
            object.put("config_group_id", BeMetrics.getConfigGroupId());
            object.put("os_version", generalEventsParameters.getOSVersion());
            object.put("country", generalEventsParameters.getCountry());
            object.put("language", generalEventsParameters.getLocale());
            object.put("timezone_offset", generalEventsParameters.getTimezoneOffset());
            object.put("connection_type", GeneralEventsParameters.getConnectionType());
            object.put("timezone", generalEventsParameters.getTimezoneId());
            object.put("carrier_name", generalEventsParameters.getCarrierName());
            object.put("device_id", generalEventsParameters.getDeviceId());
            object.put("device_name", generalEventsParameters.getDeviceName());
            object.put("device_idfv", "");
            object.put("device_idfa", generalEventsParameters.getGaidId());

            object.put("screen_height", generalEventsParameters.getScreenHeight());
            object.put("screen_width", generalEventsParameters.getScreenWidth());
            object.put("bundle_id", generalEventsParameters.getBundle());

            object.put("inner_id", BeMetrics.getInnerId());
            object.put("version_name", BeMetrics.getMarketVersion());
            object.put("technical_version", BeMetrics.getTechVersion());
            object.put("library", BeMetrics.library.getValue().toString());

            object.put("disable_ad", disableAd.getValue());
            object.put("custom", custom);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    // Counts the trailing frames shared with the enclosing trace
    private static int countDuplicates(StackTraceElement[] stackTrace, StackTraceElement[] parentStack){
        // Walks both traces from their ends and stops at the first differing frame. With trace [a,
        // b, m, main] and parent [x, m, main] it counts main and m, then b against x differs,
        // giving 2.
        int duplicate = 0;
        int parentIndex = parentStack.length;
        for(int i = stackTrace.length; --i >= 0 && --parentIndex >= 0; ){
            if (parentStack[parentIndex].equals(stackTrace[i])){
                duplicate++;
            } else return duplicate;
        }
        return duplicate;
    }

    // public API

    public Context getContext() {
        return context;
    }

    /**
     * Returns the shared sid, so every instance reports the same value.
     */
    public Long getSid() {
        return sid.getValue();
    }

    public void logEvent(String name) {
        logEvent(name,null);
    }

    /**
     * The event goes straight into the buffer, bypassing the bus filters; a null map is allowed
     * and gives no properties.
     */
    public void logEvent(String name, Map<String, Object> event) {
        logEventBehavior.onNext(Pair.create(name, event));
    }

    public void logTimedEvent(String event) {
        logEvent(event, null);
    }

    /**
     * Has to come through here because the system bus path filters out install events.
     */
    public void logAppInstallEvent() {
        logEventBehavior.onNext(Pair.create(Event.APP_INSTALL_SYS.getName(), null));
    }

    public void logAppOpenEvent() {
        logEventBehavior.onNext(Pair.create(Event.APP_START_SYS.getName(), null));
    }

    public void logAppHideEvent() {
        logEventBehavior.onNext(Pair.create(Event.APP_HIDE_SYS.getName(), null));
    }

    /**
     * The thread's description comes first, followed by a Java-style trace of the throwable and
     * its causes, stored under "stacktrace".
     */
    public void logAppCrashEvent(Thread t, Throwable e) {
        String stacktrace = t.toString() + "\n" + getStackTrace(e,new StringBuilder(),"",null);
        Map<String, Object> eventProps = new HashMap<>();
        eventProps.put("stacktrace", stacktrace);
        logEventBehavior.onNext(Pair.create(Event.APP_CRASH_SYS.getName(), eventProps));
    }

    /**
     * Appends the throwable, its frames and then its causes recursively. Each cause is passed its
     * parent's frames so the frames they share can be collapsed.
     */
    private String getStackTrace(Throwable throwable, StringBuilder sb, String prefix, StackTraceElement[] causedTrace){
        sb.append(throwable.toString());
        sb.append("\n");

        StackTraceElement[] stackTrace = throwable.getStackTrace();

        if (stackTrace != null) {
            int duplicateElements = 0;
            // Only causes have an enclosing trace; the top throwable prints all its frames.
            if (causedTrace != null){
                duplicateElements = countDuplicates(stackTrace,causedTrace);
            }

            // With 5 frames of which the last 2 match the enclosing trace, 3 are printed and "...
            // 2 more" is added.
            int framesLength = stackTrace.length - duplicateElements;

            for (int i=0; i < framesLength; i++){
                sb.append(prefix);
                sb.append("\tat ");
                sb.append(stackTrace[i].toString());
                sb.append("\n");
            }

            if (duplicateElements > 0){
                sb.append(prefix).append("\t... ").append(duplicateElements).append(" more\n");
            }

        }

        // Recurses with a fresh builder and this trace as the parent, keeping the same prefix.
        if (throwable.getCause() != null){
            sb.append(prefix).append("Caused by: ");
            sb.append(getStackTrace(throwable.getCause(), new StringBuilder(), prefix, stackTrace));
        }

        return sb.toString();
    }

    /**
     * Built-in event names; every constant has isCustom false, so makeEventString marks only these
     * names as not custom.
     */
    public enum Event {
        APP_INSTALL_SYS("app_install_sys", false),
        APP_START_SYS("app_start_sys", false),
        APP_HIDE_SYS("app_hide_sys", false),

        ADS_SHOW_SYS("ads_show_sys", false),
        ADS_CLICK_SYS("ads_click_sys", false),
        ADS_CLOSE_SYS("ads_close_sys", false),

        REWARD_SHOW_SYS("reward_show_sys", false),
        REWARD_CLICK_SYS("reward_click_sys", false),
        REWARD_CLOSE_SYS("reward_close_sys", false),
        REWARD_COMPLETE_SYS("reward_complete_sys", false),

        POLICY_ACCEPT_SYS("policy_accept_sys", false),
        POLICY_REVOKE_SYS("policy_revoke_sys", false),
        APP_CRASH_SYS("app_crash_sys", false);

        private String name;
        private boolean isCustom;

        Event(String name, boolean isCustom) {
            this.name = name;
            this.isCustom = isCustom;
        }

        public String getName() {
            return name;
        }

        public boolean getIsCustom() {
            return isCustom;
        }

    }

}
