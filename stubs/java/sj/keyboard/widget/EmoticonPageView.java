// Stand-in for XhsEmoticonsKeyboard's EmoticonPageView (sj.keyboard.widget), written from the app's callers.
package sj.keyboard.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * The view of one emoticon page: a grid of cells.
 */
public class EmoticonPageView extends LinearLayout {

    private final GridView mGridView;

    public EmoticonPageView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mGridView = new GridView(context);
        mGridView.setGravity(Gravity.CENTER);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView.setSelector(android.R.color.transparent);
        addView(mGridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public GridView getEmoticonsGridView() {
        return mGridView;
    }

    public void setNumColumns(int numColumns) {
        mGridView.setNumColumns(numColumns);
    }
}
