/*
 * Drives the message tab of MainActivity against the IM client and checks the conversation list
 * for order, unread count, swipe-to-delete and opening a chat. Messages from other users are sent
 * by briefly logging the single IM session in as them and back. imSend reads the current IM user,
 * so it must run only after the app's own login, which the wait on getMyInfo ensures. row and
 * swipeLeftAndClick read and drive list rows directly.
 */
package com.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.im.Activity.ChatActivity;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.MainActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

public class ConversationListTest extends AppTest {

    @Test public void messageTabListsConversationsNewestFirstDeletesAndOpensThem() {
        // The IM user name is the backend user id with the sst_ prefix; the wait below compares
        // against it to know the app's own IM login is done.
        String me = "sst_" + signIn("i12-conv-a", "13900012001").getUser_id();
        MainActivity main = start(MainActivity.class);
        until(() -> JMessageClient.getMyInfo() != null && me.equals(JMessageClient.getMyInfo().getUserName()));
        click(main, R.id.line_tab_04);
        imSend("sst_i12-conv-b", me, "你好");
        ListView list = main.findViewById(R.id.listView);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        imSend("sst_i12-conv-c", me, "在吗");    // arrives at A's next login, as an offline message
        until(() -> list.getAdapter().getCount() == 2);
        // The later sender is in row 0 and the earlier conversation has moved to row 1, so the
        // list is ordered newest first.
        assertEquals("sst_i12-conv-c", row(list, 0, R.id.txt_name));
        assertEquals("在吗", row(list, 0, R.id.txt_value));
        assertEquals("1", row(list, 0, R.id.txt_unread));

        swipeLeftAndClick(list, 1, "删除");
        assertEquals(1, list.getAdapter().getCount());
        // Deleting row 1 (conv-b) removes the conversation from the IM client as well as from the
        // adapter.
        assertNull(JMessageClient.getSingleConversation("sst_i12-conv-b"));

        clickItem(list, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sst_i12-conv-c", chat.getStringExtra("targetId"));
    }

    private static String row(ListView list, int position, int id) {
        // A null convertView makes the adapter build a fresh row for the position, so the text
        // comes from adapter data whether or not the row is on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The other side, played through the IM's public API: log in as from, send, log back in as the app's user. */
    private static void imSend(String from, String to, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String me = JMessageClient.getMyInfo().getUserName();
        JMessageClient.login(from, "pw", null);
        JMessageClient.sendMessage(Conversation.createSingleConversation(to).createSendTextMessage(text));
        // Logs back in as the app's user with the account's IM password; the idle afterwards lets
        // main-thread work posted by these logins run.
        JMessageClient.login(me, account().getIm_password(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void swipeLeftAndClick(ListView list, int position, String item) {
        until(() -> list.getChildCount() > position);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float[] xs = {300, 200, 50};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // x runs 300, 200, 50, and the UP reuses index 2 (min(3, 2)), so the finger lifts at
            // 50 after a 250 px leftward drag along the row's middle.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], xs[Math.min(i, 2)], y, 0));
        }
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches views whose text contains item; if the swipe revealed none,
        // get(0) throws and the test fails here.
        found.get(0).performClick();
    }
}
