// Stand-in for the MyOkHttp library's response handler contract, written from the app's calls:
// a handler parses a successful reply itself and reports on the main thread.
package com.tsy.sdk.myokhttp.response;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Response;

public interface IResponseHandler {

    /** Called on okhttp's thread with a 2xx reply; the handler parses it and reports on the main thread. */
    void onSuccess(Response response);

    void onFailure(int statusCode, String error_msg);

    void onProgress(long currentBytes, long totalBytes);

    /** Runs the given report on the main thread. */
    static void onMain(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
