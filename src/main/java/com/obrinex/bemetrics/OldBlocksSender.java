/*
 * Uploads finished event blocks and deletes them on success. For each stored block id other than
 * the one still being written, it joins the block's lines into a JSON array and POSTs it, first to
 * the main domain from app_json, then to the reserve one. A block that is sent nowhere stays on
 * disk for the next call. post blocks on the network, so send must not run on the main thread.
 */
package com.obrinex.bemetrics;

import android.app.Activity;
import android.text.TextUtils;

import com.obrinex.utils.Logger;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends every stored block but the current one, as a JSON array of its events, to
 * main_analytics_domain, else to reserve_analytics_domain, and deletes each block the receiver
 * accepts.
 */
class OldBlocksSender {
    private static final String TAG = "bemetrics-sender";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client is shared by all senders, so connections are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The block currently being written, skipped by send.
     */
    private final String blockId;

    /**
     * The activity argument is not read.
     */
    OldBlocksSender(Activity activity, String blockId) {
        this.blockId = blockId;
    }

    void send(List<String> ids) {
        for (String id : ids) {
            // The current block may still receive events, so it is left for a later run.
            if (id.equals(blockId)) continue;
            try {
                // Each line is taken to be a JSON value: lines {"a":1} and {"b":2} give
                // [{"a":1},{"b":2}].
                String body = "[" + TextUtils.join(",", BeMetrics.eventsStorage.readBlock(id)) + "]";
                // The reserve domain is tried only when the main one fails, and the block is
                // deleted only when one of them accepts it.
                if (post("main_analytics_domain", body) || post("reserve_analytics_domain", body))
                    BeMetrics.eventsStorage.deleteBlock(id);
            } catch (IOException e) {
                Logger.e(TAG, "cannot read block " + id, e);
            }
        }
    }

    private static boolean post(String domainKey, String body) {
        // Needs app_json to have arrived. A missing key gives "", which Request.Builder.url
        // rejects with IllegalArgumentException, caught below.
        String url = BeMetrics.appJson.getValue().optString(domainKey);
        try {
            Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
            // execute runs the call on this thread; try-with-resources closes the response body.
            try (Response response = client.newCall(request).execute()) {
                // True only for a 2xx status, so any other answer keeps the block.
                return response.isSuccessful();
            }
        } catch (IOException | IllegalArgumentException e) {
            Logger.e(TAG, "cannot send to " + domainKey + " " + url, e);
            return false;
        }
    }
}
