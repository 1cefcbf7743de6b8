/*
 * Tests the place picker against a fake device. Places replaces the platform Geocoder with a fixed
 * list, and deviceAt grants location permission, sets a GPS fix and fills that list. JobTest uses
 * both as well, so KNOWN is static state shared by every test run with this shadow, and deviceAt
 * must run before a screen asks for places. The tests cover the nearby list, keyword search,
 * carrying the chosen place into a post, and search before any fix.
 */
package com.soldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.home.activity.CategoryActivity;
import com.home.entry.HomeDynamicResp;
import com.soldaro.activity.MapActivity;
import com.soldaro.activity.ReleaseActivity;
import com.zalnelix.app.AppTest;
import com.zalnelix.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The place picker (MapActivity, opened by the location row of ReleaseActivity). */
@Config(shadows = MapTest.Places.class)
public class MapTest extends AppTest {

    /** The device's geocoder, played by the test: the places it knows. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Static, so it outlives a single test; deviceAt clears it before adding.
         */
        static final List<Address> KNOWN = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and answers a copy of the first maxResults places: with
            // three known, maxResults 10 gives all three and 2 gives the first two. The copy keeps
            // callers from changing KNOWN.
            return new ArrayList<>(KNOWN.subList(0, Math.min(maxResults, KNOWN.size())));
        }

        static void add(String name, double latitude, double longitude) {
            Address a = new Address(Locale.CHINA);
            a.setFeatureName(name);
            // The address line is 青石镇 followed by the name, so 青石小学 gets 青石镇青石小学.
            a.setAddressLine(0, "青石镇" + name);
            a.setLocality("湖州市");
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            KNOWN.add(a);
        }
    }

    /** The device stands at 30.1, 120.2 with three places known around: two near, one 60 km off. */
    static void deviceAt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.1);
        fix.setLongitude(120.2);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Only the GPS provider is enabled and given a last known location.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Places.KNOWN.clear();
        // From the fix this is about 0.15 km. 青石小学 is about 1.5 km off (0.01° north is 1.11 km,
        // and 0.01° east at latitude 30 is about 0.96 km). 西湖 is 0.5° north, about 55 km.
        Places.add("桂花村委会", 30.101, 120.201);
        Places.add("青石小学", 30.11, 120.21);
        Places.add("西湖", 30.6, 120.2);
    }

    @Test
    public void aPlaceNearbyIsFoundByKeywordAndGoesWithThePost() {
        signIn("i8-map-1", "13900080031");
        deviceAt();
        ReleaseActivity r = start(ReleaseActivity.class);
        click(r, R.id.rl_location);
        MapActivity m = (MapActivity) next(r);
        ListView list = m.findViewById(R.id.listview);
        // the blank "no place" row, then the two places within 5 km
        assertTrue(until(() -> list.getAdapter().getCount() == 3));
        EditText search = m.findViewById(R.id.edit_search);
        search.setText("小学");
        search.onEditorAction(3);
        // The keyword 小学 leaves a single row, 青石小学, and the blank row is gone.
        assertTrue(until(() -> list.getAdapter().getCount() == 1));
        clickItem(list, 0);
        click(m, R.id.txt_right);
        assertTrue(m.isFinishing());
        // Confirming the chosen row closes the picker and writes the place name into the release
        // screen.
        assertEquals("青石小学", ((TextView) r.findViewById(R.id.txt_location)).getText().toString());

        type(r, R.id.edit_content, "i8 开学了");
        click(r, R.id.btn_publish);
        assertTrue(until(r::isFinishing));
        CategoryActivity feed = start(CategoryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CategoryActivity.class).putExtra("category_id", "101").putExtra("title", "feed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // autoRefresh starts after its animation
        ListView posts = feed.findViewById(R.id.listview);
        // Index 1 is read as the newest post once more than two entries are listed.
        assertTrue(until(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > 2));
        HomeDynamicResp d = (HomeDynamicResp) posts.getAdapter().getItem(1);
        assertEquals("i8 开学了", d.getContent());
        // The post carries the feature name of the picked place.
        assertEquals("青石小学", d.getLocation());
    }

    @Test
    public void aKeywordSearchBeforeAnyFixEmptiesTheList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION); // allowed, but the device has no position yet
        ReleaseActivity r = start(ReleaseActivity.class);
        click(r, R.id.rl_location);
        MapActivity m = (MapActivity) next(r);
        ListView list = m.findViewById(R.id.listview);
        idleFor(500);
        // With no fix, idling half a second leaves only the blank row shown.
        assertEquals(1, list.getChildCount()); // the blank "no place" row
        EditText search = m.findViewById(R.id.edit_search);
        search.setText("小学");
        search.onEditorAction(3);
        idleFor(500);
        // A keyword search without a fix leaves no rows at all, not even the blank one.
        assertEquals(0, list.getChildCount());
    }
}
