/*
 * Constants shared by callers, so a started request and its result check use the same number.
 * AppUtils.shouldShowAds reads the two preference keys.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls;

/**
 * Request codes for permissions and started activities, and the preference keys of the server's
 * flags. The codes differ from the literal ones SplashActivity checks (111, 191, 292, 555, 9824).
 */
public class RequestCodes {

    /**
     * Values 200 to 205 are all different, so each result can be matched to its request.
     */
    public static final int STORAGE_PERMISSION = 200;
    public static final int REQUEST_CAMERA = 201;
    public static final int REQUEST_GALLERY = 202;
    public static final int REQUEST_IDEAS = 203;
    public static final int REQUEST_MY_WORKS = 204;
    // Store page, rating and app sharing, started for a result so the caller's onActivityResult
    // can hide its progress view.
    public static final int REQUEST_EXTERNAL_APP = 205;

    // Preference keys set from the server's update broadcast.
    public static final String IS_HIDE_AD = "is_hide_ad";
    public static final String NO_SERVICE = "no_service";
}
