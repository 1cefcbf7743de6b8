// Stands in for JMessage's MessageDirect (the IM SDK is not served here): whether a message was sent or received.
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send,
    receive
}
