/*
 * Sends the JSON POST requests behind the feed, dynamic details, comments, replies, likes,
 * collects, follows, deletes, categories, articles, search and publishing forms, and turns each
 * answer into a callback. Each request method builds a JSONObject that starts with the inherited
 * token, posts it through mMyOkhttp to Utils.postMD5 of a Constants URL, and handles the answer in
 * an anonymous JsonResponseHandler. List and detail answers are decoded with gson only when code
 * is 0; action answers pass on code and message. getSearchResult and getRecommendList share
 * searchResultListener.
 */
package com.home.model;

import android.content.Context;
import android.util.Log;

import com.base.listener.OnSuccessDataListener;
import com.base.listener.OnSuccessListener;
import com.base.model.BaseModel;
import com.base.model.Constants;
import com.base.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.home.entry.CategoryChildResp;
import com.home.entry.CommentResp;
import com.home.entry.HomeArticleResp;
import com.home.entry.HomeBannerResp;
import com.home.entry.HomeCategoryResp;
import com.home.entry.HomeDynamicDetailsResp;
import com.home.entry.HomeDynamicResp;
import com.home.entry.HomeTopCategoryResp;
import com.home.entry.PositionResp;
import com.home.entry.ReplyResp;
import com.home.entry.SearchResp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network model for the home, dynamic, comment, search and publishing screens. Each request
 * method posts a JSON body with the stored token and reports through one listener field, set with
 * its matching get...Listener method before the request is sent: code 0 with parsed data, the
 * server's nonzero code and message with null data, or -1 when the transport or parsing fails.
 */
public class HomeModel extends BaseModel {

    //Banner
    private OnSuccessDataListener<List<HomeBannerResp>> bannerListener;
    //动态列表
    private OnSuccessDataListener<List<HomeDynamicResp>> dynamicListener;
    //动态详情
    private OnSuccessDataListener<HomeDynamicDetailsResp> dynamicDetailsListener;
    //评论列表
    private OnSuccessDataListener<List<CommentResp>> commentListener;
    //回复列表
    private OnSuccessDataListener<List<ReplyResp>> replyListener;
    //评论动态
    private OnSuccessListener sendDynamicCommentListener;
    //回复评论
    private OnSuccessDataListener<String> replyCommentListener;
    //点赞
    private OnSuccessDataListener<String> supportListener;
    //收藏
    private OnSuccessListener collectListener;
    //关注
    private OnSuccessListener followListener;
    //删除动态
    private OnSuccessListener delListener;
    //删除评论
    private OnSuccessListener delCommentListener;
    //删除回复
    private OnSuccessListener delReplyListener;
    //分类
    private OnSuccessDataListener<List<HomeCategoryResp>> categoryListener;
    //子分类
    private OnSuccessDataListener<List<CategoryChildResp>> categoryChildListener;
    //顶部分类
    private OnSuccessDataListener<List<HomeTopCategoryResp>> topCategoryListener;
    //资讯列表
    private OnSuccessDataListener<List<HomeArticleResp>> articleListener;
    //搜索、推荐
    private OnSuccessDataListener<SearchResp> searchResultListener;
    //职位
    private OnSuccessDataListener<List<PositionResp>> positionListener;
    //发布求职
    private OnSuccessListener resumeCreateListener;
    //发布招聘
    private OnSuccessListener recruitCreateListener;
    //发布拼车
    private OnSuccessListener carCreateListener;

    /**
     * Only forwards the context. token, gson, mMyOkhttp and TAG, used by every request below, are
     * not declared here. token is read each time a body is built, so changing it affects only
     * later requests.
     */
    public HomeModel(Context context) {
        super(context);
    }

