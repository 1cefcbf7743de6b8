// Stands in for JMessage's CustomContent (the IM SDK is not served here): a body of free key/value pairs whose JSON is
// those pairs at the top level. The app reads notifications this way (sst_type, dynamic_id, user_id, nick_name,
// head_url from getContent().toJson(), MessageNotificationActivity / MessageNotificationAdapter); whoever sends such
// a notification fills it with setAllValues.
package cn.jpush.im.android.api.content;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public class CustomContent extends MessageContent {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setAllValues(Map<String, ?> values) {
        this.values.putAll(values);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.custom;
    }

    @Override
    public String toJson() {
        return new Gson().toJson(values);
    }
}
