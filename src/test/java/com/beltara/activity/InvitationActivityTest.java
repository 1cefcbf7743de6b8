/*
 * Checks the invitation screen against real invites made on the backend with v1/user/create and an
 * invite_id of the signed-in user. One case opens an invited user's profile from the list. The
 * other turns the network off between pages and expects the failed page to be requested again once
 * it is back.
 */
package com.beltara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.user.entity.Account;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;

import org.junit.Test;

import java.time.Duration;

public class InvitationActivityTest extends AppTest {

    @Test public void invitedUsersAreListedAndOpen() throws Exception {
        Account me = signIn("i10-inv-1", "13900100061");
        JsonObject friend = post("v1/user/create", "{\"code\":\"i10-inv-friend\",\"invite_id\":\"" + me.getUser_id() + "\"}")
                .getAsJsonObject("data");

        InvitationActivity inv = start(InvitationActivity.class);
        ListView list = inv.findViewById(com.zhihu.matisse.R.id.listview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two rows are expected for one invited user, with the friend's name in the first.
        assertTrue(until(() -> list.getAdapter().getCount() == 2));
        assertEquals(friend.get("nick_name").getAsString(),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_name)).getText().toString());
        clickItem(list, 0);
        // The tap is checked only through the started intent; the profile screen itself is not
        // launched.
        Intent open = shadowOf(inv).getNextStartedActivity();
        assertEquals(OtherInformationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(friend.get("user_id").getAsString(), open.getStringExtra("user_id"));
    }

    @Test public void aPageThatFailedToLoadIsAskedForAgain() {
        Account me = signIn("i23-inv-1", "13902300001");
        for (int i = 0; i < 16; i++)
            post("v1/user/create", "{\"code\":\"i23-inv-friend" + i + "\",\"invite_id\":\"" + me.getUser_id() + "\"}");
        network(true);
        InvitationActivity inv = start(InvitationActivity.class);
        ListView list = inv.findViewById(com.zhihu.matisse.R.id.listview);
        SmartRefreshLayout refresh = inv.findViewById(R.id.refreshLayout);
        idleFor(1000);
        assertTrue(until(() -> list.getAdapter().getCount() == 16));
        // With the network off, the load-more started here cannot get its page; after the network
        // is turned back on, a second load-more must bring the count to 17.
        network(false);
        assertTrue(until(refresh::autoLoadMore));
        idleFor(1000);
        network(true);
        assertTrue(until(refresh::autoLoadMore));
        assertTrue(until(() -> list.getAdapter().getCount() == 17));
    }

}
