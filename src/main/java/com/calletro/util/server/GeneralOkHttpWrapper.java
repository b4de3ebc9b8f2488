/*
 * Adds nothing to OkHttpWrapper; ConnectionManager reaches this client through the component's
 * getGeneralHttpClient.
 */
package com.calletro.util.server;

import okhttp3.OkHttpClient;

/**
 * Holds the client for general requests (configurations, events).
 */
public class GeneralOkHttpWrapper extends OkHttpWrapper {

    public GeneralOkHttpWrapper(OkHttpClient client) {
        super(client);
    }
}
