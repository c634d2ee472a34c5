// Stand-in for the renvotro camera module's entry point (com.renvotro.renvotroCamera.internal): the options the app sets,
// launching CaptureActivity, which hands on to Android's camera (and picker) intents. The result comes back to the
// launching activity under RESULT_CODE with the taken file as a Media extra under MEDIA.
package com.renvotro.renvotroCamera.internal;

import android.app.Activity;
import android.content.Intent;

import com.renvotro.renvotroCamera.internal.ui.CaptureActivity;

public class RenvotroCamera {
    public static final int RESULT_CODE = 5501;
    public static final String MEDIA = "com.renvotro.renvotroCamera.MEDIA";

    public static final int MEDIA_ACTION_VIDEO = 100;
    public static final int MEDIA_ACTION_PHOTO = 101;
    public static final int MEDIA_ACTION_BOTH = 102;

    private boolean showPicker = true;
    private int mediaAction = MEDIA_ACTION_BOTH;
    private int videoFileSizeMb;

    public static RenvotroCamera with() {
        return new RenvotroCamera();
    }

    public RenvotroCamera setShowPicker(boolean showPicker) {
        this.showPicker = showPicker;
        return this;
    }

    public RenvotroCamera setMediaAction(int mediaAction) {
        this.mediaAction = mediaAction;
        return this;
    }

    /**
     * Limit for a recorded video, in megabytes.
     */
    public RenvotroCamera setVideoFileSize(int megabytes) {
        this.videoFileSizeMb = megabytes;
        return this;
    }

    /**
     * The stand-in has no cropping screen; the photo is returned as the camera app took it.
     */
    public RenvotroCamera enableImageCropping(boolean enable) {
        return this;
    }

    public void launchCamera(Activity activity) {
        Intent intent = new Intent(activity, CaptureActivity.class)
                .putExtra(CaptureActivity.EXTRA_MEDIA_ACTION, mediaAction)
                .putExtra(CaptureActivity.EXTRA_SHOW_PICKER, showPicker)
                .putExtra(CaptureActivity.EXTRA_VIDEO_SIZE_MB, videoFileSizeMb);
        activity.startActivityForResult(intent, RESULT_CODE);
    }
}
