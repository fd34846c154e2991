/*
 * Lets the user crop an image given by file path and passes the result on. onCreate reads the path
 * from the intent extras first. initViews then binds the ratio buttons and the Done button to one
 * shared click listener and starts loading the image. The file is run through the media scanner to
 * get a content Uri, and the crop view loads it on the UI thread. Done saves the crop on a
 * background task, copies it to the public Pictures folder, and then either returns that path to a
 * calling activity or starts MagicActivity with it. The fields imageUri, croppedFile and
 * outputPath carry data between these steps, so the path must be read before loading and
 * croppedFile set before saving.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.RequestCodes;
import com.mivotia.photoeditor.forpowerrangers.R;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Screen that reads an image path from the "image_uri" extra and lets the user pick a crop ratio.
 * Done writes the crop as a PNG into the app files directory, copies it into the public Pictures
 * folder, and hands the public path back as "cropp_path" when started for a result, else opens
 * MagicActivity with it.
 */
public class CropActivity extends BaseAdActivity {
    /**
     * Shows the image under a crop frame; its crop mode decides which aspect ratio the frame
     * keeps, and getCroppedBitmap reads the framed region.
     */
    private CropImageView cropImageView;
    /**
     * Ratio buttons; clickListener tells them apart by comparing the clicked view with these
     * fields.
     */
    private TextView freeCropButton;
    private TextView crop11Button;
    private TextView crop43Button;
    private TextView crop169Button;
    private TextView crop34Button;
    private TextView crop916Button;
    /**
     * Done starts the save task in clickListener.
     */
    Button doneButton;
    String tag = getClass().getSimpleName();
    /**
     * Source file path from the intent; a null or empty value makes preloadGoogleInterstitialAd
     * request finish().
     */
    private String imageUri;
    /**
     * Private PNG target, set in backgroundWork right before saveCroppedBitmap, which writes to it
     * without checking for null.
     */
    File croppedFile;
    /**
     * Path handed onward: the public copy, or the private file when copying fails.
     * saveCroppedBitmap writes it and backgroundWork reads it right after.
     */
    String outputPath;

