/*
 * Receives a single API call's outcome: result on success, or the failure.
 */
package com.solrito.commentsoldkit.api;

public interface CSCallback<T> {
    void onSuccess(T obj);

    void onError(Throwable t);
}
