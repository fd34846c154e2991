/*
 * Static helpers shared by the Robolectric tests: starting the stub server, moving Pictures so
 * FileProvider can cover saved files, draining the paused main looper, and polling a condition
 * against a wall-clock limit. It also holds a MediaScannerConnection shadow that completes scans
 * immediately.
 */
package com.mivotia.photoeditor.forpowerrangers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the tests share: the stub server, started once for the whole run, and waiting on the
 * paused main looper.
 */
public final class TestSupport
{
    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private TestSupport()
    {
    }

    public static void startServer()
    {
        StubServer.start();
    }

    /**
     * Puts Pictures under the external storage root, as on a device, so the FileProvider's
     * external-path covers saved pictures, and drops the roots FileProvider cached for an earlier
     * test's folders.
     */
    public static void useExternalPictures() throws Exception
    {
        // Makes the public directories resolve to the external storage root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Reads FileProvider's static sCache by reflection as a null-instance field and empties
        // it, so later lookups build their roots again against the new folders; a support library
        // without that field throws NoSuchFieldException here.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static void idle()
    {
        // Runs every message already due on the main looper; delayed messages stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds or the time runs out; answers the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException
    {
        // Wall-clock deadline. The loop idles before each check, so work already queued is counted
        // before the condition is first read.
        long end = System.currentTimeMillis() + millis;
        while (true)
        {
            idle();
            if (condition.getAsBoolean())
            {
                return true;
            }
            // The time is checked after the condition, so the condition is always evaluated at
            // least once, and a condition that becomes true on the last pass still returns true.
            if (System.currentTimeMillis() > end)
            {
                return false;
            }
            // A real sleep, so background threads can post their results to the looper.
            Thread.sleep(50);
        }
    }

    /**
     * Stands in for the host's media scanner, which Robolectric never completes: each scan ends at
     * once with the file's Uri. Use with @Config(shadows = TestSupport.ScanShadow.class).
     */
    @Implements(MediaScannerConnection.class)
    public static class ScanShadow
    {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback)
        {
            // With a null callback nothing happens. Otherwise each path is reported synchronously
            // and in order, with its file Uri, and no scanning is done.
            if (callback != null)
            {
                for (String path : paths)
                {
                    callback.onScanCompleted(path, Uri.fromFile(new File(path)));
                }
            }
        }
    }
}
