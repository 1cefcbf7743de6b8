/*
 * Fills each row of the conversation list through BeeBaseAdapter. createCellView inflates
 * conv_list_item, createCellHolder caches that row's four text views in a Holder, and bindData
 * writes one Conversation into them.
 */
package com.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.base.adapter.BeeBaseAdapter;
import com.im.utils.TimeFormat;
import com.zalnelix.app.R;

import java.util.List;

/**
 * One conversation per row of the message tab: its title, its last message, the time of that
 * message and, when there is any, its unread count.
 */
public class ConversationListAdapter extends BeeBaseAdapter {

	public ConversationListAdapter(Context context, List<Conversation> list) {
		super(context, list);
	}

	@Override
	protected BeeCellHolder createCellHolder(View cell) {
		Holder holder = new Holder();
		holder.txt_name = (TextView) cell.findViewById(R.id.txt_name);
		holder.txt_value = (TextView) cell.findViewById(R.id.txt_value);
		holder.txt_date = (TextView) cell.findViewById(R.id.txt_date);
		holder.txt_unread = (TextView) cell.findViewById(R.id.txt_unread);
		return holder;
	}

	@Override
	protected View bindData(int position, View cell, ViewGroup parent, BeeCellHolder h) {
		// Every element of the list must be a Conversation, because each entry of dataList is cast
		// to one here.
		Conversation conv = (Conversation) dataList.get(position);
		Holder holder = (Holder) h;
		holder.txt_name.setText(conv.getTitle());
		Message last = conv.getLatestMessage();
		// A conversation with no messages yet shows an empty preview instead of reading content
		// from null.
		if (last == null) {
			holder.txt_value.setText("");
		} else if (last.getContent() instanceof TextContent) {
			holder.txt_value.setText(((TextContent) last.getContent()).getText());
		} else {
			// Content other than text is shown as the raw JSON text that toJson returns.
			holder.txt_value.setText(last.getContent().toJson());
		}
		// getLastMsgDate is in milliseconds. A message from earlier today at 9:05 shows as 09:05,
		// and one from yesterday as 昨天 09:05.
		holder.txt_date.setText(new TimeFormat(mContext, conv.getLastMsgDate()).getDetailTime());
		int unread = conv.getUnReadMsgCnt();
		// With unread 0 the badge is GONE, though its text is still set to 0. With 3 it is visible
		// and reads 3.
		holder.txt_unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		holder.txt_unread.setText(String.valueOf(unread));
		return cell;
	}

	@Override
	public View createCellView() {
		return mInflater.inflate(R.layout.conv_list_item, null);
	}

	public class Holder extends BeeCellHolder {
		TextView txt_name;
		TextView txt_value;
		TextView txt_date;
		TextView txt_unread;
	}
}
