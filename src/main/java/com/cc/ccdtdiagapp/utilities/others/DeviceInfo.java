/*
 * Builds one line of the form "Device: <maker> <model>, Android <release> (API <level>), App:
 * <package> <version name> (<version code>)" from Build and BuildConfig.
 */
package com.cc.ccdtdiagapp.utilities.others;

import android.app.Activity;
import android.os.Build;

import com.cc.ccdtdiagapp.BuildConfig;

/**
 * Describes the phone and the app for the shared log.
 */
public class DeviceInfo {

    public static String getDeviceInfo(Activity activity) {
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + ", App: " + activity.getPackageName() + " " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")";
    }
}
