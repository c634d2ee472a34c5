// Stand-in for the renvotro camera module's capture screen (com.renvotro.renvotroCamera.internal.ui): hands on to
// Android's photo/video capture (and, if asked, content picker) intents and returns the result, copied to the cache
// folder, as a Media.
package com.renvotro.renvotroCamera.internal.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.renvotro.renvotroCamera.internal.RenvotroCamera;
import com.renvotro.renvotroCamera.internal.ui.model.Media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CaptureActivity extends Activity {
    public static final String EXTRA_MEDIA_ACTION = "media_action";
    public static final String EXTRA_SHOW_PICKER = "show_picker";
    public static final String EXTRA_VIDEO_SIZE_MB = "video_size_mb";
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        int action = getIntent().getIntExtra(EXTRA_MEDIA_ACTION, RenvotroCamera.MEDIA_ACTION_BOTH);
        List<Intent> intents = new ArrayList<>();
        if (action != RenvotroCamera.MEDIA_ACTION_VIDEO) intents.add(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        if (action != RenvotroCamera.MEDIA_ACTION_PHOTO) {
            Intent video = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            int megabytes = getIntent().getIntExtra(EXTRA_VIDEO_SIZE_MB, 0);
            if (megabytes > 0) video.putExtra(MediaStore.EXTRA_SIZE_LIMIT, megabytes * 1024L * 1024L);
            intents.add(video);
        }
        if (getIntent().getBooleanExtra(EXTRA_SHOW_PICKER, false)) {
            intents.add(new Intent(Intent.ACTION_GET_CONTENT).setType(action == RenvotroCamera.MEDIA_ACTION_PHOTO
                    ? "image/*" : action == RenvotroCamera.MEDIA_ACTION_VIDEO ? "video/*" : "*/*"));
        }
        Intent first = intents.remove(0);
        Intent launch = intents.isEmpty() ? first : Intent.createChooser(first, null)
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Intent[0]));
        try {
            startActivityForResult(launch, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = resultCode == RESULT_OK && data != null ? saveToCache(data) : null;
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RenvotroCamera.MEDIA, new Media(path)));
        }
        finish();
    }

    /**
     * A photo comes back as the camera's bitmap, a video or picked item as a content URI.
     */
    private String saveToCache(Intent data) {
        String name = "renvotro_" + System.currentTimeMillis();
        try {
            Bitmap photo = data.getParcelableExtra("data");
            if (photo != null) {
                File file = new File(getCacheDir(), name + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                return file.getPath();
            }
            Uri uri = data.getData();
            if (uri == null) return null;
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
            File file = new File(getCacheDir(), name + "." + (extension == null ? "mp4" : extension));
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
