/*
 * Bottom dialog for picking positions from a three-column grid. obtainView inflates the layout and
 * finds the RecyclerView, and setData attaches a PositionAdapter over the given list. Confirm
 * turns the adapter's selected entries into their position names for the listener, and cancel
 * dismisses the dialog.
 */
package com.base.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.base.adapter.PositionAdapter;
import com.home.entry.PositionResp;
import com.zalnelix.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择职位
 */
public class BottomPositionDialog extends AnimationDialog implements View.OnClickListener {

    PositionAdapter adapter;

    public void setOnChooseListener(OnChooseListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    OnChooseListener onChooseListener;

    private RecyclerView recycler;

    public BottomPositionDialog(Activity context) {
        super(context);

    }

    @Override
    protected View obtainView(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.dialog_position, null);
        parent.findViewById(R.id.tv_cancel).setOnClickListener(this);
        parent.findViewById(R.id.tv_confirm).setOnClickListener(this);

        recycler = (RecyclerView) parent.findViewById(R.id.recycler);
        return parent;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // adapter exists only after setData, so confirming while a listener is set needs
                // setData to have run first.
                if (onChooseListener != null) {
                    List<String> list = new ArrayList<>();
                    List<PositionResp> resplist = adapter.getSelect();
                    // Names keep the order in which getSelect returns them; an empty selection
                    // passes an empty list.
                    for (PositionResp resp : resplist) {
                        list.add(resp.getPosition_name());
                    }
                    onChooseListener.onChoose(list);
                }
                break;
        }
    }

    public interface OnChooseListener {
        void onChoose(List<String> result);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * recycler is found in obtainView, so this must follow it; each call builds a new adapter and
     * layout manager that replace the previous ones.
     */
    public void setData(List<PositionResp> resps) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        adapter = new PositionAdapter(resps);
        recycler.setLayoutManager(gridLayoutManager);
        recycler.setAdapter(adapter);

    }
}
