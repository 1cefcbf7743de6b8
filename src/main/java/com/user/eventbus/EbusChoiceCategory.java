/*
 * Immutable EventBus message wrapping one HomeCategoryResp. It is kept by reference, so later
 * changes to that object are seen by subscribers.
 */
package com.user.eventbus;

import com.home.entry.HomeCategoryResp;

/**
 * Event carrying the category picked for publishing.
 */
public class EbusChoiceCategory {
    private HomeCategoryResp homeCategoryResp;

    public EbusChoiceCategory(HomeCategoryResp homeCategoryResp) {
        this.homeCategoryResp = homeCategoryResp;
    }

    public HomeCategoryResp getHomeCategoryResp() {
        return homeCategoryResp;
    }
}
