/*
 * Receives either a result of type T or a failure text, such as a status code.
 */
package com.ixlanix.live.api;

public interface ApiHttpClientCallBack<T> {
    void onSuccess(T t);

    void onFailure(String message);
}
