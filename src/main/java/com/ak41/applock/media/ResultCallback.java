package com.ak41.applock.media;

/**
 * Delivers one result of type T once a task has finished.
 */
public interface ResultCallback<T> {

    void onResult(T t);
}
