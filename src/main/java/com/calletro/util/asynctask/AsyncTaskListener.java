/*
 * Callbacks for one background task: first a start, then either its result or the exception that
 * ended it.
 */
package com.calletro.util.asynctask;

public interface AsyncTaskListener<T> {

    void onTaskStart();

    void onTaskComplete(T result);

    void handleException(Exception e);
}
