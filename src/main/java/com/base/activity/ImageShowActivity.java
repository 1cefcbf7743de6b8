/*
 * Full-screen picture viewer built entirely in code. The static startImageActivity methods pack
 * the urls and the start position into an Intent, optionally animating from a thumbnail. onCreate
 * builds a black FrameLayout holding a ViewPager and a page counter. ImagePagerAdapter makes one
 * Glide-loaded ImageView per url as the pager needs pages, and the page listener keeps the counter
 * in step with the shown page.
 */
package com.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Full screen viewer of a set of pictures, paged sideways, opened at one of them. A tap on a
 * picture closes it.
 */
public class ImageShowActivity extends BaseActivity {

    /**
     * Keys shared by the starter and onCreate; both sides read and write the same names.
     */
    public static final String EXTRA_URLS = "urls";
    public static final String EXTRA_POSITION = "position";

    private String[] urls;
    private TextView txt_index;

    /**
     * Opens the viewer on urls at position. views are the thumbnails on the calling screen, by
     * position; the viewer grows out of the tapped one when it is there (slots may be null).
     */
    public static void startImageActivity(Activity activity, ImageView[] views, String[] urls, int position) {
        Intent intent = new Intent(activity, ImageShowActivity.class);
        intent.putExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_POSITION, position);
        View from = null;
        // The thumbnail is looked up only for a position inside views, so a null or short array
        // simply skips the animation.
        if (views != null && position >= 0 && position < views.length) {
            from = views[position];
        }
        // A view that is not yet laid out has zero size and cannot be scaled from, so the plain
        // start is used.
        if (from != null && from.getWidth() > 0 && from.getHeight() > 0) {
            // The window grows from the thumbnail's own bounds: from its top-left corner (0, 0) to
            // its full width and height.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(from, 0, 0, from.getWidth(), from.getHeight());
            ActivityCompat.startActivity(activity, intent, options.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the viewer on one picture.
     */
    public static void startImageActivity(Activity activity, ImageView view, String url) {
        // Wraps the single view and url in one-element arrays at position 0, so the counter stays
        // blank.
        startImageActivity(activity, new ImageView[]{view}, new String[]{url}, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayExtra(EXTRA_URLS);
        // A missing extra becomes an empty array, so getCount and showIndex never see null.
        if (urls == null) {
            urls = new String[0];
        }
        // The first picture is used when no position was sent.
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager viewPager = new ViewPager(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        txt_index = new TextView(this);
        txt_index.setTextColor(Color.WHITE);
        txt_index.setTextSize(16);
        // 16 dp converted to pixels; for example, density 3.0 gives 48 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        txt_index.setPadding(padding, padding, padding, padding);
        root.addView(txt_index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Page 0 is already current, so no selection event comes for it, and the counter is set by
        // hand below. An out-of-range position leaves the pager on page 0 and is corrected to
        // match; for example, position 7 with 5 urls shows "1/5".
        if (position >= 0 && position < urls.length) {
            viewPager.setCurrentItem(position, false);
        } else {
            position = 0;
        }
        showIndex(position);
    }

    /**
     * "2/5" under the picture; nothing for a single picture.
     */
    private void showIndex(int position) {
        // Positions are shown 1-based. With one picture, or none, there is nothing to page
        // through, so the counter is blank.
        if (urls.length > 1) {
            txt_index.setText((position + 1) + "/" + urls.length);
        } else {
            txt_index.setText("");
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page is the ImageView itself, as instantiateItem returns it.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageShowActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> finish());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Each page loads its url when the pager creates it. Pages the pager drops are removed
            // and loaded again when it comes back to them.
            Glide.with(ImageShowActivity.this).load(urls[position]).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
