/*
 * The application's package list holds only GDPRPackage, built with this Application so its module
 * can reach it.
 */
package com.solderio.StocksInvestingSimulator;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.solderio.StocksInvestingSimulator.GDPR.GDPRPackage;

import java.util.Collections;
import java.util.List;

/**
 * The app's React Native application: its package list registers the native modules.
 */
public class MainApplication extends Application implements ReactApplication {

    @Override
    public List<ReactPackage> getPackages() {
        // A new package is built on every call.
        return Collections.singletonList(new GDPRPackage(this));
    }
}
