package com.facebook.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.List;

/**
 * STAND-IN for React Native: a package of native modules that the host creates.
 */
public interface ReactPackage {
    /**
     * React Native's interface returns a List of NativeModule and also declares
     * createViewManagers.
     */
    List<ReactContextBaseJavaModule> createNativeModules(ReactApplicationContext reactContext);
}
