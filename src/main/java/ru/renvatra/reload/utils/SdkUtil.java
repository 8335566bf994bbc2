/*
 * Reports whether the device's API level is at least the given one.
 */
package ru.renvatra.reload.utils;

import android.os.Build;

public class SdkUtil {
    public static boolean supportsVersionCode(int versionCode) {
        return Build.VERSION.SDK_INT >= versionCode;
    }
}
