/*
 * Wraps shop, category, product, comment and store-entry payment endpoints as asynchronous POST
 * calls, and reports each outcome through a listener field set separately for that endpoint. Every
 * request method builds a JSON body that starts with the inherited token. It posts that body to
 * the URL returned by Utils.postMD5 for a Constants endpoint and tags the request with this
 * instance. Each handler reads code and message, parses data with the inherited Gson only when
 * code is 0, and hands code, message and the result (or null) to its listener; transport failures
 * and missing data report code -1. The handlers use the listener fields without checking them, so
 * the matching setter at the end must run before the request is sent, and a later setter call
 * replaces the listener for replies still pending.
 */
package com.business.model;

import android.content.Context;
import android.util.Log;

import com.base.listener.OnSuccessDataListener;
import com.base.listener.OnSuccessListener;
import com.base.model.BaseModel;
import com.base.model.Constants;
import com.base.util.StringUtils;
import com.base.util.Utils;
import com.business.entry.BusinessCategoryResp;
import com.business.entry.BusinessIndustryResp;
import com.business.entry.BusinessOrderMealResp;
import com.business.entry.ProductResp;
import com.business.entry.SettledResp;
import com.business.entry.ShopCategoryResp;
import com.business.entry.ShopCommentResp;
import com.business.entry.ShopDetailsResp;
import com.business.entry.ShopResp;
import com.business.entry.WxPayResp;
import com.google.gson.reflect.TypeToken;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one listener field per endpoint. Each field starts as null and is read only when a reply
 * arrives, so each endpoint serves one consumer at a time, and whichever listener is stored at
 * reply time receives the result.
 */
public class BusinessModel extends BaseModel {

    //行业接口回调
    private OnSuccessDataListener<List<BusinessIndustryResp>> industryListener;
    //商家分类接口回调
    private OnSuccessDataListener<List<ShopCategoryResp>> shopCategoryListener;
    //商家列表接口回调
    private OnSuccessDataListener<List<ShopResp>> shopListener;
    //产品列表接口回调
    private OnSuccessDataListener<List<ProductResp>> productListener;
    //商家评论接口回调
    private OnSuccessDataListener<List<ShopCommentResp>> shopCommentListener;
    //分类接口回调
    private OnSuccessDataListener<List<BusinessCategoryResp>> categoryListener;
    //入驻套餐
    private OnSuccessDataListener<List<BusinessOrderMealResp>> orderMealListener;
    //订单ID
    private OnSuccessDataListener<SettledResp> orderIdListener;
    //微信支付参数
    private OnSuccessDataListener<WxPayResp> wxPayListener;
    //商家详情
    private OnSuccessDataListener<ShopDetailsResp> shopDetailsListener;
    //提交评论
    private OnSuccessListener addCommentener;


    /**
     * Only forwards the context to BaseModel. This class declares none of token, mMyOkhttp, gson
     * or TAG, so the requests below use the inherited members.
     */
    public BusinessModel(Context context) {
        super(context);
    }


