/*
 * Contract for requesting permissions on an Activity with a request code, returning a boolean.
 */
package com.game.sdk.reconstract.permission.request;

import android.app.Activity;

public interface IRequestPermissions {
    boolean requestPermissions(Activity activity, String[] permissions, int resultCode);
}
