/*
 * Receives the single result of a background load, here the loaded items.
 */
package com.ak41.applock.media;

public interface ItemsCallback<T> {

    void onItems(T t);
}
