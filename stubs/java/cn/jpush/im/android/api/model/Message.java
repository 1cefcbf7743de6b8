// Stands in for JMessage's Message (the IM SDK is not served here): one message as one side of a conversation holds
// it. Sender and receiver each keep their own copy, sharing the server message id. It holds no reference back to its
// conversation that Gson would follow (MessageNotificationActivity logs new Gson().toJson(message)).
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Message {

    long serverMessageId;
    private final ConversationType targetType;
    private final Object targetInfo;
    private final UserInfo fromUser;
    private final MessageContent content;
    private final ContentType contentType;
    private final MessageDirect direct;
    MessageStatus status;
    final long createTime;
    boolean haveRead;
    int unreceiptCnt;
    final transient Conversation conversation;
    transient BasicCallback sendCompleteCallback;

    Message(Conversation conversation, MessageContent content, MessageDirect direct, UserInfo fromUser,
            MessageStatus status, long createTime) {
        this.conversation = conversation;
        this.targetType = conversation.getType();
        this.targetInfo = conversation.getTargetInfo();
        this.content = content;
        this.contentType = content.getContentType();
        this.direct = direct;
        this.fromUser = fromUser;
        this.status = status;
        this.createTime = createTime;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public long getCreateTime() {
        return createTime;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public MessageStatus getStatus() {
        synchronized (ImServer.class) {
            return status;
        }
    }

    public long getServerMessageId() {
        synchronized (ImServer.class) {
            return serverMessageId;
        }
    }

    public ConversationType getTargetType() {
        return targetType;
    }

    /** The conversation's target: the other user (UserInfo) of a single conversation, GroupInfo of a group one. */
    public Object getTargetInfo() {
        return targetInfo;
    }

    public void setUnreceiptCnt(int unreceiptCnt) {
        synchronized (ImServer.class) {
            this.unreceiptCnt = unreceiptCnt;
        }
    }

    public boolean haveRead() {
        synchronized (ImServer.class) {
            return haveRead;
        }
    }

    /** Marks a received message read; its sender's copy counts one reader fewer and the sender hears of it. */
    public void setHaveRead(BasicCallback callback) {
        ImServer.markRead(this, callback);
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.sendCompleteCallback = callback;
    }
}
