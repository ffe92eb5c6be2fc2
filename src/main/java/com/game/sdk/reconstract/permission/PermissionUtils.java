/*
 * Holds one public int constant, ResultCode1, whose value is 100.
 */
package com.game.sdk.reconstract.permission;

public class PermissionUtils {
    public static final int ResultCode1 = 100;
}
