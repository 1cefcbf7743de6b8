// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), written from the app's callers: a ListView whose
// rows show the menu built by the SwipeMenuCreator when swiped to the left.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A swipe to the left over a row opens that row's menu over its right side, a swipe to the right (or a touch
 * on another row, or a change of the data) closes it. Clicking a menu item calls the OnMenuItemClickListener with
 * the row's adapter position, the row's menu and the item's index; when the listener returns false the menu closes.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchPosition = INVALID_POSITION;
    private boolean mSwiping;
    private int mOpenPosition = INVALID_POSITION;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal move is taken from the row's children, so the swipe reaches onTouchEvent.
                if (isHorizontalMove(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && isHorizontalMove(ev)) {
                    mSwiping = true;
                    // The list stops treating this gesture as a press or a scroll.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (ev.getX() < mDownX) {
                            // Any release to the left after a horizontal move opens the menu at
                            // once, with no drag or animation; the library slides the row with the
                            // finger and opens only past half the menu's width or on a fling,
                            // otherwise sliding it closed.
                            openMenu(mTouchPosition);
                        } else {
                            closeMenu();
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        if (mSwiping) {
            return;
        }
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (mOpenPosition != INVALID_POSITION && mOpenPosition != mTouchPosition) {
            closeMenu();
        }
    }

    private boolean isHorizontalMove(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        return dx > mTouchSlop && dx > dy;
    }

    private void openMenu(int position) {
        closeMenu();
        if (position == INVALID_POSITION || mMenuCreator == null) {
            return;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child instanceof MenuRow) {
            MenuRow row = (MenuRow) child;
            if (row.position == position && row.showMenu()) {
                mOpenPosition = position;
            }
        }
    }

    private void closeMenu() {
        mOpenPosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow) {
                ((MenuRow) child).hideMenu();
            }
        }
    }

    /**
     * A row: the app's own row view with the menu laid over its right side.
     */
    private class MenuRow extends FrameLayout {
        int position;
        View content;
        SwipeMenu menu;
        LinearLayout menuView;

        MenuRow(Context context) {
            super(context);
        }

        void setContent(View view) {
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            int height = LayoutParams.WRAP_CONTENT;
            if (view.getLayoutParams() != null && view.getLayoutParams().height >= 0) {
                height = view.getLayoutParams().height;
            }
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }

        boolean showMenu() {
            if (menu == null) {
                menu = new SwipeMenu(getContext());
                // The creator runs on a row's first open, and again for each newly made MenuRow;
                // the library runs it when it builds each row view.
                mMenuCreator.create(menu);
                menuView = buildMenuView(menu);
                // The menu is laid over the right end of the row's content, which does not move;
                // the library places the menu after the content and slides the content left to
                // reveal it.
                addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                        Gravity.END | Gravity.CENTER_VERTICAL));
            }
            if (menu.getItems().isEmpty()) {
                return false;
            }
            menuView.setVisibility(VISIBLE);
            return true;
        }

        void hideMenu() {
            if (menuView != null) {
                menuView.setVisibility(GONE);
            }
        }

        private LinearLayout buildMenuView(final SwipeMenu menu) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                // Only the title is shown; the library also shows an item's icon beside or instead
                // of its title.
                button.setText(item.title);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                button.setTextColor(item.titleColor);
                if (item.background != null) {
                    button.setBackground(item.background);
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean keepOpen = false;
                        if (mOnMenuItemClickListener != null) {
                            keepOpen = mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                        if (!keepOpen) {
                            closeMenu();
                        }
                    }
                });
                int width = item.width > 0 ? item.width : LinearLayout.LayoutParams.WRAP_CONTENT;
                layout.addView(button, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            return layout;
        }
    }

    /**
     * Wraps the app's adapter so that each row is a MenuRow around the app's row view.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    mOpenPosition = INVALID_POSITION;
                }

                @Override
                public void onInvalidated() {
                    mOpenPosition = INVALID_POSITION;
                }
            });
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(parent.getContext());
            row.position = position;
            row.setContent(mAdapter.getView(position, row.content, row));
            if (position == mOpenPosition) {
                row.showMenu();
            } else {
                row.hideMenu();
            }
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
