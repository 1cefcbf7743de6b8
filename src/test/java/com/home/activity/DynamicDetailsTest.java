/*
 * Exercises the dynamic details screen against the backend. Helpers create posts, comments and
 * replies as other users through the API. The signed-in user's taps are then driven on the screen
 * and checked both there and, through the API or the feed, on the server. Rows are read by
 * building them from the list's adapter, where position 0 is the post header, so comment indexes
 * are shifted by one. Most checks poll, because loading and sending finish after the taps.
 */
package com.home.activity;

import static com.zalnelix.app.fragment.FriendCircleTest.api;
import static com.zalnelix.app.fragment.FriendCircleTest.friendTab;
import static com.zalnelix.app.fragment.FriendCircleTest.later;
import static com.zalnelix.app.fragment.FriendCircleTest.page;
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

import com.base.view.BottomDelDialog;
import com.base.view.BottomReportDialog;
import com.base.view.EmojiView;
import com.home.entry.CommentResp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.user.activity.LoginActivity;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.MainActivity;
import com.zalnelix.app.fragment.DynamicFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** One dynamic's details: the post, its comments and replies, likes, collects, follows, deletes and reports. */
public class DynamicDetailsTest extends AppTest {

    /**
     * Creates a comment as this user through the API and returns the new comment_id from the
     * response's data, so replies can target it.
     */
    private static String comment(JSONObject u, String dynamicId, String content) throws Exception {
        return api("v1/comment/create", new JSONObject().put("token", u.getString("token")).put("dynamic_id", dynamicId)
                .put("content", content).toString()).getJSONObject("data").getString("comment_id");
    }

    /**
     * Adds a reply to a comment as this user; the response is not read.
     */
    private static void reply(JSONObject u, String commentId, String content) throws Exception {
        api("v1/reply/create", new JSONObject().put("token", u.getString("token")).put("comment_id", commentId)
                .put("content", content).toString());
    }

    /** The details screen as the feeds open it. */
    private static DynamicDetailsActivity open(String dynamicId) {
        // The id extra carries the dynamic to load. later(1000) gives the first load time before
        // the caller reads the list.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailsActivity.class);
        i.putExtra("isSoftKey", false);
        i.putExtra("id", dynamicId);
        DynamicDetailsActivity a = start(DynamicDetailsActivity.class, i);
        later(1000);
        return a;
    }

    private static ListView comments(DynamicDetailsActivity a) {
        return a.findViewById(R.id.listview);
    }

    /** The comment row at this index (after the post's header), built as the list shows it. */
    private static View commentRow(ListView list, int index) {
        // The adapter is asked with no view to reuse, so calling this again after a change reads
        // the row as the adapter now has it. Index 0 maps to position 1.
        return list.getAdapter().getView(index + 1, null, list);
    }

