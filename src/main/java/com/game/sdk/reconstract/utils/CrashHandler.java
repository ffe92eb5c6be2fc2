/*
 * Single crash handler. set records the current user, session, role and zone and installs this
 * object as the default uncaught-exception handler. When a crash happens, it logs those values
 * with the throwable and then passes it to the handler that was in place before.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getName();
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;
    private String userId, sessionId, roleId, zoneId;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void set(Context context, String userId, String sessionId, String roleId, String zoneId) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.roleId = roleId;
        this.zoneId = zoneId;
        // This check stops repeated set calls from saving this handler as its own predecessor,
        // which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        ULogUtil.e(TAG, "crash userId=" + userId + " sessionId=" + sessionId + " roleId=" + roleId + " zoneId=" + zoneId + ": " + e);
        // With no earlier handler, the exception stops here after it is logged.
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
