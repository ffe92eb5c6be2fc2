// Stand-in for the maker's core library: entry point to its central and user objects.
package com.gm88.gmcore;

public class SDKUtil {
    private static final SDKCentral CENTRAL = new SDKCentral();
    private static final SDKUser USER = new SDKUser();

    public static SDKCentral getSDKCentral() {
        return CENTRAL;
    }

    public static SDKUser getSDKUser() {
        return USER;
    }
}
