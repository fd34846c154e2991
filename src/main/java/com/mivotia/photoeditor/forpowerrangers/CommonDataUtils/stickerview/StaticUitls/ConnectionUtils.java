/*
 * Forwards to AppUtils.isOnline, so both give the same answer about the active network.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;

/**
 * Network check for the screens that do not use AppUtils.
 */
public class ConnectionUtils {

    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isOnline(context);
    }
}
