/*
 * Base class for loaders that fetch a URL and hand the body to a subclass. doQuery asks the
 * subclass for the URL, runs an HttpTask on the general HTTP client, and calls handleResponse with
 * the result. Any Throwable raised while handling is wrapped as an APJsonParseException and, like
 * task failures, is routed to the subclass's handleError.
 */
package com.calletro.loader;

import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.server.ConnectionManager;
import com.calletro.util.server.HttpTask;

public abstract class APJsonLoader {
    public String TAG = getClass().getSimpleName();

    public void doQuery() {

        String queryUrl = getQueryUrl();
        APLogger.info(TAG, "queryUrl = " + queryUrl);

        HttpTask httpTask = new HttpTask(queryUrl, new AsyncTaskListener<String>() {
            public void onTaskStart() {
            }

            public void onTaskComplete(String result) {

                try {
                    // The success log comes after handleResponse, so a handler that throws logs
                    // only the parse failure.
                    handleResponse(result);
                    APLogger.info(TAG, "result is: " + result);
                } catch (Throwable e1) {
                    APLogger.error(TAG, "Failed to parse " + result);
                    // Calls the listener's own handleException, so parse failures and HTTP
                    // failures reach handleError through the same path.
                    handleException(new APException.APJsonParseException(e1));
                }
            }

            public void handleException(final Exception e) {
                APLogger.error(TAG, "Exception is " + e.getMessage());
                APJsonLoader.this.handleError(e);
            }
        });

        // The client must be set before execute so the request uses the general connection
        // configuration.
        httpTask.setHttpClient(ConnectionManager.getGeneralClient());
        httpTask.execute();
    }

    public abstract void handleResponse(String jsonResponse);

    public abstract void handleError(Exception e);

    public abstract String getQueryUrl();

}
