/*
 * Builds the sticker picker. onCreate chooses a folder list from the intent and lists each folder
 * under MediaSaver.storagePath. It sorts each folder's files and adds one ImageItem per file, then
 * shows them in a two-column RecyclerView. The stickers list is shared by the adapter and the
 * click listener, so a tapped position maps back to the same file path. Picking a sticker starts
 * StikerEdit and finishes this screen; the back image only finishes it.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.MediaSaver;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.SpaceItemDecoration;
import com.mivotia.photoeditor.forpowerrangers.adapter.StickerAdapter;
import com.mivotia.photoeditor.forpowerrangers.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Grid of the stickers in the folders passed by Edit_photo ("c1" to "c20", or "sticker/kid/" for
 * "sticker_type" = "kid"), relative to MediaSaver.storagePath where Edit_photo unzips them. A
 * missing folder such as "NO/NO/NO" adds nothing. A tap opens StikerEdit with the sticker's file
 * path, whose result reaches Edit_photo through the ACTION_DASH broadcast.
 */
public class StickerList extends BaseAdActivity {

    private ArrayList<ImageItem> stickers = new ArrayList<ImageItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sticker);

        // The kid folder is the default. Any other or absent sticker_type replaces it with the
        // twenty extras c1 to c20, read in that order.
        String[] folders = {"sticker/kid/"};
        if (!"kid".equals(getIntent().getStringExtra("sticker_type"))) {
            folders = new String[20];
            for (int i = 0; i < folders.length; i++) {
                // An absent extra stores null, and the path built below then ends in "null", which
                // names no folder and adds nothing.
                folders[i] = getIntent().getStringExtra("c" + (i + 1));
            }
        }
        for (String folder : folders) {
            // listFiles returns null for a folder that does not exist or cannot be read, and the
            // check below skips it.
            File[] files = new File(MediaSaver.storagePath + folder).listFiles();
            if (files != null) {
                // File sorts by path name, so stickers in a folder appear in name order, while the
                // folders keep their c1 to c20 order.
                Arrays.sort(files);
                for (File file : files) {
                    ImageItem item = new ImageItem();
                    item.imageName = file.getAbsolutePath();
                    stickers.add(item);
                }
            }
        }

        RecyclerView recyclerViewSticker = (RecyclerView) findViewById(R.id.recyclerViewEmojie);
        recyclerViewSticker.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerViewSticker.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.inline_padding)));
        StickerAdapter stickerAdapter = new StickerAdapter(StickerList.this, stickers);
        recyclerViewSticker.setAdapter(stickerAdapter);

        stickerAdapter.setOnStickerClickListener(new StickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(View view, int position) {
                Intent intent = new Intent(getApplicationContext(), StikerEdit.class);
                intent.putExtra("sticker_path", stickers.get(position).imageName);
                startActivity(intent);
                // Finishing here means the list is not left under the editor, so going back from
                // StikerEdit does not return to it.
                finish();
            }
        });

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
