/*
 * Grid of image URLs. setUrlList copies the list, reuses or adds ImageView children to match the
 * shown count, loads each picture through BeeFrameworkApp, sets its tap handler and then requests
 * layout. onMeasure and onLayout then place the children in three columns of square cells with 4
 * dp gaps, or size a lone child on its own terms. setIsShowAll must be called before setUrlList,
 * because the child count is decided there.
 */
package com.base.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.BeeFrameworkApp;
import com.base.activity.ImageShowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of a post in rows of three, at most nine unless setIsShowAll(true). A single picture fills
 * the size the grid is given, or the size set with setSingleImageSize where the grid's size is
 * open. A tap on a picture opens them
 * all in ImageShowActivity at that picture.
 */
public class NineGridTestLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    /**
     * 4 dp in pixels, fixed at construction; used as the gap both between columns and between
     * rows.
     */
    private final int spacing;
    private boolean isShowAll = false;
    private int singleWidth;
    private int singleHeight;
    /**
     * Holds its own copy, so later changes to the caller's list cannot shift URLs against the
     * children.
     */
    private List<String> urlList = new ArrayList<>();

    public NineGridTestLayout(Context context) {
        this(context, null);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
    }

    public void setIsShowAll(boolean isShowAll) {
        this.isShowAll = isShowAll;
    }

    public void setSingleImageSize(int width, int height) {
        this.singleWidth = width;
        this.singleHeight = height;
    }

    public void setUrlList(List<String> urlList) {
        // A null list becomes an empty one, which then removes every child.
        this.urlList = urlList == null ? new ArrayList<String>() : new ArrayList<>(urlList);
        int count = getShowCount();
        // Picture views are reused between rows of a list: only the missing ones are made.
        while (getChildCount() > count) {
            // Removes from the end, so earlier views and the pictures already loaded into them
            // stay in place.
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
        }
        for (int i = 0; i < count; i++) {
            final int position = i;
            ImageView imageView = (ImageView) getChildAt(i);
            // urlList here is the copy, whose first count items match the children one to one.
            BeeFrameworkApp.getInstance().lodingImage(getContext(), this.urlList.get(i), imageView);
            // position is captured per child, and a reused view gets a new listener on each call
            // that replaces the old one.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickImage(position);
                }
            });
        }
        // Needed because the child count may change while the grid's own layout params stay the
        // same.
        requestLayout();
    }

    private int getShowCount() {
        // isShowAll lifts the cap of nine: 12 URLs show 9 normally and all 12 when showing all.
        return isShowAll ? urlList.size() : Math.min(urlList.size(), MAX_COUNT);
    }

    private void onClickImage(int position) {
        // startImageActivity needs an Activity; with any other context, such as the application
        // context, taps do nothing.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        int count = getChildCount();
        ImageView[] views = new ImageView[count];
        for (int i = 0; i < count; i++) {
            views[i] = (ImageView) getChildAt(i);
        }
        // count equals the shown count, so subList(0, count) pairs each URL with its view; with
        // isShowAll false and 12 URLs, only the first 9 are passed.
        String[] urls = urlList.subList(0, count).toArray(new String[count]);
        ImageShowActivity.startImageActivity((Activity) getContext(), views, urls, position);
    }

    private int cellSize(int width) {
        // Three cells and two gaps share the width: width 1000 with 11 px gaps gives (1000 - 22) /
        // 3 = 326. max keeps a very narrow width from giving a negative cell.
        return Math.max(0, (width - spacing * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int cell = cellSize(width);
        // With no children, the code falls through to the grid branch with zero rows and a desired
        // height of 0.
        if (count == 1) {
            // One picture fills the size its row gives the grid, else the size set for it.
            int w = resolveSize(singleWidth > 0 ? singleWidth : width, widthMeasureSpec);
            // Without a set single height, the picture is one cell tall.
            int h = resolveSize(singleHeight > 0 ? singleHeight : cell, heightMeasureSpec);
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            setMeasuredDimension(w, h);
            return;
        }
        // Ceiling division: 4 pictures give (4 + 2) / 3 = 2 rows.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Rows plus the gaps between them: 2 rows of 326 with an 11 px gap give 663.
        int desiredHeight = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing;
        setMeasuredDimension(width, resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 1) {
            View child = getChildAt(0);
            // Placed at the top left with the size measured for it, which is also the grid's own
            // measured size.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            return;
        }
        // Recomputed from the laid-out width, so the cells match onMeasure whenever r - l equals
        // the measured width.
        int cell = cellSize(r - l);
        for (int i = 0; i < count; i++) {
            // The column is i % 3 and the row is i / 3: i = 4 sits at column 1, row 1, so left and
            // top are both cell + spacing.
            int left = (i % COLUMNS) * (cell + spacing);
            int top = (i / COLUMNS) * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