    /**
     * 行业分类
     */
    public void getBuisinessIndustryList() {
        // A String value cannot make put fail, so this catch only logs. If token is null,
        // org.json's put removes the key instead of writing JSON null, and the body becomes {}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Builds and queues the POST: the URL is Utils.postMD5 of the endpoint with an empty
        // second argument, the body is the JSON text, and tag(this) marks the request with this
        // model instance. enqueue returns at once, and the handler below runs later when the reply
        // arrives.
        mMyOkhttp.post().url(Utils.postMD5(Constants.business_industry_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    // Runs when the reply body parses as a JSON object. optInt returns 0 when code
                    // is missing or not numeric, so a body such as {"message":"ok"} counts as
                    // success; getJSONArray("data") then throws, and the listener receives -1 with
                    // 数据错误.
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<BusinessIndustryResp> industryResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // Only code 0 leads to parsing. Any other code passes the server's
                            // message through with a null list, so callers must check code before
                            // they touch the data.
                            if (code == 0) {
                                JSONArray jsonEntity = response.getJSONArray("data");
                                // The anonymous TypeToken subclass keeps the generic
                                // List<BusinessIndustryResp> type at runtime, so Gson builds typed
                                // elements rather than generic maps.
                                Type type = new TypeToken<List<BusinessIndustryResp>>() {
                                }.getType();
                                // The array is turned back into text because Gson reads JSON text,
                                // not org.json objects. An empty array gives an empty list, not
                                // null, so callers can tell "no rows" apart from a failed request.
                                industryResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // A single exit for parsed replies: the listener receives either (0,
                            // message, list) or (non-zero code, message, null).
                            industryListener.onSuccessData(code, message, industryResps);
                        } catch (JSONException e) {
                            // Reached when code is 0 but data is absent or not an array. It uses
                            // -1, the same code onFailure uses, so callers cannot tell the two
                            // cases apart by code alone.
                            industryListener.onSuccessData(-1, "数据错误", null);
                            e.printStackTrace();
                        }
                    }

                    // A reply whose top level is an array is only logged. No listener is called
                    // for it, so a caller waiting on industryListener hears nothing in that case.
                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    // Covers transport and HTTP errors. The library's error text becomes the
                    // message, with code -1 and null data, in the same shape the parse-error path
                    // produces.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        industryListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }



    /**
     * 商家分类
     */
    public void getBuisinessShopCategoryList(String business_category_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            // A null business_category_id removes the key rather than sending JSON null, so the
            // body then holds only the token.
            jsonObject.put("business_category_id", business_category_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the same request and handler shape as the industry list, with only the endpoint,
        // the body and the listener changed. Any change to response handling has to be repeated in
        // each method of this class.
        mMyOkhttp.post().url(Utils.postMD5(Constants.business_shop_category_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<ShopCategoryResp> shopCategoryResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<ShopCategoryResp>>() {
                                }.getType();
                                shopCategoryResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // Results go to shopCategoryListener, which
                            // getShopCategoryListenerListener sets. Two calls in flight reach the
                            // same listener with no category id attached, so the caller must match
                            // replies itself.
                            shopCategoryListener.onSuccessData(code, message, shopCategoryResps);
                        } catch (JSONException e) {
                            shopCategoryListener.onSuccessData(-1, "数据错误", null);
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
                        shopCategoryListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }


    /**
     * 商家列表
     */
    public void getShopList(int type, double longitude, double latitude,
                            String business_category_id, String shop_category_id, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            // type is forwarded unchanged; this class gives it no meaning.
            jsonObject.put("type", type);
            // put(String, double) throws JSONException for NaN or infinite values. If longitude
            // were NaN, latitude, both category filters and page would never be added, yet the
            // request below would still be posted with only token and type.
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            // Empty or null category filters are left out of the body completely rather than sent
            // as empty strings.
            if (StringUtils.isNotEmpty(business_category_id))
                jsonObject.put("business_category_id", business_category_id);
            if (StringUtils.isNotEmpty(shop_category_id))
                jsonObject.put("shop_category_id",shop_category_id);
            // The page is passed through as given. This class keeps no paging state, so the caller
            // decides which page to ask for next.
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.shop_list_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<ShopResp> shopResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<ShopResp>>() {
                                }.getType();
                                shopResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // Replies for every page go to the same shopListener without the page
                            // number. If two pages are requested together, the caller cannot rely
                            // on their order of arrival.
                            shopListener.onSuccessData(code, message, shopResps);
                        } catch (JSONException e) {
                            shopListener.onSuccessData(-1, "数据错误", null);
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
                        shopListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }


    /**
     * 入驻分类
     */
    public void getBuisinessIndustryCategoryList() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Like the industry list, this body carries only the token. The reply goes to
            // categoryListener rather than industryListener, so both lists can load at once
            // without their results mixing.
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.business_industry_category_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<BusinessCategoryResp> categoryResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<BusinessCategoryResp>>() {
                                }.getType();
                                categoryResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // categoryListener is set by getBuisinessCategoryListener. A null list
                            // here means either a non-zero code or a parse failure; the code tells
                            // which.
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
                        categoryListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 入驻套餐
     */
    public void getOrderMealList() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the token is sent, so every call returns the same package list for the current
            // token.
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.business_order_medl_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<BusinessOrderMealResp> orderMealResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<BusinessOrderMealResp>>() {
                                }.getType();
                                orderMealResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // orderMealListener gets the packages. One of their ids is presumably
                            // what getShopCreate sends as meal_id, but this class does not link
                            // the two calls.
                            orderMealListener.onSuccessData(code, message, orderMealResps);
                        } catch (JSONException e) {
                            orderMealListener.onSuccessData(-1, "数据错误", null);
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
                        orderMealListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 入驻订单
     */
    public void getShopCreate(String user_id, String shop_name, String address, String longitude,
                              String latitude, String address_info, List<String> phoneList, String introduce,
                              List<String> shop_image, List<String> shop_info_image, String start_time,
                              String end_time, String business_category_id, String shop_category_id,
                              String area_id, String shop_district_id, String shop_id, String meal_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            // Every String argument is put as given. A null argument removes its key, so fields
            // left out never show up as JSON null.
            jsonObject.put("user_id", user_id);
            jsonObject.put("shop_name", shop_name);
            jsonObject.put("address", address);
            // The coordinates arrive here as Strings, unlike getShopList's doubles, so they are
            // sent as JSON strings and the NaN failure of put(String, double) cannot happen.
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            jsonObject.put("address_info", address_info);
            // The phone list goes in as the List object itself, while the two image lists below
            // are first turned into JSON text by Gson and so reach the body as string values.
            jsonObject.put("phone", phoneList);
            jsonObject.put("introduce", introduce);
            // gson.toJson on a null list returns the text null, so a missing image list becomes
            // the four-character string rather than an absent key. For ["a","b"], the field holds
            // the string ["a","b"].
            jsonObject.put("shop_image", gson.toJson(shop_image));
            jsonObject.put("shop_info_image", gson.toJson(shop_info_image));
            jsonObject.put("start_time", start_time);
            jsonObject.put("end_time", end_time);
            jsonObject.put("business_category_id", business_category_id);
            jsonObject.put("shop_category_id", shop_category_id);
            jsonObject.put("area_id", area_id);
            jsonObject.put("shop_district_id", shop_district_id);
            // An empty or null shop_id leaves the key out, while meal_id on the next line is
            // always put; it is dropped only if it is null.
            if(StringUtils.isNotEmpty(shop_id))
                jsonObject.put("shop_id", shop_id);
            jsonObject.put("meal_id", meal_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.business_order_create_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            SettledResp settledResp = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // Here data must be an object, not an array, so getJSONObject is used.
                            // A null, missing or array value throws and the listener receives -1.
                            if (code == 0) {
                                JSONObject jsonEntity = response.getJSONObject("data");
                                Type type = new TypeToken<SettledResp>() {
                                }.getType();
                                settledResp = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // The parsed SettledResp goes to orderIdListener, which
                            // getOrderIdListener stores. Its contents are what a caller would pass
                            // on to getWxPay as order_id.
                            orderIdListener.onSuccessData(code, message, settledResp);
                        } catch (JSONException e) {
                            orderIdListener.onSuccessData(-1, "数据错误", null);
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
                        orderIdListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }


    /**
     * 微信支付
     */
    public void getWxPay(String order_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("order_id", order_id);
            // app_type is always 2 here and in the shop detail, product list, comment list and
            // add-comment bodies. It is not sent by the category, shop list, package or
            // store-entry requests above.
            jsonObject.put("app_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.business_wx_pay_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            WxPayResp wxPayResp = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                // WxPayResp is read from a data object. A reply with a non-zero
                                // code still gives wxPayListener the message, with null
                                // parameters.
                                JSONObject jsonEntity = response.getJSONObject("data");
                                Type type = new TypeToken<WxPayResp>() {
                                }.getType();
                                wxPayResp = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // The listener receives the parsed parameters only after this round
                            // trip. Nothing in this class starts a payment itself.
                            wxPayListener.onSuccessData(code, message, wxPayResp);
                        } catch (JSONException e) {
                            wxPayListener.onSuccessData(-1, "数据错误", null);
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
                        wxPayListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 商家详情
     */
    public void getShopDetails(String shop_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            // shop_id is required in practice here: a null id removes the key, and the request is
            // still sent without it.
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("app_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.shop_details_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            ShopDetailsResp shopResp = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                // Details come back as one object, so a data array would throw
                                // JSONException and report -1 with 数据错误.
                                JSONObject jsonEntity = response.getJSONObject("data");
                                Type type = new TypeToken<ShopDetailsResp>() {
                                }.getType();
                                shopResp = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // The local name shopResp holds a ShopDetailsResp, not a ShopResp. It
                            // reaches shopDetailsListener, which is separate from the shop list's
                            // listener.
                            shopDetailsListener.onSuccessData(code, message, shopResp);
                        } catch (JSONException e) {
                            shopDetailsListener.onSuccessData(-1, "数据错误", null);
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
                        shopDetailsListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 产品分页查询
     */
    public void getProductList(String shop_id, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("shop_id", shop_id);
            // The caller chooses the product page, and no page counter is kept in this class.
            jsonObject.put("page", page);
            jsonObject.put("app_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.product_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<ProductResp> productResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<ProductResp>>() {
                                }.getType();
                                productResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // Each page's list goes to productListener on its own. Appending pages
                            // together is left to the listener.
                            productListener.onSuccessData(code, message, productResps);
                        } catch (JSONException e) {
                            productListener.onSuccessData(-1, "数据错误", null);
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
                        productListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * 商家评论列表
     */
    public void getShopCommentList(String shop_id, int type, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("shop_id", shop_id);
            // type is passed through unchanged next to shop_id and page, and this class does not
            // interpret it.
            jsonObject.put("type", type);
            jsonObject.put("page", page);
            jsonObject.put("app_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.shop_comment_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<ShopCommentResp> shopCommentResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<ShopCommentResp>>() {
                                }.getType();
                                shopCommentResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            // shopCommentListener receives one page of comments per reply, with no
                            // page number attached.
                            shopCommentListener.onSuccessData(code, message, shopCommentResps);
                        } catch (JSONException e) {
                            shopCommentListener.onSuccessData(-1, "数据错误", null);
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
                        shopCommentListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     *  添加评论
     */
    public void addComment(String shop_id, String content, List<String> image_url, float grade) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("content", content);
            // The image list is turned into JSON text, as in getShopCreate, so a null list is sent
            // as the string null and an empty list as the string [].
            jsonObject.put("image_url", gson.toJson(image_url));
            // The float grade is widened to double by put. A NaN grade makes put throw, so
            // app_type is never added, yet the comment is still posted.
            jsonObject.put("grade", grade);
            jsonObject.put("app_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMyOkhttp.post().url(Utils.postMD5(Constants.add_comment_url, ""))
                .jsonParams(jsonObject.toString()).tag(this)
                .enqueue(new JsonResponseHandler() {
                    // No data is parsed for this endpoint. The listener gets only code and
                    // message, and code 0 is the whole success result.
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                                // Only optString and optInt run before this call, and neither
                                // throws. The catch below is therefore reached only if the
                                // listener call itself throws, and it then calls the listener a
                                // second time with -1.
                                addCommentener.onSuccess(code, message);
                        } catch (Exception e) {
                            addCommentener.onSuccess(-1, "数据错误");
                            e.printStackTrace();
                        }
                    }
                    // As in the other methods, a top-level array reply is only logged, and
                    // addCommentener is not called.
                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }
                    // addCommentener is an OnSuccessListener that takes only a code and a message,
                    // so failures arrive as (-1, error text) with no data argument.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        addCommentener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * Assigns the listener that getBuisinessIndustryList's replies are sent to. It returns nothing
     * and must run before that request.
     */
    public void getBuisinessIndustryListListener(OnSuccessDataListener<List<BusinessIndustryResp>> listener) {
        industryListener = listener;
    }

    /**
     * Stores the receiver for getBuisinessShopCategoryList replies; calling it again replaces the
     * earlier listener, including for replies still pending.
     */
    public void getShopCategoryListenerListener(OnSuccessDataListener<List<ShopCategoryResp>> listener) {
        shopCategoryListener = listener;
    }

    /**
     * Stores the receiver for every getShopList page.
     */
    public void getShopListener(OnSuccessDataListener<List<ShopResp>> listener) {
        shopListener = listener;
    }

    /**
     * Stores the receiver for getProductList pages.
     */
    public void getProductListener(OnSuccessDataListener<List<ProductResp>> listener) {
        productListener = listener;
    }

    /**
     * Stores the receiver for getShopCommentList pages.
     */
    public void getShopCommentListener(OnSuccessDataListener<List<ShopCommentResp>> listener) {
        shopCommentListener = listener;
    }

    /**
     * Stores the receiver for getBuisinessIndustryCategoryList, which is separate from the
     * industry listener.
     */
    public void getBuisinessCategoryListener(OnSuccessDataListener<List<BusinessCategoryResp>> listener) {
        categoryListener = listener;
    }

    /**
     * Stores the receiver for getOrderMealList.
     */
    public void getOrderMealListener(OnSuccessDataListener<List<BusinessOrderMealResp>> listener) {
        orderMealListener = listener;
    }

    /**
     * Stores the receiver for the SettledResp produced by getShopCreate.
     */
    public void getOrderIdListener(OnSuccessDataListener<SettledResp> listener) {
        orderIdListener = listener;
    }

    /**
     * Stores the receiver for getWxPay's parsed parameters.
     */
    public void getWxPayListenerListener(OnSuccessDataListener<WxPayResp> listener) {
        wxPayListener = listener;
    }

    /**
     * Stores the receiver for getShopDetails.
     */
    public void getShopDetailsListener(OnSuccessDataListener<ShopDetailsResp> listener) {
        shopDetailsListener = listener;
    }

    /**
     * Stores the code-and-message listener that addComment reports to. It must be set before
     * addComment, or the handler fails when the reply arrives.
     */
    public void getAddCommentener(OnSuccessListener listener) {
        addCommentener = listener;
    }
}
