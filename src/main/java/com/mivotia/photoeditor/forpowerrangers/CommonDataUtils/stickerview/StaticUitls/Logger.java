/*
 * Thin wrappers over android.util.Log. Debug and info use the caller's tag; errors use either the
 * fixed tag or the one given.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;
import android.util.Log;

/**
 * Log output through android.util.Log.
 */
public class Logger {

    private static final String TAG = "RangersPhotoEditor";

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logException(Throwable throwable) {
        // String.valueOf turns a missing message into the text "null", and the stack trace is
        // logged with it.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void logException(Context context, String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
