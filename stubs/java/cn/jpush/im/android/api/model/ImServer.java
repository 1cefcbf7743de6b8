// Stands in for the JMessage IM cloud behind the SDK (no class of the SDK: the server cannot be had here, so this
// replacement keeps it in the process). It holds the accounts (made at first login), each account's conversations
// and messages, who is logged in through JMessageClient, and the registered event receivers. A message to a user who
// is not logged in waits for that user's next login, which raises an OfflineMessageEvent per conversation.
// Two users in one JVM talk by logging in in turn through the same public API. State lives as long as the process.
package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.api.BasicCallback;

public final class ImServer {

    /** The app's own key, as the app names it when it opens a chat (WebViewActivity:240). The server holds one app. */
    static final String APP_KEY = "YOUR_IM_APP_KEY";

    /**
     * These codes are this server's own, 0 for success and 1 to 4 for failures, not the larger
     * codes JMessage reports, so a caller matching specific JMessage codes sees none of them; only
     * zero versus non-zero carries over.
     */
    private static final int SUCCESS = 0;
    private static final int EMPTY_USER_NAME = 1;
    private static final int WRONG_PASSWORD = 2;
    private static final int NOT_LOGGED_IN = 3;
    private static final int NO_SUCH_USER = 4;

    private static final class Account {
        final UserInfo info;
        final String password;
        final List<Conversation> conversations = new ArrayList<>();
        /** Conversations that received messages while logged out. */
        final Set<Conversation> offline = new LinkedHashSet<>();
        /** Read receipts of this account's sent messages that came while logged out. */
        final Map<Conversation, List<MessageReceiptStatusChangeEvent.MessageReceiptMeta>> receipts =
                new LinkedHashMap<>();

        Account(UserInfo info, String password) {
            this.info = info;
            this.password = password;
        }

        Conversation find(ConversationType type, String targetId) {
            for (Conversation conversation : conversations) {
                if (conversation.getType() == type && conversation.getTargetId().equals(targetId)) {
                    return conversation;
                }
            }
            return null;
        }

        Conversation single(String userName, UserInfo target) {
            Conversation conversation = find(ConversationType.single, userName);
            if (conversation == null) {
                conversation = new Conversation(ConversationType.single, userName, target, info);
                conversations.add(conversation);
            }
            return conversation;
        }
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final List<Object> receivers = new ArrayList<>();
    private static Account current;
    private static long lastServerMessageId;

    private ImServer() {
    }

    public static void login(String userName, String password, BasicCallback callback) {
        List<Object> events = new ArrayList<>();
        int code;
        String text;
        synchronized (ImServer.class) {
            Account account = accounts.get(userName);
            if (TextUtils.isEmpty(userName)) {
                code = EMPTY_USER_NAME;
                text = "user name is empty";
            } else if (account != null && !TextUtils.equals(account.password, password)) {
                code = WRONG_PASSWORD;
                text = "wrong password";
            } else {
                if (account == null) {
                    account = new Account(new UserInfo(userName, APP_KEY), password);
                    accounts.put(userName, account);
                }
                current = account;
                for (Conversation conversation : account.offline) {
                    events.add(new OfflineMessageEvent(conversation));
                }
                account.offline.clear();
                for (List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> metas : account.receipts.values()) {
                    events.add(new MessageReceiptStatusChangeEvent(metas));
                }
                account.receipts.clear();
                code = SUCCESS;
                text = "Success";
            }
        }
        reply(callback, code, text);
        for (Object event : events) {
            post(event);
        }
    }

    public static synchronized void logout() {
        current = null;
    }

    public static synchronized UserInfo getMyInfo() {
        return current == null ? null : current.info;
    }

