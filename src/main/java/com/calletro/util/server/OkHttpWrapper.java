/*
 * Keeps one OkHttp client, fixed at construction and never replaced; GeneralOkHttpWrapper gives
 * the general client its own type.
 */
package com.calletro.util.server;

import okhttp3.OkHttpClient;

/**
 * Holds the OkHttp client that the application component provides.
 */
public class OkHttpWrapper {

    private final OkHttpClient client;

    public OkHttpWrapper(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
