/*
 * Parses the app JSON string, then loads each integration class so that its static initialiser
 * runs. It then starts analytics and publishes the parsed object on the bus under app_json. The
 * order matters: the bus is hot, so integrations must subscribe before the publish, or they never
 * receive it.
 */
package com.obrinex.framework;

import com.obrinex.analytics.Analytic;
import com.obrinex.rxbase.Rx;
import com.obrinex.rxbase.Wrapper;
import com.obrinex.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the SDK: loads each integration class, so that its static block subscribes to the bus,
 * then publishes app_json to them.
 */
public final class Framework {
    private static final String TAG = "eco-framework";

    private Framework() {
    }

    public static void init(String appJson, Class<? extends Wrapper>[] integrationClasses) {
        JSONObject json;
        try {
            json = new JSONObject(appJson);
        } catch (JSONException e) {
            Logger.e(TAG, "app_json is not valid JSON", e);
            // With four values, the payload is the map {id: TAG, module, throwable}. No
            // integration is loaded on this path.
            Rx.publish("eco_error", TAG, "module", "framework", "throwable", e);
            return;
        }
        for (Class<? extends Wrapper> integration : integrationClasses) {
            try {
                // initialize=true runs the class's static block, where integrations such as
                // GDPRManager subscribe. A class that is already initialised does not run it
                // again.
                Class.forName(integration.getName(), true, integration.getClassLoader());
                Logger.d(TAG, "loaded " + integration.getSimpleName());
            } catch (ClassNotFoundException e) {
                // A load failure is logged and skipped, so the remaining integrations still load.
                Logger.e(TAG, "cannot load " + integration.getName(), e);
            }
        }
        Analytic.init();
        // With a single value, the payload is the JSONObject itself.
        Rx.publish("app_json", TAG, json);
    }
}
