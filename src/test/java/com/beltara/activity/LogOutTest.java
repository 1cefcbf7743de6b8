/*
 * Signs a user in, walks MainActivity from the second tab to the fifth and into settings, confirms
 * sign-out in the dialog, and checks every side of the result. The store no longer maps the old
 * token, the local account and the JMessageClient user are gone, and settings finishes.
 * LoginActivity opens and the first tab is selected again, with no MyFragment or BusinessFragment
 * left. The controller is kept in a field so close() can tear MainActivity down after the test.
 */
package com.beltara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.base.view.EditDialog;
import com.user.activity.LoginActivity;
import com.user.entity.Account;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.MainActivity;
import com.zalnelix.app.fragment.BusinessFragment;
import com.zalnelix.app.fragment.MyFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.im.android.api.JMessageClient;

public class LogOutTest extends AppTest {
    /**
     * Stays null when the test fails before building MainActivity, which is why close() checks it
     * before pausing.
     */
    private ActivityController<MainActivity> controller;

    @After public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test public void logOutReturnsHomeClearsAccountAndShowsSignIn() {
        Account a = signIn("i5-logout-1", "13900050004");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(until(() -> JMessageClient.getMyInfo() != null));
        // Leaving the first tab first means the later check that line_tab_01 is selected proves
        // the app went back home, not that it never left.
        click(main, R.id.line_tab_02);
        assertTrue(main.findViewById(R.id.line_tab_02).isSelected());
        click(main, R.id.line_tab_05);
        assertTrue(until(() -> main.findViewById(R.id.rl_setting) != null));
        click(main, R.id.rl_setting);
        Activity setting = next(main);
        click(setting, R.id.txt_login_out);
        ((EditDialog) ShadowDialog.getLatestDialog()).right_button.performClick();
        assertTrue(until(() -> store().userIdOfToken(a.getToken()) == null));
        assertNull(account());
        assertNull(JMessageClient.getMyInfo());
        assertTrue(setting.isFinishing());
        assertTrue(next(main) instanceof LoginActivity);
        assertTrue(main.findViewById(R.id.line_tab_01).isSelected());
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            assertFalse(f instanceof MyFragment || f instanceof BusinessFragment);

        // signing in again gives a token that works
        Account again = signIn("i5-logout-1", "13900050004");
        // The same code and phone give back the same user id through the new token, so sign-out
        // ended the session without removing the account.
        assertEquals(a.getUser_id(), store().userIdOfToken(again.getToken()));
    }
}
