/*
 * Turns a picture Uri into a readable file path. getPath copies content that has no file path
 * through copyToFile, which also works on its own.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File paths for picked or captured pictures.
 */
public class UriUtils {

    /**
     * A file Uri gives its path. A content Uri is copied into the cache folder, because providers
     * need not name a file, and the copy's path is returned; null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The name comes from the current millis, so each call makes a new copy in the cache
        // folder, which the system may clear.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try {
            // A provider that cannot open the Uri throws FileNotFoundException, an IOException,
            // which the catch turns into null.
            copyToFile(context.getContentResolver().openInputStream(uri), file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * Writes the whole stream to the file and closes both.
     */
    public static void copyToFile(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            // Reads in 8 KB chunks. read returns -1 only at the end, and a shorter chunk writes
            // just the bytes it read.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Closing in finally releases both streams even when a read or write fails.
            in.close();
            out.close();
        }
    }
}
