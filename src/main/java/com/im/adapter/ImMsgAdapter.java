/*
 * Binds ImMsgResp entries into rows of the im_msg_item layout through the BeeBaseAdapter hooks:
 * createCellView inflates a row, createCellHolder caches its child views, and bindData fills them
 * for one position. The item's sst_type picks the row's shape. Type 100 shows a like icon plus an
 * image or text preview, 101 and 102 show the preview only, and 103 shows a follow button whose
 * taps go to the registered OnFollowListener. Tapping the avatar opens OtherInformationActivity
 * for the item's user_id.
 */
package com.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.base.util.DateUtils;
import com.base.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.im.entity.ImMsgResp;
import com.beltara.activity.OtherInformationActivity;
import com.zalnelix.app.R;

import java.util.List;

public class ImMsgAdapter extends BeeBaseAdapter {
	/**
	 * Set through setOnFollowListener and may stay null, in which case follow taps do nothing.
	 */
	private OnFollowListener onFollowListener;

	public ImMsgAdapter(Context context, List<ImMsgResp> list) {
		super(context, list);
	}

	@Override
	protected BeeCellHolder createCellHolder(View cell) {
		// Looks up every child view once per inflated cell, so bindData can reuse them without
		// calling findViewById again.
		Holder holder = new Holder();
		holder.txt_name = (TextView) cell.findViewById(R.id.txt_name);
		holder.txt_value = (TextView) cell.findViewById(R.id.txt_value);
		holder.text_date = (TextView) cell.findViewById(R.id.text_date);
		holder.img_icon = (SimpleDraweeView) cell.findViewById(R.id.img_icon);
		holder.img_zan = (ImageView) cell.findViewById(R.id.img_zan);
		holder.extraView = cell.findViewById(R.id.view_extra);
		holder.extraImg = (ImageView) cell.findViewById(R.id.imgView);
		holder.extraTv = (TextView) cell.findViewById(R.id.tv_content);
		holder.extraFocus = (TextView) cell.findViewById(R.id.tv_focus);
		return holder;
	}

