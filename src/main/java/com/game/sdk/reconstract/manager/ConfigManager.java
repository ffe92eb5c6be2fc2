/*
 * Singleton holding third-party SDK settings: presence flags and ids read from manifest meta-data,
 * a login type fetched from the server, and two mode strings set by other code. Every meta-data
 * getter rereads the manifest through Config.getMetaData, while the flags and strings keep
 * whatever was last stored.
 */
package com.game.sdk.reconstract.manager;

import android.content.Context;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;

import org.json.JSONObject;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    /**
     * All false until checkThirdSDK runs.
     */
    private boolean mHasJrtt, mHasKS, mHasRy;
    /**
     * Stays empty until a login/type request succeeds; a failed request keeps the old value.
     */
    private String loginType = "";
    private String QQLOGIN_WEB_OR_APP = "";
    private String PAY_WEB_OR_APP = "";

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * 从 meta-data 判断接入了哪些第三方 SDK
     */
    public void checkThirdSDK(Context context) {
        // An integration counts as present when its key meta-data entry is non-empty; a missing
        // entry comes back empty from getMetaData, so its flag is false.
        mHasJrtt = !getAId(context).isEmpty();
        mHasKS = !getKSAppId(context).isEmpty();
        mHasRy = !getRyAppKey(context).isEmpty();
    }

    public boolean isHasJrtt() {
        return mHasJrtt;
    }

    public boolean isHasKS() {
        return mHasKS;
    }

    public boolean isHasRy() {
        return mHasRy;
    }

    public String getAppName(Context context) {
        return Config.getMetaData(context, "gm_jrtt_app_name");
    }

    public String getAId(Context context) {
        return Config.getMetaData(context, "gm_jrtt_aid");
    }

    public String getChannel(Context context) {
        return Config.getMetaData(context, "gm_jrtt_channel");
    }

    public String getKSAppId(Context context) {
        return Config.getMetaData(context, "gm_ks_app_id");
    }

    public String getKSAppName(Context context) {
        return Config.getMetaData(context, "gm_ks_app_name");
    }

    public String getRyAppKey(Context context) {
        return Config.getMetaData(context, "gm_ry_app_key");
    }

    public String getRyChannelId(Context context) {
        return Config.getMetaData(context, "gm_ry_channel_id");
    }

    public static void requestLoginTypeByGMConfig(Context context) {
        // The callback runs on the main thread and stores the reply's login_type on the shared
        // instance, or an empty string if the field is absent.
        HttpProxy.post("login/type", null, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object t) {
                INSTANCE.loginType = ((JSONObject) t).optString("login_type");
            }
        });
    }

    public void setQQLOGIN_WEB_OR_APP(String type) {
        QQLOGIN_WEB_OR_APP = type;
    }

    public String getQQLOGIN_WEB_OR_APP() {
        return QQLOGIN_WEB_OR_APP;
    }

    public void setPAY_WEB_OR_APP(String type) {
        PAY_WEB_OR_APP = type;
    }

    public String getPAY_WEB_OR_APP() {
        return PAY_WEB_OR_APP;
    }
}
