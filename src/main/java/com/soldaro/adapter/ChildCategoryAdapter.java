/*
 * RecyclerView adapter that lists child category names and highlights the row at index select. A
 * tap stores the tapped position and rebinds every row, so only that row gets the selected
 * background, white text and selected state. The tapped item is then passed to the listener, if
 * one is set. getSelect reads the highlighted item back, starting with the first row.
 */
package com.soldaro.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.home.entry.CategoryChildResp;
import com.zalnelix.app.R;

import java.util.List;

public class ChildCategoryAdapter extends RecyclerView.Adapter<ChildCategoryAdapter.ViewHolder>
{


    List<CategoryChildResp> categoryResps;
    /**
     * Position of the highlighted item. It starts at 0; getSelect on an empty list answers null.
     */
    int select = 0;
    OnItemclickListener onItemclickListener;

    public ChildCategoryAdapter(List<CategoryChildResp> categoryResps)
    {
        this.categoryResps = categoryResps;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_category_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        CategoryChildResp resp = categoryResps.get(position);
        holder.title.setText(resp.getClassify());
        // The background, text colour and selected flag all follow the same test, so exactly the
        // row whose position equals select looks highlighted.
        if (select == position)
        {
            holder.title.setBackgroundResource(R.drawable.shape_child_select);
            holder.title.setTextColor(Color.parseColor("#ffffffff"));
        }
        else
        {
            holder.title.setBackgroundResource(R.drawable.shape_child_unselect);
            holder.title.setTextColor(Color.parseColor("#ffc7c7c7"));
        }
        holder.title.setSelected(select == position);
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position captured at bind time is stored. notifyDataSetChanged rebinds all
                // rows so the previous highlight is cleared.
                select = position;
                notifyDataSetChanged();
                if (onItemclickListener != null)
                {
                    onItemclickListener.onItemClick(resp);
                }
            }
        });
    }

    public CategoryChildResp getSelect()
    {
        // select changes only on taps and is never reset here, so it indexes the list as it stood
        // when the row was last tapped.
        return categoryResps.isEmpty() ? null : categoryResps.get(select);
    }

    public void setOnItemClickListener(OnItemclickListener onItemclickListener)
    {
        this.onItemclickListener = onItemclickListener;
    }

    @Override
    public int getItemCount()
    {
        return categoryResps.size();
    }

    public interface OnItemclickListener
    {
        void onItemClick(CategoryChildResp categoryChildResp);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView title;
        public ViewHolder(View itemView)
        {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }
}
