/*
 * Opens PoliticsActivity directly for a signed-in user and checks the town services page. Its
 * title must be the user's town, and the page shows the affairs and service grids, a marquee of
 * news and a banner whose links open web and village screens. The second test changes the user's
 * town in ChoiceAddrActivity while the politics page stays open. It then waits for the marquee
 * text to change, so the page must reload on a town change. await advances the looper once before
 * polling, and news joins the marquee's lines.
 */
package com.zalnelix.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyralio.activity.VillageActivity;
import com.cyralio.entry.VillageListResp;
import com.home.activity.PoliticsActivity;
import com.stx.xhb.xbanner.XBanner;
import com.sunfusheng.marqueeview.MarqueeView;
import com.user.activity.ChoiceAddrActivity;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class PoliticsFragmentTest extends AppTest {

    /** until, with the looper's clock moving on (the refresh layout starts its first refresh after a delay). */
    private static boolean await(BooleanSupplier c) {
        // A single 500 ms step, then plain until; unlike settle in the home tests, the clock does
        // not keep moving while it polls.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return until(c);
    }

    private static void tap(AdapterView<?> grid, String name) {
        // Clicks every cell whose VillageListResp name matches; any other item type in the adapter
        // makes the cast fail.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (name.equals(((VillageListResp) grid.getAdapter().getItem(i)).getName()))
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    private static String news(MarqueeView m) {
        StringBuilder b = new StringBuilder();
        // One line per marquee child; comparing these joined texts before and after is how the
        // second test detects the reload.
        for (int i = 0; i < m.getChildCount(); i++) b.append(((TextView) m.getChildAt(i)).getText()).append('\n');
        return b.toString();
    }

    private static Activity politics() {
        return start(PoliticsActivity.class, new Intent(RuntimeEnvironment.getApplication(), PoliticsActivity.class));
    }

    @Test public void townServicesShowTheTownAndOpenTheVillagePage() {
        String town = signIn("i11-pol-1", "13900110001").getTown();
        Activity p = politics();
        AdapterView<?> affairs = p.findViewById(R.id.gridView_affairs);
        AdapterView<?> service = p.findViewById(R.id.gridView_service);
        MarqueeView marquee = p.findViewById(R.id.marqueeView);
        XBanner banner = p.findViewById(R.id.xbanner);
        // Waits for four affairs cells and at least one marquee line together; the title, three
        // service cells and the visible banner are then expected without further waiting.
        assertTrue(await(() -> affairs.getAdapter().getCount() == 4 && marquee.getChildCount() > 0));
        assertEquals(town, ((TextView) p.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(3, service.getAdapter().getCount());
        assertEquals(View.VISIBLE, banner.getVisibility());

        marquee.getChildAt(0).performClick();
        Intent link = next(p).getIntent();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getStringExtra("url").contains("/town/"));

        tap(affairs, "村务通");
        assertTrue(next(p) instanceof VillageActivity);
    }

    @Test public void aTownChangeReloadsTheTownServices() {
        signIn("i11-pol-2", "13900110002");
        Activity p = politics();
        MarqueeView marquee = p.findViewById(R.id.marqueeView);
        assertTrue(await(() -> marquee.getChildCount() > 0));
        String before = news(marquee);

        Activity addr = start(ChoiceAddrActivity.class);
        ListView towns = addr.findViewById(R.id.list_town), villages = addr.findViewById(R.id.list_village);
        // Index 1 is clicked below, so more than one town must be listed first.
        assertTrue(until(() -> towns.getAdapter().getCount() > 1));
        clickItem(towns, 1);
        assertTrue(until(() -> villages.getAdapter().getCount() > 0));
        // The first village of the chosen town is picked, and txt_right confirms the choice.
        clickItem(villages, 0);
        click(addr, R.id.txt_right);
        // The politics activity started earlier is still alive, so its marquee text changing shows
        // it reloaded after the town change.
        assertTrue(until(() -> !news(marquee).equals(before)));
    }
}
