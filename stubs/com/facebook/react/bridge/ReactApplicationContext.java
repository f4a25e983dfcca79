package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * STAND-IN for React Native: the context handed to native modules.
 */
public class ReactApplicationContext extends ContextWrapper {
    /**
     * React Native's class extends ReactContext rather than ContextWrapper directly.
     */
    public ReactApplicationContext(Context base) {
        super(base);
    }
}
