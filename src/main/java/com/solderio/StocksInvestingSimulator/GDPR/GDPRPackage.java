/*
 * Supplies React Native with one native module, a GDPRModule built from the React context and the
 * Application given here.
 */
package com.solderio.StocksInvestingSimulator.GDPR;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.Collections;
import java.util.List;

/**
 * Registers the GDPR native module.
 */
public class GDPRPackage implements ReactPackage {
    /**
     * Kept from construction and handed to each module created, since createNativeModules receives
     * only the React context.
     */
    private final Application application;

    public GDPRPackage(Application application) {
        this.application = application;
    }

    @Override
    public List<ReactContextBaseJavaModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new GDPRModule(reactContext, application));
    }
}
