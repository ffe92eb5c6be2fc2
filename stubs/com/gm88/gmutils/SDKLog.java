// Stand-in for the maker's log utility.
package com.gm88.gmutils;

import android.util.Log;

public class SDKLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
