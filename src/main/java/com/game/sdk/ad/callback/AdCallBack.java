/*
 * Reports a rewarded ad's outcome: success with the caller's extra string, or failure.
 */
package com.game.sdk.ad.callback;

public interface AdCallBack {
    void onSuccess(String extra);

    void onFail(String msg);
}
