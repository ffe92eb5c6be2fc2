/*
 * Contract for judging a permission result for an Activity, returning a boolean.
 */
package com.game.sdk.reconstract.permission.requestresult;

import android.app.Activity;

public interface IRequestPermissionsResult {
    boolean doRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults);
}
