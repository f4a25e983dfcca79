/*
 * Keeps the loaded cross-promo videos, one per banner id, and shows one on request.
 * showRandomFSVideo picks the video the request names, or a random one. It writes that video's
 * local file path and decoded icon into a copy of the request's option map, and
 * CPVRequestParametersParser turns the map into CPV options. The options are then stored in
 * VideoActivity, which is started from the activity the BehaviorSubject currently holds. A failure
 * anywhere in that chain goes to CPVManager.sendEcoError.
 */
package com.obrinex.crosspromovideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.obrinex.sadmanager.utils.ResourceManager;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The loaded videos, by banner id, and the start of VideoActivity with one of them.
 */
@SuppressLint("CheckResult")
public class FSHandler {

    private static final String TAG = "eco-cpv-fshandler";

    /**
     * Only the latest value is read, at the moment a video is shown.
     */
    private final BehaviorSubject<Activity> activity;
    /**
     * Concurrent so that videos can be added while a show reads them. As a ConcurrentHashMap it
     * rejects a null banner id with NullPointerException.
     */
    private final Map<String, FSVideo> videos = new ConcurrentHashMap<>();
    private final Random random = new Random();

    public FSHandler(BehaviorSubject<Activity> activity) {
        this.activity = activity;
    }

    /** A video loaded again under the same banner id replaces the earlier one. */
    public void addFsVideo(FSVideo video) {
        videos.put(video.getBannerId(), video);
    }

    /**
     * Shows the video that the options' ad_options banner_id names, else a random loaded one: its
     * local files go into the options (video_options player_item, the static views' icon), the
     * parsed options go to VideoActivity, and VideoActivity starts from the current activity.
     * A parsing error is published as eco_error.
     */
    @SuppressWarnings("unchecked")
    public void showRandomFSVideo(Map<String, Object> map) {
        Object adOptions = map.get("ad_options");
        FSVideo video = adOptions instanceof Map ? videos.get(((Map<String, Object>) adOptions).get("banner_id")) : null;
        // A snapshot, so the size used for the random index and the get that follows see the same
        // list even if addFsVideo runs in between. For example, three videos give nextInt(3), an
        // index from 0 to 2.
        List<FSVideo> loaded = new ArrayList<>(videos.values());
        if (video == null && loaded.isEmpty()) {
            Logger.d(TAG, "no fs video loaded");
            return;
        }
        FSVideo shown = video != null ? video : loaded.get(random.nextInt(loaded.size()));
        // Read once, so the resources, the parser and the Intent all use the same activity.
        Activity current = activity.getValue();

        // fromCallable defers withFiles until subscription. Any exception it throws, such as a
        // ClassCastException from a section that is not a Map, goes to the error callback instead
        // of the caller.
        Observable.fromCallable(() -> withFiles(map, shown, ResourceManager.getInstance(current)))
                .flatMap(options -> new CPVRequestParametersParser(current).optionsWithDictionary(options))
                .subscribe(cpvOptions -> {
                    // The options are stored before the Intent is sent.
                    VideoActivity.setCpvOptions(cpvOptions);
                    current.startActivity(new Intent(current, VideoActivity.class));
                }, e -> CPVManager.sendEcoError(TAG, e));
    }

    /**
     * A copy of the options with the video's files; the app's orientation when they name none.
     */
    private static Map<String, Object> withFiles(Map<String, Object> map, FSVideo video, ResourceManager resMgr) {
        // A shallow copy, so the caller's map is left as it was. section also copies each nested
        // map it touches.
        Map<String, Object> options = new HashMap<>(map);
        section(options, "video_options").put(CPVManager.PLAYER_ITEM, resMgr.getFile(video.getVideoFile()).getAbsolutePath());
        String icon = resMgr.getFile(video.getImage()).getAbsolutePath();
        // Each static view gets its own Bitmap, decoded separately from the same icon file.
        section(options, "first_static_view").put(CPVManager.ICON, BitmapFactory.decodeFile(icon));
        section(options, "second_static_view").put(CPVManager.ICON, BitmapFactory.decodeFile(icon));
        // An orientation already in the options wins. The video's orientation is added only when
        // the options have none and it is non-empty.
        if (!options.containsKey("orientation") && !video.getOrientation().isEmpty()) {
            options.put("orientation", video.getOrientation());
        }
        return options;
    }

    /** A copy of the options' section, put back in its place (an empty one when there is none). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(Map<String, Object> options, String key) {
        Object section = options.get(key);
        // Copied before writing, so the caller's nested map is never changed. A value that is not
        // a Map throws ClassCastException.
        Map<String, Object> copy = section == null ? new HashMap<>() : new HashMap<>((Map<String, Object>) section);
        options.put(key, copy);
        return copy;
    }
}
