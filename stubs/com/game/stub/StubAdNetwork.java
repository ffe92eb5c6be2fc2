// Stand-in for the ad network: "plays" a rewarded video and reports it watched on the main looper.
package com.game.stub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class StubAdNetwork {
    public static void playRewardedVideo(Activity activity, String adId, Runnable onWatched) {
        System.out.println("[StubAdNetwork] playing rewarded video " + adId);
        new Handler(Looper.getMainLooper()).post(onWatched);
    }
}
