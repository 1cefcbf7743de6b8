/*
 * Wraps the account endpoints: each request method builds a JSON body around the inherited token,
 * posts it through mMyOkhttp to a URL from Utils.postMD5, and turns the asynchronous reply into
 * one call on its listener. The handlers read code with optInt and message with optString, and
 * parse data with Gson only when code is 0. A reply whose top level is a JSON array is only
 * logged, and so is every reply to getLoginOut. Each listener field is shared by all requests of
 * its kind, so the listener set last receives every later reply of that kind.
 */
package com.user.model;

import android.content.Context;
import android.util.Log;

import com.base.listener.OnSuccessDataListener;
import com.base.listener.OnSuccessListener;
import com.base.model.BaseModel;
import com.base.model.Constants;
import com.base.util.StringUtils;
import com.base.util.Utils;
import com.beltara.entity.UserResp;
import com.google.gson.reflect.TypeToken;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.user.entity.Account;
import com.user.entity.CountryListResp;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network model for sign-in, phone binding, address choice and the user profile. Each request
 * method posts a JSON body with the stored token and reports through one listener field, set with
 * its matching setter before the request is sent: code 0 with parsed data, the server's nonzero
 * code and message with null data, or -1 when the transport or parsing fails.
 */
public class LoginModel extends BaseModel {

    //微信登录
    private OnSuccessDataListener<Account> wechatLoginListener;
    //验证码
    private OnSuccessListener smsListener;
    //绑定手机
    private OnSuccessListener wechatBdingListener;
    //乡镇、村庄列表
    private OnSuccessDataListener<List<CountryListResp>> countryListener;
    //更新所在乡镇、村庄
    private OnSuccessListener updateCountryListener;
    //用户信息
    private OnSuccessDataListener<UserResp> userInfoListener;

    /**
     * token, mMyOkhttp, gson and TAG are inherited, not declared here.
     */
    public LoginModel(Context context) {
        super(context);
    }

