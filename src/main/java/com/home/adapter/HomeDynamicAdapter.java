/*
 * Binds each post in a list to one row: avatar, gender icon, name, category, town, relative date,
 * text, up to three images, location, and comment and like counts. createCellHolder looks up the
 * row's views once into a Holder. bindData fills those views from the item at the position and
 * attaches the share, comment and like click handlers. A like click goes through getSupport, which
 * sends the request through a lazily created HomeModel; on success it edits the item in place and
 * calls notifyDataSetChanged, so the row is drawn again from the changed data. mIsFirst starts
 * true and is cleared at the end of the first bind.
 */
package com.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.base.util.DateUtils;
import com.base.util.SharePreferenceHelper;
import com.base.util.ShareShowUtil;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.pickerimage.ScreenUtil;
import com.base.view.BottomDialog;
import com.base.view.NineGridTestLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.home.activity.CategoryActivity;
import com.home.activity.DynamicDetailsActivity;
import com.home.entry.HomeDynamicResp;
import com.home.entry.ImageSizeResp;
import com.home.model.HomeModel;
import com.beltara.activity.MyRelevantActivity;
import com.beltara.activity.OtherInformationActivity;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeDynamicAdapter extends BeeBaseAdapter {

	public HomeDynamicAdapter(Context context, List<HomeDynamicResp> list) {
		super(context, list);
	}

	@Override
	protected BeeCellHolder createCellHolder(View cell) {
		// Runs once per inflated cell, so bindData can reach every view through the holder without
		// searching the layout again.
		Holder holder = new Holder();
		holder.img_head = (SimpleDraweeView) cell.findViewById(R.id.img_head);
		holder.img_gender = (ImageView) cell.findViewById(R.id.img_gender);
		holder.txt_name = (TextView) cell.findViewById(R.id.txt_name);
		holder.txt_value = (TextView) cell.findViewById(R.id.txt_value);
		holder.category_name = (TextView) cell.findViewById(R.id.category_name);
		holder.txt_town_name = (TextView) cell.findViewById(R.id.txt_town_name);
		holder.txt_date = (TextView) cell.findViewById(R.id.txt_date);
		holder.txt_comment_num = (TextView) cell.findViewById(R.id.txt_comment_num);
		holder.txt_support_num = (TextView) cell.findViewById(R.id.txt_support_num);
		holder.layout_nine_grid = (NineGridTestLayout) cell.findViewById(R.id.layout_nine_grid);
		holder.rl_share = (RelativeLayout) cell.findViewById(R.id.rl_share);
		holder.rl_comment = (RelativeLayout) cell.findViewById(R.id.rl_comment);
		holder.img_support = (ImageView) cell.findViewById(R.id.img_support);
		holder.rl_support = (RelativeLayout) cell.findViewById(R.id.rl_support);
		holder.rl_location = (RelativeLayout) cell.findViewById(R.id.rl_location);
		holder.text_location = (TextView) cell.findViewById(R.id.text_location);
		holder.rl_ninegrid = (RelativeLayout) cell.findViewById(R.id.rl_ninegrid);
		return holder;
	}

	@Override
	protected View bindData(int position, View convertView, ViewGroup parent, BeeCellHolder holder) {
		// The item is declared final because the click lambdas below capture it and act on this
		// row's object, not on a position.
		final HomeDynamicResp homeDynamicResp = (HomeDynamicResp) dataList.get(position);
		Holder cell = (Holder) holder;
		if (StringUtils.isNotEmpty(homeDynamicResp.getHead_url())) {
			BeeFrameworkApp.getInstance().lodingImage(homeDynamicResp.getHead_url(), cell.img_head);
		} else {
			// The loader is still called with an empty string, so a cell bound to several rows has
			// its avatar view passed to the loader on every bind.
			BeeFrameworkApp.getInstance().lodingImage("", cell.img_head);
		}
		
		// A null gender hides the icon. The value "1", in any case, picks the boy icon, and any
		// other non-null value picks the girl icon.
		if (homeDynamicResp.getGender() != null) {
			cell.img_gender.setVisibility(View.VISIBLE);
			if (homeDynamicResp.getGender().equalsIgnoreCase("1")) {
				cell.img_gender.setImageResource(R.mipmap.icon_boy_gender);
			} else {
				cell.img_gender.setImageResource(R.mipmap.icon_girl_gender);
			}
		} else {
			cell.img_gender.setVisibility(View.GONE);
		}

		cell.txt_name.setText(homeDynamicResp.getNick_name());
		cell.category_name.setText(homeDynamicResp.getCategory_name());
		// An empty town falls back to a fixed placeholder text, so the field is never left blank.
		if (StringUtils.isEmpty(homeDynamicResp.getTown())) {
			cell.txt_town_name.setText("火星");
		} else {
			cell.txt_town_name.setText(homeDynamicResp.getTown());
		}
		cell.txt_date.setText(DateUtils.getStandardDate(homeDynamicResp.getTime()));
		cell.txt_value.setText(homeDynamicResp.getContent());
		// The text is set before its visibility is decided, and the view is hidden only when the
		// content is empty.
		if (StringUtils.isEmpty(homeDynamicResp.getContent())) {
			cell.txt_value.setVisibility(View.GONE);
		} else {
			cell.txt_value.setVisibility(View.VISIBLE);
		}
		// Show-all is switched off before the URL list is given to the grid.
		cell.layout_nine_grid.setIsShowAll(false);
		// A null or empty image list hides the whole grid container. Otherwise at most the first
		// three URLs are copied into a new list, so the grid never gets more than three.
		if (homeDynamicResp.getImage_url() != null && homeDynamicResp.getImage_url().size() > 0) {
				List<String> photos = new ArrayList<>();
				RelativeLayout.LayoutParams params = null;
				if (homeDynamicResp.getImage_url().size() > 3) {
					photos.addAll(homeDynamicResp.getImage_url().subList(0, 3));
				} else {
					photos.addAll(homeDynamicResp.getImage_url());
				}
				// With one image, the box is sized from the JSON in image_size and capped at 240dp
				// wide and 200dp high. Two or three images use a fixed-height strip instead.
				if (photos.size() ==  1) {
					// Gson returns null for a null image_size. In that case the width matches the
					// row, the height is 200dp, and setSingleImageSize is skipped.
					String size = homeDynamicResp.getImage_size();
						ImageSizeResp sizeResp = new Gson().fromJson(size, ImageSizeResp.class);
						int width = RelativeLayout.LayoutParams.MATCH_PARENT;
						int height = ScreenUtil.dip2px(200);
						// Numbers below assume dip2px(200) = 400 and dip2px(240) = 480.
						if (sizeResp != null) {
							width = sizeResp.getWidth();
							height = sizeResp.getHeight();
							int maxWidth = ScreenUtil.dip2px(240);// 最大宽度
							int maxHeight = ScreenUtil.dip2px(200);// 最大高度
							// Example: 600x900 gives widthF = 400/900 ≈ 0.444, so width =
							// (int)(0.444*600) = 266 and height = 400. The result is 266x400, and
							// the next check is skipped because 266 < 400.
							if (height > width && height > maxHeight) {// 竖图且高大于设置的maxHeight值， 需修改宽高使其保持比例并且不超过maxWidth、maxHeight;
								double widthF = Double.valueOf(maxHeight);
								widthF = widthF / height;
								width = (int)(widthF * width);
								height = maxHeight;
							}
							// Example: 1200x600 gives heightF = 480/1200 = 0.4, so height = 240
							// and width = 480, for 480x240.
							if (width > height && width > maxWidth) {// 长图且宽度大于设置的maxWidth值，需修改宽高使其保持比例并且不超过maxWidth、maxHeight;
								double heightF = Double.valueOf(maxWidth);
								heightF = heightF / width;
								height = (int)(heightF * height);
								width = maxWidth;
							}
							// Example: 1000x1000 becomes 400x400.
							if (height == width && height > maxHeight) {// 正方图且高超出最大值，则取最大高度为宽高值
								width = maxHeight;
								height = maxHeight;
							}
							// The grid is told the scaled size only when image_size parsed. The
							// layout params below also take the defaults when it did not.
							cell.layout_nine_grid.setSingleImageSize(width, height);
						}
						params = new RelativeLayout.LayoutParams(width, height);
				} else {
					// The strip height is one third of the display width less 28dp. Example: a
					// 1080px display with dip2px(28) = 84 gives (1080 - 84) / 3 = 332px.
					int width = (ScreenUtil.getDisplayWidth() - ScreenUtil.dip2px(28));
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width / 3);
				}
				// The params are applied before setUrlList, so the grid gets its size before its
				// images.
				cell.layout_nine_grid.setLayoutParams(params);

			cell.layout_nine_grid.setUrlList(photos);
			cell.rl_ninegrid.setVisibility(View.VISIBLE);
		} else {
			cell.rl_ninegrid.setVisibility(View.GONE);
		}
		// The count is shown only when it is non-empty and greater than zero. Otherwise a fixed
		// word label takes its place. The like count below follows the same rule.
		if (StringUtils.isNotEmpty(homeDynamicResp.getComment_num()) && Integer.parseInt(homeDynamicResp.getComment_num()) > 0) {
			cell.txt_comment_num.setText(homeDynamicResp.getComment_num());
		} else {
			cell.txt_comment_num.setText("评论");
		}
		if (StringUtils.isNotEmpty(homeDynamicResp.getSupport_num()) && Integer.parseInt(homeDynamicResp.getSupport_num()) > 0) {
			cell.txt_support_num.setText(homeDynamicResp.getSupport_num());
		} else {
			cell.txt_support_num.setText("赞");
		}
		
		// New listeners are set on every bind, so a reused cell always acts on the row it
		// currently shows.
		cell.rl_share.setOnClickListener(v -> {
			showDialog(homeDynamicResp);
		});
		cell.rl_comment.setOnClickListener(v -> {
			// A user who is not logged in only gets the login prompt from the main activity, and
			// nothing else happens.
			if (!SharePreferenceHelper.IsLogin(mContext)){
				BeeFrameworkApp.getInstance().mainActivity.popLogin();
				return;
			}
			// The item is handed to the host activity if it is one of the four known types. Any
			// other context skips this step, and the details screen still opens.
			if (mContext instanceof CategoryActivity) {
				((CategoryActivity) mContext).getHomeDynamicResp(homeDynamicResp);
			} else if (mContext instanceof MyRelevantActivity) {
				((MyRelevantActivity) mContext).getHomeDynamicResp(homeDynamicResp);
			} else if (mContext instanceof OtherInformationActivity) {
				((OtherInformationActivity) mContext).getHomeDynamicResp(homeDynamicResp);
			} else if (mContext instanceof MainActivity) {
				((MainActivity) mContext).getHomeDynamicResp(homeDynamicResp);
			}
			// The details screen gets the post id, plus an isSoftKey flag that is always true
			// here.
			Intent intent = new Intent(mContext, DynamicDetailsActivity.class);
			intent.putExtra("isSoftKey", true);
			intent.putExtra("id", homeDynamicResp.getDynamic_id());
			mContext.startActivity(intent);
		});



		if (StringUtils.isEmpty(homeDynamicResp.getLocation())){
			cell.rl_location.setVisibility(View.GONE);
		} else {
			cell.rl_location.setVisibility(View.VISIBLE);
			cell.text_location.setText(homeDynamicResp.getLocation());
		}


		// is_support equal to 0 leaves the icon unselected, and any other value selects it.
		if (homeDynamicResp.getIs_support() == 0) {
			cell.img_support.setSelected(false);
		} else {
			cell.img_support.setSelected(true);
		}
		cell.rl_support.setOnClickListener(v -> {
			if (!SharePreferenceHelper.IsLogin(mContext)){
				BeeFrameworkApp.getInstance().mainActivity.popLogin();
				return;
			}

			// The flag sent is the opposite of the current state: 1 requests an unlike with 0, and
			// anything else requests a like with 1.
			if (homeDynamicResp.getIs_support() == 1) {
				getSupport(homeDynamicResp, 0);
			} else {
				getSupport(homeDynamicResp, 1);
			}
		});
		// Cleared on every bind, so isFirst turns false once any row has been bound.
		mIsFirst = false;
		return convertView;
	}

	private boolean mIsFirst = true;

	/**
	 * The model is created on first use and kept for later calls. The listener is set again on
	 * each call and captures this call's item.
	 */
	private void getSupport(HomeDynamicResp homeDynamicResp, int flag) {
		if (homeModel == null) {
			homeModel = new HomeModel(mContext);
		}
		homeModel.getSupport(homeDynamicResp.getDynamic_id(), flag);
		homeModel.getSupportListener((code, msg, result) -> {
				if (code == 0) {
					// The success branch is chosen from the item's current is_support, not from
					// the flag. Example: count "5" with is_support 0 becomes "6" with 1. When
					// liking, an empty count is read as 0, so it becomes "1".
					if (homeDynamicResp.getIs_support() == 1) {
						homeDynamicResp.setSupport_num("" + (Integer.parseInt(homeDynamicResp.getSupport_num()) - 1));
						homeDynamicResp.setIs_support(0);
						ToastUtil.toastShow(mContext, "取消点赞");
					} else {
						homeDynamicResp.setSupport_num("" + ((StringUtils.isEmpty(homeDynamicResp.getSupport_num()) ? 0 : Integer.parseInt(homeDynamicResp.getSupport_num())) + 1));
						homeDynamicResp.setIs_support(1);
						ToastUtil.toastShow(mContext, "点赞成功");
					}
					// Redraws every row, so this row's icon and count come from the changed item.
					notifyDataSetChanged();
				} else {
					ToastUtil.toastShow(mContext, msg);
				}
		});
	}

	private HomeModel homeModel;

	@Override
	public View createCellView() {
		// Inflated with no parent, so the cell is not attached to any parent when created.
		return mInflater.inflate(R.layout.dynamic_item, null);
	}

	public boolean isFirst(){
		return mIsFirst;
	}

	public class Holder extends BeeCellHolder {
		SimpleDraweeView img_head;
		ImageView img_gender;
		TextView txt_name;
		TextView txt_value;
		TextView txt_town_name;
		TextView txt_date;
		NineGridTestLayout layout_nine_grid;
		TextView category_name;
		RelativeLayout rl_share;
		RelativeLayout rl_comment;
		TextView txt_comment_num;
		TextView txt_support_num;
		ImageView img_support;
		RelativeLayout rl_support;
		RelativeLayout rl_location;
		TextView text_location;
		RelativeLayout rl_ninegrid;
	}

	/**
	 * Shows the bottom dialog, then wires its entries. Each of the four share entries passes this
	 * row's item and one platform name to ShareShowUtil and then closes the dialog. Cancel only
	 * closes it.
	 */
	private void showDialog(HomeDynamicResp homeDynamicResp) {
		final BottomDialog dialog = new BottomDialog(mContext, R.style.dialog);
		dialog.show();
		dialog.li_wechat.setOnClickListener(v -> {
			ShareShowUtil.showShare(mContext, Wechat.NAME, homeDynamicResp);
			dialog.dismiss();
		});
		dialog.li_pyq.setOnClickListener(v -> {
			ShareShowUtil.showShare(mContext, WechatMoments.NAME, homeDynamicResp);
			dialog.dismiss();
		});
		dialog.li_qq.setOnClickListener(v -> {
			ShareShowUtil.showShare(mContext, QQ.NAME, homeDynamicResp);
			dialog.dismiss();
		});
		dialog.li_qz.setOnClickListener(v -> {
			ShareShowUtil.showShare(mContext, QZone.NAME, homeDynamicResp);
			dialog.dismiss();
		});
		dialog.tv_cancel.setOnClickListener(v -> {
			dialog.dismiss();
		});
	}
}
