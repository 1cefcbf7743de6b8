/*
 * Callback for a load keyed by Uri, reporting a typed result, an error or a cancellation.
 */
package com.base.listener;

import android.net.Uri;

public interface FrescoBitmapCallback<T> {

    void onSuccess(Uri uri, T t);

    void onFailure(Uri uri, Throwable throwable);

    void onCancel(Uri uri);
}
