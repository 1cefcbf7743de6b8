/*
 * Sends broadcasts to a receiver class in the app and answers two questions about the device:
 * whether the active network is Wi-Fi or a faster mobile link, and whether given receiver or
 * provider classes are declared for the app. sendBroadcastWithPermission first sends one explicit
 * broadcast that requires a permission. If the system throws SecurityException, it falls back to
 * sendToReceivers, which gets matching receivers from getReceiverNames and sends each its own
 * explicit copy. Log tags, messages and the service name come from STRINGS, built once by the
 * static initializer.
 */
package cn.zensaro.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.core.log.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BroadcastUtils {

    /**
     * Lookup table read by index; STRINGS[9] is the log tag in every method here.
     */
    private static final String[] STRINGS;

    /**
     * Returns the class names of the receivers PackageManager resolves for intent, in the order
     * queryBroadcastReceivers gives them. Entries without activityInfo or with an empty name are
     * skipped.
     */
    private static List<String> getReceiverNames(Context context, Intent intent) {
        List<String> receivers = new ArrayList<>();
        try {
            List<ResolveInfo> activities = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            PackageManager packageManager = context.getPackageManager();
            Iterator iterator = activities.iterator();
            while (iterator.hasNext()) {
                ResolveInfo info = (ResolveInfo)iterator.next();
                if (info.activityInfo != null) {
                    String receiverName = info.activityInfo.name;
                    if (TextUtils.isEmpty(receiverName)) {
                        continue;
                    }
                    boolean accessable = true;
                    if (!TextUtils.isEmpty(null)) {
                        int checkResult = packageManager.checkPermission(null, info.activityInfo.packageName);
                        if (checkResult != PackageManager.PERMISSION_GRANTED) {
                            accessable = false;
                        }
                    }
                    if (accessable) {
                        receivers.add(receiverName);
                    }
                }
            }
        } catch (Exception e) {
            // receivers collected before the failure are still returned
        }

        return receivers;
    }

    /**
     * Fallback delivery: every receiver name found for intent gets its own copy, and each send has
     * its own try block, so one failing receiver does not stop the rest. actionName is used only
     * to read a value from the extras for the log lines.
     */
    private static void sendToReceivers(Context context, Intent intent, String actionName) {
        String action = intent.getStringExtra(actionName);
        List<String> receivers = getReceiverNames(context, intent);
        if (!receivers.isEmpty()) {
            Iterator iterator = receivers.iterator();
            while (iterator.hasNext()) {
                String receiverName = (String)iterator.next();
                try {
                    // Cloning leaves the caller's intent unchanged. Clearing the action and
                    // setting a component makes each copy an explicit broadcast for one receiver.
                    Intent toSend = (Intent)intent.clone();
                    toSend.setAction(null);
                    // The component pairs this app's package name with the receiver's class name.
                    toSend.setComponent(new ComponentName(context.getPackageName(), receiverName));
                    LogUtils.debug(STRINGS[9], STRINGS[25] + receiverName + STRINGS[24] + intent);
                    if (TextUtils.isEmpty(null)) {
                        context.sendBroadcast(toSend);
                    } else {
                        context.sendBroadcast(toSend, null);
                    }
                } catch (Exception e) {
                    LogUtils.warn(STRINGS[9], STRINGS[23] + e.getMessage() + STRINGS[22] + action);
                }
            }
        } else {
            // With no matching receiver nothing is sent; only a warning is logged.
            LogUtils.warn(STRINGS[9], STRINGS[21] + action);
        }

    }

    /**
     * Sends data to receiver as an explicit broadcast that requires a permission built from the
     * app's package name. A null data logs an error and sends nothing. The caller's Bundle is
     * changed: actionValue is stored under actionName and the JCoreInterface app key is added
     * before the extras are copied into the intent.
     */
    public static void sendBroadcastWithPermission(Context context, Class receiver, String actionName, String actionValue, Bundle data) {
        if (data == null) {
            LogUtils.error(STRINGS[9], STRINGS[7]);
        } else {
            LogUtils.debug(STRINGS[9], STRINGS[8] + Process.myPid() + STRINGS[0] + Process.myUid() + STRINGS[2] + Process.myTid() + STRINGS[3] + Thread.currentThread().toString() + STRINGS[4] + data);
            Intent intent = new Intent(context, receiver);
            data.putString(actionName, actionValue);
            data.putString(STRINGS[5], JCoreInterface.getAppKey());
            intent.putExtras(data);
            String packageName = context.getPackageName();
            // The package name is also added as a category; it stays on the intent and on any
            // clones the fallback makes.
            intent.addCategory(packageName);

            try {
                // The permission name comes from formatting STRINGS[1] with the package name. On
                // SecurityException the same intent, extras and category included, goes to
                // sendToReceivers.
                context.sendBroadcast(intent, String.format(STRINGS[1], packageName));
            } catch (SecurityException e) {
                LogUtils.error(STRINGS[9], STRINGS[6]);
                sendToReceivers(context, intent, actionName);
            }
        }

    }

    /**
     * Returns true only for a connected network that is Wi-Fi, or mobile with a subtype in the
     * faster group, or mobile with an unlisted subtype whose name matches one of three STRINGS
     * entries. No active network, a disconnected one, the slower mobile subtypes and every other
     * network type give false. Example: connected mobile with NETWORK_TYPE_LTE gives true, and
     * with NETWORK_TYPE_EDGE gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        // The service name comes from STRINGS[14], and the result is cast to ConnectivityManager.
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(STRINGS[14]);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (null != info) {
            if (!info.isConnected()) {
                return false;
            }

            int netType = info.getType();
            int netSubtype = info.getSubtype();
            String netSubtypename = info.getSubtypeName();
            LogUtils.verbose(STRINGS[9], STRINGS[16] + netType + STRINGS[18] + netSubtype + STRINGS[15] + netSubtypename);
            if (netType == ConnectivityManager.TYPE_WIFI) {
                return true;
            }

            if (netType == ConnectivityManager.TYPE_MOBILE) {
                // The first group of subtypes returns false and the second group true; any other
                // subtype is decided by its name in the default branch.
                switch(netSubtype) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return false;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return true;
                default:
                    LogUtils.verbose(STRINGS[9], STRINGS[13]);
                    // The names are compared ignoring case, and a match with STRINGS[20],
                    // STRINGS[19] or STRINGS[17] gives true.
                    if (!netSubtypename.equalsIgnoreCase(STRINGS[20]) && !netSubtypename.equalsIgnoreCase(STRINGS[19])) {
                        if (netSubtypename.equalsIgnoreCase(STRINGS[17])) {
                            return true;
                        }

                        return false;
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reads this app's package info with the flag that matches clazz and compares each declared
     * component's name with clazz.getName(). A class that is neither a BroadcastReceiver nor a
     * ContentProvider subclass returns false at once. Any Throwable, such as PackageManager
     * failing to find the package, is logged and also gives false.
     */
    private static boolean isComponentRegistered(Context context, Class<?> clazz) {
        try {
            PackageManager packageManager = context.getPackageManager();
            int flag = 0;
            if (BroadcastReceiver.class.isAssignableFrom(clazz)) {
                flag = PackageManager.GET_RECEIVERS;
            } else if (ContentProvider.class.isAssignableFrom(clazz)) {
                flag = PackageManager.GET_PROVIDERS;
            }

            if (flag == 0) {
                return false;
            } else {
                String pn = context.getPackageName();
                PackageInfo pi = packageManager.getPackageInfo(pn, flag);
                ComponentInfo[] cis = null;
                // GET_RECEIVERS fills only receivers and GET_PROVIDERS only providers, so the
                // array read must match the flag. A package that declares none of that kind leaves
                // it null, which gives false.
                if (flag != PackageManager.GET_PROVIDERS) {
                    cis = pi.receivers;
                } else {
                    cis = pi.providers;
                }

                if (cis == null) {
                    return false;
                } else {
                    int count = cis.length;

                    for(int index = 0; index < count; ++index) {
                        ComponentInfo ci = cis[index];
                        if (ci.name.equals(clazz.getName())) {
                            return true;
                        }
                    }

                    return false;
                }
            }
        } catch (Throwable e) {
            LogUtils.info(STRINGS[9], STRINGS[10] + e);
            return false;
        }
    }

    /**
     * Returns true only if every class in the list is registered. An empty list gives true and a
     * null context gives false. The loop stops at the first class that isn't registered, logs its
     * canonical name and returns false without checking the rest.
     */
    public static boolean areComponentsRegistered(Context context, List<Class> clazz) {
        LogUtils.debug(STRINGS[9], STRINGS[11]);
        if (context == null) {
            return false;
        } else {
            Iterator iterator = clazz.iterator();

            Class c;
            do {
                if (!iterator.hasNext()) {
                    return true;
                }

                c = (Class)iterator.next();
            } while(isComponentRegistered(context, c));

            LogUtils.error(STRINGS[9], STRINGS[12] + c.getCanonicalName());
            return false;
        }
    }

    static {
        // Builds the 26-entry table one entry per pass. Each pass turns encoded into chars, XORs
        // every char with a key chosen by its index modulo 5 (indexes 0 and 1 share a key),
        // interns the result and stores it at table[slot]. step starts at -1, so the default case
        // fills slot 0. Each case then moves step and slot forward by one, and step 24 stores slot
        // 25, publishes the table to STRINGS and exits the outer loop.
        String[] table = new String[26];
        String encoded = "";
        int step = -1;
        int slot = 0;
        decode: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position;
            int pending;
            if (length <= 1) {
                position = 0;
                pending = 1;
            } else {
                position = 0;
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int index = position;
                    while (true) {
                        char c = chars[position];
                        int key;
                        switch (index % 5) {
                            case 0:
                            case 1:
                                key = 86;
                                break;
                            case 2:
                                key = 62;
                                break;
                            case 3:
                                key = 99;
                                break;
                            default:
                                key = 112;
                                break;
                        }
                        chars[position] = (char) (c ^ key);
                        index++;
                        if (length != 0) {
                            break;
                        }
                        position = length;
                    }
                    position = index;
                    pending = 0;
                    continue;
                }
                if (length <= position) {
                    String decoded = new String(chars).intern();
                    switch (step) {
                        case 0:
                            table[slot] = decoded;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            break;
                        case 1:
                            table[slot] = decoded;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            break;
                        case 2:
                            table[slot] = decoded;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            break;
                        case 3:
                            table[slot] = decoded;
                            encoded = "";
                            step = 4;
                            slot = 5;
                            break;
                        case 4:
                            table[slot] = decoded;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            break;
                        case 5:
                            table[slot] = decoded;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            break;
                        case 6:
                            table[slot] = decoded;
                            slot = 8;
                            encoded = "";
                            step = 7;
                            break;
                        case 7:
                            table[slot] = decoded;
                            slot = 9;
                            encoded = "";
                            step = 8;
                            break;
                        case 8:
                            table[slot] = decoded;
                            slot = 10;
                            encoded = "";
                            step = 9;
                            break;
                        case 9:
                            table[slot] = decoded;
                            slot = 11;
                            encoded = "";
                            step = 10;
                            break;
                        case 10:
                            table[slot] = decoded;
                            slot = 12;
                            encoded = "";
                            step = 11;
                            break;
                        case 11:
                            table[slot] = decoded;
                            encoded = "";
                            step = 12;
                            slot = 13;
                            break;
                        case 12:
                            table[slot] = decoded;
                            encoded = "";
                            step = 13;
                            slot = 14;
                            break;
                        case 13:
                            table[slot] = decoded;
                            encoded = "";
                            slot = 15;
                            step = 14;
                            break;
                        case 14:
                            table[slot] = decoded;
                            encoded = "";
                            step = 15;
                            slot = 16;
                            break;
                        case 15:
                            table[slot] = decoded;
                            encoded = "";
                            step = 16;
                            slot = 17;
                            break;
                        case 16:
                            table[slot] = decoded;
                            encoded = "";
                            step = 17;
                            slot = 18;
                            break;
                        case 17:
                            table[slot] = decoded;
                            encoded = "";
                            step = 18;
                            slot = 19;
                            break;
                        case 18:
                            table[slot] = decoded;
                            encoded = "";
                            step = 19;
                            slot = 20;
                            break;
                        case 19:
                            table[slot] = decoded;
                            encoded = "";
                            step = 20;
                            slot = 21;
                            break;
                        case 20:
                            table[slot] = decoded;
                            encoded = "";
                            step = 21;
                            slot = 22;
                            break;
                        case 21:
                            table[slot] = decoded;
                            encoded = "";
                            step = 22;
                            slot = 23;
                            break;
                        case 22:
                            table[slot] = decoded;
                            encoded = "";
                            step = 23;
                            slot = 24;
                            break;
                        case 23:
                            table[slot] = decoded;
                            slot = 25;
                            encoded = "";
                            step = 24;
                            break;
                        case 24:
                            table[slot] = decoded;
                            STRINGS = table;
                            break decode;
                        default:
                            table[slot] = decoded;
                            encoded = "";
                            slot = 1;
                            step = 0;
                            break;
                    }
                    break;
                }
                pending = 1;
            }
        }
    }
}
