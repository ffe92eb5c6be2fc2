// Stand-in for the maker's core library: a user's id and session id.
package com.gm88.gmcore;

public class SDKUserInfo {
    private final String userId;
    private final String sessionId;

    public SDKUserInfo(String userId, String sessionId) {
        this.userId = userId;
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSeesionId() {
        return sessionId;
    }
}
