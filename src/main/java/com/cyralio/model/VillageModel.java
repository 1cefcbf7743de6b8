/*
 * Wraps the village-related server endpoints. Each request method builds a JSON body from its
 * arguments plus the inherited token and posts it asynchronously through the inherited OkHttp
 * client. The reply becomes a callback on the listener stored for that endpoint. Callers register
 * that listener with the matching get...Listener setter before issuing the request; a later
 * registration replaces the earlier one. Replies with code 0 are parsed by the inherited Gson into
 * entry types, and the village and politics home data are also saved to shared preferences
 * together with the token.
 */
package com.cyralio.model;

import android.content.Context;
import android.util.Log;

import com.base.listener.OnSuccessDataListener;
import com.base.listener.OnSuccessListener;
import com.base.model.BaseModel;
import com.base.model.Constants;
import com.base.util.SharePreferenceHelper;
import com.base.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.cyralio.entry.HomePoliticsResp;
import com.cyralio.entry.HomeVillageResp;
import com.cyralio.entry.PartyBuildResp;
import com.cyralio.entry.TelephoneBookResp;
import com.cyralio.entry.VillageNewsResp;
import com.cyralio.entry.VillageOrganizationResp;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VillageModel extends BaseModel {
    /**
     * There is one listener per data request. Each receives (code, message, data), where data is
     * null unless code is 0 and parsing succeeded.
     */
    private OnSuccessDataListener<HomeVillageResp> villageListener;
    private OnSuccessDataListener<HomePoliticsResp> politicsListener;
    private OnSuccessDataListener<List<PartyBuildResp>> partyBuildListener;
    private OnSuccessDataListener<VillageOrganizationResp> villageOrganizationListener;
    private OnSuccessDataListener<List<VillageNewsResp>> noticeListener;
    private OnSuccessDataListener<List<TelephoneBookResp>> mTelephoneBookListener;
    /**
     * The two submit requests report only a code and a message through these, with no parsed data.
     */
    private OnSuccessListener updateAuthenticationLiener;
    private OnSuccessListener openTelephoneBookLiener;

    public VillageModel(Context context) {
        super(context);
    }

    /**
     * Requests the village home data for one village. The result goes to villageListener and, on
     * code 0, is also saved through SharePreferenceHelper.
     */
    public void getVillageService(String village_id) {
        //请求数据
        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only printed. The request is still sent with whichever fields
        // were added before the failure.
        try {
            jsonObject.put("village_id", village_id);
            // token is inherited from BaseModel and is added to every request body in this class.
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint is Constants.village_service_url passed through Utils.postMD5 with an empty
        // second argument. The same pattern is used by every request here, each with its own
        // constant.
        mMyOkhttp.post()
                .url(Utils.postMD5(Constants.village_service_url, ""))
                .jsonParams(jsonObject.toString())
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            // optString and optInt never throw. A missing message becomes an empty
                            // string, and a missing or non-numeric code becomes 0, so a reply
                            // without a code field takes the success path.
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            HomeVillageResp homeVillageResp = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // Only code 0 parses data; any other code passes the server message on
                            // with null data. If data is absent or not an object, getJSONObject
                            // throws and the catch reports -1.
                            if (code == 0) {
                                JSONObject jsonEntity = response.getJSONObject("data");
                                // The anonymous TypeToken subclass carries the full target type
                                // for Gson.
                                Type type = new TypeToken<HomeVillageResp>() {
                                }.getType();
                                homeVillageResp = gson.fromJson(jsonEntity.toString(), type);
                                // The parsed data is saved before the listener is notified, so the
                                // stored copy is already current when the caller reacts.
                                SharePreferenceHelper.saveVillageService(context, homeVillageResp, token);
                            }
                            villageListener.onSuccessData(code, message, homeVillageResp);
                        } catch (Exception e) {
                            e.printStackTrace();
                            villageListener.onSuccessData(-1, "解析失败", null);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        villageListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * Same flow as getVillageService, but keyed by town_id and posting to politics_service_url.
     * Results go to politicsListener, and a code-0 result is cached through savePoliticsService.
     */
    public void getPoliticsService(String town_id) {
        //请求数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("town_id", town_id);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMyOkhttp.post()
                .url(Utils.postMD5(Constants.politics_service_url, ""))
                .jsonParams(jsonObject.toString())
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            HomePoliticsResp homePoliticsResp = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                // data must be a JSON object here; any other shape throws and is
                                // reported as -1 by the catch.
                                JSONObject jsonEntity = response.getJSONObject("data");
                                Type type = new TypeToken<HomePoliticsResp>() {
                                }.getType();
                                homePoliticsResp = gson.fromJson(jsonEntity.toString(), type);
                                // Saved before politicsListener is called, as in the village
                                // request.
                                SharePreferenceHelper.savePoliticsService(context, homePoliticsResp, token);
                            }
                            politicsListener.onSuccessData(code, message, homePoliticsResp);
                        } catch (Exception e) {
                            e.printStackTrace();
                            politicsListener.onSuccessData(-1, "解析失败", null);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        politicsListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * Requests one page of party-build items filtered by type. Here data must be a JSON array,
     * parsed into List<PartyBuildResp>, and nothing is cached.
     */
    public void getPartyBuildList(String type, int page) {
        //请求数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            // page is sent as a number, while type is sent as a string.
            jsonObject.put("page", page);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMyOkhttp.post()
                .url(Utils.postMD5(Constants.party_build_url, ""))
                .jsonParams(jsonObject.toString())
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<PartyBuildResp> partyBuildResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                // getJSONArray throws when data is an object or absent, which the
                                // catch turns into -1.
                                JSONArray jsonEntity = response.getJSONArray("data");
                                // The TypeToken keeps the List element type, which a plain class
                                // literal would lose to erasure, so Gson builds PartyBuildResp
                                // items rather than generic maps.
                                Type type = new TypeToken<List<PartyBuildResp>>() {
                                }.getType();
                                partyBuildResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            partyBuildListener.onSuccessData(code, message, partyBuildResps);
                        } catch (Exception e) {
                            e.printStackTrace();
                            partyBuildListener.onSuccessData(-1, "解析失败", null);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        partyBuildListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * Requests one page of organization data for a village. Unlike the other paged calls, data is
     * a single object parsed into VillageOrganizationResp and delivered to
     * villageOrganizationListener.
     */
    public void getVillageOrganization(String village_id, int page) {
        //请求数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("village_id", village_id);
            jsonObject.put("page", page);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMyOkhttp.post()
                .url(Utils.postMD5(Constants.organization_url, ""))
                .jsonParams(jsonObject.toString())
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            VillageOrganizationResp organizationResp = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                // getJSONObject rather than getJSONArray: an array-valued data
                                // here throws and becomes -1.
                                JSONObject jsonEntity = response.getJSONObject("data");
                                Type type = new TypeToken<VillageOrganizationResp>() {
                                }.getType();
                                organizationResp = gson.fromJson(jsonEntity.toString(), type);
                            }
                            villageOrganizationListener.onSuccessData(code, message, organizationResp);
                        } catch (Exception e) {
                            e.printStackTrace();
                            villageOrganizationListener.onSuccessData(-1, "解析失败", null);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        villageOrganizationListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * Submits a new organization entry with name, job, phone, photo and identity fields. The reply
     * carries no parsed data, only a code and a message, which go to updateAuthenticationLiener.
     */
    public void getOrganizationCreate(String village_id, String name, String user_id,
                                      String job, String tel, String head_url, String identity, String identity_front,
                                      String identity_reverse) {
        //请求数据
        JSONObject jsonObject = new JSONObject();
        try {
            // All nine arguments plus the token are sent as given. On Android, JSONObject.put with
            // a null value removes the key, so null arguments are left out of the body.
            jsonObject.put("village_id", village_id);
            jsonObject.put("user_id", user_id);
            jsonObject.put("name", name);
            jsonObject.put("job", job);
            jsonObject.put("tel", tel);
            jsonObject.put("head_url", head_url);
            jsonObject.put("identity", identity);
            jsonObject.put("identity_front", identity_front);
            jsonObject.put("identity_reverse", identity_reverse);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMyOkhttp.post()
                .url(Utils.postMD5(Constants.organization_create_url, ""))
                .jsonParams(jsonObject.toString())
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            // Any code is forwarded, including nonzero ones; deciding what counts
                            // as success is left to the listener.
                            updateAuthenticationLiener.onSuccess(code, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Reached only if reading the reply or the listener call throws. The
                            // fallback message here is a different fixed text from the one the
                            // data requests use.
                            updateAuthenticationLiener.onSuccess(-1, "数据异常");
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        updateAuthenticationLiener.onSuccess(-1, error_msg);
                    }
                });
    }

    /**
     * Requests one page of notices for a village. data must be an array, parsed into
     * VillageNewsResp items, the same type the home payloads use for news.
     */
    public void getNoticeList(String village_id, int page) {
        //请求数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("village_id", village_id);
            jsonObject.put("page", page);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMyOkhttp.post()
                .url(Utils.postMD5(Constants.notice_list_url, ""))
                .jsonParams(jsonObject.toString())
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<VillageNewsResp> villageNewsResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                // A notice page whose data is not an array ends in the catch with
                                // -1.
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<VillageNewsResp>>() {
                                }.getType();
                                villageNewsResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            noticeListener.onSuccessData(code, message, villageNewsResps);
                        } catch (Exception e) {
                            e.printStackTrace();
                            noticeListener.onSuccessData(-1, "解析失败", null);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        noticeListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * Requests one page of phone book entries for a village, filtered by name. The result is a
     * list of the TelephoneBookResp type that VillageTelephoneBookAdapter displays, delivered to
     * mTelephoneBookListener.
     */
    public void getTelephoneBookList(String village_id, String name, int page) {
        //请求数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("village_id", village_id);
            // A null name removes the key from the body rather than sending an empty filter.
            jsonObject.put("name", name);
            jsonObject.put("page", page);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMyOkhttp.post()
                .url(Utils.postMD5(Constants.telephone_book_list_url, ""))
                .jsonParams(jsonObject.toString())
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            int code = response.optInt("code");
                            List<TelephoneBookResp> telephoneBookResps = null;
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            if (code == 0) {
                                // data must be an array of entries; a code-0 reply with any other
                                // shape is reported as -1.
                                JSONArray jsonEntity = response.getJSONArray("data");
                                Type type = new TypeToken<List<TelephoneBookResp>>() {
                                }.getType();
                                telephoneBookResps = gson.fromJson(jsonEntity.toString(), type);
                            }
                            mTelephoneBookListener.onSuccessData(code, message, telephoneBookResps);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mTelephoneBookListener.onSuccessData(-1, "解析失败", null);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        mTelephoneBookListener.onSuccessData(-1, error_msg, null);
                    }
                });
    }

    /**
     * Sends a phone book entry for a user with a numeric limit and a string code. Only a code and
     * a message come back, through openTelephoneBookLiener.
     */
    public void getOpenTelephoneBook(String village_id, String name, String user_id,
                                     String phone, int limit, String code) {
        //请求数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("village_id", village_id);
            jsonObject.put("user_id", user_id);
            jsonObject.put("name", name);
            jsonObject.put("phone", phone);
            jsonObject.put("limit", limit);
            // The request's code is the String parameter. Inside the handler below, code names the
            // int reply code instead.
            jsonObject.put("code", code);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMyOkhttp.post()
                .url(Utils.postMD5(Constants.telephone_book_create_url, ""))
                .jsonParams(jsonObject.toString())
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d(TAG, "doPost onSuccess JSONObject:" + response);
                        try {
                            String message = response.optString("message");
                            // This int local shadows the String code parameter of the enclosing
                            // method, so only the server's reply code reaches the listener.
                            int code = response.optInt("code");
                            Log.d(TAG, "doPost onSuccess code:" + code);
                            openTelephoneBookLiener.onSuccess(code, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Reached only if reading the reply or the listener call throws;
                            // reported with -1 like a request failure.
                            openTelephoneBookLiener.onSuccess(-1, "数据异常");
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "doPost onSuccess JSONArray:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d(TAG, "doPost onFailure:" + error_msg);
                        openTelephoneBookLiener.onSuccess(-1, error_msg);
                    }
                });
    }


    /**
     * Despite the get prefix, these setters store the listener for one endpoint, replacing any
     * earlier one. Each must be set before the matching request's reply arrives, because the
     * handlers call the field directly.
     */
    public void getVillageListener(OnSuccessDataListener<HomeVillageResp> listener) {
        this.villageListener = listener;
    }

    public void getPoliticsListener(OnSuccessDataListener<HomePoliticsResp> listener) {
        this.politicsListener = listener;
    }

    public void getPartyBuildListener(OnSuccessDataListener<List<PartyBuildResp>> listener) {
        this.partyBuildListener = listener;
    }

    public void getVillageOrganizationListener(OnSuccessDataListener<VillageOrganizationResp> listener) {
        this.villageOrganizationListener = listener;
    }

    public void getNoticeListener(OnSuccessDataListener<List<VillageNewsResp>> listener) {
        this.noticeListener = listener;
    }

    public void getTelephoneBookListener(OnSuccessDataListener<List<TelephoneBookResp>> listener) {
        this.mTelephoneBookListener = listener;
    }

    /**
     * Receives the result of getOrganizationCreate.
     */
    public void getUpdateAuthenticationLiener(OnSuccessListener listener) {
        this.updateAuthenticationLiener = listener;
    }

    /**
     * Receives the result of getOpenTelephoneBook.
     */
    public void getOpenTelephoneBookLiener(OnSuccessListener listener) {
        this.openTelephoneBookLiener = listener;
    }


}
