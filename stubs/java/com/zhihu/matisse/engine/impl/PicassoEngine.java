// Stand-in for the Matisse library's engine.impl.PicassoEngine, written from the app's calls: the picker's
// thumbnails are loaded through Picasso (com.squareup.picasso 2.5.2).
package com.zhihu.matisse.engine.impl;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicassoEngine {

    public void loadThumbnail(Context context, int resize, Uri uri, ImageView imageView) {
        Picasso.with(context).load(uri).resize(resize, resize).centerCrop().into(imageView);
    }
}
