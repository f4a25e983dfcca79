package com.facebook.react.bridge;

/**
 * STAND-IN for React Native: a native module, found by JavaScript under getName().
 */
public abstract class ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    /**
     * React Native's class extends BaseJavaModule and also offers a no-argument constructor.
     */
    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    public abstract String getName();

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }
}
