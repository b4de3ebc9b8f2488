/*
 * Each execute runs one GET through ConnectionManager.call on a new thread. Every callback is
 * posted to the main looper, so listeners run on the UI thread.
 */
package com.calletro.util.server;

import android.os.Handler;
import android.os.Looper;

import com.calletro.util.asynctask.AsyncTaskListener;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * GETs a URL off the main thread and reports to its listener on the main thread: onTaskStart,
 * then onTaskComplete with the body or handleException.
 */
public class HttpTask {

    private final String url;
    private final AsyncTaskListener<String> listener;
    /**
     * If this is never set, the call fails on the worker thread and the listener gets
     * handleException.
     */
    private OkHttpClient client;

    public HttpTask(String url, AsyncTaskListener<String> listener) {
        this.url = url;
        this.listener = listener;
    }

    public void setHttpClient(OkHttpClient client) {
        this.client = client;
    }

    public void execute() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        // Posting instead of calling directly puts onTaskStart in the main queue first, ahead of
        // the result the worker posts later.
        mainThread.post(listener::onTaskStart);
        new Thread(() -> {
            try {
                // A null URL is reported like any other failure, through handleException.
                if (url == null) {
                    throw new IOException("No URL to load");
                }
                String body = ConnectionManager.call(client, new Request.Builder().url(url), null);
                mainThread.post(() -> listener.onTaskComplete(body));
            } catch (Exception e) {
                mainThread.post(() -> listener.handleException(e));
            }
        }, "HttpTask").start();
    }
}
