/*
 * Keeps the game id and debug flag set at runtime and reads the rest of the configuration from the
 * application's manifest meta-data. getMetaData returns an empty string rather than null for any
 * missing value.
 */
package com.game.sdk.reconstract.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.game.sdk.reconstract.utils.GlobalUtil;

public class Config {
    /**
     * Null until setGameId is called; HttpProxy sends it as game_id with every request.
     */
    private static String gameId;
    private static boolean isDebug = false;

    public static void setGameId(String id) {
        gameId = id;
    }

    public static String getGameId() {
        return gameId;
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static String getPromote() {
        return getMetaData(GlobalUtil.getContext(), "gm_promote");
    }

    public static String getServerUrl() {
        return getMetaData(GlobalUtil.getContext(), "gm_server_url");
    }

    /**
     * 读取 AndroidManifest 中 application 的 meta-data，没有时返回 ""
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = data == null ? null : data.get(key);
            // Non-string values become text, so an integer entry 1001 comes back as "1001"; no
            // bundle, no key and an unknown package all give an empty string.
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
