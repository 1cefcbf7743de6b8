/*
 * Turns a ScrollView into a picker wheel. setItems pads the list and builds one fixed-height
 * TextView row per entry, and onMeasure cuts the viewport to offset * 2 + 1 rows. Every scroll
 * change recolors the row under the middle band. When the finger lifts, scrollerTask polls the
 * scroll position every CHECK_DELAY ms until it stops moving, then snaps to the nearest row and
 * reports it. selectedIndex is shared by scrollToSelection and the snap step and always counts
 * rows in the padded list, while selection counts real items.
 */
package com.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of texts. offset blank rows are kept above and below the items, so that the first
 * and the last item can reach the middle row; the wheel shows offset * 2 + 1 rows, and the one in
 * the middle, between two lines, is the selected one. getItems() returns the list with those blank
 * rows: with offset 2 the first item is getItems().get(2). When a drag or a fling ends the wheel
 * settles on the nearest row and tells the listener (index in getItems(), text).
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    /**
     * Row height in dp; init turns it into pixels, e.g. 120 px on a 3.0-density screen, and every
     * position sum divides by that pixel value.
     */
    private static final int ITEM_HEIGHT_DP = 40;
    /**
     * Poll period in ms; the wheel counts as stopped once two reads this far apart give the same
     * scroll Y.
     */
    private static final int CHECK_DELAY = 50;

    private LinearLayout views;
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    /**
     * Position, among the real items, of the row to show selected.
     */
    private int selection = 0;
    /**
     * Index in the padded list; it starts at 1 to match the default offset 1 with selection 0.
     */
    private int selectedIndex = 1;
    private int itemHeight;
    /**
     * Scroll Y from the previous poll, compared with the current one to tell whether a drag or
     * fling is still moving.
     */
    private int initialY;
    private Runnable scrollerTask;
    private Paint linePaint;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        // Line width grows with row height: 120 px rows give 3 px lines, and small rows never go
        // below 1 px.
        linePaint.setStrokeWidth(Math.max(1, itemHeight / 40));
        scrollerTask = new Runnable() {
            @Override
            public void run() {
                int newY = getScrollY();
                // Still moving, so remember this reading and poll again rather than snap in the
                // middle of a fling.
                if (initialY != newY) {
                    initialY = newY;
                    postDelayed(scrollerTask, CHECK_DELAY);
                    return;
                }
                // Rounds to the nearest row: with 120 px rows, Y 250 leaves 10 and stays on row 2,
                // while Y 190 is row 1 with 70 left, above 60, and so moves on to row 2.
                int remainder = initialY % itemHeight;
                int divided = initialY / itemHeight;
                if (remainder > itemHeight / 2) {
                    divided++;
                }
                // Adding offset turns the scroll row into an index in the padded list, so row 2
                // with offset 1 reports getItems().get(3).
                selectedIndex = divided + offset;
                // The animation is skipped when already aligned; either way the listener is told
                // at once, before any smooth scroll ends.
                if (remainder != 0) {
                    smoothScrollTo(0, divided * itemHeight);
                }
                onSelectedCallBack();
            }
        };
    }

    /**
     * Has to come before setItems, where the blank rows are added; a later change alters the
     * measured height and the middle band but leaves the old blank rows in place.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Padded with offset blank rows at both ends.
     */
    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> list) {
        // A new list each time, so a list taken earlier from getItems() no longer follows the
        // wheel.
        items = new ArrayList<>();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        requestLayout();
        // Reapplies the stored selection to the new rows; the listener is not called here.
        scrollToSelection();
    }

    /**
     * Shows the item at position (0 = first item) as selected; the listener is not told.
     */
    public void setSeletion(int position) {
        selection = position;
        scrollToSelection();
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void scrollToSelection() {
        // Colors the middle row at once, before the scroll lands.
        selectedIndex = selection + offset;
        refreshItemView(selection * itemHeight);
        // Posted so the scroll runs after the layout just requested; before it the rows have no
        // height and ScrollView would clamp the scroll to 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selection * itemHeight);
            }
        });
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * The middle row in black, the others in grey.
     */
    private void refreshItemView(int y) {
        // Same rounding as the snap step, but on a live Y: with offset 1 and 120 px rows, y 250
        // gives 2 + 1 = 3, and y 190 gives 1 + 1, raised to 3 by its remainder of 70.
        int position = y / itemHeight + offset;
        int remainder = y % itemHeight;
        if (remainder > itemHeight / 2) {
            position++;
        }
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            tv.setTextColor(i == position ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        }
    }

    private void onSelectedCallBack() {
        // Also skips the call when no listener is set.
        if (onWheelViewListener != null && selectedIndex >= 0 && selectedIndex < items.size()) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced whatever the parent asks: offset 1 and 120 px rows give 360 px,
        // three rows.
        int height = itemHeight * (offset * 2 + 1);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs on every scroll step, drag or fling, so the dark row follows the motion before any
        // snap.
        refreshItemView(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A fling keeps moving after the finger lifts; the poll started here waits for it to end.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            initialY = getScrollY();
            postDelayed(scrollerTask, CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Two lines around the middle row.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The canvas is in scrolled content coordinates, so adding getScrollY keeps the lines
        // fixed over the middle row of the viewport; drawn after the children, they sit on top of
        // the text.
        int top = getScrollY() + itemHeight * offset;
        int bottom = top + itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }
}
