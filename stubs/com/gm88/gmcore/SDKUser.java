// Stand-in for the maker's core library: holds the logged-in user.
package com.gm88.gmcore;

public class SDKUser {
    private volatile SDKUserInfo info;

    public SDKUserInfo getUserInfo() {
        return info;
    }

    public void setUserInfo(SDKUserInfo info) {
        this.info = info;
        System.out.println("[SDKUser] setUserInfo " + (info == null ? "null" : info.getUserId()));
    }
}
