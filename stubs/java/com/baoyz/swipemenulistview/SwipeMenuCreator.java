// Stand-in for SwipeMenuListView's SwipeMenuCreator (com.baoyz.swipemenulistview), written from the app's callers.
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of a list row with its items; called once for each row whose menu is shown.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
