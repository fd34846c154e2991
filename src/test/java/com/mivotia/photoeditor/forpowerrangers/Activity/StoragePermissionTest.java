/*
 * Robolectric tests of the storage permission flow. One test follows SplashActivity's My works
 * button through the permission request to the launch of MyWorksActivity. The other calls
 * StickerActivity's hasStoragePermissions and requestStoragePermissions directly and steers each
 * branch by granting or denying permissions and setting rationale flags on the package manager
 * shadow.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.RequestCodes;
import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StoragePermissionTest
{
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Permissions are granted and denied on the application shadow, which the activities under
     * test read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // My works asks for storage first and opens once the permission is granted.
    @Test
    public void myWorksAsksFirst()
    {
        TestSupport.startServer();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Drops whatever the splash screen started during setup, so the next checks see only what
        // the click started.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.imgSavedPhoto).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE, READ}, request.requestedPermissions);
        // Robolectric records the permission request as a started activity with this action. The
        // null that follows proves My works was not opened before the answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(app).grantPermissions(WRITE, READ);
        // Both results are 0, which is PERMISSION_GRANTED, so the callback goes on to open My
        // works.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertEquals(MyWorksActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // Granted needs both; first request asks both once; rationale asks that one; refused before opens the app settings.
    @Test
    public void requestBranches()
    {
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        // Write alone is not enough; both permissions must be held.
        shadowOf(app).grantPermissions(WRITE);
        assertFalse(activity.hasStoragePermissions());
        shadowOf(app).grantPermissions(READ);
        assertTrue(activity.hasStoragePermissions());
        shadowOf(app).denyPermissions(WRITE, READ);

        // With both denied and no rationale flag, the first request asks for write and read
        // together.
        activity.requestStoragePermissions(RequestCodes.STORAGE_PERMISSION);
        assertArrayEquals(new String[]{WRITE, READ}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // With a rationale for read only, just read is requested.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        activity.requestStoragePermissions(RequestCodes.STORAGE_PERMISSION);
        assertArrayEquals(new String[]{READ}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // With both rationale flags set, only write is requested.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        activity.requestStoragePermissions(RequestCodes.STORAGE_PERMISSION);
        assertArrayEquals(new String[]{WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // With the flags cleared and requests already made, the same call now counts as refused
        // before and opens the app's settings page instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, false);
        shadowOf(activity).clearNextStartedActivities();
        activity.requestStoragePermissions(RequestCodes.STORAGE_PERMISSION);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
    }
}
