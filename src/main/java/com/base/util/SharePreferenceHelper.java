/*
 * Keeps app state in one private SharedPreferences file named by SHAREPREFENCENAME. Typed get/set
 * pairs store primitives under string keys, and entity pairs turn objects or lists into JSON with
 * Gson and store it as a string through setStringValue. The entity readers go through
 * getStringValue, treat an empty string as "nothing stored" and return null, and otherwise parse
 * the text with a TypeToken for the stored type. Login state, the token and the remember-me flag
 * are all read back from keys in this same file, so a writer and its reader must use the same key.
 */
package com.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.entity.OssResp;
import com.business.entry.BusinessIndustryListResp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.home.entry.HomeCategoryResp;
import com.home.entry.HomeDynamicResp;
import com.beltara.entity.UserResp;
import com.user.entity.Account;
import com.user.entity.RememberEntity;
import com.cyralio.entry.HomePoliticsResp;
import com.cyralio.entry.HomeVillageResp;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 保存各个类之间的信息
 */
public class SharePreferenceHelper {
    // 定义常量
    public static final String SHAREPREFENCENAME = "Gongee";

    public static final String Gongee_Account = "Gongee_Account";

    public static final String Gongee_User = "Gongee_User";

    /**
     * Gongee_REMEMBER holds the int code read by getRememberMe; it is a separate key from
     * Gongee_REMEMBER_ENTITY, which holds the saved RememberEntity JSON.
     */
    public static final String Gongee_REMEMBER = "Gongee_Remember";

    public static final String Login_TOKEN = "Gongee_Token";

    public static final String Weather_Location = "Weather_Location";

    public static final String mDeviceID = "mDeviceID";

    public static final String HOME_Industry_list = "HOME_Industry_list";

    public static final String HOME_Dynamic_list = "HOME_Dynamic_list";

    /**
     * village_service and politics_service are key prefixes: the area id is appended, e.g.
     * "village_service" + "42" gives "village_service42", so each area keeps its own cached entry.
     */
    public static final String village_service = "village_service";

    public static final String politics_service = "politics_service";

    public static final String Gongee_REMEMBER_ENTITY = "Gongee_Remember_Entity";

    public static final String OSS = "OSS_Entity";

    public static final String HOME_BANNER = "HOME_BANNER";

    /**
     * The stored key text is "Category", not the constant's name; the key text, not the constant,
     * is what locates data already on the device.
     */
    public static final String HOME_Category_list = "Category";

    public static final String IM_USER = "IM_USER";

    public static final String INTRO = "INTRO";

    public static final String CLIENTURLPATH = "ClientUrlPath";

    public static final String SERVERVERSIONNUM = "ServerVersionNum";

    public static final String LOCALVERSIONNUM = "LocalVersionNum";

    /**
     * 存储字符串值
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static Boolean setStringValue(Context context,String key,String value)
    {
        // A null context returns false and writes nothing, the same result a caller sees from a
        // failed commit.
        if(context == null){
            return false;
        }


        // Every accessor opens this same file, so all keys share one namespace and two features
        // that use the same key string overwrite each other.
        SharedPreferences sp = context.getSharedPreferences(
                SHAREPREFENCENAME, Context.MODE_PRIVATE);


        SharedPreferences.Editor edit = sp.edit();// 获取编辑器
        edit.putString(key,value);
        // commit() writes synchronously on the calling thread and returns whether the write
        // reached storage, and that flag becomes this method's result.
        return edit.commit();

    }

    /**
     * 获取字符串值
     *
     * @param key
     * @return
     */

    public static String getStringValue(Context context, String key) {

        if (context == null) {
            // A null context and a missing key both give "", which every entity reader below
            // treats as "no cached value".
            return "";
        }

        SharedPreferences sp = context.getSharedPreferences(
                SHAREPREFENCENAME, Context.MODE_PRIVATE);

        return sp.getString(key, "");
    }

    public static Boolean setIntValue(Context context,String key,int value)
    {
        if(context == null){

            return false;
        }
        // Stores a primitive int, so the default of 0 from getIntValue cannot be told apart from a
        // stored 0.
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFENCENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();// 获取编辑器
        edit.putInt(key, value);
        return edit.commit();

    }

