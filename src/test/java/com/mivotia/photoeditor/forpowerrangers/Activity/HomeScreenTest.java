/*
 * Robolectric tests of SplashActivity, the home screen. They cover layout from the display size,
 * the more-apps strip, the menu popup and store buttons, picking a photo by camera or gallery, the
 * idea categories and the values stored at start-up. Each test starts the local server and the
 * pictures folder, builds the activity from an intent and idles the main looper. It then checks
 * started intents, toasts, dialogs or stored preferences. Storage permission is granted only where
 * a test needs it, so the camera test can see the request first.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.RequestCodes;
import com.mivotia.photoeditor.forpowerrangers.Idea.ideaGrid;
import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest
{
    /**
     * Robolectric's application, shared by the shadows and the preference reads below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception
    {
        TestSupport.startServer();
        // Runs before each test, so every activity sees the server and the pictures folder.
        TestSupport.useExternalPictures();
    }

    private SplashActivity start(Intent intent)
    {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Idling runs the work the activity posted during setup.
        TestSupport.idle();
        return activity;
    }

    private void grantStorage()
    {
        // Grants both storage permissions on the shadow application, so later permission checks in
        // the activity pass.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private String toast()
    {
        // Text of the most recent toast; ShadowToast.reset clears it between checks.
        return ShadowToast.getTextOfLatestToast();
    }

    // The home screen is placed from the screen size, the strip fills from the stub server, ads do not fill.
    @Test
    public void startShowsHomeWithMoreAppsStrip() throws Exception
    {
        SplashActivity activity = start(new Intent(app, SplashActivity.class));
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        View logo = activity.findViewById(R.id.menu_logo);
        // Sizes are percentages of the display with the multiplication done first, so rounding
        // happens once: on a 480 by 800 screen the logo is 96 by 160.
        assertEquals(width * 20 / 100, logo.getLayoutParams().width);
        assertEquals(height * 20 / 100, logo.getLayoutParams().height);
        // On that screen the logo sits at x 144, and the rate button's y is 513, which comes from
        // the width, not the height.
        assertEquals(width * 30 / 100, (int) logo.getX());
        assertEquals(width * 107 / 100, (int) activity.findViewById(R.id.img_rate_us).getY());
        RecyclerView strip = activity.findViewById(R.id.recyclerView);
        // The strip holds four apps once the server answers; the wait stops at the 10000 limit.
        assertTrue(TestSupport.idleUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 4, 10000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvAdvertising).getVisibility());
        // No ad fills in tests, so the native ad holder stays empty while the advertising label
        // shows.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_ad)).getChildCount());
    }

    // The menu popup offers rate (market), more apps (store) and share (chooser).
    @Test
    public void menuPopupRatesMoreAppsAndShares()
    {
        SplashActivity activity = start(new Intent(app, SplashActivity.class));
        // Expected data for each popup row; null marks the share row, which is checked as a
        // chooser instead.
        String[] expected = {"market://details?id=" + app.getPackageName(), "https://play.google.com/store/apps/developer?id=Mivotia", null};
        for (int i = 0; i < 3; i++)
        {
            activity.findViewById(R.id.imgMenu).performClick();
            TestSupport.idle();
            List<View> windows = ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews();
            // The popup is the last view added to the window manager, and findList digs its
            // ListView out.
            ListView list = findList(windows.get(windows.size() - 1));
            assertEquals(3, list.getAdapter().getCount());
            // performItemClick calls the list's item click listener as a real tap would, with row
            // i and its id.
            list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
            TestSupport.idle();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            if (expected[i] != null)
            {
                assertEquals(Intent.ACTION_VIEW, sent.getAction());
                assertEquals(expected[i], sent.getDataString());
            }
            else
            {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                Intent share = sent.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, share.getAction());
                // The shared text must end with this app's store id.
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
            }
        }
    }

    private ListView findList(View view)
    {
        // Depth-first search that returns the first ListView found, or null when the tree has
        // none.
        if (view instanceof ListView)
        {
            return (ListView) view;
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    // The layout's rate, more-apps and share buttons open the store and the chooser; offline they toast.
    @Test
    public void homeButtonsOpenStoreAndShareOrToastOffline()
    {
        SplashActivity activity = start(new Intent(app, SplashActivity.class));
        activity.findViewById(R.id.img_rate_us).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.img_more_app).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Mivotia", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.menu_logo).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int id : new int[]{R.id.img_rate_us, R.id.img_more_app, R.id.menu_logo})
        {
            // Resetting before each click ensures the toast checked belongs to this click.
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            assertEquals(app.getString(R.string.connection_not_available), toast());
        }
        // The offline clicks started nothing, so the queue is empty.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    // Camera asks storage permission, then captures into a FileProvider file that opens Edit_photo.
    @Test
    public void cameraAsksPermissionThenCapturedPictureOpensEditor() throws Exception
    {
        // Reports a camera on the shadow package manager before the activity starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        SplashActivity activity = start(new Intent(app, SplashActivity.class));
        activity.findViewById(R.id.imgStart).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_select_from_camera).performClick();
        assertEquals(RequestCodes.REQUEST_CAMERA, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric records a permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        grantStorage();
        // The arrays are empty, so the test expects the activity to check the granted permissions
        // itself rather than read the result.
        activity.onRequestPermissionsResult(RequestCodes.REQUEST_CAMERA, new String[0], new int[0]);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a FileProvider uri under this app's authority, not a raw file
        // path.
        assertEquals(app.getPackageName() + ".provider", output.getAuthority());
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // Creates the file the camera would write, left empty, so the result finds a picture.
        new FileOutputStream(photo).close();

        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Edit_photo.class.getName(), edit.getComponent().getClassName());
        // The editor gets the absolute path of the photo in the pictures folder.
        assertEquals(photo.getAbsolutePath(), edit.getStringExtra("image_uri"));
    }

    // The gallery pick (a content Uri) opens Edit_photo; a pick with no file or a camera that wrote nothing shows the missing-picture message.
    @Test
    public void galleryPickOpensEditorAndMissingPictureShowsMessage() throws Exception
    {
        grantStorage();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        SplashActivity activity = start(new Intent(app, SplashActivity.class));
        activity.findViewById(R.id.img_lets_start).performClick();
        // img_lets_start opens the same picker dialog as imgStart.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_from_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        File copy = new File(shadowOf(activity).getNextStartedActivity().getStringExtra("image_uri"));
        // Three bytes went in and the file passed on holds three bytes, so the content was copied
        // to a file first.
        assertEquals(3, copy.length());
        activity.findViewById(R.id.imgStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_from_gallery).performClick();
        pick = shadowOf(activity).getNextStartedActivity();
        Uri gone = Uri.parse("content://media/external/images/media/8");
        // The picked uri's stream throws on its first read, so the copy fails.
        shadowOf(app.getContentResolver()).registerInputStream(gone, new InputStream()
        {
            @Override
            public int read() throws IOException
            {
                throw new IOException("gone");
            }
        });
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals(app.getString(R.string.Picture_not_exist_in_memory_card), toast());
        // After the failure no editor is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ShadowToast.reset();
        activity.findViewById(R.id.imgStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_from_camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        // No file was created at the capture target this time, so the result reports the same
        // missing-picture message.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.Picture_not_exist_in_memory_card), toast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    // The interstitial stand-in fails, the idea dialog opens and each category opens ideaGrid with its url_path.
    @Test
    public void ideasOpenEachCategoryInIdeaGrid()
    {
        grantStorage();
        SplashActivity activity = start(new Intent(app, SplashActivity.class));
        int[] rows = {R.id.ll_love, R.id.ll_english, R.id.ll_hug, R.id.ll_hindi};
        String[] paths = {"love", "English", "hug", "Hindi"};
        for (int i = 0; i < rows.length; i++)
        {
            // Even rows use img_ideas and odd rows use imgWhatsDp, so the test shows both buttons
            // open the idea dialog.
            activity.findViewById(i % 2 == 0 ? R.id.img_ideas : R.id.imgWhatsDp).performClick();
            TestSupport.idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(rows[i]).performClick();
            // Choosing a category dismisses the dialog before the grid starts.
            assertTrue(!dialog.isShowing());
            Intent grid = shadowOf(activity).getNextStartedActivity();
            assertEquals(ideaGrid.class.getName(), grid.getComponent().getClassName());
            // url_path carries the category name with its case as given, such as English.
            assertEquals(paths[i], grid.getStringExtra("url_path"));
        }
    }

    // The notification extra and the screen information are stored at start-up.
    @Test
    public void startUpStoresNotificationFlagAndScreenInformation()
    {
        SplashActivity activity = start(new Intent(app, SplashActivity.class).putExtra("notify_open", true));
        // notify_open set to true is stored as the int 1.
        assertEquals(1, AppUtils.getInt(app, "notification_open", 0));
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The stored text has the form " (WIDTH X HEIGHT Dpi-DPI)", with a leading space: a 480 by
        // 800 screen at 240 dpi gives " (480 X 800 Dpi-240)".
        assertEquals(" (" + metrics.widthPixels + " X " + metrics.heightPixels + " Dpi-" + metrics.densityDpi + ")",
                AppUtils.getString(app, "screen_information", ""));
        start(new Intent(app, SplashActivity.class).putExtra("other", 1));
        // A start without notify_open stores 0. Reading with a default of 1 proves that a 0 was
        // written, not that the value is merely missing.
        assertEquals(0, AppUtils.getInt(app, "notification_open", 1));
    }
}
