// Stands in for JMessage's MessageReceiptStatusChangeEvent (the IM SDK is not served here): raised for the sender when
// the receiver marks sent messages read (Message.setHaveRead); each meta gives a sent message's server id and how
// many receivers have not read it yet. Kept for the sender until login when the sender is logged out.
package cn.jpush.im.android.api.event;

import java.util.List;

public class MessageReceiptStatusChangeEvent {

    private final List<MessageReceiptMeta> messageReceiptMetas;

    public MessageReceiptStatusChangeEvent(List<MessageReceiptMeta> messageReceiptMetas) {
        this.messageReceiptMetas = messageReceiptMetas;
    }

    public List<MessageReceiptMeta> getMessageReceiptMetas() {
        return messageReceiptMetas;
    }

    public static class MessageReceiptMeta {

        private final long serverMsgId;
        private final int unReceiptCnt;

        public MessageReceiptMeta(long serverMsgId, int unReceiptCnt) {
            this.serverMsgId = serverMsgId;
            this.unReceiptCnt = unReceiptCnt;
        }

        public long getServerMsgId() {
            return serverMsgId;
        }

        public int getUnReceiptCnt() {
            return unReceiptCnt;
        }
    }
}
