/*
 * Shows the politics_activity layout, adding nothing to BaseActivity beyond setting that content
 * view.
 */
package com.home.activity;

import android.os.Bundle;

import com.base.activity.BaseActivity;
import com.zalnelix.app.R;

public class PoliticsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.politics_activity);
    }
}
