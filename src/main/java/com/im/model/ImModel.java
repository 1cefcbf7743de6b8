/*
 * Builds the notification request, sends it with the mMyOkhttp client inherited from BaseModel and
 * turns the JSON reply into ImMsgResp objects with Gson. Only one listener is held, so every call
 * of getImMsgList reports to whichever listener was set last.
 */
package com.im.model;

import android.content.Context;
import android.util.Log;

import com.base.listener.OnSuccessDataListener;
import com.base.model.BaseModel;
import com.base.model.Constants;
import com.base.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.im.entity.ImMsgResp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network model for the server's notification lists. The request posts a JSON body with the
 * stored token and reports through the listener set with getImMsgListener: code 0 with the parsed
 * list, the server's nonzero code and message with null data, or -1 when the transport or parsing
 * fails.
 */
public class ImModel extends BaseModel {

    //消息通知列表
    private OnSuccessDataListener<List<ImMsgResp>> imMsgListener;

    public ImModel(Context context) {
        super(context);
    }

    /**
     * 消息通知列表 of one type, 15 a page
     */
    public void getImMsgList(int type, int page) {
        // type and page are sent unchanged. The model keeps no paging state, so the caller tracks
        // which page to ask for next.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("type", type);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is tagged with this model, so it can be matched or cancelled by that tag.
        mMyOkhttp.post().url(Utils.postMD5(Constants.message_list_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<ImMsgResp> imMsgResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                // getJSONArray throws when data is missing or is not an array,
                                // which ends in the -1 数据错误 call below.
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<ImMsgResp>>() {
                                }.getType();
                                imMsgResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // The listener is called without a null check, so getImMsgListener
                            // must have been called before the reply comes. On a nonzero code the
                            // list stays null.
                            imMsgListener.onSuccessData(code, message, imMsgResps);
                        } catch (JSONException e) {
                            imMsgListener.onSuccessData(-1, "数据错误", null);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        // A reply whose top level is an array is only logged, and the listener is
                        // not called for it.
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        imMsgListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * Despite its name, this sets the listener and replaces any earlier one.
     */
    public void getImMsgListener(OnSuccessDataListener<List<ImMsgResp>> listener) {
        this.imMsgListener = listener;
    }

}
