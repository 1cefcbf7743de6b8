// Stand-in for the MyOkHttp library's get/put/patch/delete builders, written from the app's calls:
// a request with the given method and no payload.
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.IResponseHandler;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

public class MethodBuilder extends OkHttpRequestBuilder<MethodBuilder> {

    private final String mMethod;

    public MethodBuilder(MyOkHttp myOkHttp, String method) {
        super(myOkHttp);
        mMethod = method;
    }

    @Override
    Request buildRequest(IResponseHandler handler) {
        RequestBody body = HttpMethod.requiresRequestBody(mMethod) ? RequestBody.create(null, new byte[0]) : null;
        return requestBuilder().method(mMethod, body).build();
    }
}