    /**
     * 微信登录: the code WeChat handed back makes or finds the user; data is the account to keep.
     */
    public void wechatLogin(String code) {
        JSONObject jsonObject = new JSONObject();
        // put throws JSONException only for a null key or a non-finite number, so with literal
        // keys this catch is not reached; a null value removes the key instead, so a null code is
        // simply left out of the body.
        try {
            jsonObject.put("token", token);
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL comes from Utils.postMD5 with an empty second argument, the same call shape
        // every request here uses.
        mMyOkhttp.post().url(Utils.postMD5(Constants.wechatLogin, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            // optInt gives 0 when code is missing or not a number, so a reply of
                            // {"message":"ok"} takes the success branch and then fails on the
                            // missing data object.
                            int code = response.optInt("code");
                            Account account = null;
                            if (code == 0) {
                                // getJSONObject throws when data is absent, null or not an object,
                                // which lands in the catch below and reports -1 with 数据错误; on a
                                // nonzero code data is never read and the account stays null.
                                account = gson.fromJson(response.getJSONObject("data").toString(), Account.class);
                            }
                            wechatLoginListener.onSuccessData(code, message, account);
                        } catch (JSONException e) {
                            wechatLoginListener.onSuccessData(-1, "数据错误", null);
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
                        // A transport failure reuses the data callback with code -1 and the
                        // library's error text as the message; statusCode is not passed on.
                        wechatLoginListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * Stores the listener for wechatLogin replies; setting it again replaces the old one, even for
     * a request already in flight.
     */
    public void wechatLoginListener(OnSuccessDataListener<Account> listener) {
        this.wechatLoginListener = listener;
    }

    /**
     * 发送验证码
     * type 2: bind a phone, open the telephone book.
     */
    public void sendSms(String phone, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("phone", phone);
            // type is sent as a JSON number, not a string.
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each call enqueues a fresh asynchronous request; calling twice before the first reply
        // arrives sends two requests, and both replies reach the same listener.
        mMyOkhttp.post().url(Utils.postMD5(Constants.SEND_SMS, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            // Only code and message are used; any data in the reply is ignored.
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            smsListener.onSuccess(code, message);
                        } catch (Exception e) {
                            smsListener.onSuccess(-1, "数据错误");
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
                        smsListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * 绑定手机
     * The code the user typed goes under "code", as VillageModel sends it.
     */
    public void bangdingWechat(String mobile, String sms) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("phone", mobile);
            // The mobile and sms parameters go out under the server keys phone and code.
            jsonObject.put("code", sms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.bangdingWechat, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // Success carries no data: the caller learns only the code and
                            // message.
                            wechatBdingListener.onSuccess(code, message);
                        } catch (Exception e) {
                            wechatBdingListener.onSuccess(-1, "数据错误");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A network or HTTP failure also arrives as -1, so callers can tell it
                        // from a malformed reply only by the message text.
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        wechatBdingListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * 乡镇、村庄列表
     */
    public void getCountryList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same URL pattern as wechatLogin; only the endpoint constant differs.
        mMyOkhttp.post().url(Utils.postMD5(Constants.country, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<CountryListResp> countryListResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                // getJSONArray throws if data is missing or is an object, giving
                                // -1 with 数据错误 rather than an empty list.
                                JSONArray jsonEntity = response.getJSONArray("data");
                                // The anonymous TypeToken subclass keeps the List<CountryListResp>
                                // element type, which erasure would drop from a plain List.class,
                                // so Gson builds CountryListResp items with their nested village
                                // lists instead of maps.
                                Type type = new TypeToken<List<CountryListResp>>() {
                                }.getType();
                                countryListResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // On a nonzero code the list is null, not empty, so callers must check
                            // code before using it.
                            countryListener.onSuccessData(code, message, countryListResps);
                        } catch (JSONException e) {
                            countryListener.onSuccessData(-1, "数据错误", null);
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
                        countryListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 更新所在乡镇、村庄
     */
    public void updateCountryList(String town_id, String village_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("town_id", town_id);
            // Both ids are sent as given; a null one is dropped from the body by put.
            jsonObject.put("village_id", village_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.updateCountry, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // The listener gets only code and message; this method changes no
                            // stored Account.
                            updateCountryListener.onSuccess(code, message);
                        } catch (Exception e) {
                            updateCountryListener.onSuccess(-1, "数据错误");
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
                        updateCountryListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * 退出登录; the reply is only logged.
     */
    public void getLoginOut() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No listener is involved: the caller is never told whether the server ended the session,
        // so nothing should wait on this reply.
        mMyOkhttp.post().url(Utils.postMD5(Constants.login_out, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Whatever the server answers, including an error code, is written only to
                        // the log.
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
     * 用户信息
     * An empty user_id is left out of the body: the server answers with the token's own user.
     */
    public void getuser(String user_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            if (StringUtils.isNotEmpty(user_id))
                jsonObject.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.user, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            UserResp userResp = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                // data must be an object; with code 0 and a missing or null data
                                // the catch reports -1.
                                JSONObject jsonEntity = response.getJSONObject("data");
                                // A TypeToken for a non-generic class gives the same Type as
                                // UserResp.class.
                                Type type = new TypeToken<UserResp>() {
                                }.getType();
                                userResp = gson.fromJson(jsonEntity.toString(), type);
                            }
                            userInfoListener.onSuccessData(code, message, userResp);
                        } catch (JSONException e) {
                            userInfoListener.onSuccessData(-1, "数据错误", null);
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
                        userInfoListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * Receives sendSms replies; like the other setters it keeps a single listener and replaces any
     * earlier one.
     */
    public void smsListener(OnSuccessListener listener) {
        this.smsListener = listener;
    }

    /**
     * Receives bangdingWechat replies.
     */
    public void wechatBdingListener(OnSuccessListener listener) {
        this.wechatBdingListener = listener;
    }

    /**
     * Stores, rather than returns, the listener for getCountryList replies.
     */
    public void getCountryListener(OnSuccessDataListener<List<CountryListResp>> listener) {
        this.countryListener = listener;
    }

    /**
     * Receives updateCountryList replies.
     */
    public void updateCountryListener(OnSuccessListener listener) {
        this.updateCountryListener = listener;
    }

    /**
     * Stores the listener for getuser replies; it fetches nothing itself.
     */
    public void getUserInfo(OnSuccessDataListener<UserResp> listener) {
        this.userInfoListener = listener;
    }

}
