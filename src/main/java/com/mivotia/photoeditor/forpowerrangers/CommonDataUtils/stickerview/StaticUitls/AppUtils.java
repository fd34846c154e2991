/*
 * Static helpers the screens call directly, with no state of their own apart from adRemoved. Every
 * setting goes through one private preferences file, written with apply, which updates the
 * in-memory values at once for later reads in the process. The ad pacing counters work in pairs: a
 * count call per trigger, a due check to decide, and a reset or wrap-around that starts the next
 * round. The date helpers build a new SimpleDateFormat on each call. The picture helpers write,
 * list and delete files in one Pictures subfolder and tell the media scanner after each change.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.model.FrameItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens: one preferences file, network state, the ad switches and
 * pacing counters, dates, and the pictures the app writes to Pictures/Rangers Photo Editor.
 */
public class AppUtils {

    /**
     * Every getter and setter below reads this one file, so a new name would start from empty
     * values.
     */
    private static final String PREFS_NAME = "rangers_photo_editor";
    private static final String SAVE_FOLDER_NAME = "Rangers Photo Editor";
    private static final String TITLE_FONT = "fonts/title.ttf";
    private static final String TEXT_FONT = "fonts/text.ttf";

    // Ad pacing: each trigger counts in its own preference and is due once the count reaches its
    // threshold.
    private static final String INTERSTITIAL_COUNT = "interstitial_count";
    private static final String DIRECT_COUNT = "direct_count";
    private static final String ROTATE_COUNT = "rotate_count";
    /**
     * With a threshold of 4, the fourth counted trigger is the first one that is due.
     */
    private static final int INTERSTITIAL_THRESHOLD = 4;
    private static final int DIRECT_THRESHOLD = 4;
    private static final int ROTATE_THRESHOLD = 4;

