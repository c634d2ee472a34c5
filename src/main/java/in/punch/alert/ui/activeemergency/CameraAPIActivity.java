/*
 * Shows the camera capture screen from activity_camera_v2 and handles its back, deselect and
 * select buttons. setVideoMode switches between a review layout with select and deselect and a
 * capture layout with shutter, camera switch and description text. Selecting finishes the activity
 * with RESULT_OK and resultIntent as the result data. Back goes through the normal back handling.
 */
package in.punch.alert.ui.activeemergency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import in.punch.alert.R;

public class CameraAPIActivity extends ActiveEmergencyBaseActivity implements View.OnClickListener {

    private ImageView flashButton;
    private TextView videoCaptureText;
    private ImageView cameraSwitchButton;
    private ImageView showImageView;
    private TextView captureDescText;
    private ImageView shutterButton;
    private ImageView backButton;
    private ImageView cameraSelectButton;
    private ImageView cameraDeselectButton;
    private VideoView showVideoView;

    /**
     * Data returned to the calling activity when select is tapped, as it stands at that moment.
     */
    private Intent resultIntent;
    private boolean recording = false;
    private long videoMaxDurationMs = 10000;
    /**
     * Field initializer order gives 10000 / 1000 = 10 seconds.
     */
    private long videoMaxDurationSec = videoMaxDurationMs / 1000;
    int requestCode=1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_v2);
        // setContentView must run first so the lookups in initViews find the layout's views, and
        // views exist before setupDefaults runs.
        initViews();
        setupDefaults();
    }

    private void setupDefaults() {

    }

    /**
     * true shows select, deselect and back and hides flash, camera switch, shutter and description
     * text. false brings back shutter, camera switch, back and description, and hides the image
     * and video previews.
     */
    private void setVideoMode(boolean videoMode) {
        if (videoMode) {
            cameraSelectButton.setVisibility(View.VISIBLE);
            cameraDeselectButton.setVisibility(View.VISIBLE);
            flashButton.setVisibility(View.GONE);
            cameraSwitchButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            shutterButton.setVisibility(View.GONE);
            captureDescText.setVisibility(View.GONE);
        } else {
            shutterButton.setVisibility(View.VISIBLE);
            cameraSelectButton.setVisibility(View.GONE);
            cameraDeselectButton.setVisibility(View.GONE);
            showImageView.setVisibility(View.GONE);
            showVideoView.setVisibility(View.GONE);
            cameraSwitchButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            captureDescText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every view that setVideoMode and onClick touch is looked up here, so this must run before
     * either.
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        flashButton = findViewById(R.id.iv_flash_button);
        videoCaptureText = findViewById(R.id.tv_video_capture);
        cameraSwitchButton = findViewById(R.id.iv_camera_front_back);
        showImageView = findViewById(R.id.iv_show_image);
        showVideoView = findViewById(R.id.vv_show_video);
        captureDescText = findViewById(R.id.tv_capture_desc);
        shutterButton = findViewById(R.id.iv_shutter);
        cameraDeselectButton = findViewById(R.id.iv_camera_deselect);
        cameraSelectButton = findViewById(R.id.iv_camera_select);
        backButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        cameraSwitchButton.setOnClickListener(this);
        cameraSelectButton.setOnClickListener(this);
        cameraDeselectButton.setOnClickListener(this);
        cameraDeselectButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onEvent(Object type, String eventBy) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Uses the activity's standard back handling; unless a result was set earlier, the
                // caller receives RESULT_CANCELED.
                this.onBackPressed();
                break;
            case R.id.iv_camera_deselect:
                // Discards the review controls and returns to the capture layout.
                setVideoMode(false);
                break;
            case R.id.iv_camera_select:
                // setResult must come before finish so the result reaches the calling activity.
                this.setResult(Activity.RESULT_OK, resultIntent);
                this.finish();
                break;
        }
    }
}
