/*
 * Exposes GDPR document links to JavaScript as a native module named "GDPR", with one
 * promise-based method each for the privacy policy, terms of service and EULA URLs. Each method
 * resolves its promise with the value GDPRManager returns, or rejects it if that call throws.
 */
package com.solderio.StocksInvestingSimulator.GDPR;

import android.app.Application;

import com.obrinex.gdpr.GDPRManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class GDPRModule extends ReactContextBaseJavaModule {
    private Application mApplication = null;

    public GDPRModule(ReactApplicationContext context, Application app) {
        super(context);
        mApplication = app;
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this name in NativeModules.
        return "GDPR";
    }

    @ReactMethod
    public void getPrivacyUrl(Promise promise)
    {
        try {
            promise.resolve(GDPRManager.getPrivacyUrl());
        }catch(Exception e) {
            // All three methods reject with the same GET_URL_ERROR code, so only the message tells
            // which URL failed.
            promise.reject("GET_URL_ERROR", "Cannot get privacy url");
        }
    }

    @ReactMethod
    public void getTosUrl(Promise promise)
    {
        try {
            promise.resolve(GDPRManager.getTosUrl());
        }catch(Exception e) {
            promise.reject("GET_URL_ERROR", "Cannot get TOS url");
        }
    }

    @ReactMethod
    public void getEulaUrl(Promise promise)
    {
        try {
            promise.resolve(GDPRManager.getEulaUrl());
        }catch(Exception e) {
            promise.reject("GET_URL_ERROR", "Cannot get EULA url");
        }
    }
}
