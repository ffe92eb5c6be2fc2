/*
 * Static helpers built on the platform's context. shortToast is skipped while no context exists.
 * getIMEI prefers the telephony device id and falls back to ANDROID_ID.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.Platform;

public class GlobalUtil {

    public static Context getContext() {
        return Platform.getInstance().getContext();
    }

    public static void shortToast(String msg) {
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设备号，读不到时用 ANDROID_ID
     */
    public static String getIMEI(Context context) {
        try {
            // A failure here, such as a refused permission, is only logged, so the ANDROID_ID
            // fallback below still runs.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (Exception e) {
            ULogUtil.d("GlobalUtil", "getDeviceId: " + e);
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The result is never null: a missing ANDROID_ID becomes an empty string.
        return androidId == null ? "" : androidId;
    }
}