    /** The logged-in user's conversations, latest message first; null when nobody is logged in. */
    public static synchronized List<Conversation> getConversationList() {
        if (current == null) {
            return null;
        }
        List<Conversation> list = new ArrayList<>(current.conversations);
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getLastMsgDate(), a.getLastMsgDate());
            }
        });
        return list;
    }

    public static synchronized Conversation getConversation(ConversationType type, String targetId) {
        return current == null ? null : current.find(type, targetId);
    }

    public static synchronized boolean deleteSingleConversation(String userName) {
        Conversation conversation = getConversation(ConversationType.single, userName);
        return conversation != null && current.conversations.remove(conversation);
    }

    static synchronized Conversation createSingleConversation(String userName) {
        if (current == null) {
            return null;
        }
        Account target = accounts.get(userName);
        return current.single(userName, target != null ? target.info : new UserInfo(userName, APP_KEY));
    }

    /** Delivers a message made by Conversation.createSendMessage to the other side of its single conversation. */
    public static void send(Message message) {
        Object event = null;
        int code;
        String text;
        synchronized (ImServer.class) {
            Account from = accounts.get(message.conversation.owner.getUserName());
            Account to = accounts.get(message.conversation.getTargetId());
            if (from == null || from != current) {
                code = NOT_LOGGED_IN;
                text = "sender is not logged in";
                message.status = MessageStatus.send_fail;
            } else if (to == null) {
                code = NO_SUCH_USER;
                text = "user does not exist";
                message.status = MessageStatus.send_fail;
            } else {
                message.serverMessageId = ++lastServerMessageId;
                message.status = MessageStatus.send_success;
                message.unreceiptCnt = 1;
                Conversation back = to.single(from.info.getUserName(), from.info);
                Message copy = new Message(back, message.getContent(), MessageDirect.receive, from.info,
                        MessageStatus.receive_success, message.createTime);
                copy.serverMessageId = message.serverMessageId;
                back.messages.add(copy);
                back.unreadCnt++;
                // Only one account is logged in at a time, and it must be the sender, so this
                // holds only for a message to oneself; any other recipient gets the conversation
                // queued for an OfflineMessageEvent at its next login, not a live MessageEvent.
                if (to == current) {
                    event = new MessageEvent(copy);
                } else {
                    to.offline.add(back);
                }
                code = SUCCESS;
                text = "Success";
            }
        }
        reply(message.sendCompleteCallback, code, text);
        if (event != null) {
            post(event);
        }
    }

    static void markRead(Message message, BasicCallback callback) {
        Object event = null;
        synchronized (ImServer.class) {
            if (message.getDirect() == MessageDirect.receive && !message.haveRead) {
                message.haveRead = true;
                Account sender = accounts.get(message.getFromUser().getUserName());
                Conversation conversation = sender == null ? null
                        : sender.find(ConversationType.single, message.conversation.owner.getUserName());
                if (conversation != null) {
                    for (Message sent : conversation.messages) {
                        if (sent.getDirect() == MessageDirect.send && sent.serverMessageId == message.serverMessageId) {
                            if (sent.unreceiptCnt > 0) {
                                sent.unreceiptCnt--;
                            }
                            MessageReceiptStatusChangeEvent.MessageReceiptMeta meta =
                                    new MessageReceiptStatusChangeEvent.MessageReceiptMeta(sent.serverMessageId,
                                            sent.unreceiptCnt);
                            // The reader is normally the logged-in user, so the sender is current
                            // only for a message to oneself; otherwise the receipt waits in
                            // sender.receipts until the sender's next login.
                            if (sender == current) {
                                List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> metas = new ArrayList<>();
                                metas.add(meta);
                                event = new MessageReceiptStatusChangeEvent(metas);
                            } else {
                                List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> metas =
                                        sender.receipts.get(conversation);
                                if (metas == null) {
                                    metas = new ArrayList<>();
                                    sender.receipts.put(conversation, metas);
                                }
                                metas.add(meta);
                            }
                        }
                    }
                }
            }
        }
        reply(callback, SUCCESS, "Success");
        if (event != null) {
            post(event);
        }
    }

    public static synchronized void register(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static synchronized void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    private static void reply(final BasicCallback callback, final int code, final String text) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, text);
                }
            });
        }
    }

    /**
     * Hands the event to every registered receiver's public one-argument methods that take it: onEvent at once on
     * the calling thread, onEventMainThread posted to the main thread.
     */
    private static void post(final Object event) {
        List<Object> targets;
        synchronized (ImServer.class) {
            targets = new ArrayList<>(receivers);
        }
        for (final Object receiver : targets) {
            for (final Method method : receiver.getClass().getMethods()) {
                if (method.getParameterTypes().length != 1 || !method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                if ("onEvent".equals(method.getName())) {
                    // Runs synchronously inside login, send or markRead, on the caller's thread
                    // and before they return, so an exception from a receiver comes out of those
                    // calls (see invoke); with JMessage, events arrive from the network apart from
                    // the call that caused them.
                    invoke(receiver, method, event);
                } else if ("onEventMainThread".equals(method.getName())) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            invoke(receiver, method, event);
                        }
                    });
                }
            }
        }
    }

    private static void invoke(Object receiver, Method method, Object event) {
        try {
            method.setAccessible(true);
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
