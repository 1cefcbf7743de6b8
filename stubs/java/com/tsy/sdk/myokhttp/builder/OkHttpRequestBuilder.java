// Stand-in for the MyOkHttp library's request builder base, written from the app's calls:
// url(), tag() and an asynchronous enqueue() over okhttp3.
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.IResponseHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected final MyOkHttp mMyOkHttp;
    protected String mUrl;
    protected Object mTag;

    OkHttpRequestBuilder(MyOkHttp myOkHttp) {
        mMyOkHttp = myOkHttp;
    }

    @SuppressWarnings("unchecked")
    public T url(String url) {
        mUrl = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        mTag = tag;
        return (T) this;
    }

    /** Builds the okhttp request for the given handler (upload reports its progress to it). */
    abstract Request buildRequest(IResponseHandler handler);

    public void enqueue(final IResponseHandler handler) {
        Request request;
        try {
            request = buildRequest(handler);
        } catch (IllegalArgumentException e) {
            // A malformed url never reaches the network; the handler hears of it like any failure.
            IResponseHandler.onMain(() -> handler.onFailure(0, e.getMessage()));
            return;
        }
        mMyOkHttp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                IResponseHandler.onMain(() -> handler.onFailure(0, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        final int code = response.code();
                        IResponseHandler.onMain(() -> handler.onFailure(code, "fail status=" + code));
                        return;
                    }
                    handler.onSuccess(response);
                } finally {
                    response.close();
                }
            }
        });
    }

    Request.Builder requestBuilder() {
        Request.Builder builder = new Request.Builder().url(mUrl);
        if (mTag != null) {
            builder.tag(mTag);
        }
        return builder;
    }
}
