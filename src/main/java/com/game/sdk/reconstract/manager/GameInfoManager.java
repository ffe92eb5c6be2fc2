/*
 * Sends game and role events to the server through HttpProxy. Only heartLink reads the reply; the
 * role calls pass no callback, so their outcome is ignored.
 */
package com.game.sdk.reconstract.manager;

import android.content.Context;
import android.content.Intent;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.utils.GlobalUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GameInfoManager {

    /**
     * 心跳；服务器下发的警告或封号通知以应用内广播 "caveat" 发出
     */
    public static void heartLink(String isForeground, int interval) {
        Map<String, String> params = new HashMap<>();
        params.put("foreground", isForeground);
        params.put("interval", String.valueOf(interval));
        HttpProxy.post("heart", params, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object t) {
                // When the reply carries a notice object, its title and message go out as a
                // "caveat" broadcast limited to this app's package, with missing fields sent as
                // empty strings; without a notice or a context, nothing is sent.
                JSONObject notice = ((JSONObject) t).optJSONObject("notice");
                Context context = GlobalUtil.getContext();
                if (notice != null && context != null) {
                    context.sendBroadcast(new Intent("caveat").setPackage(context.getPackageName())
                            .putExtra("title", notice.optString("title"))
                            .putExtra("message", notice.optString("message")));
                }
            }
        });
    }

    /**
     * Sends one request and returns before it completes.
     */
    public static void creatRoleOrbeginnerGuide(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        HttpProxy.post("role/event", params, null);
    }

    public static void doUpdateRole(String level, String roleName, String serverId) {
        Map<String, String> params = new HashMap<>();
        params.put("level", level);
        params.put("role_name", roleName);
        params.put("server_id", serverId);
        HttpProxy.post("role/update", params, null);
    }
}
