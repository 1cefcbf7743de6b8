// Stands in for JMessage's cn.jpush.im.api.BasicCallback (the IM SDK is not served here): the answer of a call to the
// in-process IM server, handed back on the main thread. Code 0 means success.
package cn.jpush.im.api;

public abstract class BasicCallback {

    public abstract void gotResult(int responseCode, String responseMessage);
}
