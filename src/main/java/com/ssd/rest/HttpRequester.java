/*
 * Builds dynamic proxies for request interfaces. Every non-Object method performs a blocking GET
 * with one shared OkHttp client and returns the Response, throwing an IOException for codes
 * outside 200 to 299.
 */
package com.ssd.rest;

import java.io.IOException;
import java.lang.reflect.Proxy;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Makes clients for request interfaces whose methods take a url and return the response: each
 * call is a GET of that url through OkHttp.
 */
public class HttpRequester {
    private static final OkHttpClient client = new OkHttpClient();

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> requestInterface) {
        return (T) Proxy.newProxyInstance(requestInterface.getClassLoader(), new Class<?>[]{requestInterface},
                (proxy, method, args) -> {
                    // Object methods such as toString and hashCode are answered by this
                    // HttpRequester instead of being sent over HTTP.
                    if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                    // The first argument must be the URL String. The caller owns the returned
                    // Response and must close it.
                    Response response = client.newCall(new Request.Builder().url((String) args[0]).build()).execute();
                    if (!response.isSuccessful()) {
                        // Closed before throwing, since no caller receives this response; a 404
                        // gives a message starting "HTTP 404 for".
                        response.close();
                        throw new IOException("HTTP " + response.code() + " for " + args[0]);
                    }
                    return response;
                });
    }
}
