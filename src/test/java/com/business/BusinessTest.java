/*
 * Exercises the business district against a live backend: shops are created through its HTTP API
 * by their own users, then the app's screens are driven and checked. The tests cover the tab's
 * nearest-first order once location is granted, and an industry's categories with their filter.
 * They also cover a shop's page with products, call, share and navigation, shop comments and their
 * paging, and settling a shop paid through WXPayEntryActivity. Most waits go through waitFor,
 * which advances the main looper on each poll; server setup goes through user, shop and the local
 * post.
 */
package com.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.base.view.BottomDialog;
import com.base.view.BottomLocationDialog;
import com.base.view.BottomOrderMealDialog;
import com.business.activity.BusinessCategoryActivity;
import com.business.activity.BusinessDetailsActivity;
import com.business.activity.BusinessSettledActivity;
import com.business.entry.ShopCommentResp;
import com.business.entry.ShopResp;
import com.fuzzproductions.ratingbar.RatingBar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.soldaro.activity.MapActivity;
import com.soldaro.entity.LocationResp;
import com.soldaro.eventbus.EbusLoction;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.MainActivity;
import com.zalnelix.app.fragment.BusinessFragment;
import com.zalnelix.app.wxapi.WXPayEntryActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** The business district: the tab, an industry's categories and shops, a shop's page and comments, settling a shop. */
public class BusinessTest extends AppTest {

