/*
 * Holds static ad state: initMainActivity stores the activity and the ad id saved in preferences,
 * setAdCallBack stores the listener, and showVideoAD plays a rewarded video through StubAdNetwork.
 * All of these must be set before showVideoAD, which reports through that listener.
 */
package com.game.sdk.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.game.sdk.ad.callback.AdCallBack;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.stub.StubAdNetwork;

public class ADMix {
    private static final String TAG = ADMix.class.getName();
    private static Activity mActivity;
    private static String adId;
    private static AdCallBack adCallBack;

    /**
     * 用 getAdSettingInfo 保存的广告配置初始化
     */
    public static void initMainActivity(Activity activity) {
        mActivity = activity;
        adId = SharedPreferencesUtil.getString("gm_ad_id", "");
    }

    public static void setAdCallBack(AdCallBack callBack) {
        adCallBack = callBack;
    }

    public static void showVideoAD(int adType, final String extra) {
        ULogUtil.d(TAG, "[showVideoAD] type=" + adType);
        // Without an activity, or with an empty saved ad id, it fails at once with a message; on
        // completion onSuccess receives the caller's extra unchanged.
        if (mActivity == null || TextUtils.isEmpty(adId)) {
            adCallBack.onFail("广告未准备好");
            return;
        }
        StubAdNetwork.playRewardedVideo(mActivity, adId, () -> adCallBack.onSuccess(extra));
    }
}
