/*
 * Shows a web page passed in the launching Intent inside a DWebView, with its own title bar,
 * progress bar and error handling. onCreate binds the views and installs the web clients in
 * prepareView, then initData reads the extras, sets up cookies and loads the URL. showErrorPage
 * and the WebViewClient callbacks share the isError flag: an error hides the web view, and the
 * next onPageFinished skips its success work and then clears the flag. Link taps are routed in
 * shouldOverrideUrlLoading to the dialer, a chat screen, or back into the same view. Title-bar
 * buttons go back through history, close the screen, open a share dialog or open a job screen.
 */
package com.zalnelix.app.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.base.activity.BaseActivity;
import com.base.util.NewsShareShowUtil;
import com.base.util.StringUtils;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.BottomDialog;
import com.home.entry.HomeArticleResp;
import com.im.Activity.ChatActivity;
import com.soldaro.activity.JobActivity;
import com.zalnelix.app.R;

import java.net.URLDecoder;

import wendu.dsbridge.DWebView;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private View fake_status_bar;
    private String url;
    private String title;
    private DWebView mDwebView;
    private ProgressBar mProgessBar;
    private ImageView mImgCancel;
    private ImageView mBack;
    private TextView mTitle;
    /**
     * Token from the "cookie" extra; when it is non-empty it is written as an LRToken cookie for
     * the page URL before loading.
     */
    private String cookie;
    /**
     * Set to true when a page finishes without an error, and set to false by showErrorPage.
     */
    private boolean isSuccess = false;
    /**
     * Article passed in the extras; when it is present the share icon is shown, and it is the
     * object sent to every share target.
     */
    private HomeArticleResp resp;
    private ImageView img_right;
    /**
     * Set by showErrorPage, then read and cleared in onPageFinished so that a failed load does not
     * make the web view visible again.
     */
    private boolean isError = false;
    private TextView mRight;
    /**
     * When the "zhaopin" extra is true, the right-hand text button is shown, and tapping it opens
     * JobActivity.
     */
    private boolean zhaopin;
    /**
     * Read from the "type" extra, defaulting to 0; the value 1 makes every successful page finish
     * call getUserName with that page's URL.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        // prepareView has to run before initData, because initData writes to img_right, mRight,
        // mTitle and mDwebView, which stay null until they are bound here.
        prepareView();
        initData();
        StatusBarAdapter.updateStatusHeight(WebViewActivity.this, fake_status_bar, null);
        changeBar();
    }

    private void initData() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 0);
        cookie = getIntent().getStringExtra("cookie");
        resp = (HomeArticleResp) getIntent().getSerializableExtra("resp");
        zhaopin = getIntent().getBooleanExtra("zhaopin", false);
        // The share icon starts as GONE in prepareView and becomes visible only when an article
        // was passed in.
        if (resp != null) {
            img_right.setVisibility(View.VISIBLE);
        }
        if (zhaopin) {
            mRight.setText("发布");
            mRight.setVisibility(View.VISIBLE);
        }
        mTitle.setText(title);
        // With a token, the cookie is installed before loadUrl so that the first request carries
        // it, and pinch zoom is enabled with the on-screen controls hidden. Without a token, all
        // stored cookies are removed so that no token from an earlier visit is sent.
        if (StringUtils.isNotEmpty(cookie)) {
            synCookies(url, cookie);
            android.webkit.WebSettings settings = mDwebView.getSettings();
            settings.setDisplayZoomControls(false); // false隐藏 true不隐藏
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
        } else {
            CookieSyncManager.createInstance(this);
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            cm.removeAllCookie();
        }
        // Loaded last so that the cookie and settings above are already in place.
        mDwebView.loadUrl(url);
    }

    /**
     * Clears every cookie, then stores a single cookie for the URL. With cookie "abc" the stored
     * value is "LRToken=abc; path=/". It logs only whether a cookie can now be read back, then
     * syncs through CookieSyncManager.
     */
    public void synCookies(String url, String cookie) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        // 设置 cookie
        cookieManager.setCookie(url, "LRToken=" + cookie + "; path=/");

        String mCookie = cookieManager.getCookie(url);
        // Logs true or false, not the cookie value itself.
        Log.d("----cookie----->", String.valueOf(mCookie != null));
        CookieSyncManager.getInstance().sync();
    }

    private void prepareView() {
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        img_right = (ImageView) findViewById(R.id.img_right);
        img_right.setOnClickListener(this);
        img_right.setVisibility(View.GONE);
        img_right.setImageResource(R.mipmap.img_memo);
        mRight = (TextView) findViewById(R.id.txt_right);
        mRight.setOnClickListener(this);
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mImgCancel = (ImageView) findViewById(R.id.img_cancel);
        mImgCancel.setVisibility(View.GONE);
        mImgCancel.setOnClickListener(this);
        mImgCancel.setImageResource(R.mipmap.img_webview_cancel);
        mProgessBar = (ProgressBar) findViewById(R.id.progress_bar);
        mDwebView = (DWebView) findViewById(R.id.webview);
        WebSettings webSettings = mDwebView.getSettings();
        // 禁止加载图片
        webSettings.setBlockNetworkImage(true);
        // Consuming every long press stops the WebView's default long-press handling on images and
        // links.
        mDwebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //大图和链接不能长按
                return true;
            }
        });
        mDwebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //在API >=23时，已经有了新的同名方法代替
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                showErrorPage();
            }

            // 仅API >=23时才会调用
            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the main document hides the page; failed sub-resources such as
                // images or scripts are ignored.
                if (request.isForMainFrame()) {
                    showErrorPage();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This callback still fires after an error, so the check keeps the web view hidden
                // and leaves the title and images unchanged for a failed load.
                if (!isError) {
                    //开放图片加载
                    mDwebView.getSettings().setBlockNetworkImage(false);
                    mTitle.setText(view.getTitle());
                    isSuccess = true;
                    mDwebView.setVisibility(View.VISIBLE);
                    // The close button is shown only when there is history to skip, because the
                    // back button already closes the screen when there is none.
                    if (mDwebView.canGoBack()) {
                        mImgCancel.setVisibility(View.VISIBLE);
                    } else {
                        mImgCancel.setVisibility(View.GONE);
                    }
                    if (type == 1) {
                        getUserName(url);
                    }
                }
                // The flag is cleared after every finish, so an error affects only the load that
                // raised it.
                isError = false;
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.contains("sstzhaopin://chat")) {
                    String decodedUrl = URLDecoder.decode(url);
                    if (decodedUrl.contains("?")) {
                        String[] lists = decodedUrl.split("\\?", -1);
                        String query = lists[1];
                        if (query.contains("&")) {
                            String[] params = query.split("&", -1);
                            String userId = params[0];
                            String name = params[1];
                            String s1 = params.length > 2 ? params[2] : "";
                            Intent intent = new Intent(WebViewActivity.this, ChatActivity.class);
                            String target_id = "sst_" + userId;
                            intent.putExtra("targetId", target_id);
                            intent.putExtra("targetAppKey", "YOUR_IM_APP_KEY");
                            intent.putExtra("conv_title", name);
                            startActivity(intent);
                        }
                    }
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
        mDwebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and otherwise shown with the current value from 0 to
                // 99.
                if (newProgress == 100) {
                    mProgessBar.setVisibility(View.GONE);
                } else {
                    mProgessBar.setVisibility(View.VISIBLE);
                    mProgessBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title containing "404" is treated as a failed load even when the request
                // itself succeeded.
                if (title.contains("404")) {
                    showErrorPage();
                }
            }
        });
    }

    /**
     * Marks the current load as failed and hides the web view; onPageFinished reads the flag
     * later.
     */
    private void showErrorPage() {
        isError = true;
        isSuccess = false;
        mDwebView.setVisibility(View.GONE);
    }

    private void getUserName(String url) {

    }

    @Override
    public void onBackPressed() {
        if (mDwebView.canGoBack()) {
            mDwebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // The soft keyboard is dismissed before navigating back or finishing.
                dismissSoftKeyboard(this);
                if (mDwebView.canGoBack()) {
                    mDwebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.img_cancel:
                finish();
                break;
            case R.id.img_right:
                //分享
                if (resp != null) {
                    showDialog();
                }
                break;
            case R.id.txt_right:
                Intent intent = new Intent(WebViewActivity.this, JobActivity.class);
                intent.putExtra("category_id", "103");
                startActivity(intent);
                break;
        }
    }

    private void showDialog() {
        // Each of the four share rows calls NewsShareShowUtil.showShare with its platform name and
        // resp, then closes the dialog; cancel only closes it.
        final BottomDialog dialog = new BottomDialog(this, R.style.dialog);
        dialog.show();

        dialog.li_wechat.setOnClickListener(view -> {
            NewsShareShowUtil.showShare(this, Wechat.NAME, resp);
            dialog.dismiss();
        });

        dialog.li_pyq.setOnClickListener(view -> {
            NewsShareShowUtil.showShare(this, WechatMoments.NAME, resp);
            dialog.dismiss();
        });

        dialog.li_qq.setOnClickListener(view -> {
            NewsShareShowUtil.showShare(this, QQ.NAME, resp);
            dialog.dismiss();
        });

        dialog.li_qz.setOnClickListener(view -> {
            NewsShareShowUtil.showShare(this, QZone.NAME, resp);
            dialog.dismiss();
        });

        dialog.tv_cancel.setOnClickListener(view -> dialog.dismiss());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy so the web view is released along with the
        // activity.
        mDwebView.removeAllViews();
        mDwebView.destroy();
    }
}
