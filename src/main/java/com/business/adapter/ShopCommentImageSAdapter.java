/*
 * Shows a comment's image URLs as a grid of thumbnails and opens ImageShowActivity at the tapped
 * one. bindData loads each URL, hides the delete icon and records the row's image view in
 * imageViews. The click passes that array, all URLs and the tapped position to
 * ImageShowActivity.startImageActivity.
 */
package com.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.BeeFrameworkApp;
import com.base.activity.ImageShowActivity;
import com.base.adapter.BeeBaseAdapter;
import com.base.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import sj.qqkeyboard.R;

public class ShopCommentImageSAdapter extends BeeBaseAdapter {

	/**
	 * Image views by position, shared by all rows and handed to the viewer together with the URLs.
	 */
	private ImageView[] imageViews;

	public ShopCommentImageSAdapter(Context context, List<String> data) {
		super(context, data);
	}

	@Override
	protected BeeCellHolder createCellHolder(View cellView) {
		Holder holder = new Holder();
		holder.image = (SimpleDraweeView) cellView.findViewById(R.id.image);
		// image comes from sj.qqkeyboard.R, while img_del and the layout come from
		// com.zalnelix.app.R. Both IDs must exist in the layout.
		holder.img_del = (ImageView) cellView.findViewById(com.zalnelix.app.R.id.img_del);
		return holder;
	}

	@Override
	protected View bindData(final int position, View cellView, ViewGroup cellGroup, BeeCellHolder cellHolder) {
		final String url = (String) dataList.get(position);
		Holder holder = (Holder) cellHolder;
		holder.img_del.setVisibility(View.GONE);
		// The array is sized once, from the list size at the first bind; later binds only store
		// into it, so position must stay below that size.
		if (imageViews == null) {
			imageViews = new ImageView[dataList.size()];
		}
		imageViews[position] = holder.image;
		if (StringUtils.isNotEmpty(url)) {
			BeeFrameworkApp.getInstance().lodingImage(url, holder.image);
		} else {
			BeeFrameworkApp.getInstance().lodingImage("", holder.image);
		}
		holder.image.setOnClickListener(view -> {
			// mContext must be an Activity for this cast. The URL array is copied from dataList at
			// tap time; e.g. tapping the third of three images passes position 2.
			ImageShowActivity.startImageActivity((Activity) mContext, imageViews, (String[]) dataList.toArray(new String[dataList.size()]), position);
		});
		return cellView;
	}

	@Override
	public View createCellView() {
		return mInflater.inflate(com.zalnelix.app.R.layout.gridview_images_item, null);
	}

	public class Holder extends BeeCellHolder {
		SimpleDraweeView image;
		ImageView img_del;
	}
}
