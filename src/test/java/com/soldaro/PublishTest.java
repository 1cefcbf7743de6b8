/*
 * Covers PublishActivity and ChoiceCategoryActivity end to end. Pictures come from files written
 * to the cache, handed over by answering the picker's result. Posts are refused or published, and
 * each one is checked by starting a new category screen and reading its list. publishScreen brings
 * up a signed-in PublishActivity from a category's right button and waits for its child category
 * list. category, feed and pick are the steps the tests share.
 */
package com.soldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.home.activity.CategoryActivity;
import com.home.entry.HomeDynamicResp;
import com.soldaro.activity.ChoiceCategoryActivity;
import com.soldaro.activity.PublishActivity;
import com.soldaro.activity.ReleaseActivity;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Publishing convenient information (PublishActivity, opened by a category's 发布) and picking a category. */
public class PublishTest extends AppTest {

    @Test
    public void aNoticeWithAPictureIsPublishedInTheVillageForum() throws Exception {
        // The account's village id selects the village's feed both for the publish screen and for
        // the check at the end.
        String village = signIn("i8-publish-1", "13900080011").getVillage_id();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CategoryActivity second = category("176", village); // the village forum, as VillageActivity opens it
        click(second, R.id.txt_right);
        PublishActivity p = (PublishActivity) next(second);
        // The screen is used only once its child category list has an adapter.
        until(() -> ((android.support.v7.widget.RecyclerView) p.findViewById(R.id.category_list)).getAdapter() != null);

        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "i8-publish.png");
        // A real 20 x 20 PNG on disk, so the picture can be read and uploaded.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", pic);
        click(p, R.id.img_add);
        pick(p, pic.getPath());
        // With one picture chosen, the add button is hidden.
        assertEquals(View.GONE, p.findViewById(R.id.img_add).getVisibility());
        // the picture is deleted again: the add button comes back and opens the picker
        GridView grid = p.findViewById(R.id.gridview);
        // A fresh row built for position 0 carries the delete button for that picture; clicking it
        // removes the picture from the form.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_del).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.img_add).getVisibility());
        click(p, R.id.img_add);
        pick(p, pic.getPath());

        type(p, R.id.edit_content, "i8 周六村里修路，请大家帮忙");
        // Ten digits: the phone check refuses this number.
        type(p, R.id.edit_phone, "1390008001");
        click(p, R.id.btn_publish);
        assertTrue(until(() -> "请输入正确的手机号码".equals(toast()))); // checked once the picture is up
        type(p, R.id.edit_phone, "13900080011");
        click(p, R.id.btn_publish);
        assertTrue(until(p::isFinishing));

        HomeDynamicResp d = feed("176", village).get(0);
        assertEquals("i8 周六村里修路，请大家帮忙", d.getContent());
        // Only the picture picked after the deletion is stored, so the post has exactly one URL.
        assertEquals(1, d.getImage_url().size());
    }

    @Test
    public void aCategoryPickedInChoiceCategoryReachesTheOpenPublishScreen() {
        signIn("i8-publish-2", "13900080012");
        // ReleaseActivity stays open behind ChoiceCategoryActivity and receives the category
        // picked there.
        ReleaseActivity r = start(ReleaseActivity.class);
        ChoiceCategoryActivity c = start(ChoiceCategoryActivity.class);
        ListView list = c.findViewById(R.id.listview);
        until(() -> list.getAdapter().getCount() > 0);
        int at = 0;
        while (!"106".equals(((com.home.entry.HomeCategoryResp) list.getAdapter().getItem(at)).getCategory_id())) at++;
        clickItem(list, at);
        assertTrue(c.isFinishing());
        type(r, R.id.edit_content, "i8 新米上市");
        click(r, R.id.btn_publish);
        assertTrue(until(r::isFinishing));
        // The post lands in 106, the category picked, though nothing was chosen on the release
        // screen itself.
        assertEquals("i8 新米上市", feed("106", null).get(0).getContent());
    }

    @Test
    public void aPictureDeletedAfterARefusedPostIsNotSentWithTheText() throws Exception {
        PublishActivity p = publishScreen("i24-publish-1", "13900240011", "105");
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "i24-publish.png");
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", pic);
        click(p, R.id.img_add);
        pick(p, pic.getPath());
        type(p, R.id.edit_content, "i24 收旧家电");
        type(p, R.id.edit_phone, "1390024001");
        click(p, R.id.btn_publish);
        assertTrue(until(() -> "请输入正确的手机号码".equals(toast()))); // refused once the picture is up
        GridView grid = p.findViewById(R.id.gridview);
        // Deleting the picture after the refusal keeps it out of the second attempt, so the stored
        // post has no image URL.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_del).performClick();
        type(p, R.id.edit_phone, "13900240011");
        click(p, R.id.btn_publish);
        assertTrue(until(p::isFinishing));
        HomeDynamicResp d = feed("105", null).get(0);
        assertEquals("i24 收旧家电", d.getContent());
        assertEquals(0, d.getImage_url().size());
    }

    @Test
    public void aPictureThatDoesNotDecodeIsPublishedAndTheFeedShowsIt() throws Exception {
        PublishActivity p = publishScreen("i24-publish-2", "13900240012", "107");
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "i24-damaged.jpg");
        java.nio.file.Files.write(pic.toPath(), "not a picture".getBytes("UTF-8"));
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, a damaged file decodes to no picture
        click(p, R.id.img_add);
        pick(p, pic.getPath());
        type(p, R.id.edit_content, "i24 旧照片");
        type(p, R.id.edit_phone, "13900240012");
        click(p, R.id.btn_publish);
        assertTrue(until(p::isFinishing));
        ListView list = category("107", null).findViewById(R.id.listview);
        assertTrue(until(() -> list.getChildCount() > 1 && list.getAdapter().getItem(1) instanceof HomeDynamicResp
                && "i24 旧照片".equals(((HomeDynamicResp) list.getAdapter().getItem(1)).getContent())));
        // The post's nine-grid is laid out with a width, so the feed gives the undecodable file a
        // picture area.
        assertTrue(list.getChildAt(1).findViewById(R.id.layout_nine_grid).getWidth() > 0);
    }

    @Test
    public void aChildCategoryOfTheCategoryPickedLaterGoesWithThePost() {
        // The screen is opened from category 106, but 104, picked afterwards in
        // ChoiceCategoryActivity, decides where the post goes.
        PublishActivity p = publishScreen("i24-publish-3", "13900240013", "106");
        ChoiceCategoryActivity c = start(ChoiceCategoryActivity.class);
        ListView list = c.findViewById(R.id.listview);
        until(() -> list.getAdapter().getCount() > 0);
        int at = 0;
        while (!"104".equals(((com.home.entry.HomeCategoryResp) list.getAdapter().getItem(at)).getCategory_id())) at++;
        clickItem(list, at);
        // Lets the picked category reach the open publish screen before the form is filled.
        idleFor(500);
        type(p, R.id.edit_content, "i24 修水管");
        type(p, R.id.edit_phone, "13900240013");
        click(p, R.id.btn_publish);
        assertTrue(until(p::isFinishing));
        assertEquals("i24 修水管", feed("104", null).get(0).getContent());
    }

    /** PublishActivity as a category's 发布 opens it, signed in with storage allowed, its child categories shown. */
    private static PublishActivity publishScreen(String wechatCode, String phone, String category_id) {
        signIn(wechatCode, phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CategoryActivity c = category(category_id, null);
        click(c, R.id.txt_right);
        PublishActivity p = (PublishActivity) next(c);
        until(() -> ((android.support.v7.widget.RecyclerView) p.findViewById(R.id.category_list)).getAdapter() != null);
        return p;
    }

    private static CategoryActivity category(String category_id, String village_id) {
        // type 2 and village_id go with every call; village_id is null outside the village forum.
        CategoryActivity c = start(CategoryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CategoryActivity.class).putExtra("category_id", category_id).putExtra("title", "feed")
                .putExtra("type", 2).putExtra("village_id", village_id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // autoRefresh starts after its animation
        return c;
    }

    /** The posts of a category as its screen shows them. */
    private static List<HomeDynamicResp> feed(String category_id, String village_id) {
        ListView list = category(category_id, village_id).findViewById(R.id.listview);
        // The wait's answer is not checked; if it times out, the list is read as it stands.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        List<HomeDynamicResp> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof HomeDynamicResp) out.add((HomeDynamicResp) list.getAdapter().getItem(i));
        return out;
    }

    /** The picker (Matisse) the screen started answers with the picked files. */
    private static void pick(Activity a, String... paths) {
        // Takes the picker request the screen started; with none pending this is null and the test
        // fails.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        // Answers RESULT_OK with the paths listed under extra_result_selection_path.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("extra_result_selection_path", new ArrayList<>(Arrays.asList(paths))));
    }
}
