/*
 * Seeds the server with one post by the signed-in user and three posts by a second user, then
 * walks MyRelevantActivity's four tabs. The signed-in user comments on, supports and collects one
 * of the second user's posts each. For every tab the test checks the title and that the list shows
 * the matching post first. It also checks that tapping that post opens DynamicDetailsActivity with
 * the post's id. A second test opens the screen with nobody signed in and expects it to finish.
 */
package com.beltara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.home.activity.DynamicDetailsActivity;
import com.user.entity.Account;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class MyRelevantActivityTest extends AppTest {

    @Test public void eachTabListsItsPostsAndOpensOne() throws Exception {
        Account me = signIn("i10-rv-1", "13900100031");
        String other = post("v1/user/create", "{\"code\":\"i10-rv-other\"}").getAsJsonObject("data").get("token").getAsString();
        String mine = post("v1/dynamic/create", "{\"token\":\"" + me.getToken()
                + "\",\"content\":\"i10我发的\",\"image_url\":[\"" + System.getProperty("server.address") + "upload/0/a.png\"]}")
                .getAsJsonObject("data").get("dynamic_id").getAsString();
        String[] theirs = new String[3];
        String[] acts = {"v1/comment/create", "v1/support/create", "v1/collect/update"};
        for (int i = 0; i < 3; i++) {
            theirs[i] = post("v1/dynamic/create", "{\"token\":\"" + other + "\",\"content\":\"i10他发的" + i + "\"}")
                    .getAsJsonObject("data").get("dynamic_id").getAsString();
            // Index i pairs the second user's post i with one action: post 0 gets the comment,
            // post 1 the support, post 2 the collect, matching tabs 1 to 3 in the arrays below.
            post(acts[i], "{\"token\":\"" + me.getToken() + "\",\"dynamic_id\":\"" + theirs[i] + "\",\"content\":\"好\",\"type\":1}");
        }

        MyRelevantActivity rv = start(MyRelevantActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyRelevantActivity.class).putExtra("tabIndex", 0));
        ViewGroup pages = rv.findViewById(R.id.fl_view);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) rv.findViewById(R.id.tabs)).getChildAt(0);
        String[] contents = {"i10我发的", "i10他发的0", "i10他发的1", "i10他发的2"};
        String[] ids = {mine, theirs[0], theirs[1], theirs[2]};
        String[] titles = {"我的发布", "我的评论", "我的点赞", "我的收藏"};
        for (int tab = 0; tab < 4; tab++) {
            tabs.getChildAt(tab).performClick();
            assertEquals(titles[tab], ((TextView) rv.findViewById(R.id.txt_title)).getText().toString());
            // Looked up again after each tab click, so the list belongs to the page now shown
            // inside fl_view.
            ListView list = pages.getChildAt(0).findViewById(com.zhihu.matisse.R.id.listview);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Each tab has exactly one matching post, yet the adapter is expected to reach a count
            // of 2. The result of until is not checked here; the assertion below repeats the check
            // with the tab number as its message.
            until(() -> list.getAdapter().getCount() == 2);
            assertEquals("tab " + tab, 2, list.getAdapter().getCount());
            assertEquals(contents[tab], ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_value)).getText().toString());
            clickItem(list, 0);
            Intent open = shadowOf(rv).getNextStartedActivity();
            assertEquals(DynamicDetailsActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(ids[tab], open.getStringExtra("id"));
        }
    }

    @Test public void withoutAnAccountTheScreenClosesUnloaded() {
        MyRelevantActivity rv = start(MyRelevantActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyRelevantActivity.class).putExtra("tabIndex", 0));
        // There is no signIn call here, so the screen has no account; after a second of idling it
        // must be finishing.
        idleFor(1000);
        assertTrue(rv.isFinishing());
    }

}
