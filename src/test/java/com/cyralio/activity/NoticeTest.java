/*
 * Robolectric tests that drive the village notice screens from the affairs grid of VillageActivity
 * down to a notice's detail screen. A text notice is released through ReleaseNoticeTextActivity
 * with one picture, which is fed in as Matisse's result. The notice is then found by title in the
 * list and opened both from the list and from the village page's news strip. A voice notice is
 * instead created by posting JSON straight to the backend, then played through Robolectric's media
 * player shadow. List content arrives only after a delayed refresh, so the helpers advance the
 * main looper before polling.
 */
package com.cyralio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.activity.ImageShowActivity;
import com.cyralio.entry.VillageNewsResp;
import com.sunfusheng.marqueeview.MarqueeView;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zhihu.matisse.ui.MatisseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class NoticeTest extends AppTest {

    /** until, with the looper's clock moving on (the refresh layout starts a refresh after a delay). */
    private static boolean await(BooleanSupplier c) {
        // Moving the clock half a second first lets the refresh scheduled after a delay fire
        // before polling starts.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return until(c);
    }

    /** The notice list as VillageActivity opens it ("村公告"). */
    private static Activity notices(VillageActivity v) {
        AdapterView<?> grid = v.findViewById(R.id.gridView_affairs);
        // Position 1 means something only once the grid is filled, so the tap waits for at least
        // one item.
        assertTrue(await(() -> grid.getAdapter().getCount() > 0));
        // Position 1 of the affairs grid is taken to be the notice entry; a null view is passed,
        // so this relies on the grid's listener not reading the clicked view.
        grid.performItemClick(null, 1, 1);
        return next(v);
    }

    /** Position of the notice of that title in the list, or -1. */
    private static int row(Activity notices, String title) {
        ListView list = notices.findViewById(R.id.listview);
        // A linear scan that returns the first match, so an earlier notice with the same title
        // wins; each item is cast to VillageNewsResp.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (title.equals(((VillageNewsResp) list.getAdapter().getItem(i)).getTitle())) return i;
        return -1;
    }

    /** Grants the album and plays Matisse's answer: one picture picked. */
    private static void pickPicture(Activity release) throws Exception {
        // Both storage permissions are granted before the add tap so the album can be opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(release, R.id.img_add);
        // A real 40x30 JPEG is written to the cache directory so the path handed back points at a
        // decodable file.
        File f = new File(release.getCacheDir(), "i11-notice.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(f));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getAbsolutePath());
        // The result carries both the Uri list and the path list under Matisse's own extra keys,
        // in the shape MatisseActivity returns.
        Intent result = new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, uris)
                .putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths);
        // The answer is delivered against the exact intent the release screen started for result,
        // so the request code matches; this fails if the add tap started nothing.
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    @Test public void releaseATextNoticeWithAPictureAndReadIt() throws Exception {
        signIn("i11-notice-1", "13900112001");
        Activity n = notices(start(VillageActivity.class));
        assertEquals("村公告", ((TextView) n.findViewById(R.id.txt_title)).getText().toString());
        click(n, R.id.txt_right);
        Activity r = next(n);
        assertTrue(r instanceof ReleaseNoticeTextActivity);
        type(r, R.id.edit_title, "i11 秋收通知");
        type(r, R.id.edit_content, "本周六村委会统一收购玉米。");
        pickPicture(r);
        assertEquals(2, ((AdapterView<?>) r.findViewById(R.id.gridview)).getAdapter().getCount());
        click(r, R.id.txt_right);
        // Publishing is asynchronous: the toast is read only after the screen has finished.
        assertTrue(until(r::isFinishing));
        assertEquals("发布成功", toast());
        // Row 0 means the fresh notice is at the top of the list once it refreshes.
        assertTrue(await(() -> row(n, "i11 秋收通知") == 0));

        clickItem(n.findViewById(R.id.listview), 0);
        Activity d = next(n);
        assertTrue(d instanceof NoticeDetailsActivity);
        assertEquals("本周六村委会统一收购玉米。", ((TextView) d.findViewById(R.id.txt_content)).getText().toString());
        ListView pictures = d.findViewById(R.id.listview);
        // Exactly one picture row, the one picked at release.
        assertEquals(1, pictures.getAdapter().getCount());
        // A row is built fresh from the adapter, with no recycled view, and its picture is tapped.
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.img_picture).performClick();
        assertTrue(next(d) instanceof ImageShowActivity);

        // the village page's news strip opens it too
        VillageActivity v = start(VillageActivity.class);
        MarqueeView news = v.findViewById(R.id.marqueeView);
        assertTrue(await(() -> news.getChildCount() > 0));
        // Every child of the marquee is checked and each one showing the title is tapped; if none
        // match, nothing starts and the next assertion fails.
        for (int k = 0; k < news.getChildCount(); k++)
            if (((TextView) news.getChildAt(k)).getText().toString().equals("i11 秋收通知")) news.getChildAt(k).performClick();
        assertTrue(next(v) instanceof NoticeDetailsActivity);
    }

    @Test public void anEmptyTitleIsRefusedAndDeletingTheLastPictureBringsBackTheAddButton() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReleaseNoticeTextActivity.class).putExtra("village_id", "10101");
        Activity r = start(ReleaseNoticeTextActivity.class, i);
        click(r, R.id.txt_right);
        assertEquals("请输入公告标题", toast());
        pickPicture(r);
        assertEquals(View.GONE, r.findViewById(R.id.img_add).getVisibility());
        AdapterView<?> grid = r.findViewById(R.id.gridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_del).performClick();
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, r.findViewById(R.id.img_add).getVisibility());
    }

    @Test public void aVoiceNoticePlaysItsRecording() throws Exception {
        signIn("i11-notice-3", "13900112003");
        // The same URL string is registered with the player shadow and sent as voice_url, so the
        // detail screen's player asks for exactly the registered source.
        String voice = System.getProperty("server.address") + "files/i11-voice.mp3";
        // MediaInfo(1000, 0) gives the recording a 1000 ms duration and no preparation delay;
        // Robolectric's player cannot prepare a source with no registered info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // published by the village's office through the backend (the app has no voice recorder)
        JSONObject body = new JSONObject().put("token", account().getToken()).put("title", "i11 广播通知")
                .put("content", "").put("village_id", account().getVillage_id()).put("type", 2)
                .put("image_url", new JSONArray().toString()).put("voice_url", new JSONArray().put(voice).toString());
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("server.address") + "v2/announcement/create").openConnection();
        // setDoOutput makes the connection send the body, which turns the request into a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes the Scanner return the whole response body as one token; the test
        // treats code 0 as accepted.
        assertEquals(0, new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getInt("code"));

        Activity n = notices(start(VillageActivity.class));
        // The notice's position is looked up rather than assumed, because other notices may come
        // before it.
        assertTrue(await(() -> row(n, "i11 广播通知") >= 0));
        clickItem(n.findViewById(R.id.listview), row(n, "i11 广播通知"));
        Activity d = next(n);
        assertTrue(d instanceof NoticeVoiceDteailsActivity);
        TextView play = d.findViewById(R.id.btn_play);
        play.performClick();
        // While playing, the button shows the stop label.
        assertEquals("停止播放", play.getText().toString());
        // Advancing 1500 ms passes the 1000 ms duration registered above, so completion fires and
        // the label returns to the play text.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("播放语音", play.getText().toString());
    }
}