    /**
     * Banner
     * type: 1 home, 2 village, 3 category, 4 politics (town), 5 business, 6 business category.
     */
    public void getBannerList(int type, String category_id, String village_id, String town_id, String business_category_id) {
        // All five keys are written every time. With the four-argument overload,
        // business_category_id is "", so the server gets an empty string rather than no key. A
        // null id is dropped by JSONObject.put: a null village_id gives a body with no village_id
        // at all.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("type", type);
            jsonObject.put("category_id", category_id);
            jsonObject.put("village_id", village_id);
            jsonObject.put("town_id", town_id);
            jsonObject.put("business_category_id", business_category_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // enqueue returns at once and the answer comes later on the handler, so nothing after this
        // call can rely on the banner list. Every request of this model is tagged with the same
        // instance.
        mMyOkhttp.post().url(Utils.postMD5(Constants.banner_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            // optString and optInt never throw. A missing message gives "", and a
                            // missing or non-numeric code gives 0, which counts as success. For
                            // example, {"data":[]} yields an empty list with code 0.
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<HomeBannerResp> bannerResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // Only code 0 reads data. Any other answer, such as
                            // {"code":1001,"message":"..."}, reaches the listener with that code,
                            // the server's message and a null list.
                            if (code == 0) {
                                // getJSONArray throws JSONException when data is missing, null or
                                // an object. That sends -1 with "数据错误" instead of a list, even
                                // though the code was 0.
                                JSONArray jsonEntity = response.getJSONArray("data");
                                // The anonymous TypeToken subclass keeps the generic type
                                // List<HomeBannerResp> at runtime. gson needs it to build
                                // HomeBannerResp elements instead of plain maps.
                                Type type = new TypeToken<List<HomeBannerResp>>() {
                                }.getType();
                                // The array is printed back to text and parsed again by gson. An
                                // empty array gives an empty list, not null.
                                bannerResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // bannerListener is called without a null check, so getBannerListener
                            // must have been called before the answer arrives. A listener set
                            // after sending but before the answer still receives it.
                            bannerListener.onSuccessData(code, message, bannerResps);
                        } catch (JSONException e) {
                            bannerListener.onSuccessData(-1, "数据错误", null);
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
                        // Transport failures reuse the data callback with code -1 and the
                        // handler's text. statusCode is not passed on, so callers see the same -1
                        // for a network error and for a parse error, differing only in the
                        // message.
                        bannerListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 动态列表, 15 a page; last_id is the id of the last dynamic of the previous page.
     * village_id "0" or absent: all villages. scope is sent as given (callers pass 1).
     */
    public void getDynamicList(int type, String last_id, String category_id, String village_id, int page, int scope) {
        // No paging state is kept here. Each call sends exactly the last_id and page it is given,
        // so repeating a call with the same values asks for the same page again.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("type", type);
            jsonObject.put("last_id", last_id);
            jsonObject.put("category_id", category_id);
            // A String "0" and a null village_id both mean all villages. Only "0" actually appears
            // in the body; null removes the key.
            jsonObject.put("village_id", village_id);
            jsonObject.put("page", page);
            // scope travels as a JSON number. The five-argument overload always passes 1.
            jsonObject.put("scope", scope);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.dynamic_url, ""))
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
                                // With code 0 but no data array, the JSONException path runs, so a
                                // successful code can still reach dynamicListener as -1.
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<HomeDynamicResp>>() {
                                }.getType();
                                dynamicResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // Every page answer lands on this one field in arrival order. Nothing
                            // marks which last_id or page a list answers, so two pages requested
                            // back to back cannot be told apart by the listener.
                            dynamicListener.onSuccessData(code, message, dynamicResps);
                        } catch (JSONException e) {
                            dynamicListener.onSuccessData(-1, "数据错误", null);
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
                        // Failures of any page come here as -1 with the handler's message and a
                        // null list.
                        dynamicListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * Banner without a business category.
     */
    public void getBannerList(int type, String category_id, String village_id, String town_id) {
        // Delegates with "" for the business category, so the key is still sent holding an empty
        // string.
        getBannerList(type, category_id, village_id, town_id, "");
    }

    /**
     * 动态列表 of one village (a null village_id is left out).
     */
    public void getDynamicList(int type, String last_id, String category_id, int page, String village_id) {
        // page comes before village_id in this overload and is moved to match the six-argument
        // form, with scope fixed at 1. For example, getDynamicList(1, "", "5", 2, null) sends type
        // 1, category_id "5", page 2, scope 1 and no village_id.
        getDynamicList(type, last_id, category_id, village_id, page, 1);
    }

    /**
     * 动态详情 with the first page of comments
     * sort: 1 oldest first, 0 newest first.
     */
    public void getDynamicDetails(String dynamic_id, int sort) {
        // No page key is sent here. getCommentList is the request that takes a page together with
        // sort.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("dynamic_id", dynamic_id);
            jsonObject.put("sort", sort);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.dynamic_details_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            HomeDynamicDetailsResp detailsResp = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                // data must be an object here, not an array. getJSONObject throws
                                // for an array, a null or a missing key, which reports -1 with
                                // "数据错误".
                                JSONObject jsonEntity = response.getJSONObject("data");
                                // The class is not generic, so this TypeToken gives the same
                                // result as passing HomeDynamicDetailsResp.class.
                                Type type = new TypeToken<HomeDynamicDetailsResp>() {
                                }.getType();
                                detailsResp = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // detailsResp stays null for every nonzero code, so the listener has
                            // to check the code before reading the details.
                            dynamicDetailsListener.onSuccessData(code, message, detailsResp);
                        } catch (JSONException e) {
                            dynamicDetailsListener.onSuccessData(-1, "数据错误", null);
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
                        // A failed detail request leaves the listener with -1 and no details.
                        dynamicDetailsListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 评论列表
     */
    public void getCommentList(String dynamic_id, int page, int sort) {
        // page and sort are both sent on every call. Mixing sort values across pages of one list
        // asks the server for two different orders.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("dynamic_id", dynamic_id);
            jsonObject.put("page", page);
            jsonObject.put("sort", sort);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.comment_list_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<CommentResp> commentResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                // A missing or non-array data turns a code 0 answer into -1 with
                                // "数据错误".
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<CommentResp>>() {
                                }.getType();
                                // Each element is mapped by gson onto CommentResp fields by key
                                // name.
                                commentResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // There is a single commentListener, so every comment page lands here,
                            // whichever dynamic or page it answers.
                            commentListener.onSuccessData(code, message, commentResps);
                        } catch (JSONException e) {
                            commentListener.onSuccessData(-1, "数据错误", null);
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
                        commentListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 回复列表
     */
    public void getRelpyList(String comment_id, int page) {
        // Replies are paged by comment_id and page only. Unlike getCommentList, there is no sort
        // key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("comment_id", comment_id);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.reply_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<ReplyResp> replyResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<ReplyResp>>() {
                                }.getType();
                                // Each element becomes a ReplyResp whose fields are filled by key
                                // name; for example, a to_uid key fills to_uid.
                                replyResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // replyResps is null for a nonzero code and a list, possibly empty,
                            // for code 0.
                            replyListener.onSuccessData(code, message, replyResps);
                        } catch (JSONException e) {
                            replyListener.onSuccessData(-1, "数据错误", null);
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
                        replyListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 评论动态
     */
    public void getSendDynamicComment(String dynamic_id, String content) {
        // content is sent as given. Neither an empty nor a null content is checked here, and a
        // null removes the key from the body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("dynamic_id", dynamic_id);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.dynamic_comment_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            // This action reads no data. The listener gets only the code and
                            // message, so the new comment's id or text is not available from this
                            // answer.
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            sendDynamicCommentListener.onSuccess(code, message);
                        } catch (Exception e) {
                            // Reports -1 with the fixed "数据错误" text when the block above throws.
                            sendDynamicCommentListener.onSuccess(-1, "数据错误");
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
                        // The plain OnSuccessListener gets -1 and the handler's message on
                        // transport failure.
                        sendDynamicCommentListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * 回复评论; an empty reply_id replies to the comment itself.
     */
    public void getReplyComment(String comment_id, String reply_id, String content) {
        // reply_id is always written. A null reply_id removes the key, which is a different body
        // from the empty string described above.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("comment_id", comment_id);
            jsonObject.put("reply_id", reply_id);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.dynamic_reply_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        // There is no try block here. optString and optInt cannot throw, so every
                        // JSON object answer reaches replyCommentListener.
                        String message = response.optString("message");
                        int code = response.optInt("code");
                        String data = null;
                        Log.d(TAG, "doPost onSuccess code:" + code);
                        if (code == 0) {
                            // The screens do not read "data"; it is passed on as text.
                            data = response.optString("data");
                        }
                        // When code is 0 but the key is missing, data is "" rather than null,
                        // because optString defaults to "". For every nonzero code, data is null.
                        replyCommentListener.onSuccessData(code, message, data);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        // Failure gives -1, the handler's message and null data.
                        replyCommentListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 点赞
     * type: 1 like, 0 undo.
     */
    public void getSupport(String dynamic_id, int type) {
        // The body carries the target state, not a toggle. The caller must send 0 to undo a like
        // it sent with 1; this method remembers nothing between calls.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("dynamic_id", dynamic_id);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.dynamic_support_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        // As in getReplyComment, nothing here can throw, so there is no catch and
                        // no "数据错误" path.
                        String message = response.optString("message");
                        int code = response.optInt("code");
                        String data = null;
                        Log.d(TAG, "doPost onSuccess code:" + code);
                        if (code == 0) {
                            // The screens do not read "data"; they flip the like state themselves.
                            data = response.optString("data");
                        }
                        // Code 0 is the only sign the like changed. Any other code comes with the
                        // server's message and null data.
                        supportListener.onSuccessData(code, message, data);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        // Like and undo failures are both reported here with -1, and the listener
                        // cannot tell which type was sent.
                        supportListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 收藏
     * type: 1 collect, 0 undo.
     */
    public void getCollect(String dynamic_id, int type) {
        // Same body shape as getSupport (dynamic_id and type), but posted to dynamic_collect_url
        // and answered on collectListener with no data.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("dynamic_id", dynamic_id);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.dynamic_collect_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // collectListener gets only code and message. On code 0 the caller
                            // must rely on the type it sent to know the new state.
                            collectListener.onSuccess(code, message);
                        } catch (Exception e) {
                            collectListener.onSuccess(-1, "数据错误");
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
                        // Transport failure reports -1 and the handler's message.
                        collectListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * 关注
     * type: 1 follow, 0 undo.
     */
    public void getFollow(String user_id, int type) {
        // Keyed by user_id rather than dynamic_id. Nothing in the answer gives the new follow
        // state, so the caller has only the type it sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("user_id", user_id);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.dynamic_follow_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // The server's nonzero code and message are passed through unchanged.
                            followListener.onSuccess(code, message);
                        } catch (Exception e) {
                            followListener.onSuccess(-1, "数据错误");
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
                        // Failure gives -1 with the handler's message.
                        followListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * 删除动态
     */
    public void getDelDynamic(String dynamic_id) {
        // Only the token and the id are sent. Whether this user may delete the dynamic is decided
        // by the server, and a refusal comes back as a nonzero code with its message.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("dynamic_id", dynamic_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.dynamic_del_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // delListener learns only the outcome. Removing the dynamic from any
                            // list shown is left to the caller.
                            delListener.onSuccess(code, message);
                        } catch (Exception e) {
                            delListener.onSuccess(-1, "数据错误");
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
                        // Network failure leaves the dynamic untouched on the server side as far
                        // as this model knows, and reports -1.
                        delListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * 删除评论
     */
    public void getDelComment(String comment_id) {
        // Deletes by comment_id alone. Replies under the comment are not sent or touched by this
        // model.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("comment_id", comment_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.comment_del_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // delCommentListener gets code and message only.
                            delCommentListener.onSuccess(code, message);
                        } catch (Exception e) {
                            delCommentListener.onSuccess(-1, "数据错误");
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
                        // Failure gives -1 and the handler's message.
                        delCommentListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * 删除回复
     */
    public void getDelReply(String reply_id) {
        // Deletes by reply_id alone; the comment it belongs to is not sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("reply_id", reply_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.reply_del_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // delReplyListener gets code and message only, with no data.
                            delReplyListener.onSuccess(code, message);
                        } catch (Exception e) {
                            delReplyListener.onSuccess(-1, "数据错误");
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
                        // Failure gives -1 and the handler's message.
                        delReplyListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * 分类
     * type: 1 home, 5 convenient.
     */
    public void getCategoryList(int type) {
        // Only type is sent, with no page key, so this method cannot ask for more categories than
        // the single answer holds.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.category_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<HomeCategoryResp> categoryResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                // Code 0 without an array data turns into -1 with "数据错误".
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<HomeCategoryResp>>() {
                                }.getType();
                                categoryResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // One categoryListener serves every type. Answers for type 1 and type
                            // 5 requested together both land here, and nothing marks which type
                            // they answer.
                            categoryListener.onSuccessData(code, message, categoryResps);
                        } catch (JSONException e) {
                            categoryListener.onSuccessData(-1, "数据错误", null);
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
                        // Failure gives -1 and a null list.
                        categoryListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 子分类
     */
    public void getCategoryChildList(String category_id) {
        // category_id is sent as a String. A null id removes the key, leaving only the token.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("category_id", category_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.category_child, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<CategoryChildResp> childResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<CategoryChildResp>>() {
                                }.getType();
                                // gson builds CategoryChildResp elements by key name; an empty
                                // array gives an empty list.
                                childResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // Child lists for different parent ids share this listener and carry
                            // no parent id of their own.
                            categoryChildListener.onSuccessData(code, message, childResps);
                        } catch (JSONException e) {
                            categoryChildListener.onSuccessData(-1, "数据错误", null);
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
                        // Failure gives -1 and a null list.
                        categoryChildListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 顶部分类
     */
    public void getTopCategoryList() {
        // The body holds only the token, so with a null token the body sent is {}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.home_top_category, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<HomeTopCategoryResp> topCategoryResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<HomeTopCategoryResp>>() {
                                }.getType();
                                // As for the other lists, the TypeToken keeps the element type so
                                // gson builds HomeTopCategoryResp objects.
                                topCategoryResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // topCategoryResps is null for any nonzero code.
                            topCategoryListener.onSuccessData(code, message, topCategoryResps);
                        } catch (JSONException e) {
                            topCategoryListener.onSuccessData(-1, "数据错误", null);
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
                        // Failure gives -1 and a null list.
                        topCategoryListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 资讯列表, 15 a page
     */
    public void getArticleList(String catId, int page) {
        // The parameter catId is sent under the key cat_id; the two names differ, so renaming
        // either does not change the other.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("cat_id", catId);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.home_article_list, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<HomeArticleResp> articleResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<HomeArticleResp>>() {
                                }.getType();
                                // Each article element is mapped onto HomeArticleResp by key name.
                                articleResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // Pages for different catId values share articleListener and are not
                            // marked with their category.
                            articleListener.onSuccessData(code, message, articleResps);
                        } catch (JSONException e) {
                            articleListener.onSuccessData(-1, "数据错误", null);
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
                        // Failure gives -1 and a null list.
                        articleListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 搜索
     * type: 0 all, 1 service, 2 friends_dynamic, 3 friends, 4 news, 5 shop, 6 activity.
     */
    public void getSearchResult(int page, String keyword, int type) {
        // keyword is sent unchanged. Trimming or rejecting an empty keyword is not done here, and
        // a null keyword removes the key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("page", page);
            jsonObject.put("keyword", keyword);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.search, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            SearchResp searchResp = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                // Search data is one object, not an array, so getJSONObject is
                                // used. An array data makes this throw and report -1.
                                JSONObject jsonEntity = response.getJSONObject("data");
                                Type type = new TypeToken<SearchResp>() {
                                }.getType();
                                searchResp = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // searchResultListener is shared with getRecommendList. A search and a
                            // recommend page sent together both answer here in arrival order, and
                            // the SearchResp does not say which request produced it.
                            searchResultListener.onSuccessData(code, message, searchResp);
                        } catch (JSONException e) {
                            searchResultListener.onSuccessData(-1, "数据错误", null);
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
                        // Failure gives -1 and a null SearchResp.
                        searchResultListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 推荐; the reply goes to the search listener, whose screens show SearchResp.
     */
    public void getRecommendList(int page) {
        // Only token and page are sent, with no keyword or type, and the answer is decoded into
        // the same SearchResp shape as a search.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.recommend_list, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            SearchResp searchResp = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                // As with search, data must be an object; anything else reports
                                // -1.
                                JSONObject jsonEntity = response.getJSONObject("data");
                                Type type = new TypeToken<SearchResp>() {
                                }.getType();
                                searchResp = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // Recommend answers reach the search listener, so a caller using both
                            // must keep track of which request it last sent.
                            searchResultListener.onSuccessData(code, message, searchResp);
                        } catch (JSONException e) {
                            searchResultListener.onSuccessData(-1, "数据错误", null);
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
                        // A failed recommend page is reported exactly like a failed search, on the
                        // same listener.
                        searchResultListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 职位
     */
    public void getPositionList() {
        // Only the token is sent; the position list has no paging or filter.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.position, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<PositionResp> positionResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<PositionResp>>() {
                                }.getType();
                                // Positions are passed on as decoded; nothing here joins, sorts or
                                // filters them.
                                positionResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // positionResps is null for any nonzero code.
                            positionListener.onSuccessData(code, message, positionResps);
                        } catch (JSONException e) {
                            positionListener.onSuccessData(-1, "数据错误", null);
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
                        // Failure gives -1 and a null list.
                        positionListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 发布求职
     * position holds the chosen names joined with "|".
     */
    public void resumeCreate(String name, String head_url, String gender, String price, String experience, String position, String education, String phone, String des, String year, String type) {
        // All eleven form values are Strings and go in as JSON strings, so price "3000" is sent as
        // "3000", not as a number. A null value drops its key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("name", name);
            jsonObject.put("head_url", head_url);
            jsonObject.put("gender", gender);
            jsonObject.put("price", price);
            jsonObject.put("experience", experience);
            // position is one string. With two picks, such as "A|B", the server receives one value
            // that contains the separator.
            jsonObject.put("position", position);
            jsonObject.put("education", education);
            jsonObject.put("phone", phone);
            jsonObject.put("des", des);
            jsonObject.put("year", year);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.resume_create, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // resumeCreateListener gets code and message only; no id of the
                            // created entry is read.
                            resumeCreateListener.onSuccess(code, message);
                        } catch (Exception e) {
                            resumeCreateListener.onSuccess(-1, "数据错误");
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
                        // Failure gives -1 and the handler's message.
                        resumeCreateListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * 发布招聘
     * position and welfare hold the chosen names joined with "|".
     */
    public void recruitCreate(String shop_id, String position, String type, String num, String welfare, String gender, String price, String company_name, String experience, String education, String phone, String des, String age, String location, String longitude, String latitude, String contact) {
        // Seventeen Strings plus the token. longitude and latitude also travel as strings, for
        // example "120.1", so their precision is whatever text the caller passes.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("position", position);
            jsonObject.put("type", type);
            jsonObject.put("num", num);
            // welfare, like position, is sent as one string and is neither split nor checked here.
            jsonObject.put("welfare", welfare);
            jsonObject.put("gender", gender);
            jsonObject.put("price", price);
            jsonObject.put("company_name", company_name);
            jsonObject.put("experience", experience);
            jsonObject.put("education", education);
            jsonObject.put("phone", phone);
            jsonObject.put("des", des);
            jsonObject.put("age", age);
            jsonObject.put("location", location);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            jsonObject.put("contact", contact);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.recruit_create, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // recruitCreateListener gets code and message only.
                            recruitCreateListener.onSuccess(code, message);
                        } catch (Exception e) {
                            recruitCreateListener.onSuccess(-1, "数据错误");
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
                        // Failure gives -1 and the handler's message.
                        recruitCreateListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * 发布拼车
     * type: "1" car seeks people, "2" people seek a car.
     */
    public void carCreate(String type, String start_time, String end_time, String from, String to, String phone, String remark, String seat, boolean everyDay) {
        // Every value except everyDay is a String, so seat "3" is sent as "3". type is a String
        // too, unlike the int type of the other requests.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("type", type);
            jsonObject.put("start_time", start_time);
            jsonObject.put("end_time", end_time);
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            jsonObject.put("phone", phone);
            jsonObject.put("remark", remark);
            jsonObject.put("seat", seat);
            // The Java name everyDay is sent under the key every_day as JSON true or false. It is
            // the only boolean sent by any request in this model.
            jsonObject.put("every_day", everyDay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.car_create, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // carCreateListener gets code and message only.
                            carCreateListener.onSuccess(code, message);
                        } catch (Exception e) {
                            carCreateListener.onSuccess(-1, "数据错误");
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
                        // Failure gives -1 and the handler's message.
                        carCreateListener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * Stores rather than returns a listener and replaces any earlier one. The field is read when
     * an answer arrives, not when a request is sent, so a request already in flight reports to
     * whichever listener is set at that moment.
     */
    public void getBannerListener(OnSuccessDataListener<List<HomeBannerResp>> listener) {
        this.bannerListener = listener;
    }

    /**
     * Receives every page from both getDynamicList overloads.
     */
    public void getDynamicListener(OnSuccessDataListener<List<HomeDynamicResp>> listener) {
        this.dynamicListener = listener;
    }

    /**
     * Receives the details object, or null with the code.
     */
    public void getDynamicDetailsListener(OnSuccessDataListener<HomeDynamicDetailsResp> listener) {
        this.dynamicDetailsListener = listener;
    }

    public void getCommentListener(OnSuccessDataListener<List<CommentResp>> listener) {
        this.commentListener = listener;
    }

    /**
     * Receives getRelpyList pages.
     */
    public void getReplyListener(OnSuccessDataListener<List<ReplyResp>> listener) {
        this.replyListener = listener;
    }

    public void getSendDynamicCommentListener(OnSuccessListener listener) {
        this.sendDynamicCommentListener = listener;
    }

    /**
     * On code 0 this listener gets the data text, or "" if the key is absent.
     */
    public void getReplyCommentListener(OnSuccessDataListener<String> listener) {
        this.replyCommentListener = listener;
    }

    /**
     * On code 0 this listener gets the data text, or "" if the key is absent.
     */
    public void getSupportListener(OnSuccessDataListener<String> listener) {
        this.supportListener = listener;
    }

    public void getCollectListener(OnSuccessListener listener) {
        this.collectListener = listener;
    }

    public void getFollowListener(OnSuccessListener listener) {
        this.followListener = listener;
    }

    public void getDelListener(OnSuccessListener listener) {
        this.delListener = listener;
    }

    public void getDelCommentListener(OnSuccessListener listener) {
        this.delCommentListener = listener;
    }

    public void getDelReplyListener(OnSuccessListener listener) {
        this.delReplyListener = listener;
    }

    public void getCategoryListener(OnSuccessDataListener<List<HomeCategoryResp>> listener) {
        this.categoryListener = listener;
    }

    public void getCategoryChildListener(OnSuccessDataListener<List<CategoryChildResp>> listener) {
        this.categoryChildListener = listener;
    }

    public void getTopCategoryListener(OnSuccessDataListener<List<HomeTopCategoryResp>> listener) {
        this.topCategoryListener = listener;
    }

    public void getArticleListListener(OnSuccessDataListener<List<HomeArticleResp>> listener) {
        this.articleListener = listener;
    }

    /**
     * Also receives every getRecommendList answer, since both requests use this field.
     */
    public void getSearchResultListener(OnSuccessDataListener<SearchResp> listener) {
        this.searchResultListener = listener;
    }

    public void getPositionListener(OnSuccessDataListener<List<PositionResp>> listener) {
        this.positionListener = listener;
    }

    public void getResumeCreateListener(OnSuccessListener listener) {
        this.resumeCreateListener = listener;
    }

    public void getRecruitCreateListener(OnSuccessListener listener) {
        this.recruitCreateListener = listener;
    }

    /**
     * Needed before carCreate's answer arrives, since the handler calls it without a null check.
     */
    public void getCarCreateListener(OnSuccessListener listener) {
        this.carCreateListener = listener;
    }

}
