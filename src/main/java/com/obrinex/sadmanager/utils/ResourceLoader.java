/*
 * A holder with a private constructor so that it is never instantiated; only its nested Loader
 * interface is used.
 */
package com.obrinex.sadmanager.utils;

import okhttp3.Response;

public final class ResourceLoader {
    private ResourceLoader() {
    }

    /**
     * The request interface that HttpRequester.create makes a client for.
     */
    public interface Loader {
        /**
         * GETs the url; throws when the server does not answer with success.
         */
        Response getResource(String url);
    }
}
