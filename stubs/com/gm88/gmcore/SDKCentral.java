// Stand-in for the maker's core library: records role info and the lifecycle calls forwarded to it.
package com.gm88.gmcore;

import android.content.Intent;

import java.util.*;

public class SDKCentral {
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private Map<String, String> roleInfo;

    public String getUserId() {
        SDKUserInfo u = SDKUtil.getSDKUser().getUserInfo();
        return u == null ? "" : u.getUserId();
    }

    public void submitRoleInfo(Map<String, String> info) {
        roleInfo = info == null ? null : new HashMap<>(info);
        call("submitRoleInfo", info);
    }

    public Map<String, String> getRoleInfo() {
        return roleInfo;
    }

    public List<String> getCalls() {
        return calls;
    }

    public void onStart() {
        call("onStart", "");
    }

    public void onRestart() {
        call("onRestart", "");
    }

    public void onAttachedToWindow() {
        call("onAttachedToWindow", "");
    }

    public void onStop() {
        call("onStop", "");
    }

    public void onDestroy() {
        call("onDestroy", "");
    }

    public void onNewIntent(Intent intent) {
        call("onNewIntent", intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        call("onActivityResult", requestCode + " " + resultCode + " " + data);
    }

    private void call(String name, Object arg) {
        calls.add(name);
        System.out.println("[SDKCentral] " + name + " " + arg);
    }
}
