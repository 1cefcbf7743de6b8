/*
 * Fills a filter list from either plain strings or ShopCategoryResp items and marks one row as
 * selected. bindData formats each item into txt_content and sets its selected state by comparing
 * the row's position with currentSelect, which setCurrentSelect changes.
 */
package com.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.adapter.BeeBaseAdapter;
import com.business.entry.ShopCategoryResp;
import com.zalnelix.app.R;

import java.util.List;

/**
 * Class 商家分类筛选适配器
 */
public class BusinessPopAdapter<T> extends BeeBaseAdapter {
    /**
     * Index of the selected row; 0 marks the first row until setCurrentSelect is called.
     */
    private int currentSelect = 0;

    public BusinessPopAdapter(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cellView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.txt_content = (TextView) cellView.findViewById(R.id.txt_content);
        return viewHolder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup cellGroup, BeeCellHolder cellHolder) {
        ViewHolder viewHolder = (ViewHolder) cellHolder;
        String itemEntity = null;
        if (dataList.get(position) instanceof String) {
            itemEntity = (String) dataList.get(position);
        } else if (dataList.get(position) instanceof ShopCategoryResp) {
            itemEntity = ((ShopCategoryResp) dataList.get(position)).getName() + "("
                    + ((ShopCategoryResp) dataList.get(position)).getShop_num() + ")";
        }
        viewHolder.txt_content.setText(itemEntity);
        // setSelected is called with true or false on every bind, so a cell never keeps the state
        // from what it showed before.
        if (currentSelect == position) {
            viewHolder.txt_content.setSelected(true);
        } else {
            viewHolder.txt_content.setSelected(false);
        }
        return cellView;
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.business_pop_item, null);
    }

    class ViewHolder extends BeeCellHolder {
        TextView txt_content;
    }

    /**
     * Only stores the index; rows show the new selection when they are next bound.
     */
    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
    }
}
