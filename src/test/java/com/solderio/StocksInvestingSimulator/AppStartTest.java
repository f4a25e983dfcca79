package com.solderio.StocksInvestingSimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obrinex.rxbase.Rx;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its manifest declares it: SsdApplication, then the launcher MainActivity.
 * The README's start command runs this class; it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsFromManifestWithItsIntegrations() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SsdApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String screen = ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0))
                .getText().toString();
        System.out.println("screen shows: " + screen);
        assertEquals("invest_simulator", screen);

        List<String> urls = callGdpr(activity);
        System.out.println("GDPR module: " + urls);
        assertEquals("https://privacy0.company.example/api/v2/privacy/privacy?company_id=5", urls.get(0));
        assertEquals("https://privacy0.company.example/api/v2/privacy/tos?company_id=5", urls.get(1));
        assertEquals("https://privacy0.company.example/api/v2/privacy/eula?company_id=5", urls.get(2));
    }

    @Test
    public void gdprModuleRejectsWhenTheManagerHasNoDomain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            Rx.publish("app_json", "test", new JSONObject("{\"company_id\":5}"));
            List<String> results = callGdpr(activity);
            for (String result : results) assertTrue(result, result.startsWith("rejected GET_URL_ERROR"));
        } finally {
            Rx.publish("app_json", "test", new JSONObject(SsdApplication.appJson));
        }
    }

    /** Calls the module's three URL methods as the bridge does: found by name, @ReactMethod only. */
    private static List<String> callGdpr(MainActivity activity) throws Exception {
        ReactContextBaseJavaModule module = activity.getNativeModule("GDPR");
        List<String> results = new ArrayList<>();
        for (String name : new String[]{"getPrivacyUrl", "getTosUrl", "getEulaUrl"}) {
            Method method = module.getClass().getMethod(name, Promise.class);
            assertTrue(method.isAnnotationPresent(ReactMethod.class));
            method.invoke(module, new Promise() {
                @Override
                public void resolve(Object value) {
                    results.add(String.valueOf(value));
                }

                @Override
                public void reject(String code, String message) {
                    results.add("rejected " + code + ": " + message);
                }
            });
        }
        return results;
    }
}
