/*
 * Handles taps on the gallery and camera buttons of an active emergency screen. Each tap first
 * finds the Activity behind the tapped view. It then either opens a single-image picker, whose
 * result returns to that Activity under requestCode, or launches the camera library on that
 * Activity.
 */
package in.punch.alert.ui.activeemergency;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.renvotro.renvotroCamera.internal.RenvotroCamera;

import in.punch.alert.R;

public class CameraButtonListener implements View.OnClickListener {

    private Activity activity;
    /**
     * Shared with CameraPopup, so gallery picks from either entry point reach the Activity under
     * the same request code.
     */
    public static int requestCode = 2346;

    @Override
    public void onClick(View v) {
        // Looked up again on every click, before either launch reads it.
        activity = findActivity(v.getContext());
        switch (v.getId()) {
            case R.id.iv_gallery:
                openGallery();
                break;
            case R.id.iv_camera:
                openCamera();
                break;
            default:
                break;
        }
    }

    private void openGallery() {

        com.esafirm.imagepicker.features.ImagePicker.create(activity)
                .folderMode(true)
                .folderTitle("Gallery")
                .imageTitle("Tap to select")
                .single()
                .showCamera(false)
                .imageDirectory("Camera")
                .start(requestCode);


    }

    private void openCamera() {
        launchCamera2();
    }

    /**
     * Unwraps ContextWrappers until one of them is an Activity; returns null when the chain holds
     * none.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void launchCamera2() {
        RenvotroCamera
                .with()
                .setShowPicker(false)
                .setMediaAction(102)
                .enableImageCropping(true)
                .setVideoFileSize(2)
                .launchCamera(activity);
    }
}
