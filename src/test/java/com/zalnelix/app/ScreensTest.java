/*
 * After a sign-in, each of the five tabs is clicked and given 2 s for its data. The window's decor
 * view is then laid out by hand at 480x800 and drawn into a bitmap that is saved as tab1.png to
 * tab5.png. NATIVE graphics mode is what makes the drawing produce real pixels.
 */
package com.zalnelix.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalnelix.app.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): signs in as a user does, opens the launcher activity against the backend replacement and saves a
 * picture of each bottom tab to target/screens/. Run by its own command, not with the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest extends AppTest {
    @Test public void screens() throws Exception {
        signIn("start", "13900000000");
        MainActivity main = start(MainActivity.class);
        int[] tabs = {R.id.line_tab_01, R.id.line_tab_02, R.id.line_tab_03, R.id.line_tab_04, R.id.line_tab_05};
        new File("target/screens").mkdirs();
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            idleFor(2000);
            View v = main.getWindow().getDecorView();
            // Measuring and laying out with fixed exact sizes makes the view match the bitmap
            // created next.
            v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 480, 800);
            Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            try (FileOutputStream o = new FileOutputStream("target/screens/tab" + (i + 1) + ".png")) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
        }
    }
}
