// Stands in for JMessage's MessageContent (the IM SDK is not served here): the body of a message, read back as JSON.
package cn.jpush.im.android.api.content;

import com.google.gson.Gson;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {

    public abstract ContentType getContentType();

    public String toJson() {
        return new Gson().toJson(this);
    }
}
