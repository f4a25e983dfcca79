package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for React Native's activity. It does the host's part and no more: it shows the main
 * component's name where the JavaScript screen would be, and creates the native modules of the
 * application's packages, which a caller finds by name as the bridge does.
 */
public abstract class ReactActivity extends Activity {
    private final Map<String, ReactContextBaseJavaModule> nativeModules = new HashMap<>();

    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReactApplicationContext reactContext = new ReactApplicationContext(getApplicationContext());
        for (ReactPackage reactPackage : ((ReactApplication) getApplication()).getPackages()) {
            for (ReactContextBaseJavaModule module : reactPackage.createNativeModules(reactContext)) {
                nativeModules.put(module.getName(), module);
            }
        }
        // React Native renders the JavaScript component in a root view here; this stub only shows
        // the component's name as text.
        TextView screen = new TextView(this);
        screen.setText(getMainComponentName());
        setContentView(screen);
    }

    public ReactContextBaseJavaModule getNativeModule(String name) {
        return nativeModules.get(name);
    }
}
