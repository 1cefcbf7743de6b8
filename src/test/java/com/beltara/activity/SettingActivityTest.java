/*
 * Covers the settings area reached from the fifth tab. Settings rows start the black list and
 * feedback screens, and the about screen shows the version and starts a titled screen per row.
 * Confirmed sign-out ends the session on the server and clears the account. The black list shows a
 * user blocked through the backend, unblocks it after a long press and confirmation, and ignores a
 * long press on the footer. Feedback refuses empty text and finishes with a thank-you toast once
 * text is sent.
 */
package com.beltara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.EditDialog;
import com.google.gson.JsonObject;
import com.user.entity.Account;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.MainActivity;
import com.zalnelix.app.fragment.MyFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class SettingActivityTest extends AppTest {

    @Test public void settingsOpenItsScreensAboutShowsTheVersionAndSignOutEndsTheSession() throws Exception {
        Account me = signIn("i10-set-1", "13900100071");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.line_tab_05);
        idleFor(300);
        myPage(main).findViewById(R.id.img_right).performClick();
        Activity settings = next(main);
        assertEquals("设置", text(settings, R.id.txt_title));
        click(settings, R.id.rl_black);
        // Only the started intent is read through the shadow, so the black list and feedback
        // screens are checked by class name without being run.
        assertEquals(BlackListActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.id.rl_feed);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        click(settings, R.id.rl_about);
        Activity about = next(settings);
        assertEquals("v3.3.2", text(about, R.id.txt_version));
        int[] rows = {R.id.rl_ntroduction, R.id.rl_agreement, R.id.rl_joint};
        String[] titles = {"应用介绍", "用户协议", "联系我们"};
        // Rows and titles are paired by index; each row must start a screen whose title extra
        // matches.
        for (int i = 0; i < rows.length; i++) {
            click(about, rows[i]);
            assertEquals(titles[i], shadowOf(about).getNextStartedActivity().getStringExtra("title"));
        }
        // Closing about returns to settings for the sign-out steps.
        about.finish();

        click(settings, R.id.txt_login_out);
        EditDialog confirm = (EditDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录", confirm.tv.getText().toString());
        confirm.right_button.performClick();
        // Polls the server until the old token no longer gets code 0 back, which shows the session
        // ended there as well.
        assertTrue(until(() -> post("v1/user/view", "{\"token\":\"" + me.getToken() + "\"}").get("code").getAsInt() != 0));
        assertNull(account());
        assertTrue(settings.isFinishing());
    }

    @Test public void blackListShowsBlockedUsersAndUnblocks() throws Exception {
        Account me = signIn("i10-black-1", "13900100072");
        JsonObject other = post("v1/user/create", "{\"code\":\"i10-black-other\"}").getAsJsonObject("data");
        // Blocks the second user through the backend so the list has one entry when the screen
        // opens.
        post("v1/black", "{\"token\":\"" + me.getToken() + "\",\"user_id\":\"" + other.get("user_id").getAsString() + "\",\"type\":1}");

        BlackListActivity black = start(BlackListActivity.class);
        ListView list = black.findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A count of 2 is the blocked user plus the footer row that is left after unblocking.
        assertTrue(until(() -> list.getAdapter().getCount() == 2));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(other.get("nick_name").getAsString(), ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        // The long press is raised by calling the list's listener directly with the first row.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        EditDialog confirm = (EditDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否解除拉黑？", confirm.tv.getText().toString());
        confirm.right_button.performClick();
        assertTrue(until(() -> "已解除拉黑".equals(toast())));
        // After unblocking only the footer stays, so the count drops to 1 and the empty notice
        // shows.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, black.findViewById(R.id.txt_no_data).getVisibility());
        // the footer row left is no entry: a long press on it asks nothing
        View footer = list.getChildAt(list.getChildCount() - 1);
        float x = footer.getLeft() + footer.getWidth() / 2f, y = footer.getTop() + footer.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling past the system long-press timeout between down and up turns the touch into a
        // long press on the footer by the list's own timing.
        idleFor(ViewConfiguration.getLongPressTimeout() + 300);
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        assertFalse(confirm.isShowing());
        assertEquals(0, post("v1/black/list", "{\"token\":\"" + me.getToken() + "\"}").getAsJsonArray("data").size());
    }

    @Test public void feedbackIsSentAndEmptyFeedbackIsRefused() {
        signIn("i10-feed-1", "13900100073");
        FeedbackActivity empty = start(FeedbackActivity.class);
        // With no text the submit view is not clickable, yet a click still gives the prompt toast
        // and the screen stays open.
        assertFalse(empty.findViewById(R.id.txt_submit).isClickable());
        click(empty, R.id.txt_submit);
        assertEquals("请输入反馈内容", toast());
        assertFalse(empty.isFinishing());

        FeedbackActivity feedback = start(FeedbackActivity.class);
        type(feedback, R.id.edit_content, "i10：列表加载有点慢");
        // Typing content makes submit clickable; submitting must finish the screen and show the
        // thank-you toast.
        assertTrue(feedback.findViewById(R.id.txt_submit).isClickable());
        click(feedback, R.id.txt_submit);
        assertTrue(until(feedback::isFinishing));
        assertEquals("感谢您的反馈", toast());
    }

    /**
     * Throws instead of returning null, so a missing MyFragment fails the test at once with a
     * clear message.
     */
    private static View myPage(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MyFragment) return f.getView();
        throw new AssertionError("no MyFragment");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

}
