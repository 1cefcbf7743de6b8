/*
 * Binds each comment on a post's details screen: author avatar, gender icon, name, town, relative
 * date and text, with its replies in a nested non-scrolling list. The host registers two
 * ItemClickListener callbacks. The parent one fires with a null reply when the comment text is
 * tapped, and the child one fires with the tapped reply. When a comment has more than three
 * replies, a link opens a separate screen with the whole comment.
 */
package com.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.base.listener.ItemClickListener;
import com.base.util.DateUtils;
import com.base.util.StringUtils;
import com.base.view.NoScrollListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.home.activity.CommentMoreActivity;
import com.home.entry.CommentResp;
import com.home.entry.ReplyResp;
import com.beltara.activity.OtherInformationActivity;
import com.zalnelix.app.R;

import java.util.List;

public class HomeDynamicDetailsAdapter extends BeeBaseAdapter {

	public HomeDynamicDetailsAdapter(Context context, List<CommentResp> list) {
		super(context, list);
	}

	@Override
	protected BeeCellHolder createCellHolder(View cell) {
		Holder holder = new Holder();
		holder.img_head = (SimpleDraweeView) cell.findViewById(R.id.img_head);
		holder.img_gender = (ImageView) cell.findViewById(R.id.img_gender);
		holder.txt_name = (TextView) cell.findViewById(R.id.txt_name);
		holder.txt_value = (TextView) cell.findViewById(R.id.txt_value);
		holder.txt_town_name = (TextView) cell.findViewById(R.id.txt_town_name);
		holder.txt_date = (TextView) cell.findViewById(R.id.txt_date);
		holder.txt_comment_more = (TextView) cell.findViewById(R.id.txt_comment_more);
		holder.child_listview = (NoScrollListView) cell.findViewById(R.id.child_listview);
		return holder;
	}

	@Override
	protected View bindData(int position, View convertView, ViewGroup parent, BeeCellHolder holder) {
		final CommentResp commentResp = (CommentResp) dataList.get(position);
		Holder cell = (Holder) holder;
		if (StringUtils.isNotEmpty(commentResp.getHead_url())) {
			BeeFrameworkApp.getInstance().lodingImage(commentResp.getHead_url(), cell.img_head);
		} else {
			BeeFrameworkApp.getInstance().lodingImage("", cell.img_head);
		}
		// An empty gender falls back to the boy icon, and the icon is never hidden here.
		if (StringUtils.isNotEmpty(commentResp.getGender())) {
			if (commentResp.getGender().equalsIgnoreCase("1")) {
				cell.img_gender.setImageResource(R.mipmap.icon_boy_gender);
			} else {
				cell.img_gender.setImageResource(R.mipmap.icon_girl_gender);
			}
		} else {
			cell.img_gender.setImageResource(R.mipmap.icon_boy_gender);
		}
		cell.txt_name.setText(commentResp.getNick_name());
		if (StringUtils.isEmpty(commentResp.getTown())) {
			cell.txt_town_name.setText("火星");
		} else {
			cell.txt_town_name.setText(commentResp.getTown());
		}
		cell.txt_date.setText(DateUtils.getStandardDate(commentResp.getTime()));
		cell.txt_value.setText(commentResp.getContent());
		// Taps go to the parent listener with a null reply, so parentItemClickListener must be
		// called before the user can tap.
		cell.txt_value.setOnClickListener(v -> parentListener.onclick(commentResp, null));
		if (commentResp.getReply() != null && commentResp.getReply().size() > 0) {
			// The more-link depends on reply_count, not on the size of the reply list. Example: 3
			// replies shown with a reply_count of 7 shows the link with the count 7.
			if (commentResp.getReply_count() > 3) {
				cell.txt_comment_more.setVisibility(View.VISIBLE);
				cell.txt_comment_more.setText("查看全部" + commentResp.getReply_count() + "条评论>");
				cell.txt_comment_more.setOnClickListener(v -> {
					Intent intent = new Intent(mContext, CommentMoreActivity.class);
					// The whole comment travels as an extra, which requires CommentResp to be
					// Serializable or Parcelable.
					intent.putExtra("commentResp", commentResp);
					mContext.startActivity(intent);
				});
			} else {
				cell.txt_comment_more.setVisibility(View.GONE);
			}
			cell.child_listview.setVisibility(View.VISIBLE);
			// A new child adapter is built on every bind, with the comment author's nickname so
			// reply lines can leave out that target name.
			HomeDynamicChildAdapter dynamicChildAdapter = new HomeDynamicChildAdapter(mContext,
					commentResp.getReply(), commentResp.getNick_name());
			cell.child_listview.setAdapter(dynamicChildAdapter);
			cell.child_listview.setOnItemClickListener((parent1, view, position1, id) -> {
				// The reply is read back through the list rather than by index into getReply, and
				// a null item fires no callback.
				final ReplyResp replyResp = (ReplyResp) cell.child_listview.getItemAtPosition(position1);
				if (replyResp != null) {
					childListener.onclick(commentResp, replyResp);
				}
			});
		} else {
			// With no replies, both the nested list and the more-link are hidden.
			cell.child_listview.setVisibility(View.GONE);
			cell.txt_comment_more.setVisibility(View.GONE);
		}
		// Tapping the avatar opens the author's profile screen, keyed by user_id.
		cell.img_head.setOnClickListener(v -> {
			Intent intent = new Intent(mContext, OtherInformationActivity.class);
			intent.putExtra("user_id", commentResp .getUser_id());
			mContext.startActivity(intent);
		});
		return convertView;
	}

	@Override
	public View createCellView() {
		return mInflater.inflate(R.layout.dynamic_details_item, null);
	}

	public class Holder extends BeeCellHolder {
		SimpleDraweeView img_head;
		ImageView img_gender;
		TextView txt_name;
		TextView txt_value;
		TextView txt_town_name;
		TextView txt_date;
		NoScrollListView child_listview;
		TextView txt_comment_more;
	}

	/**
	 * Both fields stay null until the host sets them, and only the click handlers above read them.
	 */
	private ItemClickListener<CommentResp, ReplyResp> childListener;
	private ItemClickListener<CommentResp, ReplyResp> parentListener;
	public void childItemClickListener(ItemClickListener<CommentResp, ReplyResp> onItemClickListener) {
		this.childListener = onItemClickListener;
	}
	public void parentItemClickListener(ItemClickListener<CommentResp, ReplyResp> onItemClickListener) {
		this.parentListener = onItemClickListener;
	}
}
