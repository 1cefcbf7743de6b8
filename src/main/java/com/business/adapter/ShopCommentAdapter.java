/*
 * Shows shop comments with the author's nickname and avatar, the text, a grade rating and an
 * optional image grid. bindData fills each row from the ShopCommentResp at its position. It also
 * makes an avatar tap open OtherInformationActivity for that author and gives the row's
 * NoScrollGridView a new ShopCommentImageSAdapter over the comment's image URLs.
 */
package com.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.base.util.StringUtils;
import com.base.view.NoScrollGridView;
import com.business.entry.ShopCommentResp;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fuzzproductions.ratingbar.RatingBar;
import com.beltara.activity.OtherInformationActivity;
import com.zalnelix.app.R;

import java.util.List;

public class ShopCommentAdapter extends BeeBaseAdapter {

	public ShopCommentAdapter(Context context, List<ShopCommentResp> data) {
		super(context, data);
	}

	@Override
	protected BeeCellHolder createCellHolder(View cellView) {
		Holder holder = new Holder();
		holder.txt_name = (TextView) cellView.findViewById(R.id.txt_name);
		holder.txt_value = (TextView) cellView.findViewById(R.id.txt_value);
		holder.img_icon = (SimpleDraweeView) cellView.findViewById(R.id.img_icon);
		holder.ratingbar = (RatingBar) cellView.findViewById(R.id.ratingbar);
		holder.gridView = (NoScrollGridView) cellView.findViewById(R.id.gridView);
		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup cellGroup, BeeCellHolder cellHolder) {
		final ShopCommentResp resp = (ShopCommentResp) dataList.get(position);
		Holder holder = (Holder) cellHolder;
		holder.txt_name.setText(resp.getNick_name());
		holder.txt_value.setText(resp.getContent());
		// Uses the lodingImage overload without a Context; an empty or missing head_url passes ""
		// so the avatar load still runs.
		if (StringUtils.isNotEmpty(resp.getHead_url())) {
			BeeFrameworkApp.getInstance().lodingImage(resp.getHead_url(), holder.img_icon);
		} else {
			BeeFrameworkApp.getInstance().lodingImage("", holder.img_icon);
		}
		// The lambda captures this row's resp, so the tap sends the user_id of the comment shown
		// in the row at bind time.
		holder.img_icon.setOnClickListener(view -> {
			Intent intent = new Intent(mContext, OtherInformationActivity.class);
			intent.putExtra("user_id", resp.getUser_id());
			mContext.startActivity(intent);
		});
		holder.ratingbar.setRating(resp.getGrade());
		if (resp.getImage_url() != null && resp.getImage_url().size() > 0) {
			holder.gridView.setVisibility(View.VISIBLE);
			// A new adapter is built on every bind, so the grid shows the current comment's list.
			// Its images open through a cast to Activity, so mContext must be an Activity.
			ShopCommentImageSAdapter adapter = new ShopCommentImageSAdapter(mContext, resp.getImage_url());
			holder.gridView.setAdapter(adapter);
		} else {
			// For comments without images, only the visibility changes; the grid's earlier adapter
			// is left in place.
			holder.gridView.setVisibility(View.GONE);
		}
		return cellView;
	}

	@Override
	public View createCellView() {
		return mInflater.inflate(R.layout.shop_comment_item, null);
	}

	public class Holder extends BeeCellHolder {
		SimpleDraweeView img_icon;
		TextView txt_value;
		TextView txt_name;
		NoScrollGridView gridView;
		RatingBar ratingbar;
	}
}
