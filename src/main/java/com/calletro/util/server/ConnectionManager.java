/*
 * Sends GET and POST requests synchronously on the general OkHttp client from the dependency
 * injector and returns the response body as text. doGet and doPost only build the request. call
 * adds the headers, executes the request and turns a non-2xx status into an IOException, so a
 * caller gets either the body or an exception.
 */
package com.calletro.util.server;

import java.io.IOException;
import java.util.Map;

import app.di.DependencyInjector;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls; call them off the main thread.
 */
public class ConnectionManager {

    public static OkHttpClient getGeneralClient() {
        return DependencyInjector.getInstance().getComponent().getGeneralHttpClient().getClient();
    }

    public static String doGet(String url, Map<String, String> headers) throws IOException {
        return call(getGeneralClient(), new Request.Builder().url(url), headers);
    }

    public static String doPost(String url, String body, Map<String, String> headers) throws IOException {
        // A Content-Type header, when given, also sets the body's media type; without one the body
        // has no media type.
        String contentType = headers != null ? headers.get("Content-Type") : null;
        RequestBody requestBody = RequestBody.create(contentType != null ? MediaType.parse(contentType) : null, body);
        return call(getGeneralClient(), new Request.Builder().url(url).post(requestBody), headers);
    }

    /**
     * Sends the request and gives the body; a failure or a non-2xx answer throws.
     */
    static String call(OkHttpClient client, Request.Builder request, Map<String, String> headers) throws IOException {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        // try-with-resources closes the response on every path, including when the status
        // exception is thrown.
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + response.request().url());
            }
            return response.body().string();
        }
    }
}
