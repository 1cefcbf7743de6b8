// Stand-in for XhsEmoticonsKeyboard's EmoticonsAdapter (sj.keyboard.adpater), written from the app's callers.
package sj.keyboard.adpater;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj.emoji.EmojiBean;

import java.util.List;

import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonDisplayListener;

/**
 * The cells of one emoticon page. An emoji's text is shown in its cell, under the cell's image. With an
 * EmoticonDisplayListener set, it binds each cell; without one, a click on a cell goes to the EmoticonClickListener.
 */
public class EmoticonsAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final EmoticonPageEntity mPageEntity;
    private final EmoticonClickListener mClickListener;
    private EmoticonDisplayListener mDisplayListener;

    public EmoticonsAdapter(Context context, EmoticonPageEntity pageEntity, EmoticonClickListener clickListener) {
        mContext = context;
        mPageEntity = pageEntity;
        mClickListener = clickListener;
    }

    public void setOnDisPlayListener(EmoticonDisplayListener displayListener) {
        mDisplayListener = displayListener;
    }

    @Override
    public int getCount() {
        return mPageEntity.getCellCount();
    }

    @Override
    public Object getItem(int position) {
        List<?> list = mPageEntity.getEmoticonList();
        return position < list.size() && !mPageEntity.isDelBtn(position) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(mContext);
            holder.rootView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Object item = getItem(position);
        final boolean isDelBtn = mPageEntity.isDelBtn(position);
        holder.rootView.setOnClickListener(null);
        holder.rootView.setClickable(false);
        holder.ly_root.setBackground(null);
        holder.iv_emoticon.setImageDrawable(null);
        holder.label.setText(item instanceof EmojiBean ? ((EmojiBean) item).emoji : null);

        if (mDisplayListener != null) {
            mDisplayListener.onBindView(position, parent, holder, item, isDelBtn);
        } else if (item != null || isDelBtn) {
            if (isDelBtn) {
                holder.label.setText("⌫");
            }
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onEmoticonClick(item, 0, isDelBtn);
                    }
                }
            });
        }
        return holder.rootView;
    }

    /**
     * A cell: rootView holds ly_root, which holds the emoji's text and iv_emoticon over it.
     */
    public static class ViewHolder {
        public View rootView;
        public FrameLayout ly_root;
        public ImageView iv_emoticon;
        TextView label;

        ViewHolder(Context context) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
            LinearLayout root = new LinearLayout(context);
            root.setGravity(Gravity.CENTER);
            root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size + size / 4));
            ly_root = new FrameLayout(context);
            label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            ly_root.addView(label, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            iv_emoticon = new ImageView(context);
            iv_emoticon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int pad = size / 8;
            iv_emoticon.setPadding(pad, pad, pad, pad);
            ly_root.addView(iv_emoticon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            root.addView(ly_root, new LinearLayout.LayoutParams(size, size));
            rootView = root;
        }
    }
}
