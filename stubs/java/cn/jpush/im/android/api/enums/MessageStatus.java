// Stands in for JMessage's MessageStatus (the IM SDK is not served here): where a message stands on its way.
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    /**
     * No in-progress states such as send_going, unlike JMessage, since sending here settles within
     * one call.
     */
    created,
    send_success,
    send_fail,
    receive_success
}
