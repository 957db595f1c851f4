// Stand-in for the QQ open SDK (com.tencent.tauth): QQ sign-in/share are not rebuilt; this only
// keeps the permission flag the app sets.
package com.tencent.tauth;

public class Tencent {

    private static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
