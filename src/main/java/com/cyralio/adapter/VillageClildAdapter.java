/*
 * Binds VillageListResp items to cells showing a name and an icon, using BeeBaseAdapter's inflate,
 * holder and bind steps.
 */
package com.cyralio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalnelix.app.R;
import com.cyralio.entry.VillageListResp;

import java.util.List;

public class VillageClildAdapter extends BeeBaseAdapter {

    public VillageClildAdapter(Context context, List<VillageListResp> dataList) {
        super(context, dataList);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cellView) {
        Holder holder = new Holder();
        holder.txt_value = (TextView) cellView.findViewById(R.id.txt_value);
        holder.img_icon= (SimpleDraweeView) cellView.findViewById(R.id.img_icon);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder h) {
        final VillageListResp villageListResp = (VillageListResp) dataList.get(position);
        final Holder holder = (Holder) h;
        holder.txt_value.setText(villageListResp.getName());
        // The icon is loaded for every item with no empty check, and its visibility is never
        // changed.
        BeeFrameworkApp.getInstance().lodingImage(mContext,villageListResp.getIcon(),holder.img_icon);
        return cellView;
    }

    @Override
    public View createCellView() {
        // The cell is inflated without a parent, so the root layout params from the XML are not
        // applied.
        return mInflater.inflate(R.layout.village_child_item, null);
    }

    public class Holder extends BeeCellHolder {
        TextView txt_value;
        SimpleDraweeView img_icon;
    }
}
