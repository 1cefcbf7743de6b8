// Stands in for JMessage's GroupInfo (the IM SDK is not served here): the target of a group conversation. The app
// creates no group, so the in-process server never holds one; the type is there for MessageFragment's cast.
package cn.jpush.im.android.api.model;

public class GroupInfo {

    /**
     * Only the id here; JMessage's GroupInfo also has a name, an owner and members.
     */
    private final long groupID;

    GroupInfo(long groupID) {
        this.groupID = groupID;
    }

    public long getGroupID() {
        return groupID;
    }
}
