/*
 * Lists a notice's image URLs as pictures. Tapping one opens a full-screen viewer over all the
 * images, starting at the tapped index.
 */
package com.cyralio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.BeeFrameworkApp;
import com.base.activity.ImageShowActivity;
import com.base.adapter.BeeBaseAdapter;
import com.base.util.StringUtils;
import com.zalnelix.app.R;

import java.util.List;

public class NoticeDetailsAdapter extends BeeBaseAdapter {

    /**
     * Holds the ImageView bound at each position, and is passed to the viewer together with all
     * URLs.
     */
    private ImageView[] imageViews;

    public NoticeDetailsAdapter(Context context, List<String> dataList) {
        super(context, dataList);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cellView) {
        Holder holder = new Holder();
        holder.img_picture = (ImageView) cellView.findViewById(R.id.img_picture);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder h) {
        final String imageUrl =  (String) dataList.get(position);
        final Holder holder = (Holder) h;
        // The array is created on the first bind, sized to the list at that moment.
        if(imageViews==null){
            imageViews = new ImageView[dataList.size()];
        }
        imageViews[position] = holder.img_picture;
        if (StringUtils.isNotEmpty(imageUrl)) {
            holder.img_picture.setVisibility(View.VISIBLE);
            // With three URLs, tapping the second row passes index 1 along with all three URLs.
            holder.img_picture.setOnClickListener(v -> {
                ImageShowActivity.startImageActivity((Activity) mContext, imageViews, (String[])dataList.toArray(new String[dataList.size()]), position);
            });
            BeeFrameworkApp.getInstance().lodingImage(mContext, imageUrl, holder.img_picture);
        } else {
            // An empty URL hides its row's picture, and this branch sets no click handler.
            holder.img_picture.setVisibility(View.GONE);

        }
        return cellView;
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.notice_details_item, null);
    }

    public class Holder extends BeeCellHolder {
        ImageView img_picture;
    }
}
