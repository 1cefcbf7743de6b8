/*
 * Checks whether the device has a telephony radio, asks the user to confirm a call or a text in a
 * custom dialog, and hands the action to the system dialer, messaging or contacts app through
 * intents. makePermissionsPhoneCall is the checked entry point: it rejects non-phone devices and,
 * from Android 6.0, the missing CALL_PHONE runtime permission before it calls makePhoneCall.
 * makePhoneCall and makePhoneMSG build the same dialog layout and fire their intent only when its
 * confirm button is pressed. An optional view passed to the call dialog stays selected while the
 * dialog is open and is cleared by either of its buttons.
 */
package com.base.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.view.CardCustomDialog;
import com.zalnelix.app.R;

public class PhoneCallHelper {
    /**
     * 判断设备是否是手机 是否可以拨打电话
     *
     * @param aContext
     * @return
     */
    public static boolean isPhoneDevice(Context aContext) {
        // getPhoneType reports PHONE_TYPE_NONE on devices with no voice radio, such as Wi-Fi-only
        // tablets, and any other type (GSM, CDMA, SIP) counts as able to call.
        TelephonyManager tm = (TelephonyManager) aContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        int type = tm.getPhoneType();
        if (type == TelephonyManager.PHONE_TYPE_NONE) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 打电话对话框
     *
     * @param aTel
     * @param aContext
     */
    public static void makePhoneCall(final String aTel, final Activity aContext, final View view) {
        final CardCustomDialog dialog = new CardCustomDialog(aContext,
                R.style.giveto_dialog_theme);
        dialog.show();
        TextView tv_title = (TextView) dialog.findViewById(R.id.dialog_title);
        tv_title.setText("拨打电话");
        TextView tv_content = (TextView) dialog.findViewById(R.id.dialog_content);
        // The raw aTel string is shown here and is the same text later appended to "tel:", so what
        // the user confirms is exactly what gets dialled.
        tv_content.setText(aTel);

        ImageView imag_cancel = (ImageView) dialog.findViewById(R.id.dialog_img_cancel);
        imag_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });

        Button btn_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
        btn_ok.setText("拨打");
        // view may be null; when given, it is marked selected here and both the call and the
        // cancel button reset it.
        if (view != null) {
            view.setSelected(true);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                // The dialog is dismissed and the view deselected before the device check, so both
                // happen even when the call is then refused.
                dialog.cancel();
                if (view != null) {
                    view.setSelected(false);
                }
                // makePhoneCall is public and can be reached without makePermissionsPhoneCall, so
                // the telephony check is repeated at the moment of dialling.
                if (!isPhoneDevice(aContext)) {
                    Toast.makeText(aContext, "设备不支持拨打电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                // ACTION_CALL places the call at once without showing the dialer, which is why it
                // needs the CALL_PHONE permission; the number is appended as is, e.g. "12345"
                // gives "tel:12345".
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + aTel));
                aContext.startActivity(intent);
            }
        });

        Button btn_cancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);
        btn_cancel.setText("取消");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (view != null) {
                    view.setSelected(false);
                }

            }
        });
    }

    /**
     * 并判断是否有权限 6.0后需要拨打电话需要授予权限
     *
     * @param aTel
     * @param aContext
     * @param view
     */
    public static void makePermissionsPhoneCall(final String aTel, final Activity aContext, final View view) {
        // Devices without telephony get a toast and no dialog, and no permission is requested for
        // them.
        if (!isPhoneDevice(aContext)) {
            Toast.makeText(aContext, "设备不支持拨打电话", Toast.LENGTH_SHORT).show();
            return;
        }
        // Runtime permissions exist only from API 23 (M); on older releases CALL_PHONE is granted
        // at install time, so the dialog opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (aContext.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // requestPermissions is asynchronous: this method returns without opening the
                // dialog, and the activity gets the user's answer in onRequestPermissionsResult
                // with request code 123. Nothing here retries the call, so the caller must start
                // it again after a grant.
                if (ActivityCompat.checkSelfPermission(aContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    aContext.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 123);
                    return;
                }
                makePhoneCall(aTel, aContext, view);
            } else {
                // Permission already held: go straight to the confirmation dialog.
                makePhoneCall(aTel, aContext, view);
            }
        } else {
            makePhoneCall(aTel, aContext, view);
        }
    }

    /**
     * 发送短信对话框
     *
     * @param aTel
     * @param aContext
     */
    public static void makePhoneMSG(final String aTel, final Context aContext) {

        // Same dialog layout as makePhoneCall, but it has no view to mark selected and accepts any
        // Context rather than an Activity.
        final CardCustomDialog dialog = new CardCustomDialog(aContext,
                R.style.giveto_dialog_theme);
        dialog.show();
        TextView tv_title = (TextView) dialog.findViewById(R.id.dialog_title);
        tv_title.setText("发送短信");
        TextView tv_content = (TextView) dialog.findViewById(R.id.dialog_content);
        tv_content.setText(aTel);

        ImageView imag_cancel = (ImageView) dialog.findViewById(R.id.dialog_img_cancel);
        imag_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });

        Button btn_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
        btn_ok.setText("发送");

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The phone-type check also gates SMS, so a device that reports PHONE_TYPE_NONE
                // gets a toast instead of the messaging app.
                if (!isPhoneDevice(aContext)) {
                    Toast.makeText(aContext, "设备不支持短信", Toast.LENGTH_SHORT).show();
                    return;
                }
                // ACTION_VIEW with an "smsto:" URI opens a messaging app with the recipient filled
                // in; the empty "sms_body" extra leaves the text blank, and the user writes and
                // sends the message there.
                Uri uri = Uri.parse("smsto:" + aTel);
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                sendIntent.putExtra("sms_body", "");
                aContext.startActivity(sendIntent);
            }
        });

        Button btn_cancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);
        btn_cancel.setText("取消");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });
    }

    /**
     * Opens the system contact editor prefilled with these fields rather than writing to the
     * contacts provider, so the user confirms the save. mobile becomes the primary phone, tel the
     * secondary phone, the tertiary phone is left blank, and memo goes into the job title field.
     */
    public static void saveContact(Context context, String name, String company, String email, String mobile, String tel, String memo) {
        Intent it = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(
                Uri.parse("content://com.android.contacts"), "contacts"));
        it.setType("vnd.android.cursor.dir/person");

        it.putExtra(android.provider.ContactsContract.Intents.Insert.NAME, name);
        it.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        it.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        it.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
        it.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, tel);
        it.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, "");
        it.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, memo);
        context.startActivity(it);

    }

}
