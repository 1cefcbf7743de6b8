/*
 * Has a second user follow the signed-in one, then drives RelationActivity's followers tab and
 * followed tab. On the followers tab the row's button follows the fan back and the row opens
 * OtherInformationActivity with the fan's id. On the followed tab the same button unfollows, which
 * the server's follow list confirms. Rows come from the first page inside fl_view after letting
 * the refresh run, and follow buttons are pressed with raw touch events. Without an account the
 * screen finishes.
 */
package com.beltara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.user.entity.Account;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class RelationActivityTest extends AppTest {

    @Test public void followersAndFollowedCanBeFollowedUnfollowedAndOpened() throws Exception {
        Account me = signIn("i10-rel-1", "13900100021");
        JsonObject fan = post("v1/user/create", "{\"code\":\"i10-rel-fan\"}").getAsJsonObject("data");
        // The second user follows the signed-in one, which puts it on the followers tab that opens
        // first.
        post("v1/follow/create", "{\"token\":\"" + fan.get("token").getAsString() + "\",\"user_id\":\"" + me.getUser_id() + "\",\"type\":1}");

        RelationActivity rel = start(RelationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RelationActivity.class).putExtra("tabIndex", 0));
        ViewGroup pages = rel.findViewById(R.id.fl_view);
        ListView followers = pages.getChildAt(0).findViewById(R.id.swip_listview);
        pullDown();
        assertTrue(until(() -> followers.getAdapter().getCount() > 0));
        assertEquals(fan.get("nick_name").getAsString(), text(followers, R.id.tv_name));
        assertEquals("关注", text(followers, R.id.tv_focus));
        // Following back through the row's button is what makes the fan appear on the followed tab
        // checked next.
        touchFollow(followers);
        assertTrue(until(() -> "已关注".equals(text(followers, R.id.tv_focus))));

        clickItem(followers, 0);
        Intent open = shadowOf(rel).getNextStartedActivity();
        assertEquals(OtherInformationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(fan.get("user_id").getAsString(), open.getStringExtra("user_id"));

        ViewGroup tabs = (ViewGroup) ((ViewGroup) rel.findViewById(R.id.tabs)).getChildAt(0);
        // Tab 1 shows the followed list; the ListView is looked up again inside fl_view after the
        // click.
        tabs.getChildAt(1).performClick();
        ListView followed = pages.getChildAt(0).findViewById(R.id.swip_listview);
        pullDown();
        assertTrue(until(() -> followed.getAdapter().getCount() > 0));
        assertEquals(fan.get("nick_name").getAsString(), text(followed, R.id.tv_name));
        touchFollow(followed);
        assertTrue(until(() -> "关注".equals(text(followed, R.id.tv_focus))));
        // Touching the button a second time unfollows, after which the server's follow list for
        // the signed-in user is empty.
        assertEquals(0, post("v1/follow", "{\"token\":\"" + me.getToken() + "\"}").getAsJsonArray("data").size());
    }

    /**
     * With nobody signed in, the screen finishes after a second even when it is opened on tab 1.
     */
    @Test public void withoutAnAccountTheScreenClosesUnloaded() {
        RelationActivity rel = start(RelationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RelationActivity.class).putExtra("tabIndex", 1));
        idleFor(1000);
        assertTrue(rel.isFinishing());
    }

    /** Lets the refresh header's delayed start and animation run (the clock stands still otherwise). */
    private static void pullDown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    /** A finger put on the first row's follow button. */
    private static void touchFollow(ListView list) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; all are
        // zero here except the action, so the finger lands at the button's own origin.
        View focus = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_focus);
        focus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        focus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

}