    /** The list's header (the post, or the comment in CommentMoreActivity). */
    private static View header(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    private static void tap(ListView list, int id) {
        header(list).findViewById(id).performClick();
    }

    private static int count(ListView list) {
        // Header views are subtracted, so an adapter with 3 positions and one header view gives 2
        // comments.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /**
     * Fills the EmojiView bar's text box and presses its send button. It works for any activity
     * with an ek_bar: here, the details and more-replies screens.
     */
    private static void send(android.app.Activity a, String text) {
        EmojiView bar = a.findViewById(R.id.ek_bar);
        bar.getEtChat().setText(text);
        bar.getBtnSend().performClick();
    }

    /**
     * Each comment row holds its own nested list of replies.
     */
    private static ListView replies(View commentRow) {
        return commentRow.findViewById(R.id.child_listview);
    }

    @Test public void commentsRepliesMoreRepliesDeletesAndSort() throws Exception {
        JSONObject author = user("i7-dd-author"), b = user("i7-dd-b"), c = user("i7-dd-c");
        String post = publish(author, "i7 details post", "101", "");
        String first = comment(b, post, "i7 first comment");
        // Four replies go on the first comment. The row shows only 3 of them, plus a more link
        // carrying the total of 4, as checked below.
        for (int k = 1; k <= 4; k++) reply(author, first, "i7 answer " + k);
        String second = comment(b, post, "i7 second comment");
        reply(c, second, "i7 reply of c");
        signIn("i7-dd-1", "13900070011");
        // The user's own nick name, used below in the text of their own replies.
        String me = account().getNick_name();

        DynamicDetailsActivity a = open(post);
        ListView list = comments(a);
        assertTrue(until(() -> count(list) == 2));
        assertEquals("i7 details post", text(header(list), R.id.txt_content));
        assertEquals(author.getString("nick_name"), text(header(list), R.id.txt_name));
        View row = commentRow(list, 0);
        assertEquals("i7 first comment", text(row, R.id.txt_value));
        assertEquals("查看全部4条评论>", text(row, R.id.txt_comment_more));
        assertEquals(3, replies(row).getAdapter().getCount());

        // Tapping the header's comment button targets the post itself, so the send adds a new
        // comment, not a reply.
        tap(list, R.id.rl_comment);
        send(a, "i7 my comment");
        assertTrue(until(() -> count(list) == 3 && "评论成功".equals(toast())));
        assertEquals("i7 my comment", text(commentRow(list, 2), R.id.txt_value));
        // The two existing comments plus the one just sent make the header count 3.
        assertEquals("3", text(header(list), R.id.txt_comment_num));

        commentRow(list, 1).findViewById(R.id.txt_value).performClick(); // reply to b's comment
        send(a, "i7 to the comment");
        // Index 1 is the second comment, which already had c's reply. One new reply makes 2, and
        // the reply to c below makes 3.
        assertTrue(until(() -> replies(commentRow(list, 1)).getAdapter().getCount() == 2));
        clickItem(replies(commentRow(list, 1)), 0); // reply to c's reply
        send(a, "i7 to c");
        assertTrue(until(() -> replies(commentRow(list, 1)).getAdapter().getCount() == 3));
        ListView second3 = replies(commentRow(list, 1));
        // An own reply reads nick name, a marker, then the text. A reply to a reply also names the
        // replied-to user, followed by a colon, as the second assertion shows.
        assertEquals(me + "回复 i7 to the comment", text(second3.getAdapter().getView(1, null, second3), R.id.txt_value));
        assertEquals(me + "回复 " + c.getString("nick_name") + "：i7 to c", text(second3.getAdapter().getView(2, null, second3), R.id.txt_value));

        clickItem(second3, 1); // own reply: delete it
        ((BottomDelDialog) ShadowDialog.getLatestDialog()).li_del.performClick();
        // The dialog's delete row sends the delete. The list falls back to 2 replies and the
        // delete toast appears.
        assertTrue(until(() -> replies(commentRow(list, 1)).getAdapter().getCount() == 2 && "删除成功".equals(toast())));
        commentRow(list, 2).findViewById(R.id.txt_value).performClick(); // own comment: delete it
        ((BottomDelDialog) ShadowDialog.getLatestDialog()).li_del.performClick();
        // Deleting the user's own comment at index 2 brings the list back to b's two comments.
        assertTrue(until(() -> count(list) == 2));

        // The more link starts CommentMoreActivity with the comment as a serializable CommentResp.
        // The test starts that activity itself from the recorded intent.
        commentRow(list, 0).findViewById(R.id.txt_comment_more).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(first, ((CommentResp) more.getSerializableExtra("commentResp")).getComment_id());
        CommentMoreActivity m = start(CommentMoreActivity.class, more);
        later(1000);
        ListView all = m.findViewById(R.id.listview);
        // The more screen lists all 4 replies, and one more makes 5. The details row behind it
        // must then show the new total as well.
        assertTrue(until(() -> count(all) == 4));
        send(m, "i7 one more");
        assertTrue(until(() -> count(all) == 5));
        assertEquals("5条回复", text(header(all), R.id.txt_comment_sum));
        assertTrue(until(() -> "查看全部5条评论>".equals(text(commentRow(list, 0), R.id.txt_comment_more))));

        // Tapping sort reorders the comments so the second comment comes first, and the sort label
        // changes.
        tap(list, R.id.txt_sort);
        assertTrue(until(() -> "i7 second comment".equals(text(commentRow(list, 0), R.id.txt_value))));
        assertEquals("倒序", text(header(list), R.id.txt_sort));
    }

    @Test public void likeCollectFollowReportAndDeleteOwnPostReachTheBackendAndTheFeed() throws Exception {
        JSONObject author = user("i7-dd-star");
        String post = publish(author, "i7 post to like", "101", "");
        signIn("i7-dd-2", "13900070012");
        // Only the token is needed to act as the signed-in user through the API helpers.
        JSONObject me = new JSONObject().put("token", account().getToken());
        publish(me, "i7 my own post", "101", "");
        MainActivity main = friendTab();
        ListView feed = page(main, DynamicFragment.class, 1).findViewById(R.id.listview);
        // Both posts must reach the feed page before the details screens are opened from it.
        assertTrue(until(() -> row(feed, "i7 post to like") >= 0 && row(feed, "i7 my own post") >= 0));

        clickItem(feed, row(feed, "i7 post to like"));
        DynamicDetailsActivity a = (DynamicDetailsActivity) next(main);
        later(1000);
        ListView details = a.findViewById(R.id.listview);
        assertTrue(until(() -> "i7 post to like".equals(text(header(details), R.id.txt_content))));
        tap(details, R.id.rl_support);
        assertTrue(until(() -> "点赞成功".equals(toast())));
        assertEquals("1", text(header(details), R.id.txt_support_num));
        // The feed row is rebuilt from its adapter, so its like count shows that the details
        // screen passed the change back to the feed.
        assertEquals("1", text(feed.getAdapter().getView(row(feed, "i7 post to like"), null, feed), R.id.txt_support_num));
        tap(details, R.id.rl_comment);
        send(a, "i7 hello");
        assertTrue(until(() -> "评论成功".equals(toast())));
        assertEquals("1", text(feed.getAdapter().getView(row(feed, "i7 post to like"), null, feed), R.id.txt_comment_num));
        tap(details, R.id.rl_collect);
        assertTrue(until(() -> "收藏成功".equals(toast())));
        // The backend's collect list for the signed-in user must start with this post.
        assertEquals(post, api("v1/collect", me.toString()).getJSONArray("data").getJSONObject(0).getString("dynamic_id"));
        tap(details, R.id.btn_follow);
        assertTrue(until(() -> "关注成功".equals(toast())));
        assertEquals("已关注", text(header(details), R.id.btn_follow));
        // is_follow comes from viewing the author's profile with the signed-in token. Building a
        // copy from me.toString() leaves the token object without the user_id.
        assertEquals("1", api("v1/user/view", new JSONObject(me.toString()).put("user_id", author.getString("user_id")).toString())
                .getJSONObject("data").getString("is_follow"));
        click(a, R.id.img_right);
        ((BottomReportDialog) ShadowDialog.getLatestDialog()).li_harass.performClick();
        assertTrue(until(() -> "举报成功，我们会尽快处理".equals(toast())));

        clickItem(feed, row(feed, "i7 my own post"));
        DynamicDetailsActivity own = (DynamicDetailsActivity) next(main);
        later(1000);
        ListView ownList = own.findViewById(R.id.listview);
        assertTrue(until(() -> "i7 my own post".equals(text(header(ownList), R.id.txt_content))));
        // On the user's own post the follow button is hidden, and the right-hand menu offers
        // delete instead of report.
        assertEquals(View.GONE, header(ownList).findViewById(R.id.btn_follow).getVisibility());
        click(own, R.id.img_right);
        ((BottomDelDialog) ShadowDialog.getLatestDialog()).li_del.performClick();
        assertTrue(until(own::isFinishing));
        // After the delete, the post is gone from the feed, so row returns -1.
        assertEquals(-1, row(feed, "i7 my own post"));
    }

    @Test public void anEmptyCommentIsNotSent() throws Exception {
        String post = publish(user("i7-dd-quiet"), "i7 quiet post", "101", "");
        signIn("i7-dd-3", "13900070013");
        DynamicDetailsActivity a = open(post);
        ListView list = comments(a);
        assertTrue(until(() -> "i7 quiet post".equals(text(header(list), R.id.txt_content))));
        tap(list, R.id.rl_comment);
        // An empty text goes through send but creates nothing. The backend has no comments, and
        // the header keeps its label instead of showing a number.
        send(a, "");
        idleFor(500);
        assertEquals(0, api("v1/comment", new JSONObject().put("dynamic_id", post).toString()).getJSONArray("data").length());
        assertEquals("评论", text(header(list), R.id.txt_comment_num));
    }

    @Test public void loadingMorePageByPageThenSortingStartsAgainFromTheFirstPage() throws Exception {
        JSONObject b = user("i7-dd-talker");
        String post = publish(b, "i7 busy post", "101", "");
        for (int k = 1; k <= 31; k++) comment(b, post, "i7 talk " + k);
        signIn("i7-dd-4", "13900070014");
        DynamicDetailsActivity a = open(post);
        ListView list = comments(a);
        // 31 comments load 15 at a time. The first page gives 15, and each load-more adds up to 15
        // more, reaching 30 and then 31.
        assertTrue(until(() -> count(list) == 15));
        later(2000); // the first refresh settles
        for (int shown : new int[]{30, 31}) {
            ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadMore(); // pulled up at the end
            later(1000);
            assertTrue(until(() -> count(list) == shown));
            later(1000); // the footer settles
        }
        // Sorting reloads from the first page, putting the newest comment first and bringing the
        // count back to 15.
        tap(list, R.id.txt_sort);
        assertTrue(until(() -> "i7 talk 31".equals(text(commentRow(list, 0), R.id.txt_value))));
        assertEquals(15, count(list));
    }

    @Test public void aSignedOutTapOnACommentOrAReplyAsksToSignIn() throws Exception {
        JSONObject b = user("i16-dd-b");
        String post = publish(b, "i16 open post", "101", "");
        reply(b, comment(b, post, "i16 comment"), "i16 reply");
        MainActivity main = start(MainActivity.class);
        // Runs twice without a signed-in account, tapping the comment once and its reply once.
        // MainActivity is started first because the sign-in screen is expected to be started from
        // it.
        for (boolean onReply : new boolean[]{false, true}) {
            DynamicDetailsActivity a = open(post);
            ListView list = comments(a);
            assertTrue(until(() -> count(list) == 1 && replies(commentRow(list, 0)).getAdapter().getCount() == 1));
            if (onReply) clickItem(replies(commentRow(list, 0)), 0);
            else commentRow(list, 0).findViewById(R.id.txt_value).performClick();
            // Either tap closes the details screen and records the sign-in activity as started
            // from MainActivity.
            assertTrue(a.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
