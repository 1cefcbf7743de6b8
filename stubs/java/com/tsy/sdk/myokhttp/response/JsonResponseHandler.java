// Stand-in for the MyOkHttp library's JsonResponseHandler, written from the app's calls:
// parses the reply with org.json and hands a JSONObject or JSONArray to onSuccess on the main thread.
package com.tsy.sdk.myokhttp.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Response;

public abstract class JsonResponseHandler implements IResponseHandler {

    @Override
    public final void onSuccess(Response response) {
        final int code = response.code();
        String body;
        try {
            body = response.body().string().trim();
        } catch (IOException e) {
            IResponseHandler.onMain(() -> onFailure(code, "fail read response body: " + e));
            return;
        }
        try {
            if (body.startsWith("{")) {
                final JSONObject object = new JSONObject(body);
                IResponseHandler.onMain(() -> onSuccess(code, object));
                return;
            }
            if (body.startsWith("[")) {
                final JSONArray array = new JSONArray(body);
                IResponseHandler.onMain(() -> onSuccess(code, array));
                return;
            }
        } catch (JSONException e) {
            // falls through to the parse failure below
        }
        final String text = body;
        IResponseHandler.onMain(() -> onFailure(code, "fail parse json, body=" + text));
    }

    public void onSuccess(int statusCode, JSONObject response) {
    }

    public void onSuccess(int statusCode, JSONArray response) {
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
    }
}
