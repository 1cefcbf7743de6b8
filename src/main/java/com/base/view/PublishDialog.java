/*
 * A dialog that offers three buttons for text, image and video, a four-column grid of categories
 * taken from the application object, and a cancel image. Each choice is passed, together with the
 * dialog itself, to the ItemClickCallbackListener set through setClickCallbackListener. The caller
 * decides whether to close the dialog, because only the cancel image dismisses it here. With no
 * listener set, every tap except cancel does nothing, and destroy clears the listener before the
 * base cleanup.
 */
package com.base.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.base.BeeFrameworkApp;
import com.base.adapter.PublishCategoryAdapter;
import com.home.entry.HomeCategoryResp;
import com.zalnelix.app.R;

public class PublishDialog extends AnimationDialog implements View.OnClickListener {

    private ItemClickCallbackListener mCallbackListener;
    private RecyclerView recycler;
    public PublishDialog(Activity context) {
        super(context);
    }

    @Override
    protected View obtainView(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.dialog_publish, null);
        parent.findViewById(R.id.tv_text).setOnClickListener(this);
        parent.findViewById(R.id.tv_image).setOnClickListener(this);
        parent.findViewById(R.id.tv_video).setOnClickListener(this);
        parent.findViewById(R.id.img_cancel).setOnClickListener(this);

        recycler=parent.findViewById(R.id.recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        // The category list is read from the application object when the view is built.
        final PublishCategoryAdapter adapter = new PublishCategoryAdapter(BeeFrameworkApp.getInstance().getCategorys());
        recycler.setLayoutManager(gridLayoutManager);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new PublishCategoryAdapter.OnItemclickListener() {
            @Override
            public void onItemClick(HomeCategoryResp resp) {
                // The null check makes a category tap do nothing while no listener is set,
                // including after destroy has cleared it.
                if (mCallbackListener!=null){
                    mCallbackListener.onCategory(PublishDialog.this,resp);
                }
            }
        });
        return parent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_text:
                // The dialog is passed to the callback so the caller can dismiss it, since picking
                // an option does not close it here.
                if (mCallbackListener!=null){
                    mCallbackListener.onText(this);
                }
                break;
            case R.id.tv_image:
                if (mCallbackListener!=null){
                    mCallbackListener.onImage(this);
                }
                break;
            case R.id.tv_video:
                if (mCallbackListener!=null){
                    mCallbackListener.onVideo(this);
                }
                break;
            case R.id.img_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void cancel() {
        dismiss();
    }

    @Override
    public void destroy() {
        // The listener is dropped before the base cleanup so no later tap reaches the caller.
        mCallbackListener=null;
        super.destroy();
    }

    public interface ItemClickCallbackListener {
        void onText(PublishDialog dialog);
        void onImage(PublishDialog dialog);
        void onVideo(PublishDialog dialog);
        void onCategory(PublishDialog dialog, HomeCategoryResp resp);
    }

    public void setClickCallbackListener(ItemClickCallbackListener mCallbackListener) {
        this.mCallbackListener = mCallbackListener;
    }
}