	@Override
	protected View bindData(int position, View cell, ViewGroup parent, BeeCellHolder holder) {
		// dataList is untyped here, so every entry must be an ImMsgResp or this cast throws
		// ClassCastException.
		final ImMsgResp item = (ImMsgResp)dataList.get(position);
		Holder localHolder = (Holder)holder;

		// An empty nickname hides the name line and also clears its text, so a recycled row does
		// not keep the previous item's name.
		if(StringUtils.isNotEmpty(item.getNick_name())){
			localHolder.txt_name.setVisibility(View.VISIBLE);
			String name = item.getNick_name();
			// type 103: someone followed the user
			if(item.getSst_type()==103){
				// The suffix goes after two spaces, so nickname "Ann" displays as "Ann  关注了你".
				name = item.getNick_name()+"  关注了你";
			}
			localHolder.txt_name.setText(name);
		}else{
			localHolder.txt_name.setText("");
			localHolder.txt_name.setVisibility(View.GONE);
		}
		
		localHolder.text_date.setText(DateUtils.getStandardDate(item.getTime()));

		if(StringUtils.isNotEmpty(item.getHead_url())) {
			localHolder.img_icon.setVisibility(View.VISIBLE);
			BeeFrameworkApp.getInstance().lodingImage(mContext,item.getHead_url(), localHolder.img_icon);
		} else {
			localHolder.img_icon.setVisibility(View.GONE);
			BeeFrameworkApp.getInstance().lodingImage(mContext,"", localHolder.img_icon);
		}
		
		// The avatar listener is replaced on every bind, so it always refers to the current item;
		// a tap does nothing when user_id is empty.
		localHolder.img_icon.setOnClickListener(v -> {
			if(StringUtils.isNotEmpty(item.getUser_id())){
				Intent intent = new Intent(mContext,OtherInformationActivity.class);
				intent.putExtra("user_id", item.getUser_id());
				mContext.startActivity(intent);
			}

		});

		// The comment takes priority over content. Content is skipped for type 100 because that
		// type shows its content in the extra preview instead. For example, type 100 with content
		// "hi", no comment and no image_url hides txt_value and shows "hi" in extraTv.
		if(StringUtils.isNotEmpty(item.getComment())){
			localHolder.txt_value.setVisibility(View.VISIBLE);
			localHolder.txt_value.setText(item.getComment());
		} else if(StringUtils.isNotEmpty(item.getContent()) && item.getSst_type()!=100){
			localHolder.txt_value.setVisibility(View.VISIBLE);
			localHolder.txt_value.setText(item.getContent());
		} else {
			localHolder.txt_value.setVisibility(View.GONE);
			localHolder.txt_value.setText("");
		}
		
		if(item.getSst_type() == 100) {
			localHolder.img_zan.setVisibility(View.VISIBLE);
		} else {
			localHolder.img_zan.setVisibility(View.GONE);
		}
		
		// For type 103 the extra area holds only the follow button; the image and the preview text
		// are hidden.
		if(item.getSst_type() == 103) {
			localHolder.extraView.setVisibility(View.VISIBLE);
			localHolder.extraImg.setVisibility(View.GONE);
			localHolder.extraTv.setVisibility(View.GONE);
			localHolder.extraFocus.setVisibility(View.VISIBLE);
			// An is_follow of 0 enables the button and routes its tap to the listener with the
			// item and position captured at bind time. An is_follow of 1 disables it with the
			// followed label. Any other value leaves the button's enabled state, text and listener
			// as they were last bound.
			if(item.getIs_follow()==0){
				localHolder.extraFocus.setEnabled(true);
				localHolder.extraFocus.setClickable(true);
				localHolder.extraFocus.setText("关注");
				localHolder.extraFocus.setOnClickListener(v -> {
						if(onFollowListener!=null){
							onFollowListener.follow(item,position);
						}
				});
			}
			if(item.getIs_follow()==1){
				localHolder.extraFocus.setEnabled(false);
				localHolder.extraFocus.setClickable(false);
				localHolder.extraFocus.setText("已关注");
			}

		}else if(item.getSst_type() == 100 || item.getSst_type() == 101 || item.getSst_type() == 102){
			localHolder.extraFocus.setVisibility(View.GONE);
			if(StringUtils.isNotEmpty(item.getImage_url())){
				localHolder.extraView.setVisibility(View.VISIBLE);
				localHolder.extraImg.setVisibility(View.VISIBLE);
				localHolder.extraTv.setVisibility(View.GONE);
				BeeFrameworkApp.getInstance().lodingImage(mContext,item.getImage_url(),localHolder.extraImg);
			}else{
				if(StringUtils.isNotEmpty(item.getContent())){
					localHolder.extraView.setVisibility(View.VISIBLE);
					localHolder.extraImg.setVisibility(View.GONE);
					localHolder.extraTv.setVisibility(View.VISIBLE);
					localHolder.extraTv.setText(item.getContent());
				}else{
					localHolder.extraImg.setVisibility(View.GONE);
					localHolder.extraView.setVisibility(View.GONE);
					localHolder.extraTv.setVisibility(View.GONE);
					BeeFrameworkApp.getInstance().lodingImage(mContext , "", localHolder.extraImg);
				}
			}
		} else {
			// Any other sst_type hides every part of the extra area, including the follow button.
			localHolder.extraView.setVisibility(View.GONE);
			localHolder.extraImg.setVisibility(View.GONE);
			localHolder.extraTv.setVisibility(View.GONE);
			localHolder.extraFocus.setVisibility(View.GONE);
		}
		return cell;  
	}  
	
	/**
	 * Its fields are package-private and are filled once by createCellHolder.
	 */
	public class Holder extends BeeCellHolder {
		TextView txt_name;
		TextView text_date;
		TextView txt_value;
		TextView extraTv,extraFocus;
		SimpleDraweeView img_icon;
		ImageView img_zan, extraImg;
		View extraView;
	}

	/**
	 * Replaces any previous listener; passing null makes follow taps do nothing.
	 */
	public void setOnFollowListener(OnFollowListener onFollowListener) {
		this.onFollowListener = onFollowListener;
	}

	/**
	 * Called only from a type 103 row whose is_follow was 0 when it was bound, with that row's
	 * item and list position.
	 */
	public interface OnFollowListener{
		void follow(ImMsgResp imMsgResp, int position);
	}

	@Override
	public View createCellView() {
		// With a null parent, the root's layout_ attributes from the XML are not applied when the
		// row is inflated.
		return mInflater.inflate(R.layout.im_msg_item, null);
	}

}
