/*
 * Opens MainActivity with the backend running and checks that the home tab is selected. The class
 * does not extend AppTest, so it starts the backend itself before its tests.
 */
package com.zalnelix.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalnelix.app.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass public static void backend() { TestBackend.start(); }

    @Test public void startOpensHomeTab() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This always spends about 3 s of real time with no early exit, idling the main looper
        // after each sleep so that replies posted meanwhile are handled.
        for (int i = 0; i < 30; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
        assertTrue(a.findViewById(R.id.line_tab_01).isSelected());
    }
}
