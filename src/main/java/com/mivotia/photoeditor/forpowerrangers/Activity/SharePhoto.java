/*
 * Shows a saved picture and hands it to other apps. onCreate reads the file path from the starting
 * intent and loads that file into crop_photo. It then tags each app button with its package and
 * hides the buttons whose app is not installed. onClick passes the same path to MediaSaver, either
 * as a chooser for any app or aimed at the tagged package. imagePath is set once in onCreate and
 * read by every later click.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.MediaSaver;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the picture saved by MagicActivity ("image_uri") with the share buttons of
 * dialog_share_photo_layout. An app button carries its package as tag and is shown only when
 * that app is installed; share_other shares through any app.
 */
public class SharePhoto extends BaseAdActivity implements View.OnClickListener {

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_photo_layout);

        imagePath = getIntent().getStringExtra("image_uri");
        ImageLoader.getInstance().displayImage("file://" + imagePath, (ImageView) findViewById(R.id.crop_photo));

        initShareButton(R.id.share_facebook, "com.facebook.katana");
        initShareButton(R.id.share_whatup, "com.whatsapp");
        initShareButton(R.id.share_instagram, "com.instagram.android");
        initShareButton(R.id.share_gplus, "com.google.android.apps.plus");
        initShareButton(R.id.share_twitter, "com.twitter.android");
        findViewById(R.id.share_other).setOnClickListener(this);
    }

    private void initShareButton(int id, String packageName) {
        View button = findViewById(id);
        button.setTag(packageName);
        button.setOnClickListener(this);
        // The install check runs on every onCreate, so an app installed or removed while this
        // screen was away is picked up the next time the screen is created.
        button.setVisibility(AppUtils.isPackageInstalled(getHostActivity(), packageName) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_other) {
            MediaSaver.shareImage(getHostActivity(), imagePath, getString(R.string.app_name));
        } else {
            // Every clickable view except share_other went through initShareButton, so its tag is
            // a package name and the cast reads one.
            MediaSaver.shareImageToApp(getHostActivity(), imagePath, getString(R.string.app_name), (String) v.getTag());
        }
    }
}
