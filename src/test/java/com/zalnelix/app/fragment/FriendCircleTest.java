/*
 * Tests the friend-circle tab of MainActivity using content made by other users through the
 * backend's API. api posts JSON and requires reply code 0, user creates a user from a WeChat code
 * and publish posts a dynamic. Each test then signs in, opens the tab with friendTab, finds a
 * pager page by fragment class and its type argument, and finds rows by their content. later only
 * moves the looper clock, while until and idleFor also let real time pass for backend replies.
 * Content strings carry a test prefix, because the store is shared by all tests.
 */
package com.zalnelix.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.beltara.activity.OtherInformationActivity;
import com.base.view.BottomDialog;
import com.base.view.PublishDialog;
import com.home.activity.DynamicDetailsActivity;
import com.home.entry.HomeDynamicResp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.soldaro.activity.CarShareActivity;
import com.soldaro.activity.JobActivity;
import com.soldaro.activity.PublishActivity;
import com.soldaro.activity.ReleaseActivity;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.Scanner;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/** The friend-circle tab: its feeds, the hot users of the follow tab, and the publish button. */
public class FriendCircleTest extends AppTest {

    /** A plain POST to the backend replacement: posts and follows of other users are test input made through its API. */
    public static JSONObject api(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("server.address") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) { o.write(json.getBytes(StandardCharsets.UTF_8)); }
        // The \A delimiter makes Scanner return the whole body as one token.
        JSONObject reply = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        // The failure message is the whole reply, so a non-zero code shows what the backend said.
        assertEquals(reply.toString(), 0, reply.getInt("code"));
        return reply;
    }

    /** Another user, signed in through the API by its WeChat code: {user_id, nick_name, token, ...}. */
    public static JSONObject user(String code) throws Exception {
        // The code is placed into the JSON without escaping, so it must not contain quotes or
        // backslashes.
        return api("v1/user/create", "{\"code\":\"" + code + "\"}").getJSONObject("data");
    }

    public static String publish(JSONObject u, String content, String category, String video) throws Exception {
        // An empty video string gives a post without a video. The call returns the new dynamic's
        // id.
        return api("v1/dynamic/create", new JSONObject().put("token", u.getString("token")).put("content", content)
                .put("category_id", category).put("vedio_url", video).toString()).getJSONObject("data").getString("dynamic_id");
    }

    /** Lets the main looper's clock run on (pull-to-refresh animations, delayed posts), as time passes on a device. */
    public static void later(long ms) {
        // Unlike until, no real time passes here, so replies still pending on backend threads are
        // not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static MainActivity friendTab() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.line_tab_03);
        // One second of looper time lets the tab's fragment and its pages be created.
        later(1000);
        return main;
    }

    private static Fragment friend(MainActivity main) {
        // This throws instead of returning null, so a missing tab fails with a message.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof FriendCircleFragment) return f;
        throw new AssertionError("no friend-circle tab");
    }

    /** The view of the tab pager's page with this class and type argument. */
    public static View page(MainActivity main, Class<?> c, int type) {
        // Pages are told apart by the int type in their arguments. getView is null until the
        // page's view exists, so the pager must already have created that page.
        for (Fragment f : friend(main).getChildFragmentManager().getFragments())
            if (c.isInstance(f) && f.getArguments().getInt("type") == type) return f.getView();
        throw new AssertionError("no page " + c.getSimpleName() + " " + type);
    }

    /** The list position of the row showing this content, or -1. */
    public static int row(ListView list, String content) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Items that are not HomeDynamicResp are skipped, and the first row with equal content
            // wins.
            if (o instanceof HomeDynamicResp && content.equals(((HomeDynamicResp) o).getContent())) return i;
        }
        return -1;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row of the hot-user list showing this name, or -1. */
    private static int shownAt(ListView hot, String name) {
        for (int i = 0; i < hot.getAdapter().getCount(); i++)
            if (name.equals(text(hot.getAdapter().getView(i, null, hot), R.id.tv_name))) return i;
        return -1;
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point inside the view make a tap through the touch path
        // instead of performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The strip's item with this name, scrolled to and laid out as the user sees it. */
    private static View holderView(RecyclerView r, String name) {
        for (int p = 0; p < r.getAdapter().getItemCount(); p++) {
            // RecyclerView only has holders for laid-out positions, and
            // findViewHolderForAdapterPosition returns null otherwise. Each position is therefore
            // scrolled to and laid out before its holder is looked up.
            r.scrollToPosition(p);
            r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            r.layout(0, 0, 480, r.getMeasuredHeight());
            View v = r.findViewHolderForAdapterPosition(p).itemView;
            if (name.equals(((TextView) v.findViewById(R.id.tv_category)).getText().toString())) return v;
        }
        throw new AssertionError("no " + name);
    }

    /** The row taps open the details of the tapped dynamic. */
    private static void opensDetails(MainActivity main, ListView list, int position, String dynamicId) {
        clickItem(list, position);
        // A row click starts the details screen with the dynamic's id in the id extra.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(DynamicDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(dynamicId, i.getStringExtra("id"));
    }

    @Test public void followTabShowsHotUsersInPagesOfFiveAndTheFollowedUsersPosts() throws Exception {
        JSONObject star = user("i7-hot-star");
        String post = publish(star, "i7 followed post", "101", "");
        // Three other users follow the star.
        for (int k = 1; k <= 3; k++)
            api("v1/follow/create", new JSONObject().put("token", user("i7-hot-fan" + k).getString("token"))
                    .put("user_id", star.getString("user_id")).put("type", 1).toString());
        signIn("i7-feed-1", "13900070001");
        MainActivity main = friendTab();
        View follow = page(main, DynamicFragment.class, 4);
        ListView feed = follow.findViewById(R.id.listview);
        // The hot-user list sits in the feed's header, so it is found inside the feed list.
        ListView hot = feed.findViewById(R.id.header_list);
        assertTrue(until(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0));
        assertTrue(hot.getAdapter().getCount() <= 5);
        int at = shownAt(hot, star.getString("nick_name")); // three followers put the star among the first five
        assertTrue(at >= 0);
        View first = hot.getAdapter().getView(at, null, hot);
        // The signed-in user does not follow the star yet, so the follow feed lacks the post.
        assertEquals(-1, row(feed, "i7 followed post"));

        tap(first.findViewById(R.id.img_icon));
        Intent other = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherInformationActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(star.getString("user_id"), other.getStringExtra("user_id"));
        // One tap must start exactly one screen, so no second intent may be waiting.
        assertEquals(null, shadowOf(main).getNextStartedActivity()); // one tap, one page

        tap(first.findViewById(R.id.tv_focus));
        // The label changes once the follow reply has arrived, and it is read from a freshly built
        // row.
        assertTrue(until(() -> "已关注".equals(text(hot.getAdapter().getView(at, null, hot), R.id.tv_focus))));
        // Looper time lets pending delayed work settle before the refresh, and the second wait
        // lets the refresh run.
        later(2000);
        ((RefreshLayout) follow.findViewById(R.id.refreshLayout)).autoRefresh();
        later(1000);
        // After the follow, the refreshed feed includes the star's post.
        assertTrue(until(() -> row(feed, "i7 followed post") >= 0));
        opensDetails(main, feed, row(feed, "i7 followed post"), post);

        View change = feed.findViewById(R.id.btn_change);
        change.performClick();
        // The change button shows the next five users, and the star is no longer among them.
        assertEquals(-1, shownAt(hot, star.getString("nick_name"))); // the next five
        change.performClick();
        // A second change in the same test is refused with a toast, and the button ends up
        // disabled.
        assertEquals("今日已达到最高更换次数", toast());
        assertTrue(!change.isEnabled());
    }

    @Test public void latestHotConvenientAndVideoFeedsOpenTheirDetails() throws Exception {
        JSONObject author = user("i7-feeds-author");
        // The 15 fillers are published first, so they are older than the posts below and filler 1
        // is the oldest.
        for (int k = 1; k <= 15; k++) publish(author, "i7 filler " + k, "101", "");
        String text = publish(author, "i7 latest text", "101", "");
        String used = publish(author, "i7 used bike", "104", "");
        // The clip's URL points at the backend, under upload/.
        String video = System.getProperty("server.address") + "upload/i7/clip.mp4";
        String clip = publish(author, "i7 video clip", "101", video);
        // Two likes on the text post give it a rank in the hot feed, which the bike post, with no
        // likes, lacks.
        for (int k = 1; k <= 2; k++)
            api("v1/support/create", new JSONObject().put("token", user("i7-feeds-fan" + k).getString("token"))
                    .put("dynamic_id", text).put("type", 1).toString());
        signIn("i7-feed-2", "13900070002");
        MainActivity main = friendTab();

        View latestPage = page(main, DynamicFragment.class, 1);
        ListView latest = latestPage.findViewById(R.id.listview);
        assertTrue(until(() -> row(latest, "i7 video clip") >= 0 && row(latest, "i7 latest text") >= 0));
        View clipRow = latest.getAdapter().getView(row(latest, "i7 video clip"), null, latest);
        assertEquals(View.VISIBLE, clipRow.findViewById(R.id.videoPlayer).getVisibility());
        // Category 104 posts are left out of the latest feed.
        assertEquals(-1, row(latest, "i7 used bike"));
        opensDetails(main, latest, row(latest, "i7 latest text"), text);
        // Filler 1 is too old for the first page.
        assertEquals(-1, row(latest, "i7 filler 1"));
        later(2000);
        ((SmartRefreshLayout) latestPage.findViewById(R.id.refreshLayout)).autoLoadMore(); // pulled up at the end
        later(1000);
        // After loading more, filler 1 sits past position 15, below the first page's rows.
        assertTrue(until(() -> row(latest, "i7 filler 1") > 15));
        Set<String> ids = new HashSet<>();
        // The last item is left out because it is not a dynamic. Equal counts mean no dynamic
        // appears twice across the two pages.
        for (int i = 0; i < latest.getAdapter().getCount() - 1; i++) ids.add(((HomeDynamicResp) latest.getAdapter().getItem(i)).getDynamic_id());
        assertEquals(latest.getAdapter().getCount() - 1, ids.size()); // page 2 goes on after page 1's last_id

        View convenientPage = page(main, ConvenientFragment.class, 5);
        ListView convenient = convenientPage.findViewById(R.id.listview);
        assertTrue(until(() -> row(convenient, "i7 used bike") >= 0));
        // The convenient feed shows the category 104 post but not the category 101 one.
        assertEquals(-1, row(convenient, "i7 latest text"));
        RecyclerView categories = convenientPage.findViewById(R.id.recycler);
        holderView(categories, "二手闲置").performClick();
        // Choosing a category lists only its posts, so the bike post is at position 0.
        assertTrue(until(() -> row(convenient, "i7 used bike") == 0));
        opensDetails(main, convenient, 0, used);
        holderView(categories, "房屋租售").performClick(); // nothing posted there
        assertTrue(until(() -> row(convenient, "i7 used bike") < 0));
        holderView(categories, "招聘求职").performClick();
        // That category shows a web view in place of the list.
        assertEquals(View.VISIBLE, convenientPage.findViewById(R.id.view_web).getVisibility());
        assertEquals(View.GONE, convenientPage.findViewById(R.id.refreshLayout).getVisibility());

        ViewPager pager = friend(main).getView().findViewById(R.id.vp_content);
        // Pager position 3 holds the hot feed, type 2.
        pager.setCurrentItem(3);
        later(1000);
        ListView hot = page(main, DynamicFragment.class, 2).findViewById(R.id.listview);
        assertTrue(until(() -> row(hot, "i7 latest text") >= 0));
        int bike = row(hot, "i7 used bike"); // newer, but liked by nobody
        // The bike post is either absent or below the liked text post.
        assertTrue(bike < 0 || row(hot, "i7 latest text") < bike);
        opensDetails(main, hot, row(hot, "i7 latest text"), text);

        pager.setCurrentItem(4);
        later(1000);
        ListView videos = page(main, VideoFragment.class, 6).findViewById(R.id.listview);
        assertTrue(until(() -> row(videos, "i7 video clip") >= 0));
        assertEquals(-1, row(videos, "i7 latest text"));
        int at = row(videos, "i7 video clip");
        later(100);
        // getChildAt takes an index among the views on screen, so the row must be visible for this
        // to be non-null.
        View v = videos.getChildAt(at - videos.getFirstVisiblePosition()); // the row on screen
        JzvdStd player = v.findViewById(R.id.videoPlayer);
        // The player was given the published video URL.
        assertEquals(video, player.jzDataSource.getCurrentUrl().toString());
        player.startButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // not on WiFi: play anyway
        idleFor(100);
        assertEquals(player, Jzvd.CURRENT_JZVD);
        // Nothing is ever decoded here, so the player stays in the preparing state.
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        v.findViewById(R.id.rl_support).performClick();
        assertTrue(until(() -> "点赞成功".equals(toast())));
        // After the like, a freshly built row shows a count of 1.
        assertEquals("1", text(videos.getAdapter().getView(at, null, videos), R.id.txt_support_num));
        v.findViewById(R.id.rl_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof BottomDialog);
        ((BottomDialog) share).li_wechat.performClick();
        // With no WeChat app present, sharing fails with a toast.
        assertTrue(until(() -> "分享失败".equals(toast())));
        opensDetails(main, videos, at, clip);
    }

    @Test public void publishButtonOpensTheDialogAndEachChoiceItsScreen() {
        signIn("i7-feed-3", "13900070003");
        MainActivity main = friendTab();
        // The publish dialog's category list is built from these categories, so they must be
        // loaded first.
        assertTrue(until(() -> BeeFrameworkApp.getInstance().getCategorys().size() > 0));
        // Each choice names its label, the screen it must start and the expected value.
        // ReleaseActivity gets an int type of 0, 1 or 2, and the other screens get a category_id
        // string.
        String[][] choices = {{"text", ReleaseActivity.class.getName(), "0"}, {"image", ReleaseActivity.class.getName(), "1"},
                {"video", ReleaseActivity.class.getName(), "2"},
                {"招聘求职", JobActivity.class.getName(), "103"}, {"拼车出行", CarShareActivity.class.getName(), "102"},
                {"二手闲置", PublishActivity.class.getName(), "104"}};
        for (String[] c : choices) {
            friend(main).getView().findViewById(R.id.txt_right).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof PublishDialog && d.isShowing());
            if (c[0].equals("text")) d.findViewById(R.id.tv_text).performClick();
            else if (c[0].equals("image")) d.findViewById(R.id.tv_image).performClick();
            else if (c[0].equals("video")) d.findViewById(R.id.tv_video).performClick();
            else {
                RecyclerView r = d.findViewById(R.id.recycler);
                // Laying out 800 wide and up to 2000 tall makes every category item a child, and
                // then the one with the matching label is clicked.
                r.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
                r.layout(0, 0, 800, r.getMeasuredHeight());
                for (int i = 0; i < r.getChildCount(); i++)
                    if (c[0].equals(((TextView) r.getChildAt(i).findViewById(R.id.txt_value)).getText().toString())) r.getChildAt(i).performClick();
            }
            Intent i = shadowOf(main).getNextStartedActivity();
            assertEquals(c[1], i.getComponent().getClassName());
            // The int extra is turned into a string for the comparison, and it reads -1 if it is
            // missing.
            assertEquals(c[2], c[1].equals(ReleaseActivity.class.getName()) ? "" + i.getIntExtra("type", -1) : i.getStringExtra("category_id"));
            // The dialog closes after each choice, so the next round opens it again.
            assertTrue(!d.isShowing());
        }
    }
}
