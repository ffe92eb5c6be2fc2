/*
 * Singleton that turns a permission result into a single yes or no.
 */
package com.game.sdk.reconstract.permission.requestresult;

import android.app.Activity;
import android.content.pm.PackageManager;

public class RequestPermissionsResultSetApp implements IRequestPermissionsResult {
    private static final RequestPermissionsResultSetApp INSTANCE = new RequestPermissionsResultSetApp();

    public static RequestPermissionsResultSetApp getInstance() {
        return INSTANCE;
    }

    /**
     * 全部授权时返回 true
     */
    @Override
    public boolean doRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        // Android delivers empty arrays when the request is interrupted, so no results counts as
        // not granted.
        if (grantResults.length == 0) {
            return false;
        }
        // A single denial is enough to return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
