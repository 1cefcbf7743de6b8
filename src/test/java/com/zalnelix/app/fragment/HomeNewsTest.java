/*
 * Drives the home screen's news tab through MainActivity. It waits for the category strip and taps
 * the second category to switch the pager. It then waits for that category's article list to fill
 * and grow by one more batch, taps an article, and checks the web screen it opens. settle steps
 * the main looper and polls a condition. newsPage digs the tab's fragment out of NewHomeFragment's
 * child fragments by its catId argument.
 */
package com.zalnelix.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.home.entry.HomeArticleResp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.MainActivity;
import com.zalnelix.app.activity.WebViewActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class HomeNewsTest extends AppTest {
    /** Like until, while the paused looper's clock moves on: the refresh layout animates before it asks for data. */
    private static boolean settle(BooleanSupplier condition) {
        // Up to 100 rounds, each moving the looper clock 100 ms before the check, so a condition
        // gets about 10 s of simulated time. The real 50 ms sleep between checks lets work on
        // other threads move on. An already true condition still costs one 100 ms step.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // False only after the last round; every caller wraps it in assertTrue, so a timeout fails
        // the test there.
        return false;
    }

    /**
     * Returns the view of the HomeNewsFragment child whose catId argument equals catId, or null
     * when NewHomeFragment holds no such child.
     */
    private static View newsPage(MainActivity main, String catId) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof NewHomeFragment)
                for (Fragment c : f.getChildFragmentManager().getFragments())
                    if (c instanceof HomeNewsFragment && catId.equals(c.getArguments().getString("catId"))) return c.getView();
        return null;
    }

    @Test public void newsTabListsArticlesLoadsMoreAndOpensOne() {
        MainActivity main = start(MainActivity.class);
        RecyclerView strip = main.findViewById(R.id.recycler);
        // Both counts are needed: the adapter can hold the four categories before the RecyclerView
        // has laid out the four child views read below.
        assertTrue(settle(() -> strip.getAdapter().getItemCount() == 4 && strip.getChildCount() == 4));
        assertEquals("推荐", ((TextView) strip.getChildAt(0).findViewById(R.id.tv_category)).getText().toString());
        assertEquals("本地", ((TextView) strip.getChildAt(1).findViewById(R.id.tv_category)).getText().toString());

        strip.getChildAt(1).performClick();
        // Tapping index 1 of the strip must move the content pager to page 1, whose fragment is
        // then found by catId "1".
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        View page = newsPage(main, "1");
        ListView list = page.findViewById(R.id.listview);
        // Accepts 15 or more because the list reaching its end can already have pulled the next
        // batch; after loading more the count must be exactly 17.
        assertTrue(settle(() -> list.getAdapter().getCount() >= 15));
        SmartRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        // load more, unless the list reaching its end has already started it
        assertTrue(settle(() -> list.getAdapter().getCount() == 17 || refresh.autoLoadMore()));
        assertTrue(settle(() -> list.getAdapter().getCount() == 17));

        // Item 0 is the article whose url and HomeArticleResp title are then checked on the opened
        // WebViewActivity's intent.
        clickItem(list, 0);
        Activity web = next(main);
        assertTrue(web instanceof WebViewActivity);
        assertEquals("https://www.app.example/news/1.html", web.getIntent().getStringExtra("url"));
        assertEquals("青石镇启动乡村道路硬化工程", ((HomeArticleResp) web.getIntent().getSerializableExtra("resp")).getTitle());
        assertEquals(View.VISIBLE, web.findViewById(R.id.img_right).getVisibility());
    }
}
