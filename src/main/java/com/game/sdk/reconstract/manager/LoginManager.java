/*
 * Asks the server whether the given device id has played and passes its reply to the caller's
 * callback; the explicit device_id replaces the one HttpProxy adds.
 */
package com.game.sdk.reconstract.manager;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;

import java.util.HashMap;
import java.util.Map;

public class LoginManager {

    public static void checkDeviceHasPlayed(String imei, HttpRequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", imei);
        HttpProxy.post("device/played", params, callback);
    }
}
