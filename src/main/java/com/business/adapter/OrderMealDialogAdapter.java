/*
 * Lists BusinessOrderMealResp titles one per row with the dialog_bottom_order_meal_item layout;
 * createCellHolder keeps the title view, and bindData sets its text from the item at the given
 * position.
 */
package com.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.adapter.BeeBaseAdapter;
import com.business.entry.BusinessOrderMealResp;
import com.zalnelix.app.R;

import java.util.List;

public class OrderMealDialogAdapter extends BeeBaseAdapter {

    public OrderMealDialogAdapter(Context context, List<BusinessOrderMealResp> data) {
        super(context, data);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cellView) {
        Holder holder = new Holder();
        holder.tv_title = (TextView) cellView.findViewById(R.id.tv_title);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup cellGroup, BeeCellHolder cellHolder) {
        // Each element of dataList must be a non-null BusinessOrderMealResp, since the cast and
        // the getTitle call have no guard.
        BusinessOrderMealResp resp = (BusinessOrderMealResp) dataList.get(position);
        Holder holder = (Holder) cellHolder;
        holder.tv_title.setText(resp.getTitle());
        return cellView;
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.dialog_bottom_order_meal_item, null);
    }

    public class Holder extends BeeCellHolder {
        TextView tv_title;
    }
}
