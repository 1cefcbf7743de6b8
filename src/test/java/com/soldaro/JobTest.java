/*
 * Publishes a job resume and a recruitment notice through the real screens, then reads the saved
 * form from the backend store by reflection. The resume starts from the job web page's right
 * button. The notice starts from JobActivity directly, with a device position from MapTest so its
 * place picker has nearby places, and the Config line installs MapTest's geocoder for that.
 * pickPositions and choose drive the dialogs the forms open, taking given or first rows, and last
 * returns the newest record of a kind.
 */
package com.soldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.base.view.BottomPositionDialog;
import com.google.gson.JsonObject;
import com.soldaro.activity.JobActivity;
import com.soldaro.activity.JobWantedActivity;
import com.soldaro.activity.MapActivity;
import com.soldaro.activity.RecruitActivity;
import com.user.entity.Account;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Jobs: the job page's 发布 opens JobActivity, which offers a resume (JobWantedActivity) or a notice (RecruitActivity). */
@Config(shadows = MapTest.Places.class)
public class JobTest extends AppTest {

    @Test
    public void aResumeIsPublishedFromTheJobPage() throws Exception {
        // signIn returns the account whose token and user id go into the page URL.
        Account me = signIn("i8-job-1", "13900080021");
        // the job page as the home category 招聘 opens it
        WebViewActivity web = start(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://app.example/zhaopin/index.html?token=" + me.getToken() + "&id=" + me.getUser_id())
                .putExtra("zhaopin", true));
        click(web, R.id.txt_right);
        JobActivity job = (JobActivity) next(web);
        click(job, R.id.btn_job_wanted);
        JobWantedActivity w = (JobWantedActivity) next(job);

        // With nothing chosen, the first field refused is the position.
        click(w, R.id.btn_publish);
        assertEquals("请选择岗位名称", toast());
        click(w, R.id.view_position);
        // Rows 0 and 1 are stored joined by |, as 普工|司机 below.
        pickPositions(0, 1);
        // Each wheel is confirmed at its first item, which gives 1年以下 for experience and 1 for
        // gender in the stored resume.
        for (int row : new int[]{R.id.view_experience, R.id.view_price, R.id.view_gender, R.id.view_year, R.id.view_education})
            choose(w, row);
        type(w, R.id.tv_name, "李小青");
        type(w, R.id.et_phone, "13900080021");
        type(w, R.id.et_des, "会开叉车");
        click(w, R.id.btn_publish);
        assertTrue(until(w::isFinishing));
        // Publishing the resume closes JobActivity as well as the form.
        assertTrue(job.isFinishing());

        JsonObject resume = last("resumes");
        assertEquals("李小青", resume.get("name").getAsString());
        assertEquals("普工|司机", resume.get("position").getAsString());
        assertEquals("1年以下", resume.get("experience").getAsString());
        assertEquals("1", resume.get("gender").getAsString());
    }

    @Test
    public void aRecruitmentSendsItsContact() throws Exception {
        signIn("i8-job-2", "13900080022");
        // The fix and the three known places must be set before the map screen asks for them.
        MapTest.deviceAt();
        JobActivity job = start(JobActivity.class, new Intent(RuntimeEnvironment.getApplication(), JobActivity.class)
                .putExtra("category_id", "103"));
        click(job, R.id.btn_recruit);
        RecruitActivity r = (RecruitActivity) next(job);
        click(r, R.id.view_position);
        pickPositions(2);
        choose(r, R.id.view_num);
        choose(r, R.id.view_price);
        click(r, R.id.view_welfare);
        pickPositions(0);
        type(r, R.id.tv_name, "青石农机厂");
        click(r, R.id.view_location);
        MapActivity m = (MapActivity) next(r);
        android.widget.ListView places = m.findViewById(R.id.listview);
        // The blank row comes first, then the two near places, so row 1 is 桂花村委会, the location
        // asserted at the end.
        assertTrue(until(() -> places.getAdapter().getCount() == 3));
        clickItem(places, 1);
        click(m, R.id.txt_right);
        type(r, R.id.et_phone, "13900080022");
        type(r, R.id.et_des, "招焊工");
        click(r, R.id.btn_publish);
        // With everything else filled, only the missing contact is refused; the notice goes out
        // once it is typed.
        assertEquals("请输入联系人", toast());
        type(r, R.id.et_contact, "王师傅");
        click(r, R.id.btn_publish);
        assertTrue(until(r::isFinishing));

        JsonObject notice = last("recruits");
        assertEquals("王师傅", notice.get("contact").getAsString());
        assertEquals("招焊工", notice.get("des").getAsString());
        // Position row 2 is stored as 厨师.
        assertEquals("厨师", notice.get("position").getAsString());
        assertEquals("桂花村委会", notice.get("location").getAsString());
    }

    /** Ticks rows of the multiple-choice dialog (positions, welfare) once it shows, and confirms. */
    private static void pickPositions(int... rows) {
        // Waits until the multiple-choice dialog itself is the latest, so a dialog left from an
        // earlier step is never ticked.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof BottomPositionDialog));
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView list = d.findViewById(R.id.recycler);
        for (int row : rows) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the rows out
            // findViewHolderForAdapterPosition answers null for a row not yet laid out, which
            // would throw here.
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        d.findViewById(R.id.tv_confirm).performClick();
    }

    /** Opens a row's wheel dialog and confirms the item it shows first. */
    private static void choose(Activity a, int row) {
        click(a, row);
        // Confirming without turning the wheel takes the item shown first.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    /** The last form of a kind (resumes, recruits) the backend keeps. */
    @SuppressWarnings("unchecked")
    private static JsonObject last(String kind) throws Exception {
        // Reads the private list named kind from the store object; a field of another name throws
        // NoSuchFieldException and fails the test.
        Field f = store().getClass().getDeclaredField(kind);
        f.setAccessible(true);
        List<JsonObject> list = (List<JsonObject>) f.get(store());
        // The element is read while holding the store's lock; an empty list throws here.
        synchronized (store()) {
            return list.get(list.size() - 1);
        }
    }
}
