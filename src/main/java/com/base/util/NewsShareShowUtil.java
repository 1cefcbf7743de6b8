/*
 * Shares a news article, or the user's invite page, to one named platform through ShareSDK as a
 * web page. showShare takes the title and link from a HomeArticleResp and uses the article's first
 * cover URL, picked by getUrl, as the title URL, site URL and image. showSharePer builds invite
 * links from the saved account. Both methods attach a listener that toasts on error, success or
 * cancel before calling share.
 */
package com.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.home.entry.HomeArticleResp;
import com.zalnelix.app.R;
import com.user.entity.Account;

import java.util.HashMap;

public class NewsShareShowUtil {



    /**
     * 正在显示被分享的内容
     */
    public static void showShare(final Context mContext, final String platform, HomeArticleResp respResult) {
        Account account = SharePreferenceHelper.GetAccount(mContext);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Bitmap enableLogo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        // Computed once and reused for the title URL and image; an empty value switches the image
        // to the launcher icon.
        String url = getUrl( respResult);
        // WeChat and WeChat Moments get no title URL; QQ and every other platform get the cover
        // URL as the title URL.
        if (platform.equals(Wechat.NAME) || platform.equals(WechatMoments.NAME)) {
            sp.setTitle(respResult.getTitle());
            sp.setText("泗水通：60万泗水人的专属APP！！！");
        } else if (platform.equals(QQ.NAME)) {
            sp.setTitle(respResult.getTitle());
            sp.setText("泗水通：60万泗水人的专属APP！！！");
            sp.setTitleUrl(url);
        } else {
            sp.setTitle(respResult.getTitle());
            sp.setText("泗水通：60万泗水人的专属APP！！！");
            sp.setTitleUrl(url);
        }
        // The site URL is also the cover URL, even when that is empty.
        sp.setSiteUrl(getUrl( respResult));
        sp.setSite(mContext.getString(sj.qqkeyboard.R.string.app_name));
        if (TextUtils.isEmpty(url)) {
            sp.setImageData(enableLogo);
        } else {
            sp.setImageUrl(url);
        }
        // The share link itself is the article URL, independent of the cover.
        sp.setUrl(respResult.getUrl());
        Platform p = ShareSDK.getPlatform(platform);
        p.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform sharedPlatform, int action, Throwable throwable) {
                ToastUtil.toastShow(mContext, "分享失败");
            }

            @Override
            public void onComplete(Platform sharedPlatform, int action, HashMap<String, Object> result) {
                ToastUtil.toastShow(mContext, "分享成功");
            }

            @Override
            public void onCancel(Platform sharedPlatform, int action) {
                ToastUtil.toastShow(mContext, "取消分享");
            }
        });
        p.share(sp);
    }

    /**
     * Returns the first entry of the cover list, so a list of two paths yields the first one; a
     * null or empty list yields an empty string rather than null.
     */
    private static String getUrl(HomeArticleResp respResult) {
        if (respResult.getCover_url() != null && respResult.getCover_url().size() > 0) {
            return respResult.getCover_url().get(0);
        } else {
            return "";
        }
    }



    /**
     * 正在显示被分享的内容
     */
    public static void showSharePer(final Context mContext, final String platform) {
        // Requires a saved account, because its user id and nick name go straight into the links.
        Account account = SharePreferenceHelper.GetAccount(mContext);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Bitmap enableLogo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        // One title for all platforms; body text only for WeChat and QQ, and a title URL only for
        // QQ and the rest.
        if (platform.equals(Wechat.NAME) || platform.equals(WechatMoments.NAME)) {
            sp.setTitle("泗水通APP：免费注册送金币啦！！！");
            sp.setText("在泗水，找么、买么、干么，都用泗水通App！！！");
        } else if (platform.equals(QQ.NAME)) {
            sp.setTitle("泗水通APP：免费注册送金币啦！！！");
            sp.setText("在泗水，找么、买么、干么，都用泗水通App！！！");
            // QQ links the title to the same invite page, with user id and nick name, that is set
            // as the share URL.
            sp.setTitleUrl("http://shareapp.example/interview.html?id=" + account.getUser_id() + "&intervier=" + account.getNick_name());
        } else {
            sp.setTitle("泗水通APP：免费注册送金币啦！！！");
            // Other platforms link to a detail page keyed by user_id alone.
            sp.setTitleUrl("http://www.shareapp.example/detail.html?user_id=" + account.getUser_id());
        }
        // The image is always the launcher icon, and no remote image is used.
        sp.setImageData(enableLogo);
        sp.setSite(mContext.getString(sj.qqkeyboard.R.string.app_name));
        sp.setUrl("http://shareapp.example/interview.html?id=" + account.getUser_id() + "&intervier=" + account.getNick_name());
        Platform p = ShareSDK.getPlatform(platform);
        p.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform sharedPlatform, int action, Throwable throwable) {
                ToastUtil.toastShow(mContext, "分享失败");
            }

            @Override
            public void onComplete(Platform sharedPlatform, int action, HashMap<String, Object> result) {
                ToastUtil.toastShow(mContext, "分享成功");
            }

            @Override
            public void onCancel(Platform sharedPlatform, int action) {
                ToastUtil.toastShow(mContext, "取消分享");
            }
        });
        p.share(sp);
    }
}
