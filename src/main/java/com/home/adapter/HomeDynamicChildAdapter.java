/*
 * Renders each reply under a comment as one line of HTML text, where nicknames are colored and the
 * wording depends on whom the reply is aimed at. The nickname given to the constructor is the
 * comment author, and it decides when the target name is left out.
 */
package com.home.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.adapter.BeeBaseAdapter;
import com.base.util.StringUtils;
import com.home.entry.ReplyResp;
import com.zalnelix.app.R;

import java.util.List;

public class HomeDynamicChildAdapter extends BeeBaseAdapter {

	/**
	 * Compared with each reply's to_nick_name. When they match, the target name is not repeated.
	 */
	private String name;
	/**
	 * @param context 上下文对象
	 * @param list 回复数据集合
	 * @param name 被评论者昵称
	 */
	public HomeDynamicChildAdapter(Context context, List<ReplyResp> list, String name) {
		super(context, list);
		this.name = name;
	}

	@Override
	protected BeeCellHolder createCellHolder(View cell) {
		Holder holder = new Holder();
		holder.txt_value = (TextView) cell.findViewById(R.id.txt_value);
		return holder;
	}

	@Override
	protected View bindData(int position, View convertView, ViewGroup parent, BeeCellHolder holder) {
		final ReplyResp replyResp = (ReplyResp) dataList.get(position);
		Holder cell = (Holder) holder;
		String str = "";
		// An empty to_uid gives "name：content". A reply to oneself or to the comment author gives
		// the name, the reply word and the content. Any other reply shows both colored names.
		if (StringUtils.isEmpty(replyResp.getTo_uid())) {
			str = "<font color='#596887'>" + replyResp.getNick_name() + "：" + "</font>" + replyResp.getContent();
		} else if (replyResp.getNick_name().equals(replyResp.getTo_nick_name()) || replyResp.getTo_nick_name().equals(name)) {
			str = "<font color='#596887'>" + replyResp.getNick_name() + "</font>"
					+ "回复" + " " + replyResp.getContent();
		} else {
			str = "<font color='#596887'>" + replyResp.getNick_name() + "</font>" + "回复"
					+ " " + "<font color='#596887'>" + replyResp.getTo_nick_name() + "：" + "</font>" + replyResp.getContent();
		}
		// Html.fromHtml turns the font tags into colored spans on the TextView.
		cell.txt_value.setText(Html.fromHtml(str));
		return convertView;
	}

	@Override
	public View createCellView() {
		return mInflater.inflate(R.layout.dynamic_details_child_item, null);
	}

	public class Holder extends BeeCellHolder {
		TextView txt_value;
	}
}
