/*
 * Binds category records to grid cells: createCellView inflates the cell layout, createCellHolder
 * finds its text and image views, and bindData sets each cell's name and loads its icon through
 * the app's image loader.
 */
package com.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.home.entry.HomeCategoryResp;
import com.zalnelix.app.R;

import java.util.List;

public class HomeCategoryAdapter extends BeeBaseAdapter {

    public HomeCategoryAdapter(Context context, List<HomeCategoryResp> list) {
        super(context, list);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cellView) {
        Holder holder = new Holder();
        holder.txt_value = (TextView) cellView.findViewById(R.id.txt_value);
        holder.img_icon = (SimpleDraweeView) cellView.findViewById(R.id.img_icon);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder h) {
        // Cells are filled by position from the list given to the constructor, each cell showing
        // one HomeCategoryResp.
        HomeCategoryResp homeCategoryResp = (HomeCategoryResp) dataList.get(position);
        Holder holder = (Holder) h;
        holder.txt_value.setText(homeCategoryResp.getName());
        BeeFrameworkApp.getInstance().lodingImage(mContext, homeCategoryResp.getIcon(), holder.img_icon);
        return cellView;
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.category_item, null);
    }

    /**
     * Holds the two views found by createCellHolder so bindData can set them directly.
     */
    public class Holder extends BeeCellHolder {
        TextView txt_value;
        SimpleDraweeView img_icon;
    }
}
