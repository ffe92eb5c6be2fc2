/*
 * Sends account-related requests through HttpProxy and applies their side effects before reporting
 * back, or without reporting at all. Some replies are stored in SharedPreferences for later
 * screens. The real-name check either notifies the registered real-name callback or opens
 * BindIdCardActivity. Phone and ID-card binding replies are parsed into a User that becomes the
 * current user and is saved to the user file.
 */
package com.game.sdk.reconstract.manager;

import android.content.Intent;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserCenterManager {

    public static void activateGame(String event) {
        Map<String, String> params = new HashMap<>();
        params.put("event", event);
        // Fire-and-forget: the callback is null, so nothing observes the outcome.
        HttpProxy.post("activate", params, null);
    }

    /**
     * 广告配置保存给 ADMix 使用
     */
    public static void getAdSettingInfo(HttpRequestCallback callback) {
        HttpProxy.post("ad/setting", null, new ForwardCallback(callback) {
            @Override
            public void onSuccess(Object t) {
                // The ad id is saved (an empty string when absent) before the raw reply is
                // forwarded, so it is already stored when the caller's callback runs.
                SharedPreferencesUtil.saveString("gm_ad_id", ((JSONObject) t).optString("ad_id"));
                success(t);
            }
        });
    }

    /**
     * 客服地址和用户协议地址保存给两个网页使用
     */
    public static void getLocalConfig() {
        // Only success is handled here and no caller is notified; the two URLs are stored under
        // gm_kf_url and gm_agreement_url.
        HttpProxy.post("config", null, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object t) {
                JSONObject data = (JSONObject) t;
                SharedPreferencesUtil.saveString("gm_kf_url", data.optString("kf_url"));
                SharedPreferencesUtil.saveString("gm_agreement_url", data.optString("agreement_url"));
            }
        });
    }

    /**
     * 已实名回调 RegistRealNameCallback，未实名打开实名认证页
     */
    public static void getUserRealNameInfo(HttpRequestCallback callback) {
        HttpProxy.post("realname/info", null, new ForwardCallback(callback) {
            @Override
            public void onSuccess(Object t) {
                // Only verified == 1 counts as verified; a missing field reads as 0 and opens the
                // ID-card page.
                if (((JSONObject) t).optInt("verified") == 1) {
                    if (CallbackManager.getRegistRealNameCallback() != null) {
                        CallbackManager.getRegistRealNameCallback().onSuccess();
                    }
                } else {
                    GlobalUtil.getContext().startActivity(new Intent(GlobalUtil.getContext(), BindIdCardActivity.class));
                }
                // Runs in both branches, so the caller gets the raw reply whether or not the user
                // was verified.
                success(t);
            }
        });
    }

    public static void requestUpdateUserLevelInfo(int level, HttpRequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("level", String.valueOf(level));
        // The caller's callback is passed straight through and receives the unprocessed reply.
        HttpProxy.post("role/level", params, callback);
    }

    public static void bindPhone(String phone, String code, HttpRequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        HttpProxy.post("phone/bind", params, new UserUpdateCallback(callback));
    }

    public static void bindIdCard(String realName, String idCard, HttpRequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("real_name", realName);
        params.put("id_card", idCard);
        HttpProxy.post("realname/bind", params, new UserUpdateCallback(callback));
    }

    /**
     * Shared by bindPhone and bindIdCard, so both replies must carry the full user JSON: it
     * replaces the current user and is added to the saved list before the caller gets the parsed
     * User.
     */
    private static class UserUpdateCallback extends ForwardCallback {
        UserUpdateCallback(HttpRequestCallback callback) {
            super(callback);
        }

        @Override
        public void onSuccess(Object t) {
            User user = User.fromJson((JSONObject) t);
            UserModel.getInstance().setUser(user);
            FileUserInfoManager.getInstance().addUser(user);
            success(user);
        }
    }
}
