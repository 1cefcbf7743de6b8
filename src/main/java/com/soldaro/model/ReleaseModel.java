/*
 * Every request except the upload follows the same path. It builds a JSONObject starting with the
 * inherited token and posts it with mMyOkhttp to a Constants URL passed through Utils.postMD5. It
 * then reads code and message from the JSON reply and hands them to that request's listener field.
 * The upload instead runs doUploadImages on a new thread and forwards its result. Listener fields
 * are read when the reply arrives, not when the request is made, so setting a new listener in
 * between redirects the reply.
 */
package com.soldaro.model;

import android.content.Context;
import android.util.Log;

import com.base.listener.OnSuccessDataListener;
import com.base.listener.OnSuccessListener;
import com.base.model.BaseModel;
import com.base.model.Constants;
import com.base.util.Utils;
import com.beltara.entity.UserResp;
import com.google.gson.reflect.TypeToken;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network model for publishing: image upload, dynamics, village notices, the user's profile and the
 * recommended users. Each request method posts a JSON body with the stored token and reports through
 * one listener field, set with its matching setter before the reply arrives: code 0 with parsed
 * data, the server's nonzero code and message with null data, or -1 when the transport or parsing
 * fails.
 */
public class ReleaseModel extends BaseModel {

    //上传图片, data is the uploaded urls in the order of the files
    private OnSuccessDataListener<List<String>> uploadImagesListener;
    //发布动态
    private OnSuccessListener releaseListener;
    //发布公告
    private OnSuccessListener noticeListener;
    //推荐用户
    private OnSuccessDataListener<List<UserResp>> hotUserListener;
    //修改资料
    private OnSuccessListener updateUserListener;

    /**
     * Only forwards the context to BaseModel. token, gson, mMyOkhttp and TAG used below are not
     * declared in this class.
     */
    public ReleaseModel(Context context) {
        super(context);
    }

