/*
 * Builds a ShareSDK web-page share and sends it to one named platform, either for a shop or for
 * the user's invite page. Each method fills a fresh Platform.ShareParams and picks the title, text
 * and title URL by comparing the platform name with the WeChat, WeChat Moments and QQ names. It
 * then adds the site name and image, looks up the platform, attaches a listener that toasts on
 * error, success or cancel, and calls share.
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

import com.zalnelix.app.R;
import com.user.entity.Account;

import java.util.HashMap;

public class BusinessShareShowUtil {

    /**
     * 分享跟商家相关内容
     */
    public static void showShare(final Context mContext, final String platform, final String name, String shopId, String url) {
        Account account = SharePreferenceHelper.GetAccount(mContext);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // Shop detail link built from shopId, so shopId 42 gives an id query parameter of 42; it
        // is the share URL for every platform but the title URL only in the fallback branch.
        String breturl = "http://www.shareapp.example/shop/detail.html?id=" + shopId;
        // Launcher icon decoded up front; it is used as the image only when url is empty.
        Bitmap enableLogo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        // platform is compared with equals, so it must not be null; the WeChat and QQ branches set
        // the same title and text and leave the title URL unset.
        if (platform.equals(Wechat.NAME) || platform.equals(WechatMoments.NAME)) {
            sp.setTitle(name);
            sp.setText("泗水通：60万泗水人的专属APP！！！");
        } else if (platform.equals(QQ.NAME)) {
            sp.setTitle(name);
            sp.setText("泗水通：60万泗水人的专属APP！！！");
        } else {
            sp.setTitle(name);
            sp.setText("泗水通：60万泗水人的专属APP！！！");
            sp.setTitleUrl(breturl);
        }
        sp.setSite(mContext.getString(sj.qqkeyboard.R.string.app_name));
        // A null or empty url falls back to the icon bitmap, otherwise the image is fetched from
        // url.
        if (TextUtils.isEmpty(url)) {
            sp.setImageData(enableLogo);
        } else {
            sp.setImageUrl(url);
        }
        sp.setUrl(breturl);
        Platform p = ShareSDK.getPlatform(platform);
        // The listener is attached before share so that the result toasts reach mContext.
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
     * 分享个人二维码
     */
    public static void showSharePer(final Context mContext, final String platform) {
        // Requires a saved account, since its user id and nick name are read directly below.
        Account account = SharePreferenceHelper.GetAccount(mContext);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Bitmap enableLogo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        // All branches use one title; only WeChat and QQ get body text, and only QQ and the
        // fallback set a title URL.
        if (platform.equals(Wechat.NAME) || platform.equals(WechatMoments.NAME)) {
            sp.setTitle("泗水通APP：免费注册送金币啦！！！");
            sp.setText("在泗水，找么、买么、干么，都用泗水通App！！！");
        } else if (platform.equals(QQ.NAME)) {
            sp.setTitle("泗水通APP：免费注册送金币啦！！！");
            sp.setText("在泗水，找么、买么、干么，都用泗水通App！！！");
            // The QQ title URL is the invite page with user id and nick name, the same link that
            // is set as the share URL below.
            sp.setTitleUrl("http://shareapp.example/interview.html?id=" + account.getUser_id() + "&intervier=" + account.getNick_name());
        } else {
            sp.setTitle("泗水通APP：免费注册送金币啦！！！");
            // Other platforms link the title to a detail page keyed by user_id only.
            sp.setTitleUrl("http://www.shareapp.example/detail.html?user_id=" + account.getUser_id());
        }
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
