/*
 * Builds the scene through the backend: an author with two posts, and a fan following that author.
 * A third user then signs in, opens the newer post in DynamicDetailsActivity and taps the author's
 * avatar. On OtherInformationActivity the test checks the name, the post and follower counts, and
 * the post order. It toggles follow twice, confirming each state by toast and by the server's
 * is_follow, and finally opens the newer post from the list.
 */
package com.beltara.activity;

import static com.zalnelix.app.fragment.FriendCircleTest.api;
import static com.zalnelix.app.fragment.FriendCircleTest.later;
import static com.zalnelix.app.fragment.FriendCircleTest.publish;
import static com.zalnelix.app.fragment.FriendCircleTest.row;
import static com.zalnelix.app.fragment.FriendCircleTest.text;
import static com.zalnelix.app.fragment.FriendCircleTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.home.activity.DynamicDetailsActivity;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Another user's page, opened from the avatar on a dynamic's details. */
public class OtherInformationTest extends AppTest {

    @Test public void showsTheUserAndPostsFollowsAndOpensAPost() throws Exception {
        JSONObject author = user("i7-oi-author");
        publish(author, "i7 oi older", "101", "");
        String newer = publish(author, "i7 oi newer", "104", "");
        // This follow is what makes the follower count read 1 below; the signed-in viewer is a
        // different user.
        api("v1/follow/create", new JSONObject().put("token", user("i7-oi-fan").getString("token"))
                .put("user_id", author.getString("user_id")).put("type", 1).toString());
        signIn("i7-oi-1", "13900070021");

        Intent i = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailsActivity.class);
        i.putExtra("isSoftKey", false);
        i.putExtra("id", newer);
        DynamicDetailsActivity details = start(DynamicDetailsActivity.class, i);
        later(1000);
        ListView post = details.findViewById(R.id.listview);
        // Row 0 of the details list carries the post itself, including the avatar tapped next.
        assertTrue(until(() -> "i7 oi newer".equals(text(post.getAdapter().getView(0, null, post), R.id.txt_content))));
        post.getAdapter().getView(0, null, post).findViewById(R.id.img_head).performClick();
        OtherInformationActivity page = (OtherInformationActivity) next(details);
        later(1000);

        View shown = page.getWindow().getDecorView();
        assertTrue(until(() -> author.optString("nick_name").equals(text(shown, R.id.txt_name))));
        // Two posts were published and one user follows the author, hence 2 and 1.
        assertEquals("2", text(shown, R.id.txt_release_sum));
        assertEquals("1", text(shown, R.id.txt_follower_sum));
        ListView posts = page.findViewById(R.id.listview);
        assertTrue(until(() -> posts.getAdapter().getCount() == 2));
        assertEquals(0, row(posts, "i7 oi newer"));
        assertEquals(1, row(posts, "i7 oi older"));

        // The same button follows and then unfollows: between the two taps the server reports
        // is_follow 1, and after the second tap it reports 0.
        click(page, R.id.btn_follow);
        assertTrue(until(() -> "关注成功".equals(toast())));
        assertEquals("已关注", text(shown, R.id.btn_follow));
        JSONObject view = new JSONObject().put("token", account().getToken()).put("user_id", author.getString("user_id"));
        assertEquals("1", api("v1/user/view", view.toString()).getJSONObject("data").getString("is_follow"));
        click(page, R.id.btn_follow);
        assertTrue(until(() -> "取消关注".equals(toast())));
        assertEquals("0", api("v1/user/view", view.toString()).getJSONObject("data").getString("is_follow"));

        // Row 0 is the newer post, so the details screen it opens must carry the newer id.
        clickItem(posts, 0);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(DynamicDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newer, open.getStringExtra("id"));
    }
}
