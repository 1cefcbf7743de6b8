/*
 * Covers the search screen. An empty search only prompts, while a keyword fills an all-results
 * page with section previews. Each section's more link turns the pager to a page for that kind,
 * which loads and pages on its own. Fragment views are found by class in the fragment manager, so
 * the helper returns null until a page exists and callers wait with settle. The second case checks
 * that a kind page opened with an empty box leaves its refresh idle and later searches the typed
 * word.
 */
package com.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.activity.OtherInformationActivity;
import com.beltara.entity.UserResp;
import com.home.entry.DiscountProductResp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.user.entity.Account;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.MainActivity;
import com.zalnelix.app.activity.WebViewActivity;
import com.zalnelix.app.fragment.SearchAllesultFragment;
import com.zalnelix.app.fragment.SearchDiscountResultFragment;
import com.zalnelix.app.fragment.SearchFriendResultFragment;
import com.zalnelix.app.fragment.SearchNewsResultFragment;

import org.junit.Test;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class SearchTest extends AppTest {
    /** Like until, while the paused looper's clock moves on: the refresh layout animates before it asks for data. */
    private static boolean settle(BooleanSupplier condition) {
        // Same loop as in the other tests: 100 rounds of 100 ms looper time, with a 50 ms real
        // sleep between checks.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return false;
    }

    private static View page(SearchActivity s, Class<?> kind) {
        // Returns the view of the first fragment that is an instance of kind. It returns null when
        // no such fragment is attached, or when the matching fragment has no view yet.
        for (Fragment f : s.getSupportFragmentManager().getFragments()) if (kind.isInstance(f)) return f.getView();
        return null;
    }

    /**
     * Fires the editor's done action, which the screen takes as submitting the search.
     */
    private static void done(SearchActivity s) {
        ((TextView) s.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test public void searchShowsAllSectionsAndMoreTurnsToKindPagesThatLoadMore() {
        // The first account is only a search target whose nick name is the keyword. The second
        // sign-in makes the second user the one searching.
        Account found = signIn("i6-search-1", "13900060011");
        signIn("i6-search-2", "13900060012");
        String keyword = found.getNick_name();
        // There are 16 products named after the keyword. The all-results section previews 3, and
        // the discount page shows 15, then 16 after one load-more.
        for (int i = 0; i < 16; i++) store().addProduct("0", keyword + "礼盒" + i, "9.9", "19.9", "", null);

        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.view_search).performClick();
        SearchActivity s = (SearchActivity) next(main);
        done(s);
        assertEquals("请您输入要搜索的关键字", toast());
        assertEquals(View.GONE, s.findViewById(R.id.view_content).getVisibility());

        type(s, R.id.et_search, keyword);
        done(s);
        assertTrue(settle(() -> page(s, SearchAllesultFragment.class) != null));
        View all = page(s, SearchAllesultFragment.class);
        ListView discounts = all.findViewById(R.id.discount_list);
        assertTrue(settle(() -> discounts.getAdapter().getCount() == 3));
        assertEquals(View.VISIBLE, all.findViewById(R.id.view_friends).getVisibility());
        assertEquals(View.GONE, all.findViewById(R.id.view_shop).getVisibility());

        // friends: "more" turns to the friends page, a tap opens the user
        all.findViewById(R.id.rl_friends_more).performClick();
        // Pager page 1 holds the friends results.
        assertEquals(1, ((ViewPager) s.findViewById(R.id.vp_content)).getCurrentItem());
        assertTrue(settle(() -> page(s, SearchFriendResultFragment.class) != null));
        ListView friends = page(s, SearchFriendResultFragment.class).findViewById(R.id.listview);
        assertTrue(settle(() -> friends.getAdapter().getCount() > 0));
        // at keeps the last row whose user id matches the searched account.
        int at = -1;
        for (int i = 0; i < friends.getAdapter().getCount(); i++)
            if (found.getUser_id().equals(((UserResp) friends.getAdapter().getItem(i)).getUser_id())) at = i;
        TextView place = friends.getAdapter().getView(at, null, friends).findViewById(R.id.tv_location);
        // The location reads town and village joined by one space.
        assertEquals(found.getTown() + " " + found.getVillage(), place.getText().toString());
        clickItem(friends, at);
        Activity user = next(s);
        assertTrue(user instanceof OtherInformationActivity);
        assertEquals(found.getUser_id(), user.getIntent().getStringExtra("user_id"));

        // discounts: 15 a page, load more (unless the list reaching its end started it) adds the 16th; a tap opens it
        all.findViewById(R.id.rl_discount_more).performClick();
        assertTrue(settle(() -> page(s, SearchDiscountResultFragment.class) != null));
        View kind = page(s, SearchDiscountResultFragment.class);
        ListView list = kind.findViewById(R.id.listview);
        assertTrue(settle(() -> list.getAdapter().getCount() >= 15));
        SmartRefreshLayout refresh = kind.findViewById(R.id.refreshLayout);
        // Because of the ||, autoLoadMore is called only while the 16th row is missing. Its true
        // result ends this wait once a load starts, and the next line waits for the row itself.
        assertTrue(settle(() -> list.getAdapter().getCount() == 16 || refresh.autoLoadMore()));
        assertTrue(settle(() -> list.getAdapter().getCount() == 16));
        clickItem(list, 15);
        Intent web = shadowOf(s).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The discount link is built with the token and the item's activity id as query
        // parameters.
        assertTrue(web.getStringExtra("url").endsWith("activitydetails.html?token=" + account().getToken()
                + "&id=" + ((DiscountProductResp) list.getAdapter().getItem(15)).getActivity_id()));
    }

    @Test public void aKindPageOpenedWithAnEmptyBoxStopsRefreshingAndSearchesTheTypedWord() {
        signIn("i16-search-1", "13900160011");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.view_search).performClick();
        SearchActivity s = (SearchActivity) next(main);
        type(s, R.id.et_search, "青石镇");
        done(s);
        assertTrue(settle(() -> page(s, SearchAllesultFragment.class) != null));
        // Clearing the box returns to the shortcut buttons. Tapping news with an empty box still
        // opens the news page but only prompts.
        type(s, R.id.et_search, ""); // back to the shortcuts
        click(s, R.id.tv_news);
        assertEquals("请您输入要搜索的关键字", toast());
        assertTrue(settle(() -> page(s, SearchNewsResultFragment.class) != null));
        View kind = page(s, SearchNewsResultFragment.class);
        SmartRefreshLayout refresh = kind.findViewById(R.id.refreshLayout);
        idleFor(2000);
        // After 2 s, the news page's refresh layout must be idle, not left refreshing.
        assertEquals(RefreshState.None, refresh.getState());

        // Typing the word and pressing done now loads news results into the page that is already
        // open.
        type(s, R.id.et_search, "青石镇");
        done(s);
        ListView news = kind.findViewById(R.id.listview);
        assertTrue(settle(() -> news.getAdapter().getCount() > 0));
    }
}
