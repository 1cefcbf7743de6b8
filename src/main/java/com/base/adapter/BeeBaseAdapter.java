/*
 * Template for ListView adapters that follows the view-holder pattern. getView either creates a
 * cell and its holder, or reuses a recycled cell with the holder stored in its tag. It then lets
 * the subclass bind the item at that position. The data list is read in place on every call, so
 * changes to it show after notifyDataSetChanged.
 */
package com.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the list it is given (kept, not copied). A subclass makes a cell with
 * createCellView, looks its views up once in createCellHolder, and fills a cell in bindData;
 * the holder travels with the cell as its tag.
 */
public abstract class BeeBaseAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * A raw List, so each subclass casts the items itself in bindData.
     */
    protected List dataList;

    public BeeBaseAdapter(Context context, List dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    protected abstract BeeCellHolder createCellHolder(View cellView);

    protected abstract View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder h);

    public abstract View createCellView();

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list asks getItem for none.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BeeCellHolder holder;
        // A null convertView means there is no recycled cell; the holder is then built once for
        // the new cell.
        if (convertView == null) {
            convertView = createCellView();
            holder = createCellHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Every cell made by this adapter gets its tag before it is returned, so a recycled
            // cell always carries its holder.
            holder = (BeeCellHolder) convertView.getTag();
        }
        return bindData(position, convertView, parent, holder);
    }

    /**
     * The views of one cell.
     */
    public static class BeeCellHolder {
    }
}
