/*
 * Reads the device's line-1 phone number through the platform context. A null number or any
 * exception, such as a missing phone permission, becomes an empty string.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    /**
     * 本机号码，读不到时返回 ""
     */
    public static String getPhoneNumber() {
        try {
            String number = ((TelephonyManager) GlobalUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }
}
