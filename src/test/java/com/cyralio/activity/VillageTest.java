/*
 * Robolectric tests of the village page and the affairs it opens: party building, the organisation
 * and its authentication form, and the telephone book, plus a direct backend check of number
 * masking. Screens are reached by tapping VillageActivity's affairs grid by item name, and lists
 * are counted without their footer rows. Pictures are fed in by tapping a slot, choosing the album
 * in the latest dialog and delivering a picker result to the intent the screen started. Lists load
 * after a delayed refresh and uploads show a loading dialog, so checks either poll after moving
 * the looper clock or wait for that dialog to close.
 */
package com.cyralio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyralio.entry.VillageListResp;
import com.home.activity.CategoryActivity;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class VillageTest extends AppTest {

    /** until, with the looper's clock moving on (the refresh layout starts its first refresh after a delay). */
    private static boolean await(BooleanSupplier c) {
        // Half a second of looper time lets the delayed first refresh run before the condition is
        // polled.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return until(c);
    }

    /** The village page as PoliticsFragment opens it, its grids loaded. */
    private static VillageActivity village() {
        VillageActivity v = start(VillageActivity.class);
        AdapterView<?> affairs = v.findViewById(R.id.gridView_affairs);
        // Waiting for the affairs grid to fill means open can find items by name.
        assertTrue(await(() -> affairs.getAdapter().getCount() > 0));
        return v;
    }

    /** Taps the affairs item of that name; answers the screen it started, built for real. */
    private static Activity open(VillageActivity v, String name) {
        AdapterView<?> grid = v.findViewById(R.id.gridView_affairs);
        // Every item whose name matches is tapped with a freshly built row view, for listeners
        // that read the clicked view; a missing name leaves no started screen for next.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (name.equals(((VillageListResp) grid.getAdapter().getItem(i)).getName()))
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        return next(v);
    }

    private static int count(Activity a) {
        ListView list = a.findViewById(R.id.listview);
        // Once footers are attached, ListView wraps the adapter and its count includes them;
        // subtracting leaves data rows, e.g. 3 rows plus one footer reads 4 - 1 = 3.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Taps a picture slot, chooses the album, and plays the picker's answer (one picture) as ImageSelectorActivity gives it. */
    private static void pick(Activity a, int image) throws Exception {
        click(a, image);
        // The slot tap opens a chooser dialog; its li_photo entry is the album choice, which
        // starts the picker for result.
        ShadowDialog.getLatestDialog().findViewById(R.id.li_photo).performClick();
        // The request intent is taken before answering so the result matches the request code the
        // screen used.
        picked(a, shadowOf(a).getNextStartedActivityForResult().intent, image);
    }

    /** The album's answer (one picture) to the request it was opened with; waits for the upload. */
    private static void picked(Activity a, Intent album, int image) throws Exception {
        // The file name includes the slot's resource id, so each slot gets its own file.
        File f = new File(a.getCacheDir(), "i11-" + image + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getAbsolutePath());
        // The extras follow ImageSelectorActivity's result: the chosen paths under outputList plus
        // a SelectMode value.
        Intent result = new Intent().putExtra("outputList", paths).putExtra("SelectMode", 2);
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, result);
        // The latest dialog is taken to be the upload's loading dialog, so this returns once the
        // upload ends and the next slot can be tapped.
        assertTrue(until(() -> !ShadowDialog.getLatestDialog().isShowing())); // the upload's loading closes
    }

    @Test public void villagePageOpensEachAffairByItsName() {
        String village = signIn("i11-vil-1", "13900111001").getVillage();
        VillageActivity v = village();
        assertEquals(village, ((TextView) v.findViewById(R.id.txt_title)).getText().toString());
        // The service grid holds four entries.
        assertEquals(4, ((AdapterView<?>) v.findViewById(R.id.gridView_service)).getAdapter().getCount());
        assertTrue(open(v, "村组织") instanceof VillageOrganizationActivity);
        assertTrue(open(v, "村公告") instanceof NoticeActivity);
        assertTrue(open(v, "村论坛") instanceof CategoryActivity);
        // This entry is checked by the opened screen's title rather than by its class.
        assertEquals("三农信息", ((TextView) open(v, "三农信息").findViewById(R.id.txt_title)).getText().toString());
        assertTrue(open(v, "村通讯录") instanceof VillageTelephoneBookActivity);
    }

    @Test public void partyBuildingListsArticlesAndOpensOne() {
        signIn("i11-party-1", "13900111002");
        Activity p = open(village(), "党政建设");
        // Three articles are expected once the delayed load lands.
        assertTrue(await(() -> count(p) == 3));
        clickItem(p.findViewById(R.id.listview), 0);
        Activity web = next(p);
        assertTrue(web instanceof WebViewActivity);
        // Tapping an article opens the shared web view on a URL under /party/.
        assertTrue(web.getIntent().getStringExtra("url").contains("/party/"));
    }

    @Test public void organisationListsMembersAndTakesAnAuthentication() throws Exception {
        signIn("i11-org-1", "13900111003");
        Activity o = open(village(), "村组织");
        assertTrue(await(() -> count(o) == 2));
        TextView auth = o.findViewById(R.id.txt_right);
        // The organisation list shows the authentication button for this account.
        assertEquals(View.VISIBLE, auth.getVisibility());
        auth.performClick();
        Activity a = next(o);
        assertTrue(a instanceof OrganizationAuthenticationActivity);
        type(a, R.id.edit_name, "周明");
        type(a, R.id.edit_job, "村会计");
        type(a, R.id.edit_tel, "13900111003");
        click(a, R.id.btn_submit);
        // Text fields alone are not enough: the missing head picture is reported first.
        assertEquals("请上传点子头像", toast());

        // Slots are filled in turn, each upload finishing before the next slot is tapped.
        pick(a, R.id.img_head);
        pick(a, R.id.icon_identity);
        pick(a, R.id.icon_identity_reverse);
        click(a, R.id.btn_submit);
        assertTrue(until(a::isFinishing));
        assertEquals("提交成功，请等待审核", toast());
        // A fresh organisation screen built from the same intent reflects the submitted request.
        Activity again = start(VillageOrganizationActivity.class, o.getIntent());
        assertTrue(await(() -> count(again) == 2));
        click(again, R.id.txt_right);
        // Once submitted, the authentication button shows a dialog mentioning the review instead
        // of opening the form again.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv)).getText().toString().contains("审核"));
    }

    @Test public void aPictureChosenWhileTheScreenIsRebuiltGoesToItsSlot() throws Exception {
        signIn("i23-org-1", "13902300021");
        Activity o = open(village(), "村组织");
        assertTrue(await(() -> count(o) == 2));
        click(o, R.id.txt_right);
        ActivityController<OrganizationAuthenticationActivity> c =
                Robolectric.buildActivity(OrganizationAuthenticationActivity.class, shadowOf(o).getNextStartedActivity()).setup();
        pick(c.get(), R.id.img_head);
        pick(c.get(), R.id.icon_identity);
        // the system rebuilds the screen while the album is open for the back of the ID card
        click(c.get(), R.id.icon_identity_reverse);
        ShadowDialog.getLatestDialog().findViewById(R.id.li_photo).performClick();
        // The album intent is captured from the old instance, because the rebuilt one never
        // started it.
        Intent album = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // recreate destroys the form and builds it again from saved state; the picker's answer
        // then goes to the new instance.
        Activity a = c.recreate().get();
        // The answer reaches the rebuilt form, which must still know which slot asked for it; the
        // submit below is expected to succeed with all three pictures.
        picked(a, album, R.id.icon_identity_reverse);
        type(a, R.id.edit_name, "吴芳");
        type(a, R.id.edit_job, "村文书");
        type(a, R.id.edit_tel, "13902300021");
        click(a, R.id.btn_submit);
        assertTrue(until(a::isFinishing));
        assertEquals("提交成功，请等待审核", toast());
    }

    @Test public void telephoneBookOpensWithTheSmsCodeAndCallsANumber() {
        signIn("i11-tel-1", "13900111004");
        Activity t = open(village(), "村通讯录");
        TextView openIt = t.findViewById(R.id.txt_right);
        // An empty book shows the no-data view, and the open button is tapped only once that state
        // is reached.
        assertTrue(await(() -> t.findViewById(R.id.txt_no_data).getVisibility() == View.VISIBLE));
        openIt.performClick();
        Activity o = next(t);
        assertTrue(o instanceof TelephoneBookOpenActivity);
        type(o, R.id.edit_name, "钱丽");
        type(o, R.id.edit_phone, "13900111104");
        click(o, R.id.btn_sms);
        // Both the stored code and the toast must appear; the stored code is read again below to
        // type the right one.
        assertTrue(until(() -> store().smsCode("13900111104") != null && "验证码已发送".equals(toast())));
        // A wrong code is rejected with an error toast and the form stays open.
        type(o, R.id.edit_code, "0000");
        click(o, R.id.txt_submit);
        assertTrue(until(() -> "验证码错误".equals(toast())));
        assertTrue(!o.isFinishing());

        type(o, R.id.edit_code, store().smsCode("13900111104"));
        click(o, R.id.txt_submit);
        assertTrue(until(o::isFinishing));
        // After a successful open, the account's is_phone is 2, the book lists one entry and the
        // open button is hidden.
        assertEquals(2, account().getIs_phone());
        assertTrue(until(() -> count(t) == 1));
        assertEquals(View.GONE, openIt.getVisibility());

        // CALL_PHONE is granted before the call is confirmed, since the check below expects a
        // started ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ListView list = t.findViewById(R.id.listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_tel).performClick();
        // The row's telephone icon opens a menu dialog, and its li_tel entry opens a confirmation;
        // the latest dialog after this tap is that confirmation, whose OK starts the call.
        ShadowDialog.getLatestDialog().findViewById(R.id.li_tel).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        call.findViewById(R.id.dialog_button_ok).performClick();
        Intent dial = shadowOf(t).getNextStartedActivity();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The call URI is tel: followed by the number opened above.
        assertEquals("tel:13900111104", dial.getDataString());
    }

    /** v2/tel, as the telephone book asks it: a number opened for the organisation only (limit 0) reaches its owner alone. */
    @Test public void aNumberForTheOrganisationOnlyIsHiddenFromOtherVillagers() {
        // Two fresh accounts are created: one owns the entry and the other only reads it.
        String owner = post("v1/user/create", "{\"code\":\"i16-tel-owner\"}").getAsJsonObject("data").get("token").getAsString();
        String villager = post("v1/user/create", "{\"code\":\"i16-tel-villager\"}").getAsJsonObject("data").get("token").getAsString();
        // A code is requested first so the store holds one for the phone sent to v2/tel/create.
        post("v1/sms/code", "{\"phone\":\"13900161002\",\"type\":1}");
        // The body is built by hand and closed only after the code is appended; per the test's own
        // description, limit 0 marks the number for the organisation only.
        String open = "{\"token\":\"" + owner + "\",\"village_id\":\"10302\",\"name\":\"孙强\",\"phone\":\"13900161002\",\"limit\":0,\"code\":\"";
        assertEquals(0, post("v2/tel/create", open + store().smsCode("13900161002") + "\"}").get("code").getAsInt());
        // The other villager gets the number masked, with the first 3 digits, 4 stars and the last
        // 4, while the owner gets it in full.
        assertEquals("139****1002", telPhone(villager));
        assertEquals("13900161002", telPhone(owner));
    }

    private static String telPhone(String token) {
        // Reads the phone of the first entry in the village's list, so this relies on the opened
        // number being first.
        return post("v2/tel", "{\"token\":\"" + token + "\",\"village_id\":\"10302\"}").getAsJsonArray("data").get(0)
                .getAsJsonObject().get("phone").getAsString();
    }
}
