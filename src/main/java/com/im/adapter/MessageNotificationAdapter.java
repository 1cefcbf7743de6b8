/*
 * Shows messages from the JPush IM SDK as notification rows in the msg_notification_item layout.
 * On each bind, a received message that is not yet read is marked read. Its content JSON is then
 * parsed into a map through Gson with GsonTypeAdapter, and the row is shown only when that map has
 * an sst_type. Visible rows get the avatar, nickname and formatted creation time.
 * setUpdateReceiptCount writes a new unreceipt count into the matching messages and redraws the
 * list.
 */
package com.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.base.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.im.utils.GsonTypeAdapter;
import com.im.utils.TimeFormat;
import com.zalnelix.app.R;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class MessageNotificationAdapter extends BeeBaseAdapter {
	public MessageNotificationAdapter(Context context, List<Message> list) {
		super(context, list);
	}

	@Override
	protected BeeCellHolder createCellHolder(View cell) {
		Holder holder = new Holder();
		holder.txt_name = (TextView) cell.findViewById(R.id.txt_name);
		holder.txt_date = (TextView) cell.findViewById(R.id.txt_date);
		holder.txt_value = (TextView) cell.findViewById(R.id.txt_value);
		holder.img_icon = (SimpleDraweeView) cell.findViewById(R.id.img_icon);
		holder.rl_item = (LinearLayout) cell.findViewById(R.id.rl_item);
		return holder;
	}

	/**
	 * Updates every message whose server id matches, so duplicates all change.
	 * notifyDataSetChanged runs even when nothing matched.
	 */
	public void setUpdateReceiptCount(long msgId, int count){
		List<Message> items = (List<Message>)dataList;
		for(Message message : items){
			if(message.getServerMessageId() == msgId){
				message.setUnreceiptCnt(count);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	protected View bindData(int position, View cell, ViewGroup parent, BeeCellHolder holder) {
		final Message item = (Message)dataList.get(position);
		Holder localHolder = (Holder)holder;
		// mark received messages as read once they are shown
		if(item.getDirect() == MessageDirect.receive){
			// The haveRead check avoids repeating the call each time the row rebinds; the callback
			// does not examine the result code.
			if(!item.haveRead()){
				item.setHaveRead(new BasicCallback() {
					@Override
					public void gotResult(int responseCode, String responseMessage) {

					}
				});
			}
		}
		// The same Map<String, Object> type token is registered with GsonTypeAdapter and then used
		// for parsing, so the content JSON is read through that adapter.
		Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String, Object>>() {}.getType(), new GsonTypeAdapter()).create();
		Type type = new TypeToken<Map<String, Object>>() {}.getType();
		Map<String, Object> resultEntity = gson.fromJson(item.getContent().toJson(), type);
		// fromJson returns null for empty input, so empty content and content without sst_type
		// both collapse the row by hiding rl_item.
		if(resultEntity != null && resultEntity.size() != 0 && resultEntity.get("sst_type") != null){
			localHolder.rl_item.setVisibility(View.VISIBLE);
			// head_url and nick_name are read with toString(), so both keys must be present
			// whenever sst_type is.
			if(StringUtils.isNotEmpty(resultEntity.get("head_url").toString())) {
				localHolder.img_icon.setVisibility(View.VISIBLE);
				BeeFrameworkApp.getInstance().lodingImage(resultEntity.get("head_url").toString(),localHolder.img_icon);
			} else {
				localHolder.img_icon.setVisibility(View.GONE);
			}

			// When the nickname is empty, txt_name is not set here.
			if(StringUtils.isNotEmpty(resultEntity.get("nick_name").toString())){
				localHolder.txt_name.setText(resultEntity.get("nick_name").toString());
			}

			// TimeFormat formats the SDK creation time using the adapter's context.
			localHolder.txt_date.setText(new TimeFormat(mContext, item.getCreateTime()).getDetailTime());

		} else {
			localHolder.rl_item.setVisibility(View.GONE);
		}


		return cell;  
	}  
	
	public class Holder extends BeeCellHolder {
		TextView txt_name;
		TextView txt_date;
		TextView txt_value;
		SimpleDraweeView img_icon;
		LinearLayout rl_item;
	}

	@Override
	public View createCellView() {
		return mInflater.inflate(R.layout.msg_notification_item, null);
	}
}
