/*
 * Drives the category screen end to end: it opens with a category id and title, checks that the
 * banner's single page opens a web page, publishes a dynamic from the screen's right-hand action,
 * and then finds and opens that dynamic in the screen's list. The publish screen receives the same
 * category id, so what is published lands in the list being watched. Waits go through settle,
 * which advances the main looper's clock, because the screens animate before they load.
 */
package com.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.home.entry.HomeDynamicResp;
import com.soldaro.activity.PublishActivity;
import com.stx.xhb.xbanner.XBanner;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class CategoryTest extends AppTest {
    /** Like until, while the paused looper's clock moves on: the refresh layout animates before it asks for data. */
    private static boolean settle(BooleanSupplier condition) {
        // Runs up to 100 rounds, each advancing the paused main looper by 100 ms, so at most 10 s
        // of looper time pass. Each round also sleeps 50 ms of real time so work on other threads
        // can finish between checks. False means the condition never held.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return false;
    }

    /**
     * Returns the first adapter position whose item is a HomeDynamicResp with exactly this
     * content, or -1. Items of other types are passed over.
     */
    private static int rowOf(ListView list, String content) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof HomeDynamicResp && content.equals(((HomeDynamicResp) o).getContent())) return i;
        }
        return -1;
    }

    @Test public void categoryShowsBannerAndPublishedDynamicThatOpens() {
        signIn("i6-cat-1", "13900060021");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("category_id", "106").putExtra("title", "农产品");
        CategoryActivity c = start(CategoryActivity.class, open);
        assertEquals("农产品", ((TextView) c.findViewById(R.id.txt_title)).getText().toString());
        ViewPager banner = (ViewPager) ((XBanner) c.findViewById(R.id.xbanner)).getChildAt(0);
        // The ViewPager is the XBanner's first child. Waiting for an adapter and one built page
        // lets the click below reach a page.
        assertTrue(settle(() -> banner.getAdapter() != null && banner.getChildCount() == 1));
        banner.getChildAt(0).performClick();
        Intent web = shadowOf(c).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.app.example/guide/farm.html", web.getStringExtra("url"));

        click(c, R.id.txt_right);
        PublishActivity p = (PublishActivity) next(c);
        assertEquals("106", p.getIntent().getStringExtra("category_id"));
        // The publish screen's category list must have its adapter before the form is filled.
        assertTrue(settle(() -> ((android.support.v7.widget.RecyclerView) p.findViewById(R.id.category_list)).getAdapter() != null));
        String content = "i6 新鲜土鸡蛋出售";
        type(p, R.id.edit_content, content);
        type(p, R.id.edit_phone, "13900060021");
        click(p, R.id.btn_publish);
        assertTrue(settle(p::isFinishing));

        ListView list = c.findViewById(R.id.listview);
        assertTrue(settle(() -> rowOf(list, content) > 0));
        int row = rowOf(list, content);
        clickItem(list, row);
        Intent details = shadowOf(c).getNextStartedActivity();
        assertEquals(DynamicDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(((HomeDynamicResp) list.getAdapter().getItem(row)).getDynamic_id(), details.getStringExtra("id"));
    }
}
