/*
 * Holds the endpoint addresses used by the app. A static block picks a base server address from
 * the build's HTTP_ENV and lets a "server.address" system property override it. Every API constant
 * below is that base plus a versioned path. The base field is not final, so these constants are
 * computed once when the class initialises and are not inlined at compile time, which lets every
 * caller see the resolved base. The later constants are full page addresses that do not depend on
 * the base, and many end in an open query key for the caller to fill.
 */
package com.base.model;

import com.zalnelix.app.BuildConfig;

public class Constants {

    /**
     * Private and read only while the class initialises, so the constants below keep the value it
     * held at that moment.
     */
    private static String SERVER_ADDRESS;

    static {
        // HTTP_ENV comes from the generated BuildConfig, so the branch taken is fixed for a given
        // build.
        switch (BuildConfig.HTTP_ENV) {
            // Case 3 shares its body with default, so any HTTP_ENV outside 0 to 2, such as 5 or
            // -1, takes this branch.
            case 3:
            default:
                SERVER_ADDRESS = "https://api.backend.example/";
                break;
            case 2:
                SERVER_ADDRESS = "https://api.backend.example/";
                break;
            case 1:
                SERVER_ADDRESS = "https://api.backend.example/";
                break;
            case 0:
                SERVER_ADDRESS = "https://api.backend.example/";
                break;
        }
        // System.getProperty returns the switch result when the property is absent. This runs only
        // once, so the property must be set before any field of Constants is first used, or it has
        // no effect.
        SERVER_ADDRESS = System.getProperty("server.address", SERVER_ADDRESS);
    }

    /**
     * Java runs static initialisers in text order, so the static block must stay above these
     * fields. If it were moved below, SERVER_ADDRESS would still be null here and this value would
     * be "nullv1/user/create". The base ends in a slash, so each path is written without a leading
     * one.
     */
    public static final String wechatLogin = SERVER_ADDRESS+"v1/user/create";
    public static final String bangdingWechat = SERVER_ADDRESS+"v1/user/phone";
    public static final String SEND_SMS = SERVER_ADDRESS + "v1/sms/code";
    public static final String user = SERVER_ADDRESS + "v1/user/view";
    public static final String country = SERVER_ADDRESS + "v1/country";
    public static final String updateCountry = SERVER_ADDRESS + "v1/user/update";
    public static final String version = SERVER_ADDRESS + "v1/version";
    public static final String device_Create = SERVER_ADDRESS + "v1/device/create";
    public static final String login_out = SERVER_ADDRESS + "v1/user/logout";
    public static final String banner_url = SERVER_ADDRESS + "v1/banner";
    public static final String category_url = SERVER_ADDRESS + "v1/category";
    public static final String dynamic_url = SERVER_ADDRESS + "v1/dynamic";
    public static final String dynamic_details_url = SERVER_ADDRESS + "v1/dynamic/view";
    public static final String comment_list_url = SERVER_ADDRESS + "v1/comment";
    public static final String dynamic_comment_url = SERVER_ADDRESS + "v1/comment/create";
    public static final String dynamic_reply_url = SERVER_ADDRESS + "v1/reply/create";
    public static final String dynamic_support_url = SERVER_ADDRESS + "v1/support/create";
    public static final String dynamic_collect_url = SERVER_ADDRESS + "v1/collect/update";
    public static final String dynamic_follow_url = SERVER_ADDRESS + "v1/follow/create";
    public static final String dynamic_del_url = SERVER_ADDRESS + "v1/dynamic/delete";
    public static final String comment_del_url = SERVER_ADDRESS + "v1/comment/delete";
    public static final String reply_del_url = SERVER_ADDRESS + "v1/reply/delete";
    public static final String reply_url = SERVER_ADDRESS + "v1/reply";
    /**
     * The version prefix is written into each path and not derived, so search endpoints can sit on
     * v3 while others stay on v1 or v2.
     */
    public static final String recommend_list = SERVER_ADDRESS + "v3/search/recommend";
    public static final String search = SERVER_ADDRESS + "v3/search";
    public static final String my_black_List_url = SERVER_ADDRESS + "v1/black/list";
    public static final String my_black_url = SERVER_ADDRESS + "v1/black";
    public static final String feedback_url = SERVER_ADDRESS + "v1/feedback/create";
    public static final String politics_service_url = SERVER_ADDRESS + "v2/service/govern";
    public static final String home_top_category = SERVER_ADDRESS + "v1/category/top";
    public static final String home_article_list = SERVER_ADDRESS + "v2/article/list";
    public static final String village_service_url = SERVER_ADDRESS + "v2/service";
    public static final String party_build_url = SERVER_ADDRESS + "v2/article";
    public static final String organization_url = SERVER_ADDRESS + "v2/organization";
    public static final String organization_create_url = SERVER_ADDRESS + "v2/organization/create";
    public static final String notice_list_url = SERVER_ADDRESS + "v2/announcement";
    public static final String telephone_book_list_url = SERVER_ADDRESS + "v2/tel";
    public static final String telephone_book_create_url = SERVER_ADDRESS + "v2/tel/create";
    /**
     * Holds the same string as dynamic_url but is a separate constant, so editing one leaves the
     * other unchanged.
     */
    public static final String release_url = SERVER_ADDRESS + "v1/dynamic";
    public static final String comment_url = SERVER_ADDRESS + "v1/dynamic/self-comment";
    public static final String support_url = SERVER_ADDRESS + "v1/dynamic/self-support";
    public static final String collect_url = SERVER_ADDRESS + "v1/collect";
    public static final String follower_url = SERVER_ADDRESS + "v1/follow/follower";
    public static final String follow_url = SERVER_ADDRESS + "v1/follow";
    public static final String report_url = SERVER_ADDRESS + "v1/report/create";
    public static final String dynamic_create_url = SERVER_ADDRESS + "v1/dynamic/create";
    public static final String notice_create_url = SERVER_ADDRESS + "v2/announcement/create";
    public static final String upload_image_url = SERVER_ADDRESS + "v1/image/upload";
    /**
     * Read by BaseModel.getOssToken, which passes it through Utils.postMD5 with an empty token
     * before posting.
     */
    public static final String upload_image_token_url = SERVER_ADDRESS + "v3/oss/get-token";
    public static final String update_user_url = SERVER_ADDRESS + "v1/user/update";
    public static final String hot_user_url = SERVER_ADDRESS + "v1/user/hot";
    public static final String business_industry_url = SERVER_ADDRESS + "v2/category";
    public static final String business_shop_category_url = SERVER_ADDRESS + "v2/category/shop-category";
    public static final String business_industry_category_url = SERVER_ADDRESS + "v2/category/mix-shop-category";
    public static final String business_order_medl_url = SERVER_ADDRESS + "v2/order/meal";
    public static final String business_order_create_url = SERVER_ADDRESS + "v2/shop/create";
    public static final String business_wx_pay_url = SERVER_ADDRESS + "v2/pay/wx";
    public static final String gold_total_url = SERVER_ADDRESS + "v2/gold/total";
    public static final String gold_buy_url = SERVER_ADDRESS + "v2/gold/buy";
    public static final String invitation_list_url = SERVER_ADDRESS + "v1/user/invite-list";
    public static final String shop_list_url = SERVER_ADDRESS + "v2/shop";
    public static final String shop_details_url = SERVER_ADDRESS + "v2/shop/view";
    public static final String product_url = SERVER_ADDRESS + "v2/product";
    public static final String shop_comment_url = SERVER_ADDRESS + "v2/shop/comment";
    public static final String add_comment_url = SERVER_ADDRESS + "v2/shop/comment-add";

