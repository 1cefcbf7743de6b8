/*
 * Process-wide register of open activities, reached through getScreenManager(). BaseActivity keeps
 * it in step with screen lifetimes through pushActivity and popActivity, and currentActivity reads
 * the top of the Stack.
 */
package com;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the open screens, the newest on top. BaseActivity pushes each screen in onCreate and
 * pops it in finish() and onDestroy(), so a finished screen leaves the stack at once.
 */
public class ScreenManager {

    private static ScreenManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private ScreenManager() {
    }

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    /**
     * An activity already on the stack is not added a second time.
     */
    public void pushActivity(Activity activity) {
        // contains and remove compare with equals, which Activity does not override, so each
        // screen instance counts once.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void popActivity(Activity activity) {
        if (activity != null) {
            // Removes the instance wherever it sits, not only on top. Popping a screen that is
            // already gone does nothing, so finish() followed by onDestroy() is harmless.
            activityStack.remove(activity);
        }
    }

    /**
     * The screen on top of the stack, or null when none is open.
     */
    public Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        // lastElement is the most recently pushed screen that is still present.
        return activityStack.lastElement();
    }
}
