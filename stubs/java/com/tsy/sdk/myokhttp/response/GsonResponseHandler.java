// Stand-in for the MyOkHttp library's GsonResponseHandler, written from the app's calls:
// parses the reply with Gson into the handler's type argument and hands it to onSuccess on the main thread.
package com.tsy.sdk.myokhttp.response;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class GsonResponseHandler<T> implements IResponseHandler {

    private final Type mType;

    public GsonResponseHandler() {
        Type superclass = getClass().getGenericSuperclass();
        mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    @Override
    public final void onSuccess(Response response) {
        final int code = response.code();
        String body = null;
        try {
            body = response.body().string();
            final T result = new Gson().fromJson(body, mType);
            IResponseHandler.onMain(() -> onSuccess(code, result));
        } catch (Exception e) {
            final String text = body;
            IResponseHandler.onMain(() -> onFailure(code, "fail parse gson, body=" + text));
        }
    }

    public abstract void onSuccess(int statusCode, T response);

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
    }
}
