// Stand-in for the MyOkHttp library's MyOkHttp (com.tsy.sdk.myokhttp), written from the app's calls:
// request builders over an okhttp3 client; replies are parsed and handed to the handler on the main thread.
package com.tsy.sdk.myokhttp;

import com.tsy.sdk.myokhttp.builder.MethodBuilder;
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.builder.UploadBuilder;

import okhttp3.OkHttpClient;

public class MyOkHttp {

    private final OkHttpClient mOkHttpClient;

    public MyOkHttp() {
        this(new OkHttpClient());
    }

    public MyOkHttp(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public PostBuilder post() {
        return new PostBuilder(this);
    }

    public MethodBuilder get() {
        return new MethodBuilder(this, "GET");
    }

    public MethodBuilder put() {
        return new MethodBuilder(this, "PUT");
    }

    public MethodBuilder patch() {
        return new MethodBuilder(this, "PATCH");
    }

    public MethodBuilder delete() {
        return new MethodBuilder(this, "DELETE");
    }

    public UploadBuilder upload() {
        return new UploadBuilder(this);
    }
}
