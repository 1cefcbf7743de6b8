// Stand-in for the MyOkHttp library's upload builder, written from the app's calls:
// a multipart POST of the added params and files, reporting the bytes sent to the handler's onProgress.
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.IResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class UploadBuilder extends OkHttpRequestBuilder<UploadBuilder> {

    private final List<String[]> mParams = new ArrayList<>();
    private final List<Object[]> mFiles = new ArrayList<>();

    public UploadBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    public UploadBuilder addParam(String key, String value) {
        mParams.add(new String[]{key, value});
        return this;
    }

    public UploadBuilder addFile(String key, File file) {
        mFiles.add(new Object[]{key, file});
        return this;
    }

    @Override
    Request buildRequest(final IResponseHandler handler) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] param : mParams) {
            multipart.addFormDataPart(param[0], param[1]);
        }
        for (Object[] entry : mFiles) {
            File file = (File) entry[1];
            multipart.addFormDataPart((String) entry[0], file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        final RequestBody body = multipart.build();
        RequestBody counting = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counted = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        final long current = written;
                        IResponseHandler.onMain(() -> handler.onProgress(current, total));
                    }
                });
                body.writeTo(counted);
                counted.flush();
            }
        };
        return requestBuilder().post(counting).build();
    }
}
