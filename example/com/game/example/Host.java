/*
 * Plays the device around the game under Robolectric: it starts the local server, answers
 * permission requests, builds each activity that was started and drives the main looper while
 * tests wait. idleUntil is the waiting step that settle and ExampleLauncher rely on, and openNext
 * and describe feed the printed screen trace.
 */
package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.game.sdk.reconstract.base.Config;
import com.game.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/**
 * What the host device does around the game under Robolectric: the stand-in server, the permission
 * dialog, and opening each activity that the SDK starts.
 */
public class Host {

    public static void startServer() {
        // Starts the server on the port of the gm_server_url meta-data, the URL HttpProxy posts to
        // through Config.getServerUrl, then resets it; Uri.getPort gives -1 when the URL has no
        // explicit port.
        StubServer.start(Uri.parse(Config.getMetaData(RuntimeEnvironment.getApplication(), "gm_server_url")).getPort());
        StubServer.reset();
    }

    /**
     * Polls every 10 ms for up to 10 s and fails with AssertionError on timeout. The main looper
     * is drained before each check so results that background threads post to it, such as
     * HttpProxy callbacks, are delivered first; the sleep gives those threads time to run.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        // Keeps draining the main looper for about 500 ms, letting work started by a tap finish
        // when there is nothing specific to wait for.
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    public static void answerPermissions(Activity activity, boolean grant) {
        // Answers the most recent permission request, so the activity must have made one. When
        // granting, the results stay all zero, which is PackageManager.PERMISSION_GRANTED; when
        // denying, only the first permission is marked denied.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            results[0] = PackageManager.PERMISSION_DENIED;
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    public static Activity openNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips started intents without a component, so only explicitly addressed activities are
        // built; returning null lets idleUntil keep polling.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            System.out.println("[screen] " + describe(activity));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Gives the simple class name, plus " showing" and a name for each visible support fragment.
     */
    public static String describe(Activity activity) {
        String name = activity.getClass().getSimpleName();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    name += " showing " + f.getClass().getSimpleName();
                }
            }
        }
        return name;
    }
}
