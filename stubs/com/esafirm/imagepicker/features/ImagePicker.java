// Stand-in for esafirm imagepicker: the builder starts Android's own image picker, and the result Intent's
// image is handed back as a file path (content URIs are copied into the app's cache first).
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * folderMode, showCamera and imageDirectory shape the library's own gallery screen (folders, a camera tile,
 * where its photos go); the system picker has its own screen, so they change nothing here.
 */
public class ImagePicker {

    /** The application context of the last picker started, used to read the picked content URI. */
    private static Context appContext;

    private final Activity activity;
    private String folderTitle;
    private String imageTitle;
    private boolean single;
    private boolean folderMode;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new ImagePicker(activity);
    }

    public ImagePicker folderMode(boolean folderMode) {
        this.folderMode = folderMode;
        return this;
    }

    public ImagePicker folderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
        return this;
    }

    public ImagePicker imageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
        return this;
    }

    public ImagePicker single() {
        this.single = true;
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker imageDirectory(String imageDirectory) {
        return this;
    }

    /** Opens the system picker for images; the chooser is titled like the library's first screen. */
    public void start(int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single);
        activity.startActivityForResult(Intent.createChooser(pick, folderMode ? folderTitle : imageTitle), requestCode);
    }

    /**
     * The first picked image of a result Intent: its file path for a file URI, the media store's path or a
     * copy in the cache for a content URI. Null when the Intent holds no image or the image cannot be read.
     */
    public static Image getFirstImageOrNull(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getData();
        if (uri == null && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
            uri = data.getClipData().getItemAt(0).getUri();
        }
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new Image(uri.getPath());
        }
        if (appContext == null) {
            return null;
        }
        String path = mediaStorePath(uri);
        if (path == null || !new File(path).canRead()) {
            path = copyToCache(uri);
        }
        return path != null ? new Image(path) : null;
    }

    private static String mediaStorePath(Uri uri) {
        try (Cursor cursor = appContext.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // a provider without that column: the image is copied instead
        }
        return null;
    }

    private static String copyToCache(Uri uri) {
        File file = new File(appContext.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
