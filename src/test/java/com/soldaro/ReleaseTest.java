/*
 * Publishes dynamics on ReleaseActivity and checks the category 101 feed for the post, its
 * uploaded URL and its picture size. It also checks a failed upload and an empty post. Pictures
 * are supplied by answering the picker's result. Opening with type 1 starts the picker at once, so
 * pick can answer it right after start. feed starts a new category screen and keeps only the post
 * entries.
 */
package com.soldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.home.activity.CategoryActivity;
import com.home.entry.HomeDynamicResp;
import com.soldaro.activity.ReleaseActivity;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Publishing a dynamic (ReleaseActivity, opened by the friend circle's publish dialog with extra type). */
public class ReleaseTest extends AppTest {

    @Test
    public void aPictureIsPickedUploadedAndThePostIsInTheFeed() throws Exception {
        signIn("i8-release-1", "13900080001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReleaseActivity a = start(ReleaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReleaseActivity.class).putExtra("type", 1));

        // type 1 opens the picker at once; the user picks one picture of 40 x 30
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "i8-release.png");
        // 40 x 30 pixels, the sizes expected back in image_size.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", pic);
        pick(a, pic.getPath());
        type(a, R.id.edit_content, "i8 村口的桂花开了");
        click(a, R.id.btn_publish);
        assertTrue(until(a::isFinishing));

        HomeDynamicResp d = feed("101").get(0);
        assertEquals("i8 村口的桂花开了", d.getContent());
        assertEquals(1, d.getImage_url().size());
        assertTrue(d.getImage_url().get(0).startsWith("http://127.0.0.1:"));
        // The picture's width and height go with the post as JSON, 40 and 30 here.
        assertEquals("{\"width\":40,\"height\":30}", d.getImage_size());
    }

    @Test
    public void aFailedUploadEndsTheLoadingAndKeepsTheScreen() throws Exception {
        signIn("i20-release-1", "13900200001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReleaseActivity a = start(ReleaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReleaseActivity.class).putExtra("type", 1));
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "i20-release.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", pic);
        pick(a, pic.getPath());
        assertTrue(pic.delete()); // the picture is gone from the phone before it is sent
        click(a, R.id.btn_publish);
        // Publishing shows the loading dialog at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // After the failed upload the dialog is dismissed and the screen stays open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void emptyContentIsRefused() {
        // No sign-in is needed here: the empty post is refused by the screen's own check.
        ReleaseActivity a = start(ReleaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReleaseActivity.class).putExtra("type", 0));
        click(a, R.id.btn_publish);
        assertEquals("请输入发布内容或者图片", toast());
        assertFalse(a.isFinishing());
    }

    /** The picker (Matisse) the screen started answers with the picked files. */
    private static void pick(Activity a, String... paths) {
        // Takes the picker request that type 1 started; with none pending this is null and the
        // test fails.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putStringArrayListExtra("extra_result_selection_path",
                new ArrayList<>(java.util.Arrays.asList(paths)));
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result);
    }

    /** The posts of a category as its feed screen shows them. */
    private static java.util.List<HomeDynamicResp> feed(String category_id) {
        // Unlike the category screen in PublishTest, no type or village_id extras are passed.
        CategoryActivity c = start(CategoryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CategoryActivity.class).putExtra("category_id", category_id).putExtra("title", "feed"));
        ListView list = c.findViewById(R.id.listview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // autoRefresh starts after its animation
        // Waits for more than two entries; the wait's answer is not checked.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        java.util.List<HomeDynamicResp> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof HomeDynamicResp) out.add((HomeDynamicResp) list.getAdapter().getItem(i));
        return out;
    }
}
