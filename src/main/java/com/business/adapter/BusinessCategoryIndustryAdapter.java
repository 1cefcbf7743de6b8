/*
 * Shows shop categories as icon-and-name cells and opens the shop list for a tapped category.
 * createCellView inflates category_item, createCellHolder caches the icon, label and container in
 * a Holder, and bindData fills them from the ShopCategoryResp at the given position of the
 * inherited dataList. The click handler reads dialogListResps and business_category_id directly
 * from the hosting BusinessCategoryActivity. The adapter must therefore be built with that
 * activity as its Context, or the casts in the handler fail.
 */
package com.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.base.util.StringUtils;
import com.business.activity.BusinessCategoryActivity;
import com.business.activity.BusinessShopActivity;
import com.business.entry.ShopCategoryResp;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalnelix.app.R;

import java.util.List;

public class BusinessCategoryIndustryAdapter extends BeeBaseAdapter {

    public BusinessCategoryIndustryAdapter(Context context, List<ShopCategoryResp> data) {
        super(context, data);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cellView) {
        Holder holder = new Holder();
        holder.txt_value = (TextView) cellView.findViewById(R.id.txt_value);
        holder.li_item = (LinearLayout) cellView.findViewById(R.id.li_item);
        holder.img_icon = (SimpleDraweeView) cellView.findViewById(R.id.img_icon);
        return holder;
    }

    @Override
    protected View bindData(final int position, View cellView, ViewGroup cellGroup, BeeCellHolder cellHolder) {
        // The cast requires each element of dataList to be a ShopCategoryResp or null; a null
        // entry goes to the hidden branch below.
        final ShopCategoryResp resp = (ShopCategoryResp) dataList.get(position);
        final Holder holder = (Holder) cellHolder;
        if (resp != null && StringUtils.isNotEmpty(resp.getName())) {
            holder.txt_value.setText(resp.getName());
            holder.li_item.setVisibility(View.VISIBLE);
            BeeFrameworkApp.getInstance().lodingImage(mContext, resp.getIcon(), holder.img_icon);
        } else {
            holder.txt_value.setText("");
            holder.li_item.setVisibility(View.GONE);
            BeeFrameworkApp.getInstance().lodingImage(mContext, "", holder.img_icon);
        }
        // The listener is set on every bind so it captures this row's resp and position.
        holder.li_item.setOnClickListener(view -> {
            // A tap does nothing for a null item or one with an empty shop_category_id.
            if (resp != null && StringUtils.isNotEmpty(resp.getShop_category_id())) {
                Intent intent = new Intent(mContext, BusinessShopActivity.class);
                intent.putExtra("shop_category_id", resp.getShop_category_id());
                intent.putExtra("shop_category_name", resp.getName());
                // The row of this category in the filter list, which spans all pages after "全部美食".
                intent.putExtra("position", ((BusinessCategoryActivity) mContext).dialogListResps.indexOf(resp));
                intent.putExtra("business_category_id", ((BusinessCategoryActivity) mContext).business_category_id);
                intent.putExtra("dialogListResps", ((BusinessCategoryActivity) mContext).dialogListResps);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        return cellView;
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.category_item, null);
    }

    public class Holder extends BeeCellHolder {
        SimpleDraweeView img_icon;
        TextView txt_value;
        LinearLayout li_item;
    }
}
