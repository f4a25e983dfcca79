package com.obrinex.rxbase;

/**
 * The type of the integration classes that Framework.init loads.
 */
public interface Wrapper {
}
