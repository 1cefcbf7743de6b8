/*
 * Result callback with a status code, a message and a typed data payload.
 */
package com.base.listener;

public interface OnSuccessDataListener<T> {
    void onSuccessData(int code, String msg, T data);
}
