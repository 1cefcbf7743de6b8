// Stand-in for SmartRefreshLayout 1.x's SmartRefreshLayout, written from the app's calls: the served 2.0.5
// kernel (io.github.scwang90:refresh-layout-kernel) under the 1.x name, with a plain text header and footer
// because the kernel alone brings none.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    private boolean refreshWhenAttached;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        // The kernel attaches its header and footer here when none is set.
        if (getRefreshHeader() == null) {
            setRefreshHeader(new StateTextComponent.Header(getContext()));
        }
        if (getRefreshFooter() == null) {
            setRefreshFooter(new StateTextComponent.Footer(getContext()));
        }
        super.onAttachedToWindow();
        if (refreshWhenAttached) {
            refreshWhenAttached = false;
            super.autoRefresh(400);
        }
    }

    /**
     * As in 1.x, a refresh asked for before the layout is shown (a page not yet on screen) is kept and starts once the
     * layout is attached, after it is laid out: the kernel, without its header there yet, would drop it.
     */
    @Override
    public boolean autoRefresh() {
        if (isAttachedToWindow()) {
            return super.autoRefresh();
        }
        refreshWhenAttached = true;
        return true;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        super.setOnLoadMoreListener(listener);
        return this;
    }
}
