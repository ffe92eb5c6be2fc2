/*
 * Singleton that checks each permission and asks the system only for the ones not yet granted.
 */
package com.game.sdk.reconstract.permission.request;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissions implements IRequestPermissions {
    private static final RequestPermissions INSTANCE = new RequestPermissions();

    public static RequestPermissions getInstance() {
        return INSTANCE;
    }

    /**
     * 全部已授权时返回 true，否则申请缺少的权限并返回 false
     */
    @Override
    public boolean requestPermissions(Activity activity, String[] permissions, int resultCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty input array also lands here, returning true without any request.
        if (missing.isEmpty()) {
            return true;
        }
        // The request is asynchronous: false means the results arrive later through
        // onRequestPermissionsResult, with resultCode as the request code.
        activity.requestPermissions(missing.toArray(new String[0]), resultCode);
        return false;
    }
}
