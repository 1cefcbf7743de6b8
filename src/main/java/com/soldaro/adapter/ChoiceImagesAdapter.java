/*
 * Grid adapter for picked media paths. Each cell loads its image through the app's shared loader
 * and shows a delete icon on every cell except the one at position isDel. Icon taps are forwarded
 * to the listener set by delListener, which edits the list itself. Bare file paths get a file
 * scheme so the loader can read local files.
 */
package com.soldaro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.BeeFrameworkApp;
import com.base.adapter.BeeBaseAdapter;
import com.base.listener.ItemOnClickListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import sj.qqkeyboard.R;

public class ChoiceImagesAdapter extends BeeBaseAdapter
{

    private ItemOnClickListener clickListener;
    /**
     * Position whose delete icon is hidden; -1 shows the icon on every cell.
     */
    private int isDel = -1;

    public ChoiceImagesAdapter(Context context, List<String> mPaths)
    {
        super(context, mPaths);
    }

    public int getIsDel()
    {
        return isDel;
    }

    public void setIsDel(int isDel)
    {
        this.isDel = isDel;
    }

    @Override
    protected BeeCellHolder createCellHolder(View cellView)
    {
        Holder holder = new Holder();
        holder.image = (SimpleDraweeView) cellView.findViewById(R.id.image);
        // The image view id comes from sj.qqkeyboard.R, while the delete icon and the cell layout
        // use the app's own R class.
        holder.img_del = (ImageView) cellView.findViewById(com.zalnelix.app.R.id.img_del);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder h)
    {
        String uri = (String) dataList.get(position);
        Holder holder = (Holder) h;

        if (getIsDel() == position)
        {
            holder.img_del.setVisibility(View.GONE);
        }
        else
        {
            holder.img_del.setVisibility(View.VISIBLE);
        }

        // clickListener must be set through delListener before any icon is tapped; the position
        // passed is the position at bind time.
        holder.img_del.setOnClickListener((view) -> clickListener.onclick(position));

        if (!uri.contains("res://") && !uri.contains("http://") && !uri.contains("https://"))
        {
            uri = "file://" + uri;
        }

        BeeFrameworkApp.getInstance().lodingImage(uri, holder.image);
        return cellView;
    }

    @Override
    public View createCellView()
    {
        return mInflater.inflate(com.zalnelix.app.R.layout.gridview_images_item, null);
    }

    public void delListener(ItemOnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public class Holder extends BeeCellHolder
    {
        ImageView img_del;
        SimpleDraweeView image;
    }
}
