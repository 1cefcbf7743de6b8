/*
 * Chooses, per post, which of two row renderers draws it: getItemViewType checks the post's
 * vedio_url, and getView hands the same position either to the inner VideoAdapter or to the
 * inherited HomeDynamicAdapter code. The inner adapter's change notifications are relayed to this
 * adapter's own observers.
 */
package com.zalnelix.app.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.home.adapter.HomeDynamicAdapter;
import com.home.entry.HomeDynamicResp;

import java.util.List;

/**
 * Friend-circle feed. A post with a video is drawn as a VideoAdapter row (video_item), any other
 * post as a HomeDynamicAdapter row (dynamic_item); both read the same list.
 */
public class FriendDynamicAdapter extends HomeDynamicAdapter {

    private static final int TYPE_DYNAMIC = 0;
    private static final int TYPE_VIDEO = 1;

    private VideoAdapter videoAdapter;

    public FriendDynamicAdapter(Context context, List<HomeDynamicResp> list) {
        super(context, list);
        videoAdapter = new VideoAdapter(context, list);
        // A like on a video row notifies the inner adapter; the list showing the rows is told too.
        videoAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two type constants. The ListView recycles a convertView only into a row of
        // the type it was made for, so a video row view never reaches the dynamic-row binding, or
        // the reverse.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        HomeDynamicResp homeDynamicResp = (HomeDynamicResp) dataList.get(position);
        return TextUtils.isEmpty(homeDynamicResp.getVedio_url()) ? TYPE_DYNAMIC : TYPE_VIDEO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_VIDEO) {
            return videoAdapter.getView(position, convertView, parent);
        }
        return super.getView(position, convertView, parent);
    }
}
