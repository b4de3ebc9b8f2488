/*
 * Fetches the plugin configurations JSON. The URL comes from APAppMetaData.buildUrl with a
 * "plugin_configurations" path and file name, and the raw response or any failure is forwarded to
 * the AsyncTaskListener given at construction.
 */
package com.calletro.loader.json;

import android.content.Context;
import android.content.pm.PackageManager;

import com.calletro.loader.APJsonLoader;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.zapp.model.APAppMetaData;

public class APPluginsLoader extends APJsonLoader {

    public AsyncTaskListener listener;
    public Context context;

    public APPluginsLoader(Context context, AsyncTaskListener loaderListener) {
        listener = loaderListener;
        this.context = context;
    }

    public static String buildURL(Context context) throws PackageManager.NameNotFoundException {
        return APAppMetaData.buildUrl(context, "plugin_configurations", "plugin_configurations.json");
    }

    @Override
    public void handleResponse(String response) {
        APLogger.debug(TAG, "response=" + response);
        // The response is passed on unparsed, so the listener receives the raw JSON string.
        listener.onTaskComplete(response);
    }

    @Override
    public String getQueryUrl() {
        try {
            String url = buildURL(context);
            APLogger.debug(TAG, "Url " + url);
            return url;
        } catch (PackageManager.NameNotFoundException e) {
            APLogger.error(TAG, "can't get build url to get plugin_configurations", e);
            // If package info for the context can't be found, the URL is null and the failure is
            // only logged here.
            return null;
        }
    }

    @Override
    public void handleError(Exception e) {
        APLogger.error(TAG, "fail to get plugin_configurations", e);
        listener.handleException(e);
    }
}
