/*
 * Version-check reply filled by SystemManager.getCheckVersion; toString prints all four fields on
 * one line.
 */
package com.game.sdk.reconstract.model;

public class VersionCheckResultEntity {
    public boolean hasNewVersion;
    public String qq_login_type;
    public String pay_type;
    public String url;

    @Override
    public String toString() {
        return "VersionCheckResultEntity{hasNewVersion=" + hasNewVersion + ", qq_login_type=" + qq_login_type
                + ", pay_type=" + pay_type + ", url=" + url + "}";
    }
}
