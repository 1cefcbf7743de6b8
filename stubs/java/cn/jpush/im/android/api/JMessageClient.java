// Stands in for JMessage's JMessageClient (the IM SDK and its server are not to be had here): the client side of the
// in-process IM server (model.ImServer). One user is logged in per process; callbacks come on the main thread;
// receivers registered here get the events of the logged-in user through their public onEvent (called at once) and
// onEventMainThread (posted to the main thread) methods, picked by parameter type.
// The server holds one app, so the appKey arguments pick nothing.
package cn.jpush.im.android.api;

import java.util.List;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.ImServer;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    /** Logs userName in, making the account at its first login; a later login must give the same password. */
    public static void login(String userName, String password, BasicCallback callback) {
        // Unlike JMessage, where logging in a name that was never registered fails, any new name
        // becomes an account here.
        ImServer.login(userName, password, callback);
    }

    public static void logout() {
        ImServer.logout();
    }

    /** The logged-in user, or null. */
    public static UserInfo getMyInfo() {
        return ImServer.getMyInfo();
    }

    /** The logged-in user's conversations, latest message first; null when nobody is logged in. */
    public static List<Conversation> getConversationList() {
        return ImServer.getConversationList();
    }

    public static Conversation getSingleConversation(String userName) {
        return ImServer.getConversation(ConversationType.single, userName);
    }

    public static Conversation getSingleConversation(String userName, String appKey) {
        return ImServer.getConversation(ConversationType.single, userName);
    }

    public static Conversation getGroupConversation(long groupId) {
        // Always null here, since the in-process server only ever makes single conversations.
        return ImServer.getConversation(ConversationType.group, String.valueOf(groupId));
    }

    public static boolean deleteSingleConversation(String userName) {
        return ImServer.deleteSingleConversation(userName);
    }

    public static boolean deleteSingleConversation(String userName, String appKey) {
        return ImServer.deleteSingleConversation(userName);
    }

    /** Sends a message made by Conversation.createSendMessage; its send-complete callback answers on the main thread. */
    public static void sendMessage(Message message) {
        ImServer.send(message);
    }

    public static void registerEventReceiver(Object receiver) {
        ImServer.register(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        ImServer.unregister(receiver);
    }
}
