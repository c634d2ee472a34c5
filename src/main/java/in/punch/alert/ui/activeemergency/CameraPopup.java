/*
 * A popup window around a given content view, with its camera and gallery buttons wired in the
 * constructor. The camera button launches the camera library on the passed activity, and the
 * gallery button opens a single-image picker with the same settings CameraButtonListener uses.
 */
package in.punch.alert.ui.activeemergency;

import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.renvotro.renvotroCamera.internal.RenvotroCamera;

import in.punch.alert.R;

public class CameraPopup extends PopupWindow {

    private AppCompatActivity activity;

    public CameraPopup(View contentView, int width, int height, AppCompatActivity activity) {
        super(contentView, width, height);
        this.activity = activity;
        bindButtons();

    }

    /**
     * The content view must contain views with the iv_camera and iv_gallery ids, or findViewById
     * returns null here.
     */
    private void bindButtons() {
        getContentView().findViewById(R.id.iv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenvotroCamera
                        .with()
                        .setShowPicker(false)
                        .setMediaAction(102)
                        .enableImageCropping(true)
                        .setVideoFileSize(2)
                        .launchCamera(activity);

            }
        });

        getContentView().findViewById(R.id.iv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses CameraButtonListener.requestCode so the activity handles the picked image
                // the same way for both entry points.
                com.esafirm.imagepicker.features.ImagePicker.create(activity)
                        .folderMode(true)
                        .folderTitle("Gallery")
                        .imageTitle("Tap to select")
                        .single()
                        .showCamera(false)
                        .imageDirectory("Camera")
                        .start(CameraButtonListener.requestCode);
            }
        });


    }
}
