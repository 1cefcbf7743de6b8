// Stands in for JMessage's MessageRetractEvent (the IM SDK is not served here). The app only receives it
// (MessageFragment) and retracts nothing, so this replacement never raises it.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;

public class MessageRetractEvent {

    private final Conversation conversation;

    public MessageRetractEvent(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
