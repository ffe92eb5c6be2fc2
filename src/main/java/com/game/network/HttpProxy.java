/*
 * Gives the SDK its two network helpers. post sends a form to the configured server on a new
 * thread and delivers the JSON reply through HttpRequestCallback on the main thread, choosing
 * onSuccess, onFail or onError from the reply. displayImage loads a bitmap into an ImageView in
 * the same way. Nothing is cached or retried: each call opens its own thread and connection.
 */
package com.game.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class HttpProxy {
    private static final String TAG = HttpProxy.class.getName();

    /**
     * POST 到 gm_server_url + path，在后台线程请求，在主线程回调
     */
    public static void post(final String path, Map<String, String> params, final HttpRequestCallback callback) {
        // Common fields go in first and params afterwards, so a caller key with the same name
        // wins; for example loginByToken's token replaces the current user's token. The form is
        // built on the calling thread, so the token belongs to whoever is logged in at call time,
        // or is empty if nobody is.
        final Map<String, String> form = new HashMap<>();
        form.put("game_id", Config.getGameId());
        form.put("device_id", GlobalUtil.getIMEI(GlobalUtil.getContext()));
        form.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser().getToken() : "");
        if (params != null) {
            form.putAll(params);
        }
        final String url = Config.getServerUrl() + path;
        new Thread(() -> {
            String error = null;
            JSONObject result = null;
            try {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> e : form.entrySet()) {
                    // Writes key=value pairs joined by '&' and URL-encoded as UTF-8; a null value
                    // is sent empty, and HashMap gives no fixed field order.
                    body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
                    // The \A delimiter makes next() return the whole body at once. A body that is
                    // not a JSON object, an HTTP error status that makes getInputStream throw, or
                    // any I/O failure all end in the catch and reach onError.
                    result = new JSONObject(in.useDelimiter("\\A").next());
                }
            } catch (Exception e) {
                error = "网络异常: " + e.getMessage();
            }
            ULogUtil.d(TAG, "[post] " + path + " -> " + (error != null ? error : result));
            final JSONObject answer = result;
            final String errorMsg = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback == null) {
                    return;
                }
                // Example: {status:1,data:{...}} calls onSuccess with data, or with an empty
                // object when data is missing; {status:0,msg:"x"} calls onFail("x"); a missing
                // status counts as 0.
                if (answer == null) {
                    callback.onError(errorMsg);
                } else if (answer.optInt("status") == 1) {
                    JSONObject data = answer.optJSONObject("data");
                    callback.onSuccess(data != null ? data : new JSONObject());
                } else {
                    callback.onFail(answer.optString("msg"));
                }
            });
        }).start();
    }

    public static void displayImage(final String url, final ImageView imageView) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                // A stream that does not decode leaves the image unchanged, and the view is only
                // touched on the main thread.
                if (bitmap != null) {
                    new Handler(Looper.getMainLooper()).post(() -> imageView.setImageBitmap(bitmap));
                }
            } catch (IOException e) {
                ULogUtil.e(TAG, "[displayImage] " + url + ": " + e);
            }
        }).start();
    }
}
