// Stands in for JMessage's Conversation (the IM SDK is not served here): one user's side of a conversation on the
// in-process IM server (see ImServer), holding that user's copies of its messages, oldest first, and its unread count.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;

public class Conversation {

    private final ConversationType type;
    private final String targetId;
    private final Object targetInfo;
    final UserInfo owner;
    final List<Message> messages = new ArrayList<>();
    int unreadCnt;
    private final long createTime = System.currentTimeMillis();

    Conversation(ConversationType type, String targetId, Object targetInfo, UserInfo owner) {
        this.type = type;
        this.targetId = targetId;
        this.targetInfo = targetInfo;
        this.owner = owner;
    }

    /** The logged-in user's single conversation with userName, made if there is none; null when nobody is logged in. */
    public static Conversation createSingleConversation(String userName) {
        return ImServer.createSingleConversation(userName);
    }

    /** As {@link #createSingleConversation(String)}; the server holds one app, so appKey picks nothing. */
    public static Conversation createSingleConversation(String userName, String appKey) {
        return ImServer.createSingleConversation(userName);
    }

    public Message createSendTextMessage(String text) {
        return createSendMessage(new TextContent(text));
    }

    /** A message of this conversation's owner, kept in it at once with status created; JMessageClient.sendMessage sends it. */
    public Message createSendMessage(MessageContent content) {
        synchronized (ImServer.class) {
            Message message = new Message(this, content, MessageDirect.send, owner, MessageStatus.created,
                    System.currentTimeMillis());
            messages.add(message);
            return message;
        }
    }

    public List<Message> getAllMessage() {
        synchronized (ImServer.class) {
            return new ArrayList<>(messages);
        }
    }

    /** Up to limit messages, newest first, skipping the offset newest ones. */
    public List<Message> getMessagesFromNewest(int offset, int limit) {
        synchronized (ImServer.class) {
            List<Message> page = new ArrayList<>();
            for (int i = messages.size() - 1 - offset; i >= 0 && page.size() < limit; i--) {
                page.add(messages.get(i));
            }
            return page;
        }
    }

    public Message getLatestMessage() {
        synchronized (ImServer.class) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public int getUnReadMsgCnt() {
        synchronized (ImServer.class) {
            return unreadCnt;
        }
    }

    public boolean resetUnreadCount() {
        synchronized (ImServer.class) {
            unreadCnt = 0;
            return true;
        }
    }

    /** Time of the latest message, or of the conversation's making when it has none. */
    public long getLastMsgDate() {
        Message latest = getLatestMessage();
        return latest == null ? createTime : latest.createTime;
    }

    /** Accounts carry no nickname here, so the title is the target's name. */
    public String getTitle() {
        return targetId;
    }

    public Object getTargetInfo() {
        // Always a UserInfo here, as no group conversation is ever made; with JMessage it may also
        // be a GroupInfo.
        return targetInfo;
    }

    public ConversationType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }
}
