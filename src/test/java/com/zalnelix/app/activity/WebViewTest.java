/*
 * Opens WebViewActivity with a url extra, plus an article, title or cookie where needed. The tests
 * call the activity's WebViewClient directly with each kind of link: phone numbers, the chat
 * scheme and plain pages. ShadowWebView loads nothing, so the test pushes history entries and
 * page-load callbacks itself, and then the share sheet and back navigation are checked.
 */
package com.zalnelix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.view.BottomDialog;
import com.google.gson.Gson;
import com.home.entry.HomeArticleResp;
import com.im.Activity.ChatActivity;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class WebViewTest extends AppTest {
    private static Intent open(String url) {
        // url is the only extra every test needs, and callers add the others.
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
    }

    @Test public void articlePageOpensDialerAndChatSharesAndBackWalksHistory() {
        String url = "https://www.app.example/news/2.html", link = "https://www.app.example/news/3.html";
        // The article is parsed from JSON the way the app parses it, and passing it as resp is
        // what gives the screen its share button.
        HomeArticleResp resp = new Gson().fromJson("{\"title\":\"上河村文化广场正式落成\",\"url\":\"" + url
                + "\",\"cover_url\":[\"https://img.app.example/news/2_0.jpg\"]}", HomeArticleResp.class);
        WebViewActivity w = start(WebViewActivity.class, open(url).putExtra("resp", resp));
        WebView web = w.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(web);
        assertEquals(url, page.getLastLoadedUrl());
        // This gives the page one history entry, the starting page.
        page.pushEntryToHistory(url);
        page.performSuccessfulPageLoadClientCallbacks(); // later loads report a loaded page
        WebViewClient client = page.getWebViewClient();

        // Returning true means the app handled the link itself, here with a view intent for the
        // number.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:13900060031"));
        Intent dial = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:13900060031", dial.getDataString());

        // The query is split on &: the first part becomes the target id with sst_ in front, and
        // the second is URL-decoded into the conversation title.
        assertTrue(client.shouldOverrideUrlLoading(web, "sstzhaopin://chat?42&%E5%BC%A0%E4%B8%89&1"));
        Intent chat = shadowOf(w).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sst_42", chat.getStringExtra("targetId"));
        assertEquals("张三", chat.getStringExtra("conv_title"));
        assertTrue(client.shouldOverrideUrlLoading(web, "sstzhaopin://chat?43&%E6%9D%8E%E5%9B%9B"));    // two parameters
        chat = shadowOf(w).getNextStartedActivity();
        assertEquals("sst_43", chat.getStringExtra("targetId"));
        assertEquals("李四", chat.getStringExtra("conv_title"));
        // An empty query is still consumed, but no screen is started.
        assertTrue(client.shouldOverrideUrlLoading(web, "sstzhaopin://chat?"));    // no query: no chat opens
        assertNull(shadowOf(w).getNextStartedActivity());

        // the article's share button: the sheet hands it to ShareSDK, which reaches no WeChat app here
        click(w, R.id.img_right);
        BottomDialog sheet = (BottomDialog) ShadowDialog.getLatestDialog();
        sheet.li_wechat.performClick();
        assertTrue(until(() -> "分享失败".equals(toast())));
        // The sheet closes after a choice even when sharing fails.
        assertFalse(sheet.isShowing());

        // another link loads in place; back walks back, then closes
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        assertEquals(link, page.getLastLoadedUrl());
        page.pushEntryToHistory(link);
        // With two entries in history, the screen shows its cancel button once the looper has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, w.findViewById(R.id.img_cancel).getVisibility());
        // The first back press goes back in the web view, counted as one goBack, instead of
        // finishing, and the second one finishes the screen.
        w.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(w.isFinishing());
        w.onBackPressed();
        assertTrue(w.isFinishing());
    }

    @Test public void pageWithCookieAndTitle() {
        String url = "https://www.app.example/shop/level.html?id=6";
        WebViewActivity w = start(WebViewActivity.class, open(url).putExtra("title", "我的会员等级").putExtra("cookie", "i6-token"));
        assertEquals("我的会员等级", ((TextView) w.findViewById(R.id.txt_title)).getText().toString());
        // The cookie extra is set as LRToken for the page's URL.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("LRToken=i6-token"));
        assertEquals(url, shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
        // Without an article extra, the share button stays hidden.
        assertEquals(View.GONE, w.findViewById(R.id.img_right).getVisibility());
    }
}
