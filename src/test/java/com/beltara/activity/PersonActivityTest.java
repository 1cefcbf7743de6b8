/*
 * Edits every field of the signed-in user's profile screen in turn, each through its own picker or
 * editor, and checks that each value shows on the profile screen. It then saves once and reads the
 * user back from the server to confirm every field, including the new village and head picture.
 */
package com.beltara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.EditDialog;
import com.google.gson.JsonObject;
import com.user.entity.Account;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.MainActivity;
import com.zalnelix.app.fragment.MyFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class PersonActivityTest extends AppTest {

    @Test public void eachEditIsShownAndSavedWithTheUpdate() throws Exception {
        Account me = signIn("i10-person-1", "13900100011");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.line_tab_05);
        // Lets the fifth tab's fragment be created before its view is searched for.
        idleFor(300);
        View page = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MyFragment) page = f.getView();
        TextView name = page.findViewById(R.id.txt_name);
        assertTrue(until(() -> me.getNick_name().equals(name.getText().toString())));
        // The header row opens the profile screen; every step below edits it, and nothing reaches
        // the server until txt_right is tapped at the end.
        page.findViewById(R.id.rl_title).performClick();
        Activity person = next(main);

        click(person, R.id.rl_name);
        Activity edit = next(person);
        type(edit, R.id.edit_name, "i10改名");
        ((TextView) edit.findViewById(R.id.edit_name)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The keyboard's done action closes the editor and hands the name back to the profile
        // screen, where it shows before anything is saved.
        assertEquals("i10改名", text(person, R.id.txt_name));

        click(person, R.id.rl_six);
        click(next(person), R.id.rl_girl);
        // Choosing the girl row sets this label on screen; on the server the same choice ends up
        // as gender 0, as checked at the end.
        assertEquals("女", text(person, R.id.txt_six));

        click(person, R.id.rl_occupation);
        clickItem(next(person).findViewById(R.id.list_occ), 1);
        assertEquals("IT/互联网/通信", text(person, R.id.txt_occupation));

        click(person, R.id.rl_sign);
        Activity sign = next(person);
        type(sign, R.id.edit_content, "i10的签名");
        ((TextView) sign.findViewById(R.id.edit_content)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("i10的签名", text(person, R.id.txt_sign));

        click(person, R.id.rl_city);
        Activity city = next(person);
        assertEquals("所在城市", text(city, R.id.txt_title));
        clickItem(city.findViewById(R.id.list_occ), 9);
        assertEquals("安徽", text(person, R.id.txt_city));

        // The town row asks for confirmation first; the village picker opens only after the
        // dialog's right button.
        click(person, R.id.rl_town);
        ((EditDialog) ShadowDialog.getLatestDialog()).right_button.performClick();
        Activity addr = next(person);
        ListView villages = addr.findViewById(R.id.list_village);
        assertTrue(until(() -> villages.getAdapter().getCount() > 1));
        clickItem(villages, 1);
        click(addr, R.id.txt_right);
        // Polls until the local account's village id differs from the one at sign-in, which shows
        // the pick was stored; the screen then shows that account's village name.
        assertTrue(until(() -> !me.getVillage_id().equals(account().getVillage_id())));
        assertEquals(account().getVillage(), text(person, R.id.txt_town));

        click(person, R.id.rl_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.li_photo).performClick();
        // The photo option starts a picker for a result; the test writes a small file to the cache
        // directory and answers with its path in outputList.
        Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
        File photo = new File(person.getCacheDir(), "i10-head.png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("outputList", picked).putExtra("SelectMode", 2));
        // Waits until the latest dialog has closed, so the head picture has been handled before
        // the profile is saved.
        assertTrue(until(() -> !ShadowDialog.getLatestDialog().isShowing()));

        click(person, R.id.txt_right);
        assertTrue(until(person::isFinishing));
        JsonObject user = post("v1/user/view", "{\"token\":\"" + me.getToken() + "\"}").getAsJsonObject("data");
        assertEquals("i10改名", user.get("nick_name").getAsString());
        assertEquals("0", user.get("gender").getAsString());
        assertEquals("IT/互联网/通信", user.get("profession").getAsString());
        assertEquals("i10的签名", user.get("sign").getAsString());
        assertEquals("安徽", user.get("current_city").getAsString());
        assertEquals(account().getVillage_id(), user.get("village_id").getAsString());
        // Only the end of the URL is checked, so the stored head URL must keep the uploaded file's
        // name.
        assertTrue(user.get("head_url").getAsString().endsWith("/i10-head.png"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

}
