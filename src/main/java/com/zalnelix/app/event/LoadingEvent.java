/*
 * Immutable message carrying one show-or-hide flag, read back through isShow.
 */
package com.zalnelix.app.event;

/**
 * Event asking the main screen to show or hide its loading view; the flag is fixed at construction.
 */
public class LoadingEvent {
    private boolean isShow;

    public LoadingEvent(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }
}