    public static int getIntValue(Context context,String key)
    {
        if(context == null){
            return 0;
        }
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFENCENAME, Context.MODE_PRIVATE);
        // getRememberMe relies on this 0 default to mean "never set".
        return sp.getInt(key, 0);
    }

    public static Boolean setLongValue(Context context,String key,Long value)
    {
        if(context == null){

            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFENCENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();// 获取编辑器
        // value is unboxed for putLong, so passing null throws NullPointerException; the same
        // holds for setFloatValue and setBooleanValue.
        edit.putLong(key, value);
        return edit.commit();

    }

    public static Long getLongValue(Context context,String key)
    {
        if(context == null){
            return  -1L;
        }
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFENCENAME, Context.MODE_PRIVATE);
        // -1 is returned both for a null context and for a missing key, so a stored -1 looks the
        // same as no value.
        return sp.getLong(key, -1);
    }

    public static Boolean setFloatValue(Context context,String key,Float value)
    {
        if(context == null){

            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFENCENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();// 获取编辑器
        edit.putFloat(key, value);
        return edit.commit();
    }

    public static Float getFloatValue(Context context,String key)
    {
        if(context == null){
            return  0.0f;
        }
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFENCENAME, Context.MODE_PRIVATE);

        // 0 is the default for both a null context and a missing key.
        return sp.getFloat(key, 0);
    }

    public static Boolean setBooleanValue(Context context,String key,Boolean value)
    {
        if(context == null){
            return  false;
        }

        SharedPreferences sp = context.getSharedPreferences(SHAREPREFENCENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();// 获取编辑器
        edit.putBoolean(key, value);
        return edit.commit();
    }

    public static Boolean getBooleanValue(Context context,String key)
    {
        if(context == null){
            return  false;
        }
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFENCENAME, Context.MODE_PRIVATE);
        // Missing keys read as false, the same as an explicit false.
        return  sp.getBoolean(key, false);
    }

    /**
     * Stores any non-null list as JSON and reports true without checking the commit result; a null
     * list leaves the stored value untouched, unlike the entity savers below, which write "". The
     * element type is erased at runtime, so reading it back needs a TypeToken for the concrete
     * list type.
     */
    public static <T> boolean saveCacheData(Context context, String CacheName, List<T> nList) {
        if (nList != null) {
            Gson gson = new Gson();
            SharePreferenceHelper.setStringValue(context, CacheName, gson.toJson(nList));
            return true;
        }
        return false;
    }

    /**
     * 是否已经登陆
     *
     * @return
     */
    public static Boolean IsLogin(Context context) {

        // Login is decided from the cached Account alone: true only when one is stored and its
        // user id is non-empty. The token is not consulted.
        Account entity = SharePreferenceHelper.GetAccount(context);
        if (entity == null) {
            return false;
        }
        if (StringUtils.isNotEmpty(entity.getUser_id())) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 保存账户密码 成功后再保存
     *
     * @param context
     * @param entity
     * @return
     */
    public static boolean saveAccount(Context context, Account entity) {
        Gson gson = new Gson();
        // Saving null writes "" instead of removing the key, and GetAccount then returns null;
        // this method returns true whatever the commit result is.
        if (entity == null) {
            SharePreferenceHelper.setStringValue(context, Gongee_Account, "");
        } else {
            SharePreferenceHelper.setStringValue(context, Gongee_Account, gson.toJson(entity));
        }
        return true;
    }

    public static Account GetAccount(Context context) {
        Account entity;
        String jsonResultString = SharePreferenceHelper.getStringValue(context, Gongee_Account);
        if (StringUtils.isEmpty(jsonResultString)) {
            return null;
        }
        // Gson.fromJson throws JsonSyntaxException if the stored text is not valid JSON, and
        // nothing here catches it, so it reaches the caller.
        Type type = new TypeToken<Account>() {
        }.getType();
        Gson gson = new Gson();
        entity = gson.fromJson(jsonResultString, type);
        return entity;
    }

    /**
     * 保存用户信息
     *
     * @param context
     * @param entity
     * @return
     */
    public static boolean saveUser(Context context, UserResp entity) {
        Gson gson = new Gson();
        // Same pattern as saveAccount: null stores "" so GetUser returns null afterwards.
        if (entity == null) {
            SharePreferenceHelper.setStringValue(context, Gongee_User, "");
        } else {
            SharePreferenceHelper.setStringValue(context, Gongee_User, gson.toJson(entity));
        }
        return true;
    }

    /**
     * 获取用户信息
     *
     * @param context
     * @return
     */
    public static UserResp GetUser(Context context) {
        UserResp entity;
        String jsonResultString = SharePreferenceHelper.getStringValue(context, Gongee_User);
        if (StringUtils.isEmpty(jsonResultString)) {
            return null;
        }
        Type type = new TypeToken<UserResp>() {
        }.getType();
        Gson gson = new Gson();
        entity = gson.fromJson(jsonResultString, type);
        return entity;
    }

    /**
     * 缓存分类
     *
     * @param context
     * @param entity
     * @return
     */
    public static boolean saveCategoryList(Context context, List<HomeCategoryResp> entity) {
        Gson gson = new Gson();
        // A null list stores "", which GetCategoryList turns back into null rather than an empty
        // list.
        if (entity == null) {
            SharePreferenceHelper.setStringValue(context, HOME_Category_list, "");
        } else {
            SharePreferenceHelper.setStringValue(context, HOME_Category_list, gson.toJson(entity));
        }
        return true;
    }

    /**
     * 获取缓存的
     *
     * @param context
     * @return
     */
    public static List<HomeCategoryResp> GetCategoryList(Context context) {
        List<HomeCategoryResp> entity;
        String jsonResultString = SharePreferenceHelper.getStringValue(context, HOME_Category_list);
        if (StringUtils.isEmpty(jsonResultString)) {
            return null;
        }
        // The anonymous TypeToken keeps List<HomeCategoryResp> at runtime; with a raw List type
        // Gson would build generic maps instead of HomeCategoryResp objects.
        Type type = new TypeToken<List<HomeCategoryResp>>() {
        }.getType();
        Gson gson = new Gson();
        entity = gson.fromJson(jsonResultString, type);
        return entity;
    }

    /**
     * 获取行业列表
     *
     * @param context
     * @return
     */
    public static List<BusinessIndustryListResp> GetIndustryList(Context context) {
        List<BusinessIndustryListResp> entity;
        String jsonResultString = SharePreferenceHelper.getStringValue(context, HOME_Industry_list);
        if (StringUtils.isEmpty(jsonResultString)) {
            return null;
        }
        // As with the category list, the full generic type lets Gson create
        // BusinessIndustryListResp elements.
        Type type = new TypeToken<List<BusinessIndustryListResp>>() {
        }.getType();
        Gson gson = new Gson();
        entity = gson.fromJson(jsonResultString, type);
        return entity;
    }

    /**
     * 缓存行业列表
     *
     * @param context
     * @param entity
     * @return
     */
    public static boolean saveIndustryList(Context context, List<BusinessIndustryListResp> entity) {
        Gson gson = new Gson();
        // Null clears the cached industry list to "", which GetIndustryList reports as null.
        if (entity == null) {
            SharePreferenceHelper.setStringValue(context, HOME_Industry_list, "");
        } else {
            SharePreferenceHelper.setStringValue(context, HOME_Industry_list, gson.toJson(entity));
        }
        return true;
    }

    /**
     * 保存动态列表
     *
     * @param context
     * @param entity
     * @return
     */
    public static boolean saveDynamicList(Context context, List<HomeDynamicResp> entity) {
        Gson gson = new Gson();
        // Null clears the cached dynamic list to "", which GetDynamicList reports as null.
        if (entity == null) {
            SharePreferenceHelper.setStringValue(context, HOME_Dynamic_list, "");
        } else {
            SharePreferenceHelper.setStringValue(context, HOME_Dynamic_list, gson.toJson(entity));
        }
        return true;
    }

    /**
     * 获取动态列表
     *
     * @param context
     * @return
     */
    public static List<HomeDynamicResp> GetDynamicList(Context context) {
        List<HomeDynamicResp> entity;
        String jsonResultString = SharePreferenceHelper.getStringValue(context, HOME_Dynamic_list);
        if (StringUtils.isEmpty(jsonResultString)) {
            return null;
        }
        Type type = new TypeToken<List<HomeDynamicResp>>() {
        }.getType();
        Gson gson = new Gson();
        entity = gson.fromJson(jsonResultString, type);
        return entity;
    }

    /**
     * 缓存下乡服务首页内容
     *
     * @param context
     * @param entity
     * @return
     */
    public static boolean saveVillageService(Context context, HomeVillageResp entity, String areaid) {
        Gson gson = new Gson();
        if (entity == null) {
            // areaid is concatenated directly, so a null areaid gives the key
            // "village_servicenull"; getVillageService must be passed the same areaid to find the
            // entry.
            SharePreferenceHelper.setStringValue(context, village_service + areaid, "");
        } else {
            SharePreferenceHelper.setStringValue(context, village_service + areaid, gson.toJson(entity));
        }
        return true;
    }

    /**
     * 获取
     *
     * @param context
     * @return
     */
    public static HomeVillageResp getVillageService(Context context,String areaid) {
        HomeVillageResp entity;
        // The key is built the same way as in saveVillageService, so an area with nothing saved
        // returns null.
        String jsonResultString = SharePreferenceHelper.getStringValue(context, village_service + areaid);
        if (StringUtils.isEmpty(jsonResultString)) {
            return null;
        }
        Type type = new TypeToken<HomeVillageResp>() {
        }.getType();
        Gson gson = new Gson();
        entity = gson.fromJson(jsonResultString, type);
        return entity;
    }


    /**
     * 缓存政务服务首页内容
     *
     * @param context
     * @param entity
     * @return
     */
    public static boolean savePoliticsService(Context context, HomePoliticsResp entity, String areaid) {
        Gson gson = new Gson();
        if (entity == null) {
            // Same per-area key scheme as the village cache, with the politics_service prefix.
            SharePreferenceHelper.setStringValue(context, politics_service + areaid, "");
        } else {
            SharePreferenceHelper.setStringValue(context, politics_service + areaid, gson.toJson(entity));
        }
        return true;
    }

    /**
     * 获取
     *
     * @param context
     * @return
     */
    public static HomePoliticsResp getPoliticsService(Context context, String areaid) {
        HomePoliticsResp entity;
        String jsonResultString = SharePreferenceHelper.getStringValue(context, politics_service + areaid);
        if (StringUtils.isEmpty(jsonResultString)) {
            return null;
        }
        Type type = new TypeToken<HomePoliticsResp>() {
        }.getType();
        Gson gson = new Gson();
        entity = gson.fromJson(jsonResultString, type);
        return entity;
    }


    /**
     * 更新token
     *
     * @return
     */
    public static void updateToken(String aToken, Context context) {
        // A null token is stored as "", so a later getToken returns "" instead of null.
        if (aToken == null) {
            SharePreferenceHelper.setStringValue(context, Login_TOKEN, "");
        } else {
            SharePreferenceHelper.setStringValue(context, Login_TOKEN, aToken);
        }
    }

    public static String getToken(Context context) {
        // Gives "" both when no token was ever saved and after updateToken(null).
        String token = SharePreferenceHelper.getStringValue(context, Login_TOKEN);
        if (token == null) {
            token = "";
        }
        return token;
    }

    public static Boolean getRememberMe(Context context) {

        // Codes: 0 (never stored, or a null context) and 1 mean remember, 2 means don't, and any
        // other stored value also gives true. Example: on a fresh install getIntValue returns 0,
        // so this returns true.
        int remember = SharePreferenceHelper.getIntValue(context, Gongee_REMEMBER);
        if (remember == 0)
            return true;
        if (remember == 1) {
            return true;
        }
        if (remember == 2)
            return false;
        return true;
    }

    public static void updateRememberMe(Boolean isRemember, Context context) {
        // isRemember is a Boolean compared with false, which unboxes it, so null throws
        // NullPointerException. False stores 2 and true stores 1, so an explicit choice is never
        // written as the unset value 0.
        if (isRemember == false) {
            SharePreferenceHelper.setIntValue(context, Gongee_REMEMBER, 2);
        } else {
            SharePreferenceHelper.setIntValue(context, Gongee_REMEMBER, 1);
        }
    }

    /**
     * 保存用户账号密码
     *
     * @param context
     * @param entity
     * @return
     */
    public static boolean saveRememberEntiy(Context context, RememberEntity entity) {
        Gson gson = new Gson();
        // Null stores "", which GetRememberEntity reads back as null.
        if (entity == null) {
            SharePreferenceHelper.setStringValue(context, Gongee_REMEMBER_ENTITY, "");
        } else {
            SharePreferenceHelper.setStringValue(context, Gongee_REMEMBER_ENTITY, gson.toJson(entity));
        }
        return true;
    }

    /**
     * 获取用户账号密码
     *
     * @param context
     * @return
     */
    public static RememberEntity GetRememberEntity(Context context) {
        RememberEntity entity;
        String jsonResultString = SharePreferenceHelper.getStringValue(context, Gongee_REMEMBER_ENTITY);
        if (StringUtils.isEmpty(jsonResultString)) {
            return null;
        }
        Type type = new TypeToken<RememberEntity>() {
        }.getType();
        Gson gson = new Gson();
        entity = gson.fromJson(jsonResultString, type);
        return entity;
    }

    /**
     * 保存oss 图片上传的Token
     *
     * @param context
     * @param entity
     * @return
     */
    public static boolean saveOss(Context context, OssResp entity) {
        Gson gson = new Gson();
        // Same null-clears pattern for the OSS entity, with its result ignored.
        if (entity == null) {
            SharePreferenceHelper.setStringValue(context, OSS, "");
        } else {
            SharePreferenceHelper.setStringValue(context, OSS, gson.toJson(entity));
        }
        return true;
    }

    /**
     * 获取oss 图片上传的Token
     *
     * @param context
     * @return
     */
    public static OssResp GetOss(Context context) {
        OssResp entity;
        String jsonResultString = SharePreferenceHelper.getStringValue(context, OSS);
        if (StringUtils.isEmpty(jsonResultString)) {
            return null;
        }
        // Parsed like the other single-object readers, so invalid JSON here also throws to the
        // caller.
        Type type = new TypeToken<OssResp>() {
        }.getType();
        Gson gson = new Gson();
        entity = gson.fromJson(jsonResultString, type);
        return entity;
    }

}
