/*
 * Sends the network requests of the personal-center screens: black list, feedback, gold coins,
 * invitations, a user's posts, the posts the signed-in user commented on, liked or collected,
 * followers, follows and reports. Every request method builds a JSON body with the stored token,
 * posts it and hands the reply to a listener field of its own, which its matching setter must fill
 * before the reply comes back. A reply reaches the listener as code 0 with parsed data, as the
 * server's nonzero code and message with null data, or as -1 when the transport or JSON reading
 * fails. The listener is read when the reply arrives, not when the request goes out, so one set in
 * between gets that reply.
 */
package com.beltara.model;

import android.content.Context;
import android.util.Log;

import com.base.listener.OnSuccessDataListener;
import com.base.listener.OnSuccessListener;
import com.base.model.BaseModel;
import com.base.model.Constants;
import com.base.util.Utils;
import com.beltara.entity.BlackListResp;
import com.beltara.entity.InvitationResp;
import com.beltara.entity.UserResp;
import com.google.gson.reflect.TypeToken;
import com.home.entry.HomeDynamicResp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network model for the "my" screens: black list, feedback, gold coins, invitations, the user's
 * own dynamics, followers and reports. Each request method posts a JSON body with the stored token
 * and reports through one listener field, set with its matching setter before the reply arrives:
 * code 0 with parsed data, the server's nonzero code and message with null data, or -1 when the
 * transport or parsing fails.
 */
public class MyModel extends BaseModel {

    //黑名单
    private OnSuccessDataListener<List<BlackListResp>> blackListListener;
    //拉黑、解除拉黑
    private OnSuccessListener blackListener;
    //意见反馈
    private OnSuccessListener feedbackListener;
    //金币总数
    private OnSuccessDataListener<String> goldTotalListener;
    //购买金币, data is the order id
    private OnSuccessDataListener<String> goldBuyListener;
    //邀请列表
    private OnSuccessDataListener<List<InvitationResp>> invitationListener;
    //我的发布
    private OnSuccessDataListener<List<HomeDynamicResp>> releaseListListener;
    //我的评论
    private OnSuccessDataListener<List<HomeDynamicResp>> commentListListener;
    //我的点赞
    private OnSuccessDataListener<List<HomeDynamicResp>> supportListListener;
    //我的收藏
    private OnSuccessDataListener<List<HomeDynamicResp>> collectListListener;
    //粉丝
    private OnSuccessDataListener<List<UserResp>> followerListListener;
    //关注
    private OnSuccessDataListener<List<UserResp>> followListListener;
    //举报
    private OnSuccessListener reportListener;

    /**
     * token, gson, mMyOkhttp and TAG used below are not declared here and come through BaseModel.
     */
    public MyModel(Context context) {
        super(context);
    }

