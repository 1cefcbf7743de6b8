/*
 * Checks the My tab of MainActivity for a signed-in user and for a signed-out one. The first test
 * makes a second account through the backend API and has it follow the signed-in user, so the page
 * must show one follower. It then taps each row and grid cell and checks, by class-name suffix,
 * which screen each one starts. myPage runs idleFor(300) and finds MyFragment among the activity's
 * fragments; text reads a TextView on that page.
 */
package com.zalnelix.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.beltara.activity.PersonActivity;
import com.beltara.entity.UserResp;
import com.google.gson.JsonObject;
import com.user.activity.LoginActivity;
import com.user.entity.Account;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.MainActivity;

import org.junit.Test;


public class MyFragmentTest extends AppTest {

    @Test public void myPageShowsTheUserAndOpensEachScreen() throws Exception {
        Account me = signIn("i10-my-1", "13900100001");
        // The second account is made with post directly, not through the app; the token from its
        // data signs the follow request below.
        String fan = post("v1/user/create", "{\"code\":\"i10-my-fan\"}").getAsJsonObject("data").get("token").getAsString();
        // This follow is why txt_follower_sum must read 1; the until below waits for the page to
        // show that count.
        post("v1/follow/create", "{\"token\":\"" + fan + "\",\"user_id\":\"" + me.getUser_id() + "\",\"type\":1}");

        MainActivity main = start(MainActivity.class);
        click(main, R.id.line_tab_05);
        View page = myPage(main);
        assertTrue(until(() -> "1".equals(text(page, R.id.txt_follower_sum))));
        // Name, level name and a release count of 0 for a fresh account are read only after the
        // follower count has arrived.
        assertEquals(me.getNick_name(), text(page, R.id.txt_name));
        assertEquals("新村民", text(page, R.id.txt_level_name));
        assertEquals("0", text(page, R.id.txt_release_sum));

        page.findViewById(R.id.rl_title).performClick();
        Intent person = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(me.getUser_id(), ((UserResp) person.getSerializableExtra("user")).getUser_id());

        // rows and opens are parallel arrays: clicking rows[i] must start an activity whose class
        // name ends with opens[i], and the assert message names that expected screen.
        int[] rows = {R.id.img_right, R.id.li_follow, R.id.li_follower, R.id.li_release, R.id.rl_comment, R.id.rl_zan,
                R.id.rl_favorite, R.id.rl_feed, R.id.rl_about, R.id.rl_level, R.id.rl_share_fd, R.id.tv_update_tip,
                R.id.bs_member, R.id.rl_authentication};
        String[] opens = {"SettingActivity", "RelationActivity", "RelationActivity", "MyRelevantActivity",
                "MyRelevantActivity", "MyRelevantActivity", "MyRelevantActivity", "FeedbackActivity", "AboutActivity",
                "WebViewActivity", "WebViewActivity", "WebViewActivity", "WebViewActivity", "WebViewActivity"};
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i]).performClick();
            assertTrue(opens[i], shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(opens[i]));
        }

        GridView grid = page.findViewById(R.id.gridView);
        assertEquals(8, grid.getAdapter().getCount());
        // Cells in grid order; the null at index 6 is skipped, so that cell is never clicked.
        String[] cells = {"GoldCoinActivity", "WebViewActivity", "WebViewActivity", "WebViewActivity",
                "BusinessSettledActivity", "WebViewActivity", null, "CaptureActivity"};
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == null) continue;
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertTrue(cells[i], shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(cells[i]));
        }
        // Cell 7 is tapped again so that next(main) gives the scanner activity itself. The second
        // child of its content view must carry the no-camera message.
        grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
        ViewGroup scan = (ViewGroup) ((ViewGroup) next(main).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("扫一扫：没有可用的相机", ((TextView) scan.getChildAt(1)).getText().toString());
    }

    /**
     * Without signIn, the name row shows the sign-in prompt and tapping li_follow starts
     * LoginActivity.
     */
    @Test public void signedOutUserIsSentToSignIn() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.line_tab_05);
        View page = myPage(main);
        assertEquals("立即登录", text(page, R.id.txt_name));
        page.findViewById(R.id.li_follow).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Runs idleFor(300) before searching, so the tab switch from the click has settled. It throws
     * instead of returning null, so a missing tab fails at once.
     */
    private static View myPage(MainActivity main) {
        idleFor(300);
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MyFragment) return f.getView();
        throw new AssertionError("no MyFragment");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** What another user's phone sends to the backend. */
}
