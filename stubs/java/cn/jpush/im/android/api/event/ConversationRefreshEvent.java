// Stands in for JMessage's ConversationRefreshEvent (the IM SDK is not served here). The app only receives it
// (MessageFragment); nothing here changes a conversation behind its user's back, so this replacement never raises it.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;

public class ConversationRefreshEvent {

    private final Conversation conversation;

    public ConversationRefreshEvent(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
