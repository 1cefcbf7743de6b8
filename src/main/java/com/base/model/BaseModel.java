/*
 * Wraps the app's HTTP calls to the backend so model subclasses can reuse them. Each instance
 * takes the shared MyOkHttp client and the saved account token when it is built. Requests either
 * run asynchronously through MyOkHttp or block the calling thread on a fresh OkHttpClient.
 * Responses are JSON objects read by their "code" and "message" keys: code 0 means success, and -1
 * is used locally for transport or parse failures. The blocking methods pass every parsed code
 * through tokenError and then post the listener call to the main looper, so listeners always run
 * on the UI thread.
 */
package com.base.model;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.base.BeeFrameworkApp;
import com.base.entity.OssResp;
import com.base.entity.UploadModel;
import com.base.listener.OnSuccessDataListener;
import com.base.listener.OnSuccessListener;
import com.base.util.SharePreferenceHelper;
import com.base.util.Utils;
import com.base.view.ToastView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.user.entity.Account;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel {
    /**
     * Built from the runtime class, so a subclass logs under its own simple name, not BaseModel.
     */
    public String     TAG     = this.getClass().getSimpleName();
    /**
     * Turns the "data" node of a response into entity objects through TypeToken types.
     */
    public Gson       gson    = new Gson();
    public MyOkHttp   mMyOkhttp;
    public Context    context;
    /**
     * Set only by getOssTokenListener and read on both the success and the failure path of
     * getOssToken, so it must be set before that request is sent.
     */
    private OnSuccessDataListener<OssResp> ossOnsuccessListener;
    /**
     * Read once in the constructor. It stays null when no account is saved, and a later login does
     * not refresh it in an instance that already exists.
     */
    public String token;

    public BaseModel(Context context){
        mMyOkhttp = BeeFrameworkApp.getInstance().mMyOkhttp;
        this.context = context;
        // Falls back to the app's mainActivity, so the account lookup and the toasts in callback
        // still have a context when the caller passes null.
        if(this.context == null) this.context = BeeFrameworkApp.getInstance().mainActivity;
        Account account = SharePreferenceHelper.GetAccount(this.context);
        if(account!=null)token = account.getToken();
    }

    public void getOssToken(){
        //添加请求参数
        JSONObject params = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so with no saved account the
            // body is sent as "{}".
            params.put("token",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL goes through Utils.postMD5 with an empty token. The reply arrives later through
        // the handler, and tag(this) labels the request with this model instance.
        mMyOkhttp.post()
                .url(Utils.postMD5(Constants.upload_image_token_url,""))
                .jsonParams(params.toString())
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try{
                            String msg = response.optString("message");
                            int code = response.optInt("code");
                            OssResp data = null;
                            // Only code 0 parses "data". Any other code reaches the listener with
                            // the server's message and null data.
                            if(code==0){
                                Log.d(TAG, "doPost onSuccess code:" + code);
                                // getJSONObject throws if "data" is missing or is not an object.
                                // The catch below then swallows the error, and the listener gets
                                // no call at all.
                                JSONObject jsonEntity = response.getJSONObject("data");
                                // The anonymous TypeToken subclass keeps the target type for Gson
                                // at runtime.
                                Type type = new TypeToken<OssResp>() {}.getType();
                                data = gson.fromJson(jsonEntity.toString(), type);
                            }
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            ossOnsuccessListener.onSuccessData(code, msg, data);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        // Transport or HTTP failures reach the same listener as code -1 with the
                        // error text and null data.
                        ossOnsuccessListener.onSuccessData(-1, error_msg, null);
                    }

                });
    }

    /**
     * Serialises the map with Gson into a flat JSON object, so {token=abc} is sent as
     * {"token":"abc"}. The call blocks until the reply arrives, and Android rejects network calls
     * on the main thread, so call this from a worker thread.
     */
    public void doPostJSON(Map<String, String> params, String url, final OnSuccessListener listener) {
        final MediaType JSON
                = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON,gson.toJson(params));
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .build();
        try {
             Response response = client.newCall(request).execute();
            // A non-2xx status is turned into an exception so it reaches the catch. A 500, for
            // example, reaches the listener as (-1, "java.io.IOException: Unexpected response
            // code: ...").
            if (!response.isSuccessful()) throw new IOException("Unexpected response code: " + response);
            // The body must be a JSON object. An array or plain text throws JSONException, which
            // also ends as code -1.
            JSONObject jsonObject = new JSONObject(response.body().string());
            String msg = jsonObject.optString("message");
            // optInt gives 0 when "code" is absent, so a body without a code is reported as
            // success.
            int code =jsonObject.optInt("code");
            // Runs on the calling thread, before the listener is posted to the main looper.
            tokenError(code);
            Log.d(TAG, "doPut onSuccess JSONObject:" + jsonObject.toString());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(code, msg);
                }
            });
        }catch (final Exception e){
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(-1, e.toString());
                }
            });
        }
    }

    // Hook for subclasses; does nothing by default
    public void tokenError(int code){
    }

    /**
     * Shows msg as a centred toast in the constructor's context and skips null or empty text. It
     * always returns true, so a caller can return its result directly.
     */
    public boolean callback(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastView toast = new ToastView(context, msg);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        return true;
    }

    /**
     * Sends a request with no body to a URL built by Utils.postMD5 from url and token. Replies and
     * failures are only logged, and nothing is passed back to the caller.
     */
    public void doPost(String url, String token) {
        mMyOkhttp.post()
                .url(Utils.postMD5(url, token))
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                    }
                });
    }

    /**
     * The URL is built by Utils.getMD5, unlike doPost. RawResponseHandler hands over the body as
     * raw text, which is only logged.
     */
    public void doGet(String url, String token) {
        mMyOkhttp.get()
                .url(Utils.getMD5(url, token))
                .tag(this)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        Log.d(TAG, "doGet onSuccess:" + response);
                    }


                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doGet onFailure:" + error_msg);
                    }
                });
    }

    /**
     * PUT with no body to a URL built by Utils.getMD5. The JSON reply or failure is only logged.
     */
    public void doPut(String url, String token) {
        mMyOkhttp.put()
                .url(Utils.getMD5(url, token))
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPut onSuccess:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPut onFailure:" + error_msg);
                    }
                });
    }

    /**
     * PATCH with no body to a URL built by Utils.getMD5. The outcome is only logged.
     */
    public void doPatch(String url, String token) {
        mMyOkhttp.patch()
                .url(Utils.getMD5(url, token))
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPatch onSuccess:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPatch onFailure:" + error_msg);
                    }
                });
    }

    /**
     * DELETE to a URL built by Utils.getMD5. The outcome is only logged, so callers learn nothing
     * of the result.
     */
    public void doDelete(String url, String token) {
        mMyOkhttp.delete()
                .url(Utils.getMD5(url, token))
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doDelete onSuccess:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doDelete onFailure:" + error_msg);
                    }
                });
    }

    /**
     * Multipart upload of one form field and one file taken from external storage.
     * GsonResponseHandler parses the reply into UploadModel, and onProgress reports the bytes sent
     * against the total.
     */
    public void doUpload(String url, String token) {
        mMyOkhttp.upload()
                .url(Utils.getMD5(url, token))
                .addParam("name", "demo-user")
                .addFile("avatar", new File(Environment.getExternalStorageDirectory() + "/ahome/sasas.jpg"))
                .tag(this)
                .enqueue(new GsonResponseHandler<UploadModel>() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doUpload onFailure:" + error_msg);
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                        Log.d(TAG, "doUpload onProgress:" + currentBytes + "/" + totalBytes);
                    }

                    @Override
                    public void onSuccess(int statusCode, UploadModel response) {
                        Log.d(TAG, "doUpload onSuccess:" + response.getRet() + " " + response.getMsg());
                    }

                });
    }

    /**
     * Builds a multipart form with one "img[]" part per path, using the path itself as the
     * filename, plus "type" and "token" fields. Like doPostJSON, it blocks the calling thread and
     * posts the outcome to the main looper.
     */
    public void doUploadImages(String ActionUrl, List<String> uploadFiles, String type , final OnSuccessDataListener<List<String>> listener) {
        MultipartBody.Builder builder=new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The loop runs outside the try, so a null list throws NullPointerException to the caller
        // instead of reaching the listener. An empty list sends only "type" and "token".
        for(String s: uploadFiles){
            builder.addFormDataPart("img[]", s,
                    RequestBody.create(MediaType.parse("media/type"), new File(s)));
        }
        builder.addFormDataPart("type", type);
        builder.addFormDataPart("token", token);
        RequestBody body = builder.build();
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(ActionUrl)
                .post(body)
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) throw new IOException("Unexpected response code: " + response);
            JSONObject jsonObject = new JSONObject(response.body().string());
            String msg = jsonObject.optString("message");
            int code = jsonObject.optInt("code");
            tokenError(code);
            Log.d("-------doPost", "doPut onSuccess JSONObject:" + jsonObject.toString());
            List<String> fileNames = null;
            // Only code 0 reads "data" as a string array. For example, ["a.jpg","b.jpg"] gives a
            // two-element list, and other codes pass null.
            if(code == 0) {
                JSONArray data = jsonObject.getJSONArray("data");
                Type type2 = new TypeToken<List<String>>() {
                }.getType();
                fileNames = gson.fromJson(data.toString(), type2);
            }
            // fileNames is reassigned above, so the anonymous Runnable cannot capture it. This
            // final copy is what the listener receives.
            final List<String> result = fileNames;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccessData(code, msg, result);
                }
            });
        }catch (final Exception e){
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccessData(-1, e.toString(), null);
                }
            });
        }
    }

    /**
     * Despite its name, this only stores the listener. Call it before getOssToken, because both of
     * that request's reply paths call the stored listener.
     */
    public void getOssTokenListener(OnSuccessDataListener<OssResp> listener) {
        this.ossOnsuccessListener = listener;
    }

}
