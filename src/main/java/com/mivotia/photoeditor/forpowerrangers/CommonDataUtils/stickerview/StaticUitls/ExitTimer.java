/*
 * start stores an end time on the uptime clock, and isRunning compares the clock against it.
 * Before any start, endTime is 0, so isRunning is false.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls;

import android.os.SystemClock;

/**
 * One app-wide countdown, used to tell a second back press from a first one.
 */
public class ExitTimer {

    private static long endTime = 0;

    public static void start(long millis) {
        endTime = SystemClock.uptimeMillis() + millis;
    }

    public static boolean isRunning() {
        return SystemClock.uptimeMillis() < endTime;
    }
}
