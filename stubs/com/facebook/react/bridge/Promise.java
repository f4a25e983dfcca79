package com.facebook.react.bridge;

/**
 * STAND-IN for React Native: the JavaScript promise a native method settles.
 */
public interface Promise {
    void resolve(Object value);

    /**
     * React Native's Promise also has reject overloads that take a Throwable.
     */
    void reject(String code, String message);
}
