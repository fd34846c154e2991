/*
 * Builds the intents that open the store or share, and holds the storage path and test device ids
 * read by other helpers. Every intent is started for a result with REQUEST_EXTERNAL_APP, so
 * callers can tell these returns apart. Picture sharing goes through getShareIntent, which wraps
 * the path in a FileProvider content Uri under the authority package + ".provider". It also grants
 * read access, so the receiving app can open the file.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The app's storage folder, the ad test devices, and the intents that open the store or share.
 */
public class MediaSaver {

    // The app's folder on external storage, where Edit_photo copies and unzips its sticker assets.
    public static String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RangersPhotoEditor/";

    // Test devices added to every ad request.
    public static final String firstDeviceId = "YOUR_TEST_DEVICE_ID_1";
    public static final String secondDeviceId = "YOUR_TEST_DEVICE_ID_2";
    public static final String thirdDeviceId = "YOUR_TEST_DEVICE_ID_3";

    /**
     * The package name is appended to this to form an app's store page.
     */
    private static final String STORE_APP_URL = "https://play.google.com/store/apps/details?id=";
    private static final String STORE_DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=Mivotia";

    public static void openMoreApps(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_DEVELOPER_URL)), RequestCodes.REQUEST_EXTERNAL_APP);
    }

    /**
     * Opens this app's store page, where it is rated and updated.
     */
    public static void rateApp(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_APP_URL + activity.getPackageName())), RequestCodes.REQUEST_EXTERNAL_APP);
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE_APP_URL + activity.getPackageName());
        // createChooser shows the app list every time instead of using a remembered default.
        activity.startActivityForResult(Intent.createChooser(intent, "Share via"), RequestCodes.REQUEST_EXTERNAL_APP);
    }

    /**
     * Offers the picture to any app that takes an image.
     */
    public static void shareImage(Activity activity, String path, String title) {
        activity.startActivityForResult(Intent.createChooser(getShareIntent(activity, path, title), title), RequestCodes.REQUEST_EXTERNAL_APP);
    }

    /**
     * Sends the picture to the given app only.
     */
    public static void shareImageToApp(Activity activity, String path, String title, String packageName) {
        Intent intent = getShareIntent(activity, path, title);
        // If no activity in that package accepts the intent, the start throws
        // ActivityNotFoundException. SharePhoto shows these buttons only for installed packages.
        intent.setPackage(packageName);
        activity.startActivityForResult(intent, RequestCodes.REQUEST_EXTERNAL_APP);
    }

    private static Intent getShareIntent(Activity activity, String path, String title) {
        // getUriForFile throws IllegalArgumentException for a file outside the paths configured
        // for the provider.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Without this grant the receiving app could not open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
