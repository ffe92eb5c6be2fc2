/*
 * Fetches two pieces of server configuration, a version check and banner info, by posting to
 * HttpProxy and turning the JSON reply into a small entity. Each request wraps the caller's
 * callback in a ForwardCallback. Its onSuccess casts the reply to JSONObject, fills the entity and
 * passes it to success(...).
 */
package com.game.sdk.reconstract.manager;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.BannerResultEntity;
import com.game.sdk.reconstract.model.VersionCheckResultEntity;
import com.game.sdk.reconstract.utils.GlobalUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SystemManager {

    public static void getCheckVersion(HttpRequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        try {
            // Sends the installed app's versionCode; if the package lookup throws, version "0" is
            // sent instead so the request still goes out.
            params.put("version", String.valueOf(GlobalUtil.getContext().getPackageManager()
                    .getPackageInfo(GlobalUtil.getContext().getPackageName(), 0).versionCode));
        } catch (Exception e) {
            params.put("version", "0");
        }
        HttpProxy.post("version", params, new ForwardCallback(callback) {
            @Override
            public void onSuccess(Object t) {
                JSONObject data = (JSONObject) t;
                VersionCheckResultEntity entity = new VersionCheckResultEntity();
                // optInt yields 0 for a missing key, so only an explicit 1 marks a new version;
                // missing string keys become empty strings.
                entity.hasNewVersion = data.optInt("has_new_version") == 1;
                entity.url = data.optString("url");
                entity.qq_login_type = data.optString("qq_login_type");
                entity.pay_type = data.optString("pay_type");
                success(entity);
            }
        });
    }

    public static void getBannerInfo(HttpRequestCallback callback) {
        HttpProxy.post("banner", null, new ForwardCallback(callback) {
            @Override
            public void onSuccess(Object t) {
                JSONObject data = (JSONObject) t;
                BannerResultEntity entity = new BannerResultEntity();
                entity.hasBanner = data.optInt("has_banner") == 1;
                entity.title = data.optString("title");
                entity.content = data.optString("content");
                success(entity);
            }
        });
    }
}
