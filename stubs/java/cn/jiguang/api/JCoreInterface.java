// Stand-in for JCore's JCoreInterface (cn.jiguang.api), written from the app's callers. There is no push service
// here, so the activity life-cycle reports it would send for statistics go nowhere.
package cn.jiguang.api;

import android.app.Activity;

public class JCoreInterface {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
