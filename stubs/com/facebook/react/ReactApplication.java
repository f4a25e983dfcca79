package com.facebook.react;

import java.util.List;

/**
 * STAND-IN for React Native: an application that lists the packages of its native modules
 * (the real one hands them on through its ReactNativeHost).
 */
public interface ReactApplication {
    List<ReactPackage> getPackages();
}
