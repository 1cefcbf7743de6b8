// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), written from the app's callers. Sharing reaches no
// WeChat or QQ app here: share() keeps the params and reports onError to the listener on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * One share target, named by its NAME (Wechat, WechatMoments, QQ, QZone); ShareSDK.getPlatform hands them out.
 */
public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_SHARE = 9;

    private PlatformActionListener mListener;
    private ShareParams mLastParams;

    /**
     * What a share sends: the kind of share, the texts, the links and the picture.
     */
    public static class ShareParams {
        private int mShareType;
        private String mTitle;
        private String mText;
        private String mTitleUrl;
        private String mSite;
        private String mSiteUrl;
        private Bitmap mImageData;
        private String mImageUrl;
        private String mUrl;

        public void setShareType(int shareType) {
            mShareType = shareType;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public void setText(String text) {
            mText = text;
        }

        public void setTitleUrl(String titleUrl) {
            mTitleUrl = titleUrl;
        }

        public void setSite(String site) {
            mSite = site;
        }

        public void setSiteUrl(String siteUrl) {
            mSiteUrl = siteUrl;
        }

        public void setImageData(Bitmap imageData) {
            mImageData = imageData;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }
    }

    protected abstract String name();

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        mLastParams = params;
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(Platform.this, ACTION_SHARE,
                        new IllegalStateException(name() + " client is not available to share to"));
            }
        });
    }
}
