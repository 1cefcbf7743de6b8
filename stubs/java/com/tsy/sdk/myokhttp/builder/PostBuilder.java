// Stand-in for the MyOkHttp library's post builder, written from the app's calls:
// POSTs the JSON text given to jsonParams() (an empty body without it).
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.IResponseHandler;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostBuilder extends OkHttpRequestBuilder<PostBuilder> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String mJsonParams;

    public PostBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    public PostBuilder jsonParams(String json) {
        mJsonParams = json;
        return this;
    }

    @Override
    Request buildRequest(IResponseHandler handler) {
        RequestBody body = mJsonParams != null
                ? RequestBody.create(JSON, mJsonParams)
                : RequestBody.create(null, new byte[0]);
        return requestBuilder().post(body).build();
    }
}
