/*
 * Builds request addresses by adding an optional token as a query parameter, and turns
 * density-independent sizes into pixels using the context's screen density. postMD5 and getMD5
 * both pass straight to addToken, so they return the same address for the same input.
 */
package com.base.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Request addresses and size conversions.
 */
public class Utils {

    /**
     * Address of a POST request. The models send the token in the JSON body and pass "" here, so
     * the address stays as it is; a token given here is added as the "token" query parameter. No
     * signing key is known to the app, so no signature is added.
     */
    public static String postMD5(String url, String token) {
        return addToken(url, token);
    }

    /**
     * Address of a GET/PUT/PATCH/DELETE request, which has no body: the token, when given, goes in
     * the query.
     */
    public static String getMD5(String url, String token) {
        return addToken(url, token);
    }

    /**
     * A null or blank token returns url unchanged. Otherwise the token is URL-encoded and joined
     * with "&" when url already has a query, else with "?"; for example "a/b?x=1" with token "t k"
     * gives "a/b?x=1&token=t+k".
     */
    private static String addToken(String url, String token) {
        if (StringUtils.isEmpty(token)) {
            return url;
        }
        try {
            token = URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url + (url.contains("?") ? "&" : "?") + "token=" + token;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, int dpValue) {
        // Widens the int to float and reuses the rounding of dip2px.
        return dip2px(context, dpValue);
    }
}
