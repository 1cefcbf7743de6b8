/*
 * Two POST requests share one pattern: build a JSON body from the token inherited from BaseModel
 * plus one argument, send it with mMyOkhttp, and turn the answer into a listener call. A reply
 * object's code and message are passed on as they are; a JSON array reply is only logged. A
 * network failure and a reply whose data cannot be read are both reported as code -1. The listener
 * for a request has to be set before its reply arrives, since the callbacks call it without a null
 * check.
 */
package com.zalnelix.app.model;

import android.content.Context;
import android.util.Log;

import com.base.listener.OnSuccessDataListener;
import com.base.listener.OnSuccessListener;
import com.base.model.BaseModel;
import com.base.model.Constants;
import com.base.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.zalnelix.app.entry.VersionResp;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network model for the version check and the device registration made after sign-in. Each
 * request posts a JSON body with the stored token and reports through the listener set with its
 * matching setter.
 */
public class VersionMedel extends BaseModel {

    //版本信息
    private OnSuccessDataListener<VersionResp> versionListener;
    //设备登记
    private OnSuccessListener deviceListener;

    public VersionMedel(Context context) {
        super(context);
    }

    /**
     * 版本更新
     * version is the installed version name, e.g. "3.3.2".
     */
    public void getVersion(String version) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null token is left out of the body, since JSONObject.put removes a key whose value
            // is null.
            jsonObject.put("token", token);
            jsonObject.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.version, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            VersionResp versionResp = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // Only code 0 is parsed into a VersionResp; any other code reaches the
                            // listener with its message and a null VersionResp.
                            if (code == 0) {
                                // getJSONObject throws when data is missing or is not an object;
                                // that lands in the catch below and is reported as -1 "数据错误"
                                // instead of code 0.
                                JSONObject jsonEntity = response.getJSONObject("data");
                                Type type = new TypeToken<VersionResp>() {
                                }.getType();
                                versionResp = gson.fromJson(jsonEntity.toString(), type);
                            }
                            versionListener.onSuccessData(code, message, versionResp);
                        } catch (JSONException e) {
                            versionListener.onSuccessData(-1, "数据错误", null);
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
                        // Failure takes the same shape as a server error: code -1, the library's
                        // error text and null data.
                        versionListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 设备登记
     */
    public void getDeviceCreate(String user_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.device_Create, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // Only code and message are read; no data is parsed for a device
                            // registration.
                            deviceListener.onSuccess(code, message);
                        } catch (Exception e) {
                            deviceListener.onSuccess(-1, "数据错误");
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
                        deviceListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * Despite the get prefix, this stores the listener that getVersion's replies go to; call it
     * before getVersion.
     */
    public void getVersionListener(OnSuccessDataListener<VersionResp> listener) {
        this.versionListener = listener;
    }

    /**
     * Stores the listener for getDeviceCreate's replies; call it before getDeviceCreate.
     */
    public void getDeviceListener(OnSuccessListener listener) {
        this.deviceListener = listener;
    }

}
