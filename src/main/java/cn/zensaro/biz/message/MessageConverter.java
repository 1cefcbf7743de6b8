/*
 * Turns server chat records, either protobuf ChatMessage or SyncedMessage whose body is a JSON
 * string, into MessageInfo objects attached to a local conversation. parseMessage is the shared
 * core: it deserializes the JSON, rejects malformed or unsupported payloads, fills in default app
 * keys and target type, and sets the direction, status, timestamps and content. buildMessageList
 * sends a batch of proto messages through parseMessage and hands them to one conversation's
 * insertMessages in a single call. convertMessageInfo and convertProtoMessage handle one message
 * each, through toMessage and findConversation. Direction comes from comparing the sender uid with
 * CurrentUser.getUid().
 */
package cn.zensaro.biz.message;

import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.a.a.d;
import cn.zensaro.a.a.e;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.conversation.ConversationManager;
import cn.zensaro.biz.model.ConversationInfo;
import cn.zensaro.biz.model.MessageInfo;
import cn.zensaro.biz.notify.SessionNotifier;
import cn.zensaro.biz.protocol.proto.MessageProtos;
import cn.zensaro.biz.protocol.proto.ReceiptProtos;
import cn.zensaro.biz.protocol.proto.sync.SyncedMessage;
import cn.zensaro.biz.util.comparator.MessageComparator;
import cn.zensaro.common.log.LogUtils;
import cn.zensaro.common.util.JsonUtils;
import cn.zensaro.support.google.gson.JsonElement;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MessageConverter {
    /**
     * Holds the decoded log strings, looked up by index; index 5 is passed as the log tag on every
     * log call in this class.
     */
    private static final String[] STRINGS;

    // The string table is stored XOR-encoded and decoded once when the class is loaded.
    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            // Each character is XORed with a mask picked by its position modulo 5, so the masks
            // repeat every five characters; for example, positions 0 and 5 use the same mask.
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 5) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            // Interning lets equal decoded strings share one instance.
            decoded[i] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    /**
     * Parses each proto message and skips the ones parseMessage rejects. All parsed messages are
     * bound to the conversation found for the first parsed message, and they are inserted together
     * with the unread count and the newest message. It returns e.a(null) early when nothing parsed
     * or no conversation was found. After insertion, the list is returned only if the insert
     * result is true.
     */
    public static e<List<MessageInfo>> buildMessageList(long conversationId, List<MessageProtos.ChatMessage> imProtoMessages,
                                                        Map<Long, ReceiptProtos.UnreceiptCount> unreceiptCounts, Collection<Long> unreadIds, Collection<Long> unreadAtMe) {
        final List<MessageInfo> messageInfos = new ArrayList<MessageInfo>();
        long userId = CurrentUser.getUid();
        ConversationInfo conversation = null;
        MessageInfo lastMessage = null;
        int cnt = 0;
        for (MessageProtos.ChatMessage protoMsg : imProtoMessages) {
            // The flag is inverted because the proto carries noNotification, while the options
            // take showNotification.
            MessageSendingOptions options = new MessageSendingOptions();
            options.setShowNotification(!protoMsg.getSendOption().getNoNotification());
            options.setCustomNotificationEnabled(protoMsg.getMsgBody().getNotification().getEnableCustom());
            options.setNotificationTitle(protoMsg.getMsgBody().getNotification().getTitle().toStringUtf8());
            options.setNotificationText(protoMsg.getMsgBody().getNotification().getAlert().toStringUtf8());
            options.setNotificationAtPrefix(protoMsg.getMsgBody().getNotification().getAtPrefix().toStringUtf8());

            int unreceiptCnt = 0;
            long unreceiptMtime = 0;
            String contentJson = null;
            MessageDirect messageDirect = null;
            long ctime = 0;
            long messageId = 0;
            // Only messages sent by the current user look up unreceipt data by msgId. Received
            // messages keep a count and mtime of 0, and parseMessage ignores these values for the
            // receive direction anyway.
            if (protoMsg.getFromUid() == userId) {
                ReceiptProtos.UnreceiptCount sendInfo = unreceiptCounts.get(protoMsg.getMsgId());
                if (sendInfo != null) {
                    unreceiptCnt = sendInfo.getCount();
                    unreceiptMtime = sendInfo.getMtime();
                    LogUtils.debug(STRINGS[5], STRINGS[20] + unreceiptCnt + STRINGS[22] + unreceiptMtime);
                }
                contentJson = protoMsg.getMsgBody().getContent().toStringUtf8();
                messageDirect = MessageDirect.send;
                ctime = protoMsg.getCtime();
                messageId = protoMsg.getMsgId();
            } else {
                contentJson = protoMsg.getMsgBody().getContent().toStringUtf8();
                messageDirect = MessageDirect.receive;
                ctime = protoMsg.getCtime();
                messageId = protoMsg.getMsgId();
            }

            MessageInfo messageInfo = parseMessage(contentJson, messageDirect, ctime, messageId, unreceiptCnt, unreceiptMtime, options, true);
            if (messageInfo != null) {
                messageInfos.add(messageInfo);

                // The conversation is resolved once, so every later message is attached to this
                // same conversation and takes its target info, whatever target its own JSON names.
                if (conversation == null) {
                    conversation = findConversation(messageInfo);
                }

                if (conversation != null) {
                    // A message counts as unread only if it is received, is not custom, is newer
                    // than the last read time, and its server id is in unreadIds. For example,
                    // with lastReadTime 1000, a message at ctime 1500 with a listed id adds 1,
                    // while one at ctime 900 adds nothing.
                    if (messageInfo.getDirect() == MessageDirect.receive
                            && ContentType.custom != messageInfo.getContentType()
                            && messageInfo.getCreateTime() > conversation.getLastReadTime()) {
                        if (unreadIds.contains(messageInfo.getServerMessageId())) {
                            cnt++;
                        }
                    }

                    messageInfo.setTargetInfo(conversation.getTargetInfo());
                }

                // The strict comparison keeps the first message seen when two messages share the
                // newest create time.
                if (lastMessage == null || messageInfo.getCreateTime() > lastMessage.getCreateTime()) {
                    lastMessage = messageInfo;
                }
            }
        }

        if (messageInfos.isEmpty()) {
            LogUtils.warn(STRINGS[5], STRINGS[19]);
            return e.a(null);
        }

        if (conversation == null) {
            LogUtils.warn(STRINGS[5], STRINGS[21]);
            return e.a(null);
        }

        // Sorting happens after lastMessage is chosen, so the choice does not depend on list
        // order; insertMessages receives the messages in comparator order.
        Collections.sort(messageInfos, new MessageComparator());

        return conversation.insertMessages(conversationId, messageInfos, unreadIds, unreadAtMe, lastMessage, cnt)
                .a(new d() {
            @Override
            public Object then(e task) throws Exception {
                // The cast assumes the result is a Boolean. A null or false result gives null
                // instead of the list.
                if (task.c() != null && (Boolean) task.c()) {
                    return messageInfos;
                }

                return null;
            }
        });
    }

    /**
     * Returns null when the JSON does not parse, a required field is missing, the version is not
     * 1, or a group or chatroom target id is not numeric. The showNotify flag only controls
     * whether these rejections are also reported to SessionNotifier; each of them is logged either
     * way.
     */
    public static MessageInfo parseMessage(String imSession, MessageDirect direct, long ctime, long serMsgId,
                                           int unreceiptCnt, long unreceiptMtime, MessageSendingOptions options, boolean showNotify) {
        MessageInfo msgInfo = JsonUtils.fromJson(imSession, MessageInfo.class);
        if (msgInfo != null) {
            int version = msgInfo.getVersion();
            String targetId = msgInfo.getTargetID();
            String fromId = msgInfo.getFromID();
            String contentTypeString = msgInfo.getContentTypeString();
            JsonElement contentJson = msgInfo.getContentJson();
            // A message needs a positive version, non-empty target and sender ids, a content type
            // string and a content JSON element. A version of 2 passes this check but is rejected
            // by the next one.
            if (version <= 0 || cn.zensaro.biz.util.StringUtils.isEmpty((CharSequence) targetId)
                    || cn.zensaro.biz.util.StringUtils.isEmpty((CharSequence) fromId) || contentTypeString == null
                    || contentJson == null) {
                String notifyMsg = STRINGS[16];
                LogUtils.error(STRINGS[5], STRINGS[12] + notifyMsg + STRINGS[17] + version + STRINGS[7] + targetId
                        + STRINGS[14] + fromId + STRINGS[18] + contentTypeString + STRINGS[11] + contentJson);

                if (showNotify) {
                    SessionNotifier.getInstance();
                    SessionNotifier.report(871314, notifyMsg, null);
                }
                return null;
            }

            // Only version 1 is accepted here; any other positive version is reported with its own
            // code.
            if (1 != msgInfo.getVersion()) {
                String notifyMsg = STRINGS[9];
                LogUtils.error(STRINGS[5], STRINGS[12] + notifyMsg + STRINGS[17] + msgInfo.getVersion());

                if (showNotify) {
                    SessionNotifier.getInstance();
                    SessionNotifier.report(871313, notifyMsg, null);
                }
                return null;
            }

            // The parsed value is thrown away: "12345" passes and "abc" is rejected. A null target
            // type skips this check, because the single default is only applied further down.
            if (ConversationType.group == msgInfo.getTargetType()
                    || ConversationType.chatroom == msgInfo.getTargetType()) {
                try {
                    Long.parseLong(targetId);
                } catch (NumberFormatException e) {
                    String notifyMsg = STRINGS[2];
                    LogUtils.error(STRINGS[5], STRINGS[15]);
                    if (showNotify) {
                        SessionNotifier.getInstance();
                        SessionNotifier.report(871315, notifyMsg, null);
                    }

                    return null;
                }
            }

            ConversationType targetType = msgInfo.getTargetType();
            String targetAppKey = msgInfo.getTargetAppKey();
            String fromAppkey = msgInfo.getFromAppKey();

            // A missing target type defaults to single, both on the object and in the local
            // variable that the following checks use.
            if (targetType == null) {
                LogUtils.info(STRINGS[5], STRINGS[13]);
                msgInfo.setTargetType(ConversationType.single);
                targetType = ConversationType.single;
            }

            // Single-chat messages with no target app key, and any message with no sender app key,
            // fall back to the local JCore app key.
            if (targetType == ConversationType.single && cn.zensaro.biz.util.StringUtils.isEmpty((CharSequence) targetAppKey)) {
                msgInfo.setTargetAppKey(JCoreInterface.getAppKey());
            }

            if (cn.zensaro.biz.util.StringUtils.isEmpty((CharSequence) fromAppkey)) {
                LogUtils.info(STRINGS[5], STRINGS[10]);
                msgInfo.setFromAppKey(JCoreInterface.getAppKey());
            }

            msgInfo.setCreateTime(ctime);
            msgInfo.setServerMessageId(Long.valueOf(serMsgId));
            ContentType contentType;
            // An unrecognized type string becomes ContentType.unknown, and the raw JSON is kept in
            // originalJson. The original string is still stored by setContentTypeString, so it is
            // not lost.
            try {
                contentType = ContentType.valueOf(contentTypeString);
            } catch (IllegalArgumentException e) {
                LogUtils.warn(STRINGS[5], STRINGS[8]);
                contentType = ContentType.unknown;
                msgInfo.originalJson = imSession;
            }
            msgInfo.setContentType(contentType);
            msgInfo.setContentTypeString(contentTypeString);
            msgInfo.setContent(MessageContent.fromJson(contentJson, contentType));
            msgInfo.setDirect(direct);
            msgInfo.setMessageSendingOptions(options);

            // Outgoing messages are marked send_success. An unreceipt mtime of 0 falls back to the
            // create time: ctime 1700 with mtime 0 stores 1700.
            if (direct == MessageDirect.send) {
                msgInfo.setStatus(MessageStatus.send_success);
                msgInfo.setUnreceiptCnt(unreceiptCnt);
                msgInfo.setUnreceiptMtime(0L == unreceiptMtime ? ctime : unreceiptMtime);
            } else {

                // For received single chats, the target fields are overwritten with the sender's,
                // so findConversation looks up the conversation by the sender.
                if (targetType == ConversationType.single) {
                    msgInfo.setTargetAppKey(msgInfo.getFromAppKey());
                    msgInfo.setTargetID(msgInfo.getFromID());
                    msgInfo.setTargetName(msgInfo.getFromName());
                }

                MessageStatus status = MessageStatus.receive_success;
                // Content that needs an automatic download starts as receive_fail instead of
                // receive_success.
                if (msgInfo.getContent() != null && msgInfo.getContent().needAutoDownloadWhenRecv()) {
                    status = MessageStatus.receive_fail;
                }
                msgInfo.setStatus(status);
            }
            return msgInfo;
        } else {
            LogUtils.warn(STRINGS[5], STRINGS[6]);
            return null;
        }
    }

    /**
     * Inserts one parsed message into its conversation. The unread flag uses the same rule as
     * buildMessageList, except there is no unreadIds check. It returns the inserted MessageInfo as
     * a Message, or null for null input, when no conversation is found, or when the insert returns
     * null.
     */
    private static Message toMessage(MessageInfo msgInfo) {
        if (msgInfo != null) {

            ConversationInfo conv = findConversation(msgInfo);

            if (conv != null) {

                MessageInfo convMessage = conv.insertMessage(msgInfo,
                        msgInfo.getDirect() == MessageDirect.receive
                                && msgInfo.getContentType() != ContentType.custom
                                && msgInfo.getCreateTime() > conv.getLastReadTime());
                if (convMessage != null) {
                    convMessage.setTargetInfo(conv.getTargetInfo());
                }

                return convMessage;
            } else {
                LogUtils.warn(STRINGS[5], STRINGS[21]);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Handles one synced message. It passes no sending options and uses ctime as the unreceipt
     * mtime. Any exception thrown while parsing or inserting is caught, logged and reported, and
     * every failure path returns null.
     */
    public static Message convertMessageInfo(SyncedMessage messageInfo, int unreceiptCnt) {
        if (messageInfo != null) {
            MessageDirect direct = messageInfo.getFromUid() == CurrentUser.getUid()
                    ? MessageDirect.send : MessageDirect.receive;
            String imSession = messageInfo.getContent().toStringUtf8();

            // An empty body and a null record are logged and reported the same way, with the same
            // code and message.
            if (!TextUtils.isEmpty(imSession)) {
                try {
                    LogUtils.debug(STRINGS[5], STRINGS[1] + imSession);
                    MessageInfo info = parseMessage(imSession, direct,
                            messageInfo.getCtime(), messageInfo.getMsgId(), unreceiptCnt, messageInfo.getCtime(), null, true);
                    Message message = toMessage(info);
                    LogUtils.debug(STRINGS[5], STRINGS[0] + message);
                    return message;
                } catch (Exception e) {
                    LogUtils.logException(STRINGS[5], STRINGS[4] + e.getMessage(), e);
                    SessionNotifier.getInstance();
                    SessionNotifier.report(871315, STRINGS[2], null);
                }
            } else {
                LogUtils.error(STRINGS[5], STRINGS[3]);
                SessionNotifier.getInstance();
                SessionNotifier.report(871315, STRINGS[2], null);
            }
        } else {
            LogUtils.error(STRINGS[5], STRINGS[3]);
            SessionNotifier.getInstance();
            SessionNotifier.report(871315, STRINGS[2], null);
        }
        return null;
    }

    /**
     * Works like convertMessageInfo, but first builds the sending options from the proto's send
     * option and notification fields, as buildMessageList does.
     */
    public static Message convertProtoMessage(MessageProtos.ChatMessage protoMessage, int unreceipt) {
        if (protoMessage != null) {
            MessageDirect direct = protoMessage.getFromUid() == CurrentUser.getUid() ? MessageDirect.send : MessageDirect.receive;
            String contentJson = protoMessage.getMsgBody().getContent().toStringUtf8();

            if (!TextUtils.isEmpty(contentJson)) {
                try {
                    LogUtils.debug(STRINGS[5], STRINGS[1] + contentJson);

                    MessageSendingOptions options = new MessageSendingOptions();
                    options.setShowNotification(!protoMessage.getSendOption().getNoNotification());
                    options.setCustomNotificationEnabled(protoMessage.getMsgBody().getNotification().getEnableCustom());
                    options.setNotificationTitle(protoMessage.getMsgBody().getNotification().getTitle().toStringUtf8());
                    options.setNotificationText(protoMessage.getMsgBody().getNotification().getAlert().toStringUtf8());
                    options.setNotificationAtPrefix(protoMessage.getMsgBody().getNotification().getAtPrefix().toStringUtf8());

                    MessageInfo info = parseMessage(contentJson, direct,
                            protoMessage.getCtime(), protoMessage.getMsgId(), unreceipt, protoMessage.getCtime(), options, true);
                    Message message = toMessage(info);
                    LogUtils.debug(STRINGS[5], STRINGS[0] + message);
                    return message;
                } catch (Exception e) {
                    LogUtils.logException(STRINGS[5], STRINGS[4] + e.getMessage(), e);
                    SessionNotifier.getInstance();
                    SessionNotifier.report(871315, STRINGS[2], null);
                }
            } else {
                LogUtils.error(STRINGS[5], STRINGS[3]);
                SessionNotifier.getInstance();
                SessionNotifier.report(871315, STRINGS[2], null);
            }
        } else {
            LogUtils.error(STRINGS[5], STRINGS[3]);
            SessionNotifier.getInstance();
            SessionNotifier.report(871315, STRINGS[2], null);
        }
        return null;
    }

    /**
     * Asks ConversationManager for a conversation keyed by the message's target type, id and app
     * key, passing its target name and create time, and returns null if none comes back.
     */
    private static ConversationInfo findConversation(MessageInfo message) {
        String targetId = message.getTargetID();
        String targetName = message.getTargetName();
        String targetAppKey = message.getTargetAppKey();
        ConversationType conversationType = message.getTargetType();

        ConversationInfo conv = ConversationManager.getInstance().createConversation(conversationType,
                targetId, targetAppKey, targetName, message.getCreateTime());
        if (conv != null) {
            // Single conversations take their title from the message's sender name; group and
            // chatroom conversations use the target name.
            if (conversationType == ConversationType.single) {
                conv.setTitle(message.getFromName());
            } else {
                conv.setTitle(targetName);
            }
            return conv;
        } else {
            return null;
        }
    }
}
