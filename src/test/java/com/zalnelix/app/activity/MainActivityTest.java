/*
 * Covers MainActivity's start and what it leads to. This includes the version check and its update
 * dialog, and tab switching. It also covers tabs that send the user to login, phone binding or
 * village choice, and what a sign-in sets up: device registration, the IM account and the upload
 * token. main() keeps its controller, so close() can end the screen after each test, and weChat
 * plays WeChat's answer and returns the screen the app opens next.
 */
package com.zalnelix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.base.util.SharePreferenceHelper;
import com.base.view.UpDateVersionDialog;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.user.activity.BangdingWechatActivity;
import com.user.activity.ChoiceAddrActivity;
import com.user.activity.LoginActivity;
import com.user.entity.Account;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

public class MainActivityTest extends AppTest {
    /**
     * Set by main() and left null in tests that never open the screen, which close() then skips.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity main() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @After public void close() {
        // Running the rest of the lifecycle leaves no MainActivity resumed for the next test.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** WeChat's answer to the sign-in request, played by the test; the screen the app goes on to. */
    private static Activity weChat(String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = 0;
        entry.onResp(resp);
        // This waits for a stored account, not for the next screen, and next returns null if
        // WXEntryActivity started nothing.
        until(() -> account() != null);
        return next(entry);
    }

    @Test public void startOpensHomeWithoutUpdateAndTabsSwitch() {
        MainActivity main = main();
        // One second lets the version check reply, so a dialog it would show already exists when
        // the assertion runs.
        idleFor(1000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpDateVersionDialog);
        assertTrue(main.findViewById(R.id.line_tab_01).isSelected());
        click(main, R.id.line_tab_03);
        assertTrue(main.findViewById(R.id.line_tab_03).isSelected());
        click(main, R.id.line_tab_05);
        assertTrue(main.findViewById(R.id.line_tab_05).isSelected());
        assertFalse(main.findViewById(R.id.line_tab_01).isSelected());
        click(main, R.id.line_tab_01);
        assertTrue(main.findViewById(R.id.line_tab_01).isSelected());
    }

    @Test public void newerForcedVersionShowsUpdateDialog() {
        JsonObject v = new JsonObject();
        v.addProperty("version", "3.4.0");
        // A coerce value of 1 makes the dialog hide its left button, as asserted below, so the
        // user cannot turn the update down.
        v.addProperty("coerce", 1);
        v.addProperty("describe", "i5 新版本：修复登录");
        v.addProperty("url", "https://www.app.example/download/app-3.4.0.apk");
        // setVersion returns the version it replaced, and the finally block puts it back for the
        // other tests that share the store.
        JsonObject old = store().setVersion(v);
        try {
            MainActivity main = main();
            assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof UpDateVersionDialog));
            UpDateVersionDialog d = (UpDateVersionDialog) ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals("i5 新版本：修复登录", d.tv_content.getText().toString());
            assertEquals(View.GONE, d.left_button.getVisibility());
            // The right button opens the download URL through a view intent.
            d.right_button.performClick();
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals("https://www.app.example/download/app-3.4.0.apk", view.getDataString());
        } finally {
            store().setVersion(old);
        }
    }

    @Test public void gatedTabsSendUserToSignInThenPhoneThenVillage() {
        MainActivity main = main();
        click(main, R.id.line_tab_02);
        // With no account yet, tab 2 leads to login.
        assertTrue(next(main) instanceof LoginActivity);
        Activity bind = weChat("i5-gate-1");
        // With an account but no phone, the same tab leads to binding instead.
        click(main, R.id.line_tab_02);
        assertTrue(next(main) instanceof BangdingWechatActivity);
        String phone = "13900050010";
        // Typing goes into the bind screen opened from the WeChat answer, not into the one started
        // from main.
        type(bind, R.id.edit_user, phone);
        click(bind, R.id.btn_sms);
        until(() -> store().smsCode(phone) != null);
        type(bind, R.id.edit_psd, store().smsCode(phone));
        click(bind, R.id.btn_login);
        until(() -> phone.equals(account().getPhone()));
        click(main, R.id.line_tab_04);
        // With a phone but no village, tab 4 leads to village choice, and the selection stays on
        // tab 1 because the gated tab never opens.
        assertTrue(next(main) instanceof ChoiceAddrActivity);
        assertTrue(main.findViewById(R.id.line_tab_01).isSelected());
    }

    @Test public void signInRegistersDeviceImAndUploadToken() {
        MainActivity main = main();
        click(main, R.id.line_tab_04);
        Activity login = next(main);
        assertTrue(login instanceof LoginActivity);
        click(login, R.id.btn_wechat);
        // Robolectric has no WeChat app, so the login button only shows the install prompt, and
        // the sign-in goes on with the answer the test plays.
        assertEquals("请先安装微信客户端", toast());
        // No upload token exists before sign-in, so the token found later must come from this
        // sign-in.
        assertNull(SharePreferenceHelper.GetOss(main));
        weChat("i5-signin-1");
        Account a = account();
        assertTrue(login.isFinishing());
        assertTrue(until(() -> SharePreferenceHelper.GetOss(main) != null));
        // Exactly one device is registered for the user.
        assertEquals(1, store().devices(a.getUser_id()));
        assertEquals("sst_" + a.getUser_id(), JMessageClient.getMyInfo().getUserName());
        Dialog loading = ShadowDialog.getLatestDialog();
        // Whatever dialog showed last, such as a loading dialog, must be closed by now.
        assertFalse(loading != null && loading.isShowing());
        // the IM account is the user's own: it opens with the password the backend gave at sign-in
        int[] im = {-1};
        // A one-element array holds the result, because the callback can only capture effectively
        // final locals.
        JMessageClient.login("sst_" + a.getUser_id(), a.getIm_password(), new BasicCallback() {
            @Override public void gotResult(int code, String message) { im[0] = code; }
        });
        // If the callback never runs, im[0] stays -1 and the assertion below fails.
        until(() -> im[0] != -1);
        assertEquals(0, im[0]);
    }
}