    @Test public void businessTabShowsBannerIndustriesAndShops() {
        signIn("i9-tab-1", "13900090001");
        // shop takes longitude before latitude, unlike at(lat, lon): this shop sits at latitude
        // 23.10, longitude 113.30, and the far one lies well to the north and west.
        String near = shop("i9-tab-2", "i9 near shop", "2", "201", "113.30", "23.10");
        String far = shop("i9-tab-3", "i9 far shop", "2", "202", "87.60", "43.80");
        // Both shops exist before MainActivity starts, so the tab's first load already includes
        // them.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.line_tab_02);
        View tab = tab(main);
        ListView shops = tab.findViewById(R.id.listview);
        // With no location yet, the far shop must be listed before the near one; the order is
        // expected to flip once a position is given.
        assertTrue(waitFor(() -> shopIds(shops).indexOf(far) >= 0 && shopIds(shops).indexOf(far) < shopIds(shops).indexOf(near)));
        assertEquals(View.VISIBLE, ((View) tab.findViewById(R.id.xbanner)).getVisibility());
        GridView industries = grid(tab.findViewById(R.id.recycler));
        View food = industries.getAdapter().getView(0, null, industries);
        assertEquals("美食", ((TextView) food.findViewById(R.id.txt_value)).getText().toString());
        // a finger put down to scroll the grid opens nothing; a tap opens the industry
        touch(food.findViewById(R.id.li_item));
        // Only ACTION_DOWN was sent, so nothing may have started; the tap below then opens the
        // first industry, whose id is 1.
        assertNull(shadowOf(main).getNextStartedActivity());
        food.findViewById(R.id.li_item).performClick();
        Activity category = next(main);
        assertEquals("1", category.getIntent().getStringExtra("business_category_id"));

        // 附近: the app asks for the location permission, then the device's position, then the nearest shops
        at(23.11, 113.31);
        ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.dynamic_tabs)).getChildAt(0)).getChildAt(2).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The permissions are granted on the shadow application, then the result is delivered by
        // hand with two entries of 0, which is PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        assertTrue(waitFor(() -> shopIds(shops).indexOf(near) >= 0 && shopIds(shops).indexOf(near) < shopIds(shops).indexOf(far)));

        // shopIds counts only shop rows, so the header count is added back to get a list position;
        // with one header and the near shop first, position 1 is clicked.
        clickItem(shops, shopIds(shops).indexOf(near) + shops.getHeaderViewsCount());
        assertEquals(near, next(main).getIntent().getStringExtra("shop_id"));
        tab.findViewById(R.id.tab_main_center).performClick();
        assertTrue(next(main) instanceof BusinessSettledActivity);
    }

    @Test public void industryShowsItsCategoriesAndACategorysShops() {
        String inn = shop("i9-cat-1", "i9 inn", "4", "401", "113.30", "23.10");
        String hotel = shop("i9-cat-2", "i9 hotel", "4", "402", "113.40", "23.20");
        // Starts industry 4 as the tab would; the position set next lies between its two shops,
        // and location is then granted.
        BusinessCategoryActivity industry = start(BusinessCategoryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BusinessCategoryActivity.class).putExtra("business_category_id", "4").putExtra("business_category_name", "住宿"));
        at(23.15, 113.35);
        ShadowActivity.PermissionsRequest asked = shadowOf(industry).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        industry.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        ListView all = industry.findViewById(R.id.listview);
        assertTrue(waitFor(() -> shopIds(all).containsAll(Arrays.asList(inn, hotel))));

        GridView categories = grid(industry.findViewById(R.id.recycler));
        // Grid index 1 is the category that lists the second shop and not the first, as the checks
        // below show.
        View hotels = categories.getAdapter().getView(1, null, categories);
        assertEquals("宾馆", ((TextView) hotels.findViewById(R.id.txt_value)).getText().toString());
        while (shadowOf(industry).getNextStartedActivity() != null) ; // the permission request
        // The loop above emptied the queue of started activities, so the assertNull after this
        // touch sees only what the touch started.
        touch(hotels.findViewById(R.id.li_item));
        assertNull(shadowOf(industry).getNextStartedActivity());
        hotels.findViewById(R.id.li_item).performClick();
        Activity category = next(industry);
        ListView some = category.findViewById(R.id.listview);
        assertTrue(waitFor(() -> shopIds(some).contains(hotel)));
        assertFalse(shopIds(some).contains(inn));

        // the filter marks the chosen category; choosing "all" lists the industry's shops again
        click(category, R.id.txt_category_name);
        ListView filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // Filter position 2 matches grid index 1 because position 0 holds the all entry chosen
        // below; the marked text begins with the category name and an opening bracket.
        TextView marked = filter.getAdapter().getView(2, null, filter).findViewById(R.id.txt_content);
        assertTrue(marked.getText().toString().startsWith("宾馆(") && marked.isSelected());
        clickItem(filter, 0);
        assertTrue(waitFor(() -> shopIds(some).contains(inn) && shopIds(some).contains(hotel)));
    }

    @Test public void shopPageShowsDetailsProductsCallShareAndWay() {
        signIn("i9-page-1", "13900090011");
        String shop = shop("i9-page-2", "i9 page shop", "1", "101", "113.30", "23.10");
        store().addProduct(shop, "i9 hotpot", "88", "99", "for four", null);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BusinessDetailsActivity.class)
                .putExtra("shop_id", shop).putExtra("shop_name", "i9 page shop");
        // with no network the details never come: there is nothing to share yet
        network(false);
        click(start(BusinessDetailsActivity.class, open), R.id.img_right);
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomDialog);
        network(true);
        // A second start of the page with the same intent, now with network, is the one checked
        // from here on.
        BusinessDetailsActivity page = start(BusinessDetailsActivity.class, open);
        TextView name = page.findViewById(R.id.txt_shop_name);
        assertTrue(waitFor(() -> "i9 page shop".equals(name.getText().toString())));
        // The opening hours are shop()'s start and end times joined by a dash, and the memo is its
        // introduce text.
        assertEquals("08:00-20:00", ((TextView) page.findViewById(R.id.txt_time)).getText().toString());
        assertEquals("made by the test", ((TextView) page.findViewById(R.id.txt_memo)).getText().toString());
        assertEquals(1, ((ListView) page.findViewById(R.id.listView)).getAdapter().getCount());

        click(page, R.id.txt_product);
        Activity products = next(page);
        ListView list = products.findViewById(R.id.listview);
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 1));
        // The product was added with 88 as its price argument, and the first row shows it with a
        // suffix.
        assertEquals("88元", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_price)).getText().toString());

        // a call is placed once the user allows it and confirms the number
        click(page, R.id.img_shop_tel);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A single grant entry is delivered; the number is then confirmed in the dialog before the
        // call intent is started.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // shop() stored the phone as a bracketed list, while the call's tel: data carries the bare
        // number.
        assertEquals("tel:02088886666", call.getDataString());

        // sharing reaches no WeChat app here
        click(page, R.id.img_right);
        ((BottomDialog) ShadowDialog.getLatestDialog()).li_wechat.performClick();
        assertTrue(waitFor(() -> "分享失败".equals(toast())));

        // the way there: the map of the shop, then a navigation app the user has
        click(page, R.id.txt_location_name);
        Activity map = next(page);
        assertEquals("i9 page shop", ((TextView) map.findViewById(R.id.txt_shop_name)).getText().toString());
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Installing a package under the navigation app's name lets the map's choice dialog offer
        // it; the intent that is started is aimed at that package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gaode);
        click(map, R.id.img_nv);
        ((BottomLocationDialog) ShadowDialog.getLatestDialog()).li_gaopde.performClick();
        Intent way = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", way.getPackage());
        // Latitude 23.10 and longitude 113.30 are the same strings shop() was given, carried into
        // the navigation URI unchanged.
        assertTrue(way.getDataString().contains("lat=23.10&lon=113.30"));
    }

    @Test public void shopCommentsAreReadAndOneIsAdded() throws Exception {
        signIn("i9-comment-1", "13900090021");
        String shop = shop("i9-comment-2", "i9 comment shop", "3", "302", "113.30", "23.10");
        JsonObject other = user("i9-comment-3");
        other.addProperty("shop_id", shop);
        other.addProperty("content", "slow and loud all evening long");
        other.addProperty("grade", 3); // 3 stars: 差评, as the app counts
        assertEquals(0, post("v2/shop/comment-add", other).get("code").getAsInt());
        BusinessDetailsActivity page = start(BusinessDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BusinessDetailsActivity.class).putExtra("shop_id", shop).putExtra("shop_name", "i9 comment shop"));
        assertTrue(waitFor(() -> "i9 comment shop".equals(((TextView) page.findViewById(R.id.txt_shop_name)).getText().toString())));
        click(page, R.id.txt_comment);
        Activity comments = next(page);
        // One comment in total, counted in the bad column; the rating shows its grade 3 as 3.0.
        assertEquals("评价(1)", ((TextView) comments.findViewById(R.id.txt_comment_sum)).getText().toString());
        assertEquals("差评(1)", ((TextView) comments.findViewById(R.id.txt_un_praise)).getText().toString());
        assertEquals("3.0分", ((TextView) comments.findViewById(R.id.txt_rating_num)).getText().toString());
        ListView list = comments.findViewById(R.id.listview);
        assertTrue(waitFor(() -> "slow and loud all evening long".equals(firstComment(list))));

        click(comments, R.id.rl_comment);
        Activity add = next(comments);
        click(add, R.id.btn_create);
        assertEquals("评论内容不能为空", toast());
        // a picture from the picker (its answer played here), uploaded at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick(add, R.id.img_add_facade, "i9-room");
        type(add, R.id.edit_content, "clean rooms and kind people here");
        // without stars the backend refuses it, and the screen stays usable
        click(add, R.id.btn_create);
        assertTrue(waitFor(() -> "请为店铺评分".equals(toast())));
        // A refused submit must still close the loading dialog, so the screen stays usable for the
        // next attempt.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((RatingBar) add.findViewById(R.id.ratingbar)).setRating(5);
        click(add, R.id.btn_create);
        assertTrue(waitFor(() -> "评价成功".equals(toast())));
        assertTrue(add.isFinishing());
        assertTrue(waitFor(() -> "clean rooms and kind people here".equals(firstComment(list))));
        assertEquals("评价(2)", ((TextView) comments.findViewById(R.id.txt_comment_sum)).getText().toString());
        assertEquals("好评(1)", ((TextView) comments.findViewById(R.id.txt_praise)).getText().toString());
        // The new comment's picture URL starts with the server address, so the picked file was
        // uploaded to the backend and not kept as a local path.
        ShopCommentResp mine = (ShopCommentResp) list.getItemAtPosition(list.getHeaderViewsCount());
        assertTrue(mine.getImage_url().get(0).startsWith(System.getProperty("server.address")));
        click(comments, R.id.txt_un_praise);
        assertTrue(waitFor(() -> "slow and loud all evening long".equals(firstComment(list))));
        // Under the bad filter only the earlier comment remains; the position after it holds no
        // comment.
        assertFalse(list.getItemAtPosition(list.getHeaderViewsCount() + 1) instanceof ShopCommentResp);
    }

    @Test public void aPageOfProductsOrCommentsThatFailedToLoadIsAskedForAgain() {
        signIn("i23-paged-1", "13902300011");
        String shop = shop("i23-paged-2", "i23 paged shop", "3", "302", "113.30", "23.10");
        JsonObject other = user("i23-paged-3");
        other.addProperty("shop_id", shop);
        other.addProperty("grade", 5);
        // Sixteen products and sixteen comments, one more than the 15 items a full first page
        // holds below.
        for (int i = 0; i < 16; i++) {
            store().addProduct(shop, "i23 dish " + i, "8", "9", "", null);
            other.addProperty("content", "i23 comment " + i);
            assertEquals(0, post("v2/shop/comment-add", other).get("code").getAsInt());
        }
        network(true);
        BusinessDetailsActivity page = start(BusinessDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BusinessDetailsActivity.class).putExtra("shop_id", shop).putExtra("shop_name", "i23 paged shop"));
        assertTrue(waitFor(() -> "i23 paged shop".equals(((TextView) page.findViewById(R.id.txt_shop_name)).getText().toString())));
        click(page, R.id.txt_product);
        Activity products = next(page);
        click(page, R.id.txt_comment);
        Activity comments = next(page);
        for (Activity a : new Activity[]{products, comments}) {
            ListView list = a.findViewById(R.id.listview);
            SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
            // A full first page is headers, 15 items and footers; the sixteenth item is left for
            // the next page.
            int full = list.getHeaderViewsCount() + 15 + list.getFooterViewsCount();
            assertTrue(waitFor(() -> list.getAdapter().getCount() == full));
            // With the network off the next page is requested and fails. After a second of idling
            // the network is back, the same page must be asked for again, and the count reaches
            // full + 1.
            network(false);
            assertTrue(waitFor(refresh::autoLoadMore));
            idleFor(1000);
            network(true);
            assertTrue(waitFor(refresh::autoLoadMore));
            assertTrue(waitFor(() -> list.getAdapter().getCount() == full + 1));
        }
    }

    @Test public void shopIsSettledAndItsFeePaidThroughWeChat() throws Exception {
        signIn("i9-settle-1", "13900090031");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.line_tab_02);
        tab(main).findViewById(R.id.tab_main_center).performClick();
        Activity form = next(main);
        type(form, R.id.edit_name, "i9 settled shop");
        type(form, R.id.edit_addr, "No. 9, Market Street");
        type(form, R.id.edit_phone, "13900090031");
        type(form, R.id.edit_introduce, "noodles since 1990");
        // 美食 / 快餐, the opening hours as the time pickers show them, the yearly meal
        assertTrue(waitFor(() -> {
            // The click is repeated on every poll until the latest dialog both shows and holds a
            // NumberPicker.
            click(form, R.id.rl_category);
            return ShadowDialog.getLatestDialog().isShowing() && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class) != null;
        }));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // An Integer never equals a view's text, so find falls through to index 1: the second
        // NumberPicker, set to value 1.
        find(picker, NumberPicker.class, 1).setValue(1);
        find(picker, TextView.class, "确定").performClick();
        // The two pickers' choices are joined with a space in the category field.
        assertEquals("美食 快餐", ((TextView) form.findViewById(R.id.edit_type)).getText().toString());
        // Both time pickers are accepted with their defaults; the shop page later must show
        // whatever they put in the form.
        click(form, R.id.rl_time_start);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        click(form, R.id.rl_time_end);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertTrue(waitFor(() -> {
            click(form, R.id.rl_meal);
            return ShadowDialog.getLatestDialog() instanceof BottomOrderMealDialog;
        }));
        // Meal row 1 is the yearly meal, with its price shown in the meal field.
        clickItem(((BottomOrderMealDialog) ShadowDialog.getLatestDialog()).listview, 1);
        assertEquals("年度会员 ￥365/年", ((TextView) form.findViewById(R.id.txt_meal)).getText().toString());
        // the place comes from the place picker, answered here as it answers on 完成
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        click(form, R.id.rl_map);
        assertEquals(MapActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        LocationResp place = new LocationResp();
        place.setLocation("Market Street");
        place.setLongitude("113.35");
        place.setLatitude("23.12");
        // Posting EbusLoction delivers the place as the picker does; its location text later shows
        // on the shop page.
        EventBus.getDefault().post(new EbusLoction(place));
        pick(form, R.id.img_add_facade, "i9-front");
        pick(form, R.id.img_add_other, "i9-inside");
        // the agreement must be agreed to
        click(form, R.id.img_agreement);
        click(form, R.id.btn_create);
        assertEquals("请同意商家入驻协议", toast());
        click(form, R.id.img_agreement);

        click(form, R.id.btn_create);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> !loading.isShowing()));
        // After the loading dialog closes, the form stays open to wait for the payment answer.
        assertFalse(form.isFinishing());
        // no WeChat app pays here: the test plays WeChat's answer
        WXPayEntryActivity wechat = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp paid = new PayResp();
        // errCode 0 is the success code of a payment response; on it the form must show its toast
        // and finish.
        paid.errCode = 0;
        wechat.onResp(paid);
        assertEquals("入驻成功", toast());
        assertTrue(form.isFinishing());
        while (shadowOf(main).getNextStartedActivity() != null) ; // the pickers started so far
        // The alert's positive button leads to the new shop's page, which main starts once the
        // looper is idled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity mine = next(main);
        assertTrue(waitFor(() -> "i9 settled shop".equals(((TextView) mine.findViewById(R.id.txt_shop_name)).getText().toString())));
        assertEquals("noodles since 1990", ((TextView) mine.findViewById(R.id.txt_memo)).getText().toString());
        assertEquals("Market Street", ((TextView) mine.findViewById(R.id.txt_location_name)).getText().toString());
        // The page's hours must equal the form's start and end fields joined by a dash.
        assertEquals(((TextView) form.findViewById(R.id.edit_do_start)).getText() + "-" + ((TextView) form.findViewById(R.id.edit_do_end)).getText(),
                ((TextView) mine.findViewById(R.id.txt_time)).getText().toString());
        assertEquals(1, ((ListView) mine.findViewById(R.id.listView)).getAdapter().getCount());
    }

    // ---- helpers ----

    /** Like until, but lets the main looper's clock run too (the refresh layouts animate before they load). */
    private static boolean waitFor(BooleanSupplier condition) {
        // Each poll advances the main looper's clock by 200 ms before checking, so delayed posts
        // and animations get to run between checks.
        return until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /**
     * Keeps only ShopResp items in list order, skipping headers and footers, so an index here is
     * not a list position.
     */
    private static List<String> shopIds(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof ShopResp) ids.add(((ShopResp) list.getItemAtPosition(i)).getShop_id());
        return ids;
    }

    /** The device's position, as its location provider reports it. */
    private static void at(double lat, double lon) {
        // The fix is stamped with the current wall-clock time and fed to the shadow
        // LocationManager as a GPS report.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    /** A finger put down on the view, as at the start of a scroll. */
    private static void touch(View v) {
        // Down at (1, 1) in the view's own coordinates, with no matching up.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** The business tab's view. */
    private static View tab(MainActivity main) {
        // Waits for the fragment and its view, then looks them up once more to return the view.
        waitFor(() -> business(main) != null && business(main).getView() != null);
        return business(main).getView();
    }

    /**
     * Null until MainActivity has added a BusinessFragment.
     */
    private static BusinessFragment business(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof BusinessFragment) return (BusinessFragment) f;
        return null;
    }

    /** The grid of the banner page shown first. */
    private static GridView grid(View bannerLayout) {
        // Polled because the grid can show up after the layout exists; the first grid in
        // depth-first order is returned.
        assertTrue(until(() -> find(bannerLayout, GridView.class) != null));
        return find(bannerLayout, GridView.class);
    }

    /** The first view of a kind under v, or null. */
    private static <T extends View> T find(View v, Class<T> c) {
        // The search is depth-first with each parent before its children, so the first match is
        // the outermost and earliest in layout order.
        List<T> all = new ArrayList<>();
        collect(v, c, all);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Taps the add-picture view, lets the picker (its answer played here) return one new picture, waits for the upload. */
    private static void pick(Activity a, int id, String name) throws Exception {
        click(a, id);
        // The picker intent is answered with a one-item path list under Matisse's selection-path
        // extra, pointing at a temp file written with a few fixed bytes.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile(name, ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Arrays.asList(picture.getPath()))));
        // Returns only once the latest dialog has closed after the answer.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    /** The n-th view of a kind under v, or the one of them showing this text. */
    private static <T extends View> T find(View v, Class<T> c, Object nthOrText) {
        List<T> all = new ArrayList<>();
        collect(v, c, all);
        // A text match wins; an Integer never equals a String, so passing a number always falls
        // through to the index lookup.
        for (T t : all) if (t instanceof TextView && ((TextView) t).getText().toString().equals(nthOrText)) return t;
        return all.get((Integer) nthOrText);
    }

    private static <T extends View> void collect(View v, Class<T> c, List<T> into) {
        // Adds v before walking its children, which gives pre-order results.
        if (c.isInstance(v)) into.add(c.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), c, into);
    }

    private static String firstComment(ListView list) {
        // Skips the list's headers; a non-comment item in that position yields null rather than a
        // cast failure.
        Object first = list.getItemAtPosition(list.getHeaderViewsCount());
        return first instanceof ShopCommentResp ? ((ShopCommentResp) first).getContent() : null;
    }

    /** A request body with the token and user_id of a user signed in through the backend API with this WeChat code. */
    private static JsonObject user(String wechatCode) {
        JsonObject b = new JsonObject();
        b.addProperty("code", wechatCode);
        // Creates or signs in the user with this code. The returned body is a fresh object holding
        // only token and user_id, so callers add fields without touching the reply.
        JsonObject user = post("v1/user/create", b).getAsJsonObject("data");
        b = new JsonObject();
        b.addProperty("token", user.get("token").getAsString());
        b.addProperty("user_id", user.get("user_id").getAsString());
        return b;
    }

    /** A shop settled through the backend API (the free meal) by a user signed in there with this WeChat code. */
    private static String shop(String wechatCode, String name, String industry, String category, String lon, String lat) {
        JsonObject b = user(wechatCode);
        b.addProperty("shop_name", name);
        b.addProperty("address", name + " street");
        b.addProperty("longitude", lon);
        b.addProperty("latitude", lat);
        // phone, shop_image and shop_info_image are sent as JSON array text inside string values.
        b.addProperty("phone", "[02088886666]");
        b.addProperty("introduce", "made by the test");
        // The picture URL depends on the shop name's hash, so each shop gets its own.
        b.addProperty("shop_image", "[\"https://img.test.example/" + name.hashCode() + ".jpg\"]");
        b.addProperty("shop_info_image", "[\"https://img.test.example/info.jpg\"]");
        b.addProperty("start_time", "08:00");
        b.addProperty("end_time", "20:00");
        b.addProperty("business_category_id", industry);
        b.addProperty("shop_category_id", category);
        b.addProperty("meal_id", "1");
        JsonObject reply = post("v2/shop/create", b);
        // The reply must carry code 0, with the whole reply as the failure message, before the
        // shop id is read from it.
        assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
        return reply.getAsJsonObject("data").get("shop_id").getAsString();
    }

    private static JsonObject post(String path, JsonObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("server.address") + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // With \A as the delimiter, the Scanner's single token is the whole response body.
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new JsonParser().parse(s.next()).getAsJsonObject();
            }
        } catch (Exception e) {
            // Any failure, including an error status that makes getInputStream throw, becomes an
            // unchecked exception and fails the test.
            throw new RuntimeException(e);
        }
    }
}