    public static final String message_list_url = SERVER_ADDRESS + "v2/message/get-list";

    public static final String category_child = SERVER_ADDRESS + "v1/category/child";
    public static final String position = SERVER_ADDRESS + "v3/recruit/category";
    public static final String resume_create = SERVER_ADDRESS + "v3/resume/create";
    public static final String recruit_create = SERVER_ADDRESS + "v3/recruit/create";

    public static final String car_create = SERVER_ADDRESS + "v3/car/create";
    // 表情点击添加到输入框的类型
    public static int EMOTICON_CLICK_TEXT = 1; // 文字
    /**
     * Unlike the URLs, the two click types are public and not final, so any class can reassign
     * them at runtime.
     */
    public static int EMOTICON_CLICK_BIGIMAGE = 2; // 大表情

    /**
     * Not an address by itself: a query string, starting with "?", meant to be appended to a media
     * object's address.
     */
    public static final String video_snapshot = "?x-oss-process=video/snapshot,t_1000,f_jpg,w_0,h_0,m_fast";

    /**
     * Ends in "token=", so the page address is complete only after a caller appends a token. These
     * pages do not use SERVER_ADDRESS, so the server.address override does not move them.
     */
    public static final String invitation_h5_url = "https://www.portal.example/shop/interviewList.html?token=";
    public static final String my_job = "https://www.portal.example/zhaopin/index.html#/myJobif?token=";
    public static final String job = "https://www.portal.example/zhaopin/index.html?token=";
    public static final String job_detail = "https://www.portal.example/zhaopin/index.html#/jobDetail?token=";

    /**
     * These end in no query key and are used as complete addresses as they stand.
     */
    public static final String agreement_url = "https://portal.example/privacy.html";
    public static final String USERAGREEMENT_url = "https://portal.example/about.html";
    public static final String joint_url = "http://www.portal.example/contact.html";
    public static final String shop_member_url = "https://www.portal.example/shop/shopvip.html?token=";
    public static final String coin_url = "https://www.portal.example/shop/coin.html";
    public static final String coin_shop_url = "https://www.portal.example/shop/coinshop.html?token=";
    public static final String coin_details_url = "https://www.portal.example/shop/mycoin.html?token=";
    /**
     * Ends in "id=", so the value a caller appends is an identifier, not a token.
     */
    public static final String crad_url = "https://portal.example/card.html?id=";
    public static final String shop_url = "https://portal.example/shop.html";
    public static final String product_h5_url = "https://www.portal.example/shop/productDetail.html?id=";

    public static final String activity_list = "https://www.portal.example/shop/activitylist.html?token=";
    public static final String activity_details = "https://www.portal.example/shop/activitydetails.html?token=";


    public static final String bs_agree_url = "http://www.portal.example/shop/shopArgeement.html";
    public static final String bs_meal_url = "https://www.portal.example/shop/vipServices.html";

    /**
     * Another "id=" page, completed by appending an identifier.
     */
    public static final String my_level_url = "https://www.portal.example/shop/level.html?id=";

    /**
     * The personal pages all end in "token=" and take the user's token the same way as the shop
     * pages above.
     */
    public static final String my_card = "https://www.portal.example/personal/mycard.html?token=";
    public static final String my_order = "https://www.portal.example/personal/myorder.html?token=";
    public static final String my_verify = "https://www.portal.example/personal/authentication.html?token=";
    public static final String my_discount = "https://www.portal.example/personal/myticket.html?token=";



    /**
     * Public and not final, so it can be read or replaced at runtime by any class.
     */
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
}
