// Stands in for JMessage's OfflineMessageEvent (the IM SDK is not served here): at login, one per conversation that
// received messages while its user was logged out.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;

public class OfflineMessageEvent {

    /**
     * Unlike JMessage's event, this gives no list of the offline messages themselves.
     */
    private final Conversation conversation;

    public OfflineMessageEvent(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