    /**
     * 黑名单, 15 a page
     */
    public void getBlackList(int page) {
        // The catch only prints the trace; the request still goes out with whatever was put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body goes as a JSON string, and tag(this) marks the call with this model instance.
        mMyOkhttp.post().url(Utils.postMD5(Constants.my_black_List_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            // optInt gives 0 when code is missing or not a number, so such a reply
                            // is read as success and then needs a data array.
                            int code = response.optInt("code");
                            List<BlackListResp> blackListResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                // getJSONArray throws when data is missing or not an array, and
                                // the catch turns that into -1 with "数据错误".
                                JSONArray jsonEntity = response.getJSONArray("data");
                                // The anonymous TypeToken subclass keeps List<BlackListResp>
                                // through erasure, so Gson builds BlackListResp items rather than
                                // maps.
                                Type type = new TypeToken<List<BlackListResp>>() {
                                }.getType();
                                blackListResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // On a nonzero code the list stays null and the server's message is
                            // passed on.
                            blackListListener.onSuccessData(code, message, blackListResps);
                        } catch (JSONException e) {
                            blackListListener.onSuccessData(-1, "数据错误", null);
                            e.printStackTrace();
                        }
                    }

                    // A reply whose top level is an array only reaches this log; the listener is
                    // not called for it.
                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        // A transport failure reports -1 together with the library's error text.
                        blackListListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 拉黑
     * type: 1 block, 0 unblock.
     */
    public void getBlack(String user_id, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("user_id", user_id);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.my_black_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // Only code and message are read; any data in the reply is ignored.
                            blackListener.onSuccess(code, message);
                        } catch (Exception e) {
                            // Because the listener call sits inside the try, an exception thrown
                            // from it lands here and the listener is called a second time with -1.
                            blackListener.onSuccess(-1, "数据错误");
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
                        blackListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * 意见反馈
     */
    public void addSubmitFeedback(String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            // JSONObject.put with a null value drops the key, so a null content leaves only the
            // token in the body.
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.feedback_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // Code 0 means the feedback was taken; any other code comes with the
                            // server's message.
                            feedbackListener.onSuccess(code, message);
                        } catch (Exception e) {
                            feedbackListener.onSuccess(-1, "数据错误");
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
                        feedbackListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * 金币总数
     */
    public void getGoldTotol() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body holds nothing but the token.
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.gold_total_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        // There is no try here, unlike the list requests, because optString and
                        // optInt do not throw.
                        String message = response.optString("message");
                        int code = response.optInt("code");
                        String total = null;
                        Log.d(TAG, "doPost onSuccess code:" + code);
                        if (code == 0) {
                            // "data" holds the total, e.g. "120".
                            total = response.optString("data");
                        }
                        // With code 0 and no data field, optString gives an empty string, not
                        // null.
                        goldTotalListener.onSuccessData(code, message, total);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        goldTotalListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 购买金币; the order id that comes back is paid through BusinessModel.getWxPay.
     */
    public void getGoldBuy(String gold_num) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            // gold_num is put as a string, so the body carries e.g. "gold_num":"100" rather than a
            // number.
            jsonObject.put("gold_num", gold_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.gold_buy_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        String message = response.optString("message");
                        int code = response.optInt("code");
                        String order_id = null;
                        Log.d(TAG, "doPost onSuccess code:" + code);
                        if (code == 0) {
                            // optString gives a numeric order id as text, e.g. 12345 becomes
                            // "12345", and a missing field as "".
                            order_id = response.optString("data");
                        }
                        // On a nonzero code order_id stays null, so nothing is there to pay.
                        goldBuyListener.onSuccessData(code, message, order_id);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        goldBuyListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 邀请列表, 15 a page
     */
    public void getInvitationList(int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            // Pages count from 1, the way the profile page numbers its own requests.
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.invitation_list_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            // Stays null unless code is 0 and data parses.
                            List<InvitationResp> invitationResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<InvitationResp>>() {
                                }.getType();
                                // Gson maps reply keys to fields by their plain names, e.g.
                                // nick_name to nick_name, since InvitationResp carries no
                                // annotations.
                                invitationResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            invitationListener.onSuccessData(code, message, invitationResps);
                        } catch (JSONException e) {
                            invitationListener.onSuccessData(-1, "数据错误", null);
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
                        // The invitation screen gets -1 with the error text and no list.
                        invitationListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 我的发布: the dynamics of user_id, 15 a page
     * category_id "0": all categories.
     */
    public void getReleaseDynamicList(int page, String user_id, String category_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The profile page passes the viewed user's id here, with category "0" and a page
            // counting from 1.
            jsonObject.put("token", token);
            jsonObject.put("page", page);
            jsonObject.put("user_id", user_id);
            jsonObject.put("category_id", category_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.release_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<HomeDynamicResp> dynamicResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                // An empty array parses to an empty list, which the profile page
                                // takes as the last page because it holds fewer than 15.
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<HomeDynamicResp>>() {
                                }.getType();
                                dynamicResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // One listener serves every page; the caller tells pages apart by its
                            // own counter.
                            releaseListListener.onSuccessData(code, message, dynamicResps);
                        } catch (JSONException e) {
                            // On -1 the profile page keeps its rows and steps its page back.
                            releaseListListener.onSuccessData(-1, "数据错误", null);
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
                        // Reported the same way as a parse error, so the caller cannot tell the
                        // two apart by code.
                        releaseListListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 我的评论: dynamics the user commented on, 15 a page
     */
    public void getCommentDynamicList(int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            // Only token and page are sent, unlike getReleaseDynamicList, which also names a user.
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.comment_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<HomeDynamicResp> dynamicResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<HomeDynamicResp>>() {
                                }.getType();
                                // Items use the same HomeDynamicResp shape as the profile post
                                // list.
                                dynamicResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // Null data here only follows a nonzero code; an empty page comes back
                            // as an empty list.
                            commentListListener.onSuccessData(code, message, dynamicResps);
                        } catch (JSONException e) {
                            commentListListener.onSuccessData(-1, "数据错误", null);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A transport failure gives -1 with the library's text instead of the
                        // server's message.
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        commentListListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 我的点赞: dynamics the user liked, 15 a page
     */
    public void getSupportDynamicList(int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            // Same body as getCommentDynamicList; only the URL differs.
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.support_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<HomeDynamicResp> dynamicResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<HomeDynamicResp>>() {
                                }.getType();
                                dynamicResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // Has its own listener, apart from the other post lists, so one model
                            // can serve all three lists at once with separate handlers.
                            supportListListener.onSuccessData(code, message, dynamicResps);
                        } catch (JSONException e) {
                            supportListListener.onSuccessData(-1, "数据错误", null);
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
                        supportListListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 我的收藏: dynamics the user collected, 15 a page
     */
    public void getCollectDynamicList(int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            // Same body shape as the liked and commented lists; the URL picks the collected ones.
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.collect_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<HomeDynamicResp> dynamicResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<HomeDynamicResp>>() {
                                }.getType();
                                // Each element becomes one HomeDynamicResp; Gson skips keys that
                                // match no field.
                                dynamicResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            collectListListener.onSuccessData(code, message, dynamicResps);
                        } catch (JSONException e) {
                            collectListListener.onSuccessData(-1, "数据错误", null);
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
                        // The collected-list screen gets -1 and null data here.
                        collectListListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 粉丝: users who follow user_id, 15 a page
     */
    public void getFollowerList(String user_id, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            // The arguments come as user_id then page, the reverse of getReleaseDynamicList's page
            // then user_id.
            jsonObject.put("user_id", user_id);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.follower_url, ""))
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
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<UserResp>>() {
                                }.getType();
                                // Gson only sets the UserResp fields present in each element; the
                                // rest stay null, or 0 for is_updated_village.
                                userResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // On code 0 the list may be empty but is not null.
                            followerListListener.onSuccessData(code, message, userResps);
                        } catch (JSONException e) {
                            followerListListener.onSuccessData(-1, "数据错误", null);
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
                        // A transport failure gives -1 with the library's text.
                        followerListListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 关注: users that user_id follows, 15 a page
     */
    public void getFollowList(String user_id, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            // Same body as getFollowerList; the URL decides whether followers or follows come
            // back.
            jsonObject.put("user_id", user_id);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.follow_url, ""))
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
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<UserResp>>() {
                                }.getType();
                                userResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // Kept apart from followerListListener, so a screen showing both lists
                            // gets each reply in its own handler.
                            followListListener.onSuccessData(code, message, userResps);
                        } catch (JSONException e) {
                            followListListener.onSuccessData(-1, "数据错误", null);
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
                        // Reported like every other failure in this model, as -1 with null data.
                        followListListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 举报
     * type: the reason, 1 to 6; kind: what id names, 2 a dynamic.
     */
    public void getReport(String id, int type, int kind) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("id", id);
            jsonObject.put("type", type);
            // type and kind go as JSON numbers, while id goes as text.
            jsonObject.put("kind", kind);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.report_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // Only code and message are read; code 0 means the report was taken.
                            reportListener.onSuccess(code, message);
                        } catch (Exception e) {
                            reportListener.onSuccess(-1, "数据错误");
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
                        // A transport failure gives -1 with the library's error text.
                        reportListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * Replaces any earlier listener; whichever is set when the reply arrives is the one called.
     */
    public void getBlackListListener(OnSuccessDataListener<List<BlackListResp>> listener) {
        this.blackListListener = listener;
    }

    public void getBlackListener(OnSuccessListener listener) {
        this.blackListener = listener;
    }

    public void getFeedbackListener(OnSuccessListener listener) {
        this.feedbackListener = listener;
    }

    public void getGoldTotloListener(OnSuccessDataListener<String> listener) {
        this.goldTotalListener = listener;
    }

    public void getGoldBuyListener(OnSuccessDataListener<String> listener) {
        this.goldBuyListener = listener;
    }

    public void getInvitationListener(OnSuccessDataListener<List<InvitationResp>> listener) {
        this.invitationListener = listener;
    }

    /**
     * The profile page sets this once in prepareView, before its first refresh.
     */
    public void getReleaseListListener(OnSuccessDataListener<List<HomeDynamicResp>> listener) {
        this.releaseListListener = listener;
    }

    public void getCommentListListener(OnSuccessDataListener<List<HomeDynamicResp>> listener) {
        this.commentListListener = listener;
    }

    public void getSupportListListener(OnSuccessDataListener<List<HomeDynamicResp>> listener) {
        this.supportListListener = listener;
    }

    public void getCollectListListener(OnSuccessDataListener<List<HomeDynamicResp>> listener) {
        this.collectListListener = listener;
    }

    public void getFollowerListListener(OnSuccessDataListener<List<UserResp>> listener) {
        this.followerListListener = listener;
    }

    public void getFollowListListener(OnSuccessDataListener<List<UserResp>> listener) {
        this.followListListener = listener;
    }

    public void getReportListener(OnSuccessListener listener) {
        this.reportListener = listener;
    }

}
