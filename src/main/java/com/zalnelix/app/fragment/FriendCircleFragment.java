/*
 * Top-level screen with a title bar, a strip of five tabs and a ViewPager of feed pages, plus a
 * publish action at the right of the title bar. Listeners on the tab strip and the pager keep them
 * in step, and both start on the second tab. The publish action asks a logged-out user to log in.
 * Otherwise it shows a PublishDialog whose choices open the release screen with a media type, or a
 * publish screen chosen by category.
 */
package com.zalnelix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.activity.BaseFragment;
import com.base.util.SharePreferenceHelper;
import com.base.util.statusbar.StatusBarUtil;
import com.base.view.PublishDialog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.home.entry.HomeCategoryResp;
import com.soldaro.activity.CarShareActivity;
import com.soldaro.activity.JobActivity;
import com.soldaro.activity.PublishActivity;
import com.soldaro.activity.ReleaseActivity;
import com.zalnelix.app.R;
import com.zalnelix.app.entry.TabEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 泗友圈
 */

public class FriendCircleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept so the view, tabs and pages are built once however often onCreateView runs.
     */
    private View mView;
    private CommonTabLayout mTabLayout;
    private ImageView mBack;
    private TextView mTitle;
    private ViewPager mViewPager;
    private TextView mRight;
    private View fake_status_bar;
    private PublishDialog publishDialog;


    /**
     * Tab titles in the same order as fragments, so tab i and page i always match.
     */
    private ArrayList<CustomTabEntity> mTitleList = new ArrayList<>();
    /**
     * The five page fragments, created once and handed out by the pager adapter.
     */
    List<Fragment> fragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // prepareView and changeBar run only the first time, so the tab list and page list are not
        // filled twice.
        if (mView == null) {
            mView = inflater.inflate(R.layout.friend_fragment, null);
            mView.setOnClickListener(null);
            prepareView();
            changeBar();
        }
        return mView;
    }

    private void prepareView() {
        mBack = (ImageView) mView.findViewById(R.id.img_back);
        // The back button is hidden and given no action on this top-level screen.
        mBack.setOnClickListener(null);
        mBack.setVisibility(View.GONE);
        mTitle = (TextView) mView.findViewById(R.id.txt_title);
        mTitle.setText("泗友圈");
        mRight = (TextView) mView.findViewById(R.id.txt_right);
        // Clicks go to onClick, which checks the id.
        mRight.setOnClickListener(this);
        mRight.setText("发布");
        mRight.setVisibility(View.VISIBLE);

        mTabLayout = (CommonTabLayout) mView.findViewById(R.id.tab_layout);
        initTab();

        mViewPager = (ViewPager) mView.findViewById(R.id.vp_content);
        initViewPager();
    }

    /**
     * Appends the five titles. The cached-view guard in onCreateView keeps this from running
     * twice.
     */
    private void initTab() {
        mTitleList.add(new TabEntity("关注"));
        mTitleList.add(new TabEntity("动态"));
        mTitleList.add(new TabEntity("便民"));
        mTitleList.add(new TabEntity("热门"));
        mTitleList.add(new TabEntity("视频"));
        mTabLayout.setTabData(mTitleList);
    }

    /**
     * Pages in tab order: feed type 4 with the hot-user header, feed type 1, the
     * ConvenientFragment with 5, feed type 2, and the VideoFragment with 6.
     */
    private void initViewPager() {

        fragments.add(DynamicFragment.newInstance(4, true));
        fragments.add(DynamicFragment.newInstance(1, false));
        fragments.add(ConvenientFragment.newInstance(5));
        fragments.add(DynamicFragment.newInstance(2, false));
        fragments.add(VideoFragment.newInstance(6));

        // Returns the prebuilt instances from the list instead of creating new ones. The count
        // follows the list size, five here.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // A swipe to a page selects the matching tab. The scroll callbacks are unused.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A tab tap moves the pager. Tapping the tab already selected does nothing.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Pager and tab strip are both set to index 1, the second tab, so they agree from the
        // start.
        mViewPager.setCurrentItem(1);
        mTabLayout.setCurrentTab(1);

    }

    /**
     * Makes the status bar translucent with no extra offset view and switches it to light mode.
     */
    private void changeBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);
        StatusBarUtil.setLightMode(getActivity());
    }

    /**
     * Creates the dialog once and reuses it. It returns if the dialog is already showing, so a
     * second tap does not stack another show. The callback is set again on each show.
     */
    private void showChoosePicDialog() {
        if(publishDialog == null) {
            publishDialog = new PublishDialog(getActivity());
        }

        if(publishDialog.isShowing()) {
            return;
        }

        publishDialog.setClickCallbackListener(new PublishDialog.ItemClickCallbackListener() {
            @Override
            public void onText(PublishDialog dialog) {
                startPublish(0);
                dialog.dismiss();
            }

            @Override
            public void onImage(PublishDialog dialog) {
                startPublish(1);
                dialog.dismiss();
            }

            @Override
            public void onVideo(PublishDialog dialog) {
                startPublish(2);
                dialog.dismiss();
            }

            @Override
            public void onCategory(PublishDialog dialog, HomeCategoryResp resp) {

                // Closes the dialog, then picks the screen by category id: "103" opens
                // JobActivity, "102" opens CarShareActivity, and any other id opens
                // PublishActivity. Each gets the category_id extra.
                dialog.dismiss();
               switch (resp.getCategory_id()){
                   case "103":
                       Intent intent = new Intent(getActivity(), JobActivity.class);
                       intent.putExtra("category_id", resp.getCategory_id());
                       startActivity(intent);
                       break;
                   case "102":
                       Intent intentCar = new Intent(getActivity(), CarShareActivity.class);
                       intentCar.putExtra("category_id", resp.getCategory_id());
                       startActivity(intentCar);
                       break;
                   default:
                       Intent intentClassify = new Intent(getActivity(), PublishActivity.class);
                       intentClassify.putExtra("category_id", resp.getCategory_id());
                       startActivity(intentClassify);
                       break;
               }

            }
        });
        publishDialog.show();
    }


    /**
     * Opens ReleaseActivity with the chosen type as the "type" extra.
     */
    private void startPublish(int type) {
        Intent intent = new Intent(getActivity(), ReleaseActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed, destroyed and cleared so it is not left showing after the
        // fragment is gone.
        if(publishDialog != null){
            publishDialog.dismiss();
            publishDialog.destroy();
            publishDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                // A user who is not logged in gets the main activity's login prompt and no dialog.
                if(!SharePreferenceHelper.IsLogin(getActivity())){
                    BeeFrameworkApp.getInstance().mainActivity.popLogin();
                    return;
                }
                showChoosePicDialog();
                break;
        }
    }
}
