// Part of the stand-in for SmartRefreshLayout 1.x (see SmartRefreshLayout): a plain header and footer for the
// 2.0.5 kernel, a line of text that follows the refresh state.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

abstract class StateTextComponent extends SimpleComponent {

    final TextView mText;

    StateTextComponent(Context context) {
        super(context, null, 0);
        mText = new TextView(context);
        mText.setTextColor(Color.GRAY);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mText.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mText.setPadding(0, padding, 0, padding);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mText, lp);
    }

    static class Header extends StateTextComponent implements RefreshHeader {

        Header(Context context) {
            super(context);
            mText.setText("下拉刷新");
        }

        @Override
        public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
            switch (newState) {
                case None:
                case PullDownToRefresh:
                    mText.setText("下拉刷新");
                    break;
                case ReleaseToRefresh:
                    mText.setText("释放立即刷新");
                    break;
                case Refreshing:
                case RefreshReleased:
                    mText.setText("正在刷新...");
                    break;
                case RefreshFinish:
                    mText.setText("刷新完成");
                    break;
                default:
                    break;
            }
        }
    }

    static class Footer extends StateTextComponent implements RefreshFooter {

        private boolean mNoMoreData;

        Footer(Context context) {
            super(context);
            mText.setText("上拉加载更多");
        }

        @Override
        public boolean setNoMoreData(boolean noMoreData) {
            mNoMoreData = noMoreData;
            if (noMoreData) {
                mText.setText("没有更多数据了");
            }
            return true;
        }

        @Override
        public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
            if (mNoMoreData) {
                return;
            }
            switch (newState) {
                case None:
                case PullUpToLoad:
                    mText.setText("上拉加载更多");
                    break;
                case ReleaseToLoad:
                    mText.setText("释放立即加载");
                    break;
                case Loading:
                case LoadReleased:
                    mText.setText("正在加载...");
                    break;
                case LoadFinish:
                    mText.setText("加载完成");
                    break;
                default:
                    break;
            }
        }
    }
}
