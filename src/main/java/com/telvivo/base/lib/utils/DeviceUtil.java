/*
 * Reads device and app identity: a device id with a persisted random fallback, and the app's
 * version name.
 */
package com.telvivo.base.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    private static final String KEY_DEVICE_ID = "libbase_device_id";

    /**
     * 设备标识：ANDROID_ID；取不到时用一次生成并保存的随机 id
     */
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The fallback id is read from preferences before a new one is generated, so once it is
        // saved later calls return the same value.
        if (TextUtils.isEmpty(id)) {
            id = PreferencesUtils.getString(context, KEY_DEVICE_ID);
            if (TextUtils.isEmpty(id)) {
                // Yields 32 hex characters, a random UUID with its four dashes removed.
                id = UUID.randomUUID().toString().replace("-", "");
                PreferencesUtils.putString(context, KEY_DEVICE_ID, id);
            }
        }
        return id;
    }

    /**
     * 应用版本名（manifest 的 versionName）
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when the package lookup fails.
            return "";
        }
    }
}