    /**
     * One listener serves all seven buttons and picks the action by comparing the clicked view
     * with the stored fields.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without storage permission, request it and ignore this click
            boolean permissionRequested = false;
            if (!hasStoragePermissions()) {
                permissionRequested = true;
                requestStoragePermissions(RequestCodes.STORAGE_PERMISSION);
            }
            if (!permissionRequested) {
                if (view == doneButton) {
                    try {
                        // The save runs on an AsyncTask so that compressing and copying the bitmap
                        // happen off the UI thread, with the progress view shown meanwhile.
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                toggleProgressView(true);
                            }

                            protected Void backgroundWork(Void... params) {
                                try {
                                    // The name uses whole seconds since the epoch; for example,
                                    // 12345678 ms gives cropped_12345.png. Two saves within the
                                    // same second reuse the name, and the second overwrites the
                                    // first.
                                    croppedFile = new File(getFilesDir(), "cropped_" + System.currentTimeMillis() / 1000 + ".png");
                                    saveCroppedBitmap();

                                    // outputPath is assigned inside saveCroppedBitmap, so the
                                    // caller or the next screen gets the public copy, not the
                                    // private file.
                                    if (getCallingActivity() != null) {
                                        // Only taken when the screen was started for a result; a
                                        // plain start has no calling activity.
                                        setResult(RESULT_OK, new Intent().putExtra("cropp_path", outputPath));
                                    } else {
                                        Intent importIntent = new Intent(getApplicationContext(), MagicActivity.class);
                                        importIntent.putExtra("image_uri", outputPath);
                                        startActivity(importIntent);
                                    }
                                    // Calling finish() here marks a successful save, and
                                    // finishWork checks it through isFinishing.
                                    finish();
                                } catch (Exception e) {
                                    // Any exception from saving ends here before finish(), so
                                    // finishWork shows the failure message and the screen stays
                                    // open.
                                    Logger.logException(getHostActivity(), "cropped_", e);
                                }
                                return null;
                            }

                            // Runs on the UI thread after the background step, also when saving
                            // threw, because backgroundWork catches everything. A saved crop has
                            // already finished the screen; a failed one stays open with a message.
                            protected void finishWork(Void v) {
                                // Calls the base onPostExecute directly; the override below calls
                                // finishWork, so this does not loop back.
                                super.onPostExecute(v);
                                toggleProgressView(false);
                                if (!isFinishing()) {
                                    permissionHelper.showMessage(getHostActivity(), getString(R.string.failed_to_save));
                                }
                            }

                            // The framework callbacks only delegate to backgroundWork and
                            // finishWork above.
                            @Override
                            protected Void doInBackground(Void... params) {
                                return backgroundWork(params);
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                finishWork(result);
                            }
                        }.execute();
                    } catch (Exception e) {
                        // Catches failures while creating or starting the task itself.
                        Logger.logException(getHostActivity(), "cropped_", e);
                    }

                } else if (view == freeCropButton) {
                    // Each ratio branch only changes the frame mode; the image stays loaded, and a
                    // failure is just logged.
                    try {
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (view == crop11Button) {
                    try {
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (view == crop43Button) {
                    try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (view == crop169Button) {
                    try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (view == crop34Button) {
                    try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (view == crop916Button) {
                    try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        }
    };

    /**
     * Copies sourceFile byte for byte through file channels and creates missing parent folders
     * first. An existing destFile is truncated and overwritten by the FileOutputStream. Both
     * channels are closed in finally even when the transfer throws, and any IOException reaches
     * the caller.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // Transfers source.size() bytes, measured at call time, starting at position 0 of the
            // destination.
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Reads the source path from the extras into imageUri; onCreate calls this before initViews,
     * which loads that path.
     */
    protected void preloadGoogleInterstitialAd() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("image_uri")) {
                imageUri = extras.getString("image_uri");
                Logger.log(tag, "file_path:" + imageUri);
            }
        }
        // finish() only schedules the close, so onCreate still runs initViews afterwards.
        // loadSourceImage then shows the load-failure message through its catch or its isFile
        // check.
        if (imageUri == null || imageUri.length() == 0) {
            Logger.log(tag, "finish!!!");
            finish();
        }
    }

    /**
     * Needs setContentView to have run and imageUri to be read, since it binds views and ends by
     * loading the image.
     */
    private void initViews() {
        doneButton = (Button) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(clickListener);
        cropImageView = findViewById(R.id.cropimageview);
        // Starts in square mode, so the 1:1 button matches the initial frame.
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        cropImageView.setFrameColor(ContextCompat.getColor(getHostActivity(), R.color.frame));
        cropImageView.setHandleColor(ContextCompat.getColor(getHostActivity(), R.color.handle));
        cropImageView.setGuideColor(ContextCompat.getColor(getHostActivity(), R.color.guide));
        freeCropButton = findViewById(R.id.free_crop_btn);
        crop11Button = findViewById(R.id.crop_11_btn);
        crop43Button = findViewById(R.id.crop_43_btn);
        crop169Button = findViewById(R.id.crop_169_btn);
        crop34Button = findViewById(R.id.crop_34_btn);
        crop916Button = findViewById(R.id.crop_916_btn);
        freeCropButton.setOnClickListener(clickListener);
        crop11Button.setOnClickListener(clickListener);
        crop43Button.setOnClickListener(clickListener);
        crop169Button.setOnClickListener(clickListener);
        crop34Button.setOnClickListener(clickListener);
        crop916Button.setOnClickListener(clickListener);
        // Loading comes last so every view it touches is already bound.
        loadSourceImage();
    }

    /**
     * Expects croppedFile to be set already. The public name takes a fresh timestamp, so it can
     * differ by a second from the private name. When the copy throws, outputPath is the private
     * file.
     */
    private String saveCroppedBitmap() {


        // The region inside the crop frame as it stands when Done is pressed.
        Bitmap croppedBitmap = cropImageView.getCroppedBitmap();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(croppedFile);
            // PNG is lossless, so the quality value of 100 does not change the output.
            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // An IOException here is only printed, and the media-store and copy steps below still
            // run.
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        AppUtils.refreshMediaStore(getHostActivity(), croppedFile);
        Logger.log(tag, "crop_path:" + croppedFile.getAbsolutePath());

        // Public copy of the crop, handed to the next screen
        outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                "/Rangers Photo Editor/cropped_" + System.currentTimeMillis() / 1000 + ".png";

        try {
            // copyFile creates the app's subfolder under Pictures when it is missing.
            copyFile(croppedFile, new File(outputPath));
        } catch (IOException e) {
            e.printStackTrace();
            // The fallback keeps outputPath pointing at a file that exists, so the next screen
            // still gets an image.
            outputPath = croppedFile.getAbsolutePath();
        }

        return croppedFile.getAbsolutePath();
    }

    /**
     * Turns imageUri into a content Uri by scanning the file with the media scanner, then loads
     * that Uri into the crop view. The progress view stays on until a load callback or an error
     * path turns it off.
     */
    private void loadSourceImage() {

        Logger.log(tag, "file_path:" + imageUri);

        try {
            toggleProgressView(true);
            // A null imageUri makes this constructor throw, and the outer catch turns that into
            // the load-failure message.
            File sourceFile = new File(imageUri);
            // Directories and missing paths skip the scan and go straight to the failure message.
            if (sourceFile.isFile()) {
                // Scan the file to get a content Uri the crop view can load
                MediaScannerConnection.scanFile(getHostActivity(), new String[]{sourceFile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            // The scan callback arrives off the main thread, so view work is
                            // posted with runOnUiThread. A null uri means the scan produced none,
                            // and the load failure is shown.
                            public void onScanCompleted(String path, final Uri uri) {
                                if (uri != null) {
                                    try {
                                        getHostActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Logger.log(tag, "picUri : " + String.valueOf(uri));

                                                try {
                                                    // Both load callbacks hide the progress view; only
                                                    // onError also tells the user.
                                                    cropImageView.startLoad(uri, new LoadCallback() {
                                                        @Override
                                                        public void onError() {
                                                            toggleProgressView(false);
                                                            permissionHelper.showMessage(getHostActivity(), getString(R.string.Fail_to_load_image));
                                                        }

                                                        @Override
                                                        public void onSuccess() {
                                                            toggleProgressView(false);
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    Logger.logException(getHostActivity(), tag, e);
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        Logger.logException(getHostActivity(), tag, e);
                                        toggleProgressView(false);
                                        permissionHelper.showMessage(getHostActivity(), getString(R.string.Fail_to_load_image));
                                    }
                                } else {
                                    getHostActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            toggleProgressView(false);
                                            permissionHelper.showMessage(getHostActivity(), getString(R.string.Fail_to_load_image));
                                        }
                                    });
                                }
                            }
                        });
            } else {
                toggleProgressView(false);
                permissionHelper.showMessage(getHostActivity(), getString(R.string.Fail_to_load_image));
            }
        } catch (Exception e) {
            // Catches exceptions raised before the scan starts, such as a null path, on the
            // calling thread.
            Logger.logException(getHostActivity(), tag, e);
            toggleProgressView(false);
            permissionHelper.showMessage(getHostActivity(), getString(R.string.Fail_to_load_image));
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the progress view for every returning result, whatever the request or result code.
        toggleProgressView(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);
        // Must run before initViews, which loads imageUri.
        preloadGoogleInterstitialAd();
        initViews();
        // Ads are set up only after the views exist, and only when AppUtils.shouldShowAds allows
        // it.
        if (AppUtils.shouldShowAds(getHostActivity())) {
            initBannerAdLayout(R.id.adLayout);
            showInterstitialWhenReady();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Ad views are removed before the base teardown, and a failure there is only logged so
            // super.onDestroy still runs.
            removeAdViews(true);
        } catch (Exception e) {
            Logger.logException(e);
        }
        super.onDestroy();
    }
}
