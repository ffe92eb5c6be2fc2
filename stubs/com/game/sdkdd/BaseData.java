// Stand-in for the third-party attribution SDKs: keeps the init params and records each call.
package com.game.sdkdd;

import android.app.Activity;
import android.content.Context;

import java.util.*;

public class BaseData {
    private static final BaseData INSTANCE = new BaseData();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private HashMap<String, String> params = new HashMap<>();

    public static BaseData getInstance() {
        return INSTANCE;
    }

    public void initThird(Activity activity, HashMap<String, String> map) {
        params = map == null ? new HashMap<>() : new HashMap<>(map);
        call("initThird " + params);
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public List<String> getCalls() {
        return calls;
    }

    public void onThirdResume(Activity activity) {
        call("onThirdResume");
    }

    public void onThirdPause(Context context) {
        call("onThirdPause");
    }

    public void onThirdExit() {
        call("onThirdExit");
    }

    private void call(String what) {
        calls.add(what.split(" ")[0]);
        System.out.println("[BaseData] " + what);
    }
}
