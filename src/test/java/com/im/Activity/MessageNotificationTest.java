/*
 * Tests two notice screens. One is a conversation of custom IM messages whose rows open the
 * dynamic they name. The other is a backend-fed list of new followers that can be followed back
 * and paged. Other users are played either by logging the IM client in as them or by calling the
 * backend with their token. Row checks read the wrapped adapter or build rows from the list's
 * adapter.
 */
package com.im.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.util.SharePreferenceHelper;
import com.beltara.activity.OtherInformationActivity;
import com.home.activity.DynamicDetailsActivity;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.user.entity.Account;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.model.Conversation;

public class MessageNotificationTest extends AppTest {

    @Test public void noticeConversationListsNoticesAndOpensTheDynamic() {
        // The app's IM user name is sst_ plus the account's user id.
        String me = "sst_" + signIn("i12-notice-a", "13900012021").getUser_id();
        start(MainActivity.class);
        until(() -> JMessageClient.getMyInfo() != null && me.equals(JMessageClient.getMyInfo().getUserName()));
        // The custom message carries the values the notice row shows and opens: nick_name for
        // txt_name, and dynamic_id for the details screen.
        Map<String, Object> notice = new HashMap<>();
        notice.put("sst_type", 101);
        notice.put("dynamic_id", "57");
        notice.put("user_id", "58");
        notice.put("nick_name", "小李");
        notice.put("head_url", "");
        CustomContent content = new CustomContent();
        content.setAllValues(notice);
        JMessageClient.login("sst_i12-notice", "pw", null);    // the notice sender, played here
        JMessageClient.sendMessage(Conversation.createSingleConversation(me).createSendMessage(content));
        // Logs back in as the app's user, so the notification screen reads that user's
        // conversation with the sender.
        JMessageClient.login(me, account().getIm_password(), null);

        Intent intent = new Intent().putExtra(MessageNotificationActivity.TARGET_ID, "sst_i12-notice")
                .putExtra(MessageNotificationActivity.TARGET_APP_KEY, "YOUR_IM_APP_KEY");
        MessageNotificationActivity a = start(MessageNotificationActivity.class, intent);
        ListView list = a.findViewById(R.id.listview);
        // One custom message gives one row, and tapping it passes dynamic_id on as the details
        // screen's id extra.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("小李", text(list, 0, R.id.txt_name));
        clickItem(list, 0);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(DynamicDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("57", opened.getStringExtra("id"));
    }

    @Test public void followNoticesAreListedFollowedBackAndOpenTheUser() throws IOException {
        Account b = signIn("i12-notice-b", "13900012022");
        SharePreferenceHelper.saveAccount(RuntimeEnvironment.getApplication(), null);    // B signs out, as popLogin does
        // The second account signs in last, so the follow notice created below is addressed to it.
        Account a = signIn("i12-notice-c", "13900012023");
        // b follows a through the backend with b's token, which gives a one follow notice.
        post("v1/follow/create", "{\"token\":\"" + b.getToken() + "\",\"user_id\":\"" + a.getUser_id() + "\",\"type\":1}");

        Intent intent = new Intent().putExtra("type", 4).putExtra("title", "新的关注");
        ImMessageNotificationActivity screen = start(ImMessageNotificationActivity.class, intent);
        ListView list = screen.findViewById(R.id.listview);
        assertTrue(until(() -> rows(list) == 1));
        // The row joins the follower's nick name and a fixed text with two spaces, and the button
        // starts with the follow-back label.
        assertEquals(b.getNick_name() + "  关注了你", text(list, 0, R.id.txt_name));
        assertEquals("关注", text(list, 0, R.id.tv_focus));

        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_focus).performClick();
        // Following back changes the button label once the backend answers.
        assertTrue(until(() -> "已关注".equals(text(list, 0, R.id.tv_focus))));

        clickItem(list, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(OtherInformationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(b.getUser_id(), opened.getStringExtra("user_id"));
    }

    @Test public void aLoadMoreThatFailsAsksForTheSamePageNextTime() {
        Account a = signIn("i21-notice-a", "13900021001");
        // Sixteen followers are one more than a page of 15, so one load-more is needed for the
        // last one.
        for (int i = 0; i < 16; i++) {
            String token = post("v1/user/create", "{\"code\":\"i21-notice-f" + i + "\"}").getAsJsonObject("data").get("token").getAsString();
            post("v1/follow/create", "{\"token\":\"" + token + "\",\"user_id\":\"" + a.getUser_id() + "\",\"type\":1}");
        }
        network(true);
        Intent intent = new Intent().putExtra("type", 4).putExtra("title", "新的关注");
        ImMessageNotificationActivity screen = start(ImMessageNotificationActivity.class, intent);
        ListView list = screen.findViewById(R.id.listview);
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        assertTrue(until(() -> rows(list) == 15));
        network(false);    // the next load-more fails, whether the list's end starts it or the user pulls
        // A load must begin: either the end of the list has already started one, or autoLoadMore
        // starts it.
        assertTrue(until(() -> refresh.getState() == RefreshState.Loading || refresh.autoLoadMore()));
        // The failed load ends back at None, with the list still at 15 rows.
        assertTrue(until(() -> refresh.getState() == RefreshState.None));
        network(true);
        // With the network back, the next load-more must ask for the same page again and bring the
        // 16th row.
        assertTrue(until(() -> rows(list) == 16 || refresh.autoLoadMore()));
        assertTrue(until(() -> rows(list) == 16));
    }

    private static int rows(ListView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));    // the refresh starts after its animation
        // Counts only the wrapped adapter's rows, leaving out header and footer views.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String text(ListView list, int position, int id) {
        // Builds the row from the adapter and reads the text of the view with this id.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** What another user does, played through the backend's API. */
}
