// Stands in for JMessage's MessageEvent (the IM SDK is not served here): a message that reached the logged-in user
// while logged in; handed to registered receivers by JMessageClient.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {

    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
