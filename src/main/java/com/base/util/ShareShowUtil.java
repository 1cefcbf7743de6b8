/*
 * Builds ShareSDK webpage share parameters and sends them to the platform named by the caller,
 * either for one dynamic post or as an invite tied to the stored account. Each method picks the
 * title, text and title link by platform name (WeChat or Moments, QQ, or any other), attaches an
 * image, sets the landing URL, registers a listener that toasts the outcome, and then calls share.
 * The two methods share no state, and each call decodes the launcher icon again.
 */
package com.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.home.entry.HomeDynamicResp;
import com.zalnelix.app.R;
import com.user.entity.Account;

import java.util.HashMap;

public class ShareShowUtil {

    /**
     * Shares a post. For WeChat and Moments the title is the post content, or the nick name plus a
     * suffix when the content is empty, and the text is a fixed line. For QQ the title is always
     * nick-based, the text falls back to the fixed line, and the title link opens the post detail
     * page. For any other platform only the title is chosen this way.
     */
    public static void showShare(final Context mContext, String platform, HomeDynamicResp body) {
        SharePreferenceHelper.GetAccount(mContext);

        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setShareType(Platform.SHARE_WEBPAGE);

        // Decoded up front but attached only when the post has no image URLs.
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);

        // The platform name is dereferenced here, so a null name throws before anything is shared.
        if (platform.equals(Wechat.NAME) || platform.equals(WechatMoments.NAME)) {
            if (StringUtils.isEmpty(body.getContent())) {
                sp.setTitle(body.getNick_name() + "的分享");
                sp.setText("泗水通：60万泗水人的专属APP！！！");
            } else {
                sp.setTitle(body.getContent());
                sp.setText("泗水通：60万泗水人的专属APP！！！");
            }
        } else if (platform.equals(QQ.NAME)) {
            sp.setTitle(body.getNick_name() + "的分享");
            if (StringUtils.isEmpty(body.getContent())) {
                sp.setText("泗水通：60万泗水人的专属APP！！！");
            } else {
                sp.setText(body.getContent());
            }
            sp.setTitleUrl("http://www.share-site.example/detail.html?id=" + body.getDynamic_id());
        } else {
            if (StringUtils.isEmpty(body.getContent())) {
                sp.setTitle("泗水通：60万泗水人的专属APP！！！");
            } else {
                sp.setTitle(body.getContent());
                sp.setTitleUrl("http://www.share-site.example/detail.html?id=" + body.getDynamic_id());
            }
        }
        // The null check runs before size(), so a missing list never throws. Null and empty are
        // both treated as "no images", and the first URL doubles as the site URL.
        if (body.getImage_url() != null && body.getImage_url().size() != 0) {
            sp.setSiteUrl(body.getImage_url().get(0));
        }
        sp.setSite(mContext.getString(sj.qqkeyboard.R.string.app_name));

        if (body.getImage_url() == null || body.getImage_url().size() == 0) {
            sp.setImageData(bm);
        } else {
            sp.setImageUrl(body.getImage_url().get(0));
        }

        // A dynamic id of 42 gives ...detail.html?id=42.
        sp.setUrl("http://www.share-site.example/detail.html?id=" + body.getDynamic_id());

        // Looks the platform up by the same name string the branches above compared against.
        Platform plat = ShareSDK.getPlatform(platform);
        // The listener is set before share() so that success, error and cancel callbacks each
        // produce a toast.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtil.toastShow(mContext, "分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtil.toastShow(mContext, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtil.toastShow(mContext, "取消分享");
            }
        });

        plat.share(sp);
    }

    /**
     * Shares an invite. The user id and nick name come from the saved account and are concatenated
     * into the links without encoding, so id 7 and nick Li give interview.html?id=7&intervier=Li.
     */
    public static void showSharePer(final Context mContext, String platform) {
        Account account = SharePreferenceHelper.GetAccount(mContext);

        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setShareType(Platform.SHARE_WEBPAGE);

        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);

        if (platform.equals(Wechat.NAME) || platform.equals(WechatMoments.NAME)) {
            sp.setTitle("泗水通APP：免费注册送金币啦！！！");
            sp.setText("在泗水，找么、买么、干么，都用泗水通App！！！");
        } else if (platform.equals(QQ.NAME)) {
            sp.setTitle("泗水通APP：免费注册送金币啦！！！");
            sp.setText("在泗水，找么、买么、干么，都用泗水通App！！！");
            sp.setTitleUrl("http://share-site.example/interview.html?id=" + account.getUser_id() + "&intervier=" + account.getNick_name());
        } else {
            sp.setTitle("泗水通APP：免费注册送金币啦！！！");
            sp.setTitleUrl("http://www.share-site.example/detail.html?user_id=" + account.getUser_id());
        }

        // The invite always carries the launcher icon, whatever the platform.
        sp.setImageData(bm);
        sp.setSite(mContext.getString(sj.qqkeyboard.R.string.app_name));
        sp.setUrl("http://share-site.example/interview.html?id=" + account.getUser_id() + "&intervier=" + account.getNick_name());

        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtil.toastShow(mContext, "分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtil.toastShow(mContext, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtil.toastShow(mContext, "取消分享");
            }
        });

        // share() receives the parameters only after the listener is registered.
        plat.share(sp);
    }

}
