// Stand-in for the MyOkHttp library's RawResponseHandler, written from the app's calls:
// hands the reply body as text to onSuccess(int, String) on the main thread.
package com.tsy.sdk.myokhttp.response;

import java.io.IOException;

import okhttp3.Response;

public abstract class RawResponseHandler implements IResponseHandler {

    @Override
    public final void onSuccess(Response response) {
        final int code = response.code();
        try {
            final String body = response.body().string();
            IResponseHandler.onMain(() -> onSuccess(code, body));
        } catch (IOException e) {
            IResponseHandler.onMain(() -> onFailure(code, "fail read response body: " + e));
        }
    }

    public abstract void onSuccess(int statusCode, String response);

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
    }
}
