/*
 * Checks the chat flow through the IM client. The signed-in user's IM name is sst_ plus the user
 * id, and another user's messages are sent by briefly logging in as that user. The conversation
 * list and chat screen must then show them. An empty text adds nothing, while a real text reaches
 * send_success and shows as the second row.
 */
package com.im.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.MainActivity;

import org.junit.Test;

import java.time.Duration;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

public class ChatTest extends AppTest {

    @Test public void chatShowsTheConversationSendsATextAndShowsTheAnswer() {
        String me = "sst_" + signIn("i12-chat-a", "13900012011").getUser_id();
        MainActivity main = start(MainActivity.class);
        // Waits until the IM client is logged in as the app's user before messages are sent to it.
        until(() -> JMessageClient.getMyInfo() != null && me.equals(JMessageClient.getMyInfo().getUserName()));
        click(main, R.id.line_tab_04);
        imSend("sst_i12-chat-b", me, "你好");
        ListView convs = main.findViewById(R.id.listView);
        until(() -> convs.getAdapter().getCount() == 1);
        clickItem(convs, 0);
        ChatActivity chat = (ChatActivity) next(main);
        ListView list = chat.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("你好", row(list, 0));

        type(chat, R.id.edit_content, "");
        click(chat, R.id.btn_send);
        assertEquals(1, list.getAdapter().getCount());    // an empty text is not sent

        type(chat, R.id.edit_content, "你好，B");
        click(chat, R.id.btn_send);
        // The latest message in the conversation with the other user is the one just sent. Its
        // status is polled until the send succeeds.
        Message sent = JMessageClient.getSingleConversation("sst_i12-chat-b").getLatestMessage();
        until(() -> sent.getStatus() == MessageStatus.send_success);
        assertEquals("你好，B", ((TextContent) sent.getContent()).getText());
        assertEquals("你好，B", row(list, 1));

        imSend("sst_i12-chat-b", me, "收到");
        until(() -> list.getAdapter().getCount() == 3);
        assertEquals("收到", row(list, 2));
    }

    private static String row(ListView list, int position) {
        // Reads a row's text by building the row from the adapter with no view to reuse.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txt_value)).getText().toString();
    }

    /** The other side, played through the IM's public API: log in as from, send, log back in as the app's user. */
    private static void imSend(String from, String to, String text) {
        // Idles the main looper first so pending work finishes, then records the current IM name
        // so it can log back in after sending. The final idle runs what the logins and the send
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String me = JMessageClient.getMyInfo().getUserName();
        JMessageClient.login(from, "pw", null);
        JMessageClient.sendMessage(Conversation.createSingleConversation(to).createSendTextMessage(text));
        JMessageClient.login(me, account().getIm_password(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
