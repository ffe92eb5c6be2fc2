/*
 * Filters logging by a minimum level that can be changed. Debug lines also need Config.isDebug to
 * be true, while error lines depend only on the level.
 */
package com.game.sdk.reconstract.utils;

import android.util.Log;

import com.game.sdk.reconstract.base.Config;

public class ULogUtil {
    /**
     * This value is compared with android.util.Log priorities; for example, setting Log.ERROR
     * silences d but keeps e.
     */
    private static int logLevel = Log.DEBUG;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void d(String tag, String msg) {
        if (Config.isDebug() && logLevel <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }
}
