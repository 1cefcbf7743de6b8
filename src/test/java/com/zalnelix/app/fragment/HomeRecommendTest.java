/*
 * Checks the home screen's recommend page for a signed-in user: its sectioned list, loading more,
 * a reload after a post from the centre button, the category grid inside a BannerLayout, the
 * XBanner and the centre button again. Sections are read from the list adapter's HomeItemBean
 * items and counted by view type and by text in their data. In the asserts, articles come in type
 * 5 sections and the new post in a type 2 one. tapCategory returns the Intent the main activity
 * started, so each category check reads its extras.
 */
package com.zalnelix.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.base.view.NoScrollListView;
import com.example.library.banner.BannerLayout;
import com.home.activity.CategoryActivity;
import com.home.activity.PoliticsActivity;
import com.home.entry.HomeCategoryResp;
import com.home.entry.HomeItemBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.soldaro.activity.ReleaseActivity;
import com.stx.xhb.xbanner.XBanner;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.MainActivity;
import com.zalnelix.app.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class HomeRecommendTest extends AppTest {
    /** Like until, while the paused looper's clock moves on: the refresh layout animates before it asks for data. */
    private static boolean settle(BooleanSupplier condition) {
        // 100 steps of 100 ms of looper time, each checked after the step, with a 50 ms real pause
        // between checks so other threads can progress.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return false;
    }

    /**
     * Null until NewHomeFragment has attached its HomeRecommendFragment child, which is what the
     * first settle in the test waits for.
     */
    private static View recommendPage(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof NewHomeFragment)
                for (Fragment c : f.getChildFragmentManager().getFragments())
                    if (c instanceof HomeRecommendFragment) return c.getView();
        return null;
    }

    /** How many sections of the kind show that hold the text. */
    private static int sections(ListAdapter a, int viewType, String text) {
        // Counts rather than finds, so a section shown twice, such as the same article after a
        // reload, fails the == 1 checks. Every item is cast to HomeItemBean, so the adapter must
        // hold only those.
        int n = 0;
        for (int i = 0; i < a.getCount(); i++) {
            HomeItemBean b = (HomeItemBean) a.getItem(i);
            if (b.getViewType() == viewType && b.getData().contains(text)) n++;
        }
        return n;
    }

    /**
     * Clicks every cell whose category_id matches, passing a view fresh from getView with no
     * convertView. It then takes the next started Intent off Robolectric's queue, which is null if
     * nothing was started.
     */
    private static Intent tapCategory(MainActivity main, GridView grid, String categoryId) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (categoryId.equals(((HomeCategoryResp) grid.getAdapter().getItem(i)).getCategory_id()))
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test public void recommendPageShowsCategoriesBannerAndSectionsAndLoadsMore() {
        // The account is needed for the centre button's release screen and for the town and token
        // checks further down.
        signIn("i6-home-1", "13900060001");
        MainActivity main = start(MainActivity.class);
        assertTrue(settle(() -> recommendPage(main) != null));
        View page = recommendPage(main);
        NoScrollListView list = page.findViewById(R.id.list);
        // The first page must hold this article exactly once, in a section of view type 5.
        assertTrue(settle(() -> sections(list.getAdapter(), 5, "青石镇启动乡村道路硬化工程") == 1));

        // load more: the next three articles come as a second news section
        assertTrue(settle(((SmartRefreshLayout) page.findViewById(R.id.refreshLayout))::autoLoadMore));
        // The settle before this one calls autoLoadMore as its condition, repeating it until the
        // layout starts a load; this one waits for the loaded batch's section.
        assertTrue(settle(() -> sections(list.getAdapter(), 5, "龙泉街道开展夏季防汛演练") == 1));

        // a post published from the centre button shows at once: the page reloads from page 1, as a pull does
        page.findViewById(R.id.tab_main_center).performClick();
        // The post goes through the real ReleaseActivity: text typed into edit_content,
        // btn_publish pressed, then a wait until the screen is finishing.
        ReleaseActivity release = (ReleaseActivity) next(main);
        type(release, R.id.edit_content, "i16 刚发布的动态");
        click(release, R.id.btn_publish);
        assertTrue(until(release::isFinishing));
        // A reload from page 1 is shown three ways: the new post appears once, the article added
        // by load more is gone, and the first-page article appears once, not twice.
        assertTrue(settle(() -> sections(list.getAdapter(), 2, "i16 刚发布的动态") == 1));
        assertEquals(0, sections(list.getAdapter(), 5, "龙泉街道开展夏季防汛演练"));
        assertEquals(1, sections(list.getAdapter(), 5, "青石镇启动乡村道路硬化工程"));

        // categories: the seven of type 1 on one page of ten
        RecyclerView pages = (RecyclerView) ((BannerLayout) page.findViewById(R.id.recycler)).getChildAt(0);
        // BannerLayout's first child is a RecyclerView of category pages; the grid of its first
        // page must hold seven cells.
        GridView grid = pages.getChildAt(0).findViewById(R.id.gridView);
        assertEquals(7, grid.getAdapter().getCount());
        // Category 104 must open CategoryActivity with its id and title as extras.
        Intent category = tapCategory(main, grid, "104");
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("104", category.getStringExtra("category_id"));
        assertEquals("二手闲置", category.getStringExtra("title"));
        // Category 173 opens PoliticsActivity; the test builds that activity from the same Intent
        // to check its title shows the signed-in account's town.
        Intent town = tapCategory(main, grid, "173");
        assertEquals(PoliticsActivity.class.getName(), town.getComponent().getClassName());
        PoliticsActivity politics = Robolectric.buildActivity(PoliticsActivity.class, town).setup().get();
        assertEquals(account().getTown(), ((TextView) politics.findViewById(R.id.txt_title)).getText().toString());
        // Category 103 opens a page whose url carries the account's token, with the zhaopin flag
        // set.
        Intent job = tapCategory(main, grid, "103");
        assertTrue(job.getStringExtra("url").contains("zhaopin/index.html?token=" + account().getToken()));
        assertTrue(job.getBooleanExtra("zhaopin", false));

        // banner of type 1
        ViewPager banner = (ViewPager) ((XBanner) page.findViewById(R.id.xbanner)).getChildAt(0);
        // Two banner items; tapping the first must start WebViewActivity with that item's url.
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.app.example/activity/harvest.html", web.getStringExtra("url"));

        // the centre button opens the release screen for a signed-in user
        page.findViewById(R.id.tab_main_center).performClick();
        // This tap publishes nothing and only checks that the started Intent names
        // ReleaseActivity.
        assertEquals(ReleaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