    // The ad-removal purchase. Nothing in the app buys it, so only a test sets this.
    static boolean adRemoved = false;

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean isOnline(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // turns that into offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Ads show unless the server asked to hide them or reported no service.
     */
    public static boolean shouldShowAds(Context context) {
        return !getBoolean(context, RequestCodes.IS_HIDE_AD, false) && !getBoolean(context, RequestCodes.NO_SERVICE, false);
    }

    public static boolean isAdRemoved(Context context) {
        // The context is not used; the flag is one value for the whole process.
        return adRemoved;
    }

    /**
     * A launch from the notification (SplashActivity stores notification_open 1) shows no ads.
     */
    public static boolean isAdSkipped(Context context) {
        // Any other stored value, including the default 0, counts as a normal launch with ads.
        return getInt(context, "notification_open", 0) == 1;
    }

    /**
     * 1 for Google, 2 for Facebook.
     */
    public static int getBannerProvider(Context context) {
        return getInt(context, "banner_provider", 1);
    }

    public static void registerClick(Context context) {
        // Common_Counter is only incremented here; nothing in these helpers reads it or resets it.
        putInt(context, "Common_Counter", getInt(context, "Common_Counter", 0) + 1);
    }

    public static void countInterstitialTrigger(Context context) {
        // The count is read, increased and written back, so two calls starting from 0 leave 2.
        putInt(context, INTERSTITIAL_COUNT, getInt(context, INTERSTITIAL_COUNT, 0) + 1);
    }

    /**
     * Stays due until resetInterstitialCounter, so a due ad that was not loaded yet shows later.
     */
    public static boolean isInterstitialDue(Context context) {
        // Counts 0 to 3 are not due and 4 is. A count that keeps rising past 4 stays due.
        return getInt(context, INTERSTITIAL_COUNT, 0) >= INTERSTITIAL_THRESHOLD;
    }

    public static void resetInterstitialCounter(Context context) {
        putInt(context, INTERSTITIAL_COUNT, 0);
    }

    /**
     * A direct trigger that came due on the last call starts a new round here, before it is
     * counted again.
     */
    public static void refreshAdState(Context context) {
        // A count of 4 or more from the previous round goes back to 0, so the next
        // countDirectTrigger makes it 1. Counts below the threshold are left alone. Calling this
        // before each countDirectTrigger makes every fourth trigger due.
        if (getInt(context, DIRECT_COUNT, 0) >= DIRECT_THRESHOLD) {
            putInt(context, DIRECT_COUNT, 0);
        }
    }

    public static void countDirectTrigger(Context context) {
        putInt(context, DIRECT_COUNT, getInt(context, DIRECT_COUNT, 0) + 1);
    }

    public static boolean isDirectDue(Context context) {
        return getInt(context, DIRECT_COUNT, 0) >= DIRECT_THRESHOLD;
    }

    /**
     * Nothing resets the rotate count from outside, so a count that came due starts over here.
     */
    public static void countRotateTrigger(Context context) {
        int count = getInt(context, ROTATE_COUNT, 0);
        // From 0 the stored values run 1, 2, 3, 4 (due), then wrap to 1, 2, 3, 4 again. Every
        // fourth call is due without any reset.
        putInt(context, ROTATE_COUNT, count >= ROTATE_THRESHOLD ? 1 : count + 1);
    }

    public static boolean isRotateDue(Context context) {
        return getInt(context, ROTATE_COUNT, 0) >= ROTATE_THRESHOLD;
    }

    public static String formatDate(long millis, String pattern) {
        // The pattern is applied in the device's default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * Text that does not match the from pattern comes back unchanged.
     */
    public static String convertDateFormat(String text, String fromPattern, String toPattern) {
        try {
            // Both formats use the default time zone, so the clock time carries over unchanged and
            // only the layout changes.
            return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(text));
        } catch (ParseException e) {
            Logger.logException(e);
            return text;
        }
    }

    /**
     * Whole days from first to second, both yyyy-MM-dd. Read as UTC so a daylight saving change
     * does not shorten a day; 0 when either does not parse.
     */
    public static int getDaysBetween(String first, String second) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Both dates parse to UTC midnight, so their difference is a whole number of days.
            // Integer division then gives, for example, 30 when the second date is 30 days after
            // the first. A second date before the first gives a negative count.
            return (int) ((format.parse(second).getTime() - format.parse(first).getTime()) / (24L * 60 * 60 * 1000));
        } catch (ParseException e) {
            Logger.logException(e);
            return 0;
        }
    }

    /**
     * Names a new file in Pictures for the camera to write. The file itself is not created, so a
     * camera that wrote nothing leaves it missing.
     */
    public static File createImageFile() {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs reports false when the folder already exists, and its result is not checked.
        folder.mkdirs();
        // Names have one-second resolution, so two calls in the same second return the same file.
        return new File(folder, "IMG_" + formatDate(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".jpg");
    }

    public static Bitmap getBitmapFromView(View view) {
        // The view must already be laid out. createBitmap throws IllegalArgumentException for a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes name.format ("png" for PNG, anything else JPEG) to the save folder and returns its
     * path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name, int quality, String format) throws IOException {
        // FileOutputStream truncates an existing file, so saving under an existing name replaces
        // that picture.
        File file = new File(getSaveDirectory(context, true), name + "." + format);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless and ignores quality; only JPEG uses it.
            bitmap.compress(format.equalsIgnoreCase("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
        // The scan runs after the stream is closed, so the scanner reads the finished file.
        refreshMediaStore(context, file);
        return file.getAbsolutePath();
    }

    private static File getSaveFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SAVE_FOLDER_NAME);
    }

    public static String getSaveDirectory(Context context, boolean create) {
        File folder = getSaveFolder();
        if (create) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * The files in the save folder, newest first.
     */
    public static ArrayList<FrameItem> getSavedFrames() {
        ArrayList<FrameItem> frames = new ArrayList<FrameItem>();
        File[] files = getSaveFolder().listFiles();
        if (files == null) {
            return frames;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                // Comparing second before first gives descending modification times. Long.compare
                // avoids the overflow a subtraction of the two longs could cause.
                return Long.compare(second.lastModified(), first.lastModified());
            }
        });
        for (File file : files) {
            // Subfolders are listed by listFiles but are not added as frames.
            if (file.isFile()) {
                FrameItem frame = new FrameItem();
                frame.imagePath = file.getAbsolutePath();
                frames.add(frame);
            }
        }
        return frames;
    }

    public static void deleteImageFile(Context context, File file) {
        // The result of delete is not checked. The scan that follows lets the media scanner drop
        // the missing file from galleries.
        file.delete();
        refreshMediaStore(context, file);
    }

    /**
     * Asks the media scanner to read the file, so galleries see a new, changed or deleted picture.
     */
    public static void refreshMediaStore(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static int getVersionCode(Context context) {
        try {
            // Reads this app's own package info; 0 is returned when it cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
            return 0;
        }
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for basic info only; whether the call succeeds or throws is the whole
            // answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static Typeface getTitleTypeface(Context context) {
        // Every call creates a new Typeface from the asset.
        return Typeface.createFromAsset(context.getAssets(), TITLE_FONT);
    }

    public static Typeface getTextTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), TEXT_FONT);
    }

    /**
     * Dialogs are built on the calling activity, whose theme (the app's AppCompat theme) they take.
     */
    public static Context getDialogContext(Context context) {
        // Returns the argument unchanged.
        return context;
    }

    public static void setPermissionRequired(Context context, boolean required) {
        putBoolean(context, "permission_required", required);
    }
}
