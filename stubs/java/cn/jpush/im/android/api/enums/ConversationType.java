// Stands in for JMessage's ConversationType (the IM SDK is not served here).
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single,
    group
}
