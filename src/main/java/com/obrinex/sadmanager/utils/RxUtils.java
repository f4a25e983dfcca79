/*
 * Small Rx adapters: JSON and maps become Observables for the option parsers and ContentItem, view
 * clicks and touches become streams that remove their listener on dispose, and a Bitmap becomes
 * PNG bytes. All of them run on the subscribing thread.
 */
package com.obrinex.sadmanager.utils;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RxUtils {
    private RxUtils() {
    }

    /**
     * Emits the map once to each subscriber, synchronously; a null map is an error.
     */
    public static Observable<Map<String, Object>> parseMapFromMap(Map<String, Object> map) {
        // The reference is captured, not copied, so every subscriber gets the same map object.
        return Observable.fromCallable(() -> map);
    }

    /**
     * The object's entries as a map; whole numbers that fit an int are Integer, nested objects
     * and arrays stay JSON.
     */
    public static Observable<Map<String, Object>> parseMapFromJsonObject(JSONObject json) {
        // The map is built anew on each subscribe, so separate subscribers do not share it.
        return Observable.fromCallable(() -> {
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                // Long values in int range are narrowed: a Long 42 becomes Integer 42, while
                // 3000000000L stays Long because it is above 2147483647.
                if (value instanceof Long && (Long) value <= Integer.MAX_VALUE && (Long) value >= Integer.MIN_VALUE) {
                    value = ((Long) value).intValue();
                }
                map.put(key, value);
            }
            return map;
        });
    }

    /**
     * The array's objects, in order; entries that are not objects are left out.
     */
    public static Observable<JSONObject> fromJsonArray(JSONArray array) {
        // A null array gives range(0, 0), which completes without emitting. Example: [{"a":1}, 5,
        // {"b":2}] emits the two objects in order.
        return Observable.range(0, array == null ? 0 : array.length())
                .map(i -> array.opt(i))
                .ofType(JSONObject.class);
    }

    /**
     * Emits the clicked View. It replaces any click listener already set, and on dispose the
     * listener is set to null.
     */
    public static Observable<Object> viewClickAsObservable(View view) {
        return Observable.create(emitter -> {
            view.setOnClickListener(emitter::onNext);
            emitter.setCancellable(() -> view.setOnClickListener(null));
        });
    }

    /**
     * Emits each touch that ends (ACTION_UP) on the view.
     */
    public static Observable<Object> viewTouchAsObservable(View view) {
        return Observable.create(emitter -> {
            // Returning true consumes every touch event, so the view's own touch and click
            // handling does not run while this is subscribed.
            view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) emitter.onNext(event);
                return true;
            });
            emitter.setCancellable(() -> view.setOnTouchListener(null));
        });
    }

    /**
     * PNG is lossless, so the quality argument of 100 does not change the bytes; the work runs
     * again on each subscribe.
     */
    public static Observable<byte[]> bitmapToByte(Bitmap bitmap) {
        return Observable.fromCallable(() -> {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        });
    }
}
