/*
 * Checks how MagicActivity reacts to update messages. A JSON string sent by local broadcast sets
 * the NO_SERVICE and IS_HIDE_AD stored booleans and may show an update or no-service AlertDialog.
 * Each test launches the activity, sends JSON through send(), reads the flags back with flag() and
 * the dialog through ShadowAlertDialog. status and adStatus drive the flags; updateType and
 * versionCode drive the dialog.
 */
package com.mivotia.photoeditor.forpowerrangers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mivotia.photoeditor.forpowerrangers.Activity.MagicActivity;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.RequestCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateReceiverTest {
    private MagicActivity a;

    @Before
    public void setUp() {
        // No picture file exists at this path; the tests use only the receiver and its dialogs.
        a = Robolectric.buildActivity(MagicActivity.class, new Intent(RuntimeEnvironment.getApplication(), MagicActivity.class)
                .putExtra("image_uri", "/none.png")).setup().get();
        TestSupport.idle();
    }

    /**
     * Both the action and the extra key are prefixed with the package name; idling means the
     * receiver has run by the time this returns.
     */
    private void send(String json) {
        String pkg = a.getPackageName();
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent(pkg + ".UPDATE_ACTION").putExtra(pkg + ".SPLASH_DATA", json));
        TestSupport.idle();
    }

    /**
     * A key that was never stored reads as false.
     */
    private boolean flag(String key) {
        return AppUtils.getBoolean(a, key, false);
    }

    // Status 1 with adStatus 1 turns the service on, hides ads and offers a newer version (Later allowed)
    @Test
    public void serviceOnAdsHiddenAndUpdateOffered() {
        // Preset to true, so status 1 can be seen clearing it.
        AppUtils.putBoolean(a, RequestCodes.NO_SERVICE, true);
        // versionCode 99 counts as newer than the installed build here, so the update dialog
        // appears.
        send("{\"status\":1,\"adStatus\":1,\"updateInfo\":{\"updateType\":1,\"versionCode\":99,\"message\":\"New version\"}}");
        assertFalse(flag(RequestCodes.NO_SERVICE));
        assertTrue(flag(RequestCodes.IS_HIDE_AD));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version", shadowOf(dialog).getMessage());
        // A shown negative button is the Later choice, so the update can be postponed.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }

    // Status 2 with another adStatus shows ads; update type 2 is required (no Later, not cancelable)
    @Test
    public void status2ShowsAdsAndRequiredUpdateHasNoLater() {
        // Preset, so status 2 with adStatus 0 must clear it.
        AppUtils.putBoolean(a, RequestCodes.IS_HIDE_AD, true);
        send("{\"status\":2,\"adStatus\":0,\"updateInfo\":{\"updateType\":2,\"versionCode\":99,\"message\":\"Must update\"}}");
        assertFalse(flag(RequestCodes.IS_HIDE_AD));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // updateType 2 makes the dialog impossible to dismiss and leaves it without a negative
        // button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }

    // No dialog when the offered version is not above the installed one; status 0 changes nothing
    @Test
    public void oldVersionAndUnknownStatusShowNothing() {
        // versionCode 1 is not above the installed version, so no dialog is created.
        send("{\"status\":1,\"adStatus\":0,\"updateInfo\":{\"updateType\":1,\"versionCode\":1,\"message\":\"Old\"}}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Preset after the first message, so only the status 0 message could change it, and it
        // must not.
        AppUtils.putBoolean(a, RequestCodes.IS_HIDE_AD, true);
        send("{\"status\":0,\"adStatus\":0}");
        assertTrue(flag(RequestCodes.IS_HIDE_AD));
        // NO_SERVICE stays at its default of false.
        assertFalse(flag(RequestCodes.NO_SERVICE));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // Status 3 marks no service and shows the no-service alert, whose OK closes the screen
    @Test
    public void status3ShowsNoServiceAndOkCloses() {
        // Status 3 alone is enough, with no adStatus or updateInfo.
        send("{\"status\":3}");
        assertTrue(flag(RequestCodes.NO_SERVICE));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.no_service_available), shadowOf(dialog).getMessage());
        // OK on the no-service alert finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(a.isFinishing());
    }
}
