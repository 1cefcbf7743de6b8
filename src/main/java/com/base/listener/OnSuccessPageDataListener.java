/*
 * Paged result callback passing code, count, pagenum, message and untyped data.
 */
package com.base.listener;

public interface OnSuccessPageDataListener {
    void onSuccessData(int code, int count, int pagenum, String msg, Object data);
}
