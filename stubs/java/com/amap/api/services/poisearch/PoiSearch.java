// Stand-in for the AMap search SDK's PoiSearch, written from the app's calls (AMap's place web service can't be
// had here): a search around a point asks the platform Geocoder for the places it knows there, keeps those
// inside the bound's radius whose name or address holds the keyword (the place types are not known to a
// Geocoder and are not filtered), sorts them by distance if asked, and reports the asked page (numbered from
// 1) on the main thread with code 1000; any other code is a failure.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {

    /** The most places one search asks the Geocoder for. */
    private static final int MOST = 200;
    private static final int SUCCESS = 1000;
    private static final int FAILED = 1802;
    private static final int BAD_QUERY = 1901;

    private final Context mContext;
    private final Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String mKeyword;
        private final String mCity;
        private int mPageSize = 20;
        private int mPageNum = 1;

        public Query(String keyword, String types, String city) {
            mKeyword = keyword == null ? "" : keyword.trim();
            mCity = city;
        }

        public void setPageSize(int size) {
            mPageSize = size;
        }

        public void setPageNum(int num) {
            mPageNum = num;
        }
    }

    public static class SearchBound {
        private final LatLonPoint mCenter;
        private final int mRadius;
        private final boolean mDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            mCenter = center;
            mRadius = radiusInMeters;
            mDistanceSort = isDistanceSort;
        }
    }

    public PoiSearch(Context context, Query query) {
        mContext = context.getApplicationContext();
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void searchPOIAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<PoiItem> page = new ArrayList<>();
            int code = search(page);
            PoiResult result = code == SUCCESS ? new PoiResult(mQuery, page) : null;
            main.post(() -> mListener.onPoiSearched(result, code));
        }).start();
    }

    private int search(ArrayList<PoiItem> page) {
        if (mBound == null || mQuery.mPageSize <= 0) return BAD_QUERY;
        if (!Geocoder.isPresent()) return FAILED;
        List<Address> known;
        try {
            known = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(mBound.mCenter.getLatitude(), mBound.mCenter.getLongitude(), MOST);
        } catch (Exception e) {
            return FAILED;
        }
        List<Address> inside = new ArrayList<>();
        final List<Float> distance = new ArrayList<>();
        float[] d = new float[1];
        for (Address a : known == null ? new ArrayList<Address>() : known) {
            if (!a.hasLatitude() || !a.hasLongitude()) continue;
            Location.distanceBetween(mBound.mCenter.getLatitude(), mBound.mCenter.getLongitude(),
                    a.getLatitude(), a.getLongitude(), d);
            if (d[0] > mBound.mRadius || !mQuery.mKeyword.isEmpty() && !(contains(a.getFeatureName())
                    || contains(a.getAddressLine(0)))) continue;
            int at = inside.size();
            while (mBound.mDistanceSort && at > 0 && distance.get(at - 1) > d[0]) at--;
            inside.add(at, a);
            distance.add(at, d[0]);
        }
        int from = (Math.max(1, mQuery.mPageNum) - 1) * mQuery.mPageSize;
        for (int i = from; i < inside.size() && i < from + mQuery.mPageSize; i++) {
            Address a = inside.get(i);
            String title = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
            page.add(new PoiItem(new LatLonPoint(a.getLatitude(), a.getLongitude()), title, a.getAddressLine(0),
                    a.getAdminArea(), a.getLocality() != null ? a.getLocality() : mQuery.mCity, a.getSubLocality()));
        }
        return SUCCESS;
    }

    private boolean contains(String text) {
        return text != null && text.contains(mQuery.mKeyword);
    }
}
