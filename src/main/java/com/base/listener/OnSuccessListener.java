/*
 * Result callback with only a status code and a message, without any payload.
 */
package com.base.listener;

public interface OnSuccessListener {
    void onSuccess(int code, String msg);
}
