/*
 * Result callback like OnSuccessDataListener that also passes next_page_token for fetching the
 * next page.
 */
package com.base.listener;

public interface OnSuccessDataThreeListener<T> {
    void onSuccessData(int code, String msg, T data, String next_page_token);
}