    /**
     * 上传图片
     * Uploads the files with BaseModel.doUploadImages on a thread of its own, so it may be called
     * from any thread. type tells the server what the files are for: 2 dynamic, 5 shop comment,
     * 6 avatar, 8 notice, 3 and 4 shop images. The listener is called on the main thread with the
     * urls in the order of the files, or with -1 and null when the upload fails.
     */
    public void uploadSsoImages(final List<String> paths, final int type) {
        // A new thread is started per call, so two uploads run at the same time and both report to
        // the one uploadImagesListener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // type is turned into its decimal text, so an avatar upload sends the string 6.
                doUploadImages(Utils.postMD5(Constants.upload_image_url, ""), paths, String.valueOf(type),
                        new OnSuccessDataListener<List<String>>() {
                            @Override
                            public void onSuccessData(int code, String msg, List<String> data) {
                                // The field is read only when the upload finishes, so whichever
                                // listener was set last receives the result.
                                uploadImagesListener.onSuccessData(code, msg, data);
                            }
                        });
            }
        }).start();
    }

    /**
     * 发布动态
     * image_url goes to the server as a string of JSON text, as BusinessModel sends it. width and height
     * are the size of a single picture or video (0 otherwise).
     */
    public void getDynamicCreate(String content, String longitude, String latitude, String location, String category_id, List<String> image_url, String village_id, String vedio_url, int width, int height, String classify_id, String phone) {
        // org.json drops a key whose value is null, so a null location, video url or phone is left
        // out of the body rather than sent as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            // content, category_id, village_id and classify_id are passed through as given, and
            // the model checks none of them.
            jsonObject.put("content", content);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            jsonObject.put("location", location);
            jsonObject.put("category_id", category_id);
            // Gson turns the list into JSON text, so two urls a.jpg and b.jpg go as the string
            // ["a.jpg","b.jpg"]. A null list becomes the text null.
            jsonObject.put("image_url", gson.toJson(image_url));
            jsonObject.put("village_id", village_id);
            jsonObject.put("vedio_url", vedio_url);
            // width and height go as numbers, unlike the other fields, which are strings.
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            jsonObject.put("classify_id", classify_id);
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tagged with this model like every request here, so pending calls can be matched to it by
        // tag.
        mMyOkhttp.post().url(Utils.postMD5(Constants.dynamic_create_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            // optInt returns 0 when code is missing, which is the same value a
                            // success reply carries.
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // The server code goes to the listener as is: 0 for success, anything
                            // else with the server's message.
                            releaseListener.onSuccess(code, message);
                        } catch (Exception e) {
                            releaseListener.onSuccess(-1, "数据错误");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        // Array-shaped replies are only logged, and releaseListener is not called
                        // for them.
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        // Transport and HTTP failures reach the listener as -1 with the library's
                        // error text.
                        releaseListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * 发布公告
     * image_url and voice_url go to the server as strings of JSON text.
     */
    public void getNoticeText(String title, String content, String village_id, List<String> image_url, List<String> voice_url, int type) {
        // Same body pattern as getDynamicCreate: a null title or content is dropped from the body
        // by org.json.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("village_id", village_id);
            jsonObject.put("image_url", gson.toJson(image_url));
            // voice_url is serialised like image_url, with each list sent as one JSON text string.
            jsonObject.put("voice_url", gson.toJson(voice_url));
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.notice_create_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // Only code and message are passed on, and any data in the reply is
                            // ignored.
                            noticeListener.onSuccess(code, message);
                        } catch (Exception e) {
                            noticeListener.onSuccess(-1, "数据错误");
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
                        // Same failure path as for releaseListener, with -1 and the error text.
                        noticeListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * 推荐用户
     */
    public void getHotUsers() {
        // The body carries only the token.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same post and reply handling as the notification list in ImModel, with UserResp in place
        // of ImMsgResp.
        mMyOkhttp.post().url(Utils.postMD5(Constants.hot_user_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<UserResp> userResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                // data must be a JSON array. A missing or object-valued data
                                // throws JSONException and reaches the -1 数据错误 call.
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<UserResp>>() {
                                }.getType();
                                // Gson maps each element to a UserResp by field names. On a
                                // nonzero code, userResps stays null.
                                userResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            hotUserListener.onSuccessData(code, message, userResps);
                        } catch (JSONException e) {
                            hotUserListener.onSuccessData(-1, "数据错误", null);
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
                        hotUserListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 修改资料; every field is sent, changed or not.
     */
    public void updateUser(String user_id, String nick_name, String gender, String sign, String birthday, String head_url, String town_id, String village_id, String current_city, String longitude, String latitude, String profession) {
        // A null argument removes its key from the body, since org.json drops null values, so only
        // the non-null fields reach the server.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("user_id", user_id);
            jsonObject.put("nick_name", nick_name);
            jsonObject.put("gender", gender);
            jsonObject.put("sign", sign);
            jsonObject.put("birthday", birthday);
            jsonObject.put("head_url", head_url);
            jsonObject.put("town_id", town_id);
            jsonObject.put("village_id", village_id);
            jsonObject.put("current_city", current_city);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            jsonObject.put("profession", profession);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted to update_user_url. The reply carries only code and message for the listener.
        mMyOkhttp.post().url(Utils.postMD5(Constants.update_user_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            updateUserListener.onSuccess(code, message);
                        } catch (Exception e) {
                            updateUserListener.onSuccess(-1, "数据错误");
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
                        updateUserListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * Each of these setters, though named get, replaces the one listener used by every call of its
     * request, and the last one set wins.
     */
    public void getUploadImagesListener(OnSuccessDataListener<List<String>> listener) {
        this.uploadImagesListener = listener;
    }

    public void getReleaseListener(OnSuccessListener listener) {
        this.releaseListener = listener;
    }

    public void getNoticeListener(OnSuccessListener listener) {
        this.noticeListener = listener;
    }

    public void getHotUserListener(OnSuccessDataListener<List<UserResp>> listener) {
        this.hotUserListener = listener;
    }

    public void getUpdateUserListener(OnSuccessListener listener) {
        this.updateUserListener = listener;
    }

}
