/*
 * Shows products with name, price, introduction and first image. createCellView inflates
 * product_item, createCellHolder caches the four views, and bindData fills them from the
 * ProductResp at the given position of dataList.
 */
package com.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.business.entry.ProductResp;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalnelix.app.R;

import java.util.List;

public class ProductAdapter extends BeeBaseAdapter {

	public ProductAdapter(Context context, List<ProductResp> data) {
		super(context, data);
	}

	@Override
	protected BeeCellHolder createCellHolder(View cellView) {
		Holder holder = new Holder();
		holder.txt_name = (TextView) cellView.findViewById(R.id.txt_name);
		holder.txt_price = (TextView) cellView.findViewById(R.id.txt_price);
		holder.img_icon = (SimpleDraweeView) cellView.findViewById(R.id.img_icon);
		holder.txt_introduce = (TextView) cellView.findViewById(R.id.txt_introduce);
		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup cellGroup, BeeCellHolder cellHolder) {
		ProductResp resp = (ProductResp) dataList.get(position);
		Holder holder = (Holder) cellHolder;
		holder.txt_name.setText(resp.getProduct_name());
		// The price gets the "元" suffix with no space, e.g. a price of 15 shows "15元".
		holder.txt_price.setText(resp.getPrice() + "元");
		// Only the first image URL is used; a null or empty list loads "" into the icon instead of
		// skipping the load.
		if (resp.getImage_url() != null && resp.getImage_url().size() > 0)
			BeeFrameworkApp.getInstance().lodingImage(mContext, resp.getImage_url().get(0), holder.img_icon);
		else
			BeeFrameworkApp.getInstance().lodingImage(mContext, "", holder.img_icon);
		holder.txt_introduce.setText(resp.getIntroduce());
		return cellView;
	}

	@Override
	public View createCellView() {
		return mInflater.inflate(R.layout.product_item, null);
	}

	public class Holder extends BeeCellHolder {
		SimpleDraweeView img_icon;
		TextView txt_name;
		TextView txt_price;
		TextView txt_introduce;
	}

}
