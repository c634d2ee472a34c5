/*
 * Records a short video through the legacy Camera API and returns its file path to the caller. The
 * preview starts when the surface is created: openCamera releases any held camera, opens the back
 * camera, sets orientation and focus, and dismisses the progress dialog from onCreate. A capture
 * tap prepares a MediaRecorder on the unlocked camera and starts it. A timer posted every 100 ms
 * counts down and stops recording after 5 seconds. Stopping releases the recorder and the camera
 * and shows the tick button, whose tap returns the path under the key "Uri".
 */
package in.punch.alert.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import in.punch.alert.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CameraDemoActivity  extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Null when the folder can't be made or the type is neither 0 nor 1.
     */
    private static Uri getOutputMediaUri(int type) {
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    private boolean flashOn = false;
    /**
     * Tells onClick whether a capture tap starts or stops recording.
     */
    private boolean recording = false;
    private Uri videoUri;
    private MediaRecorder mediaRecorder;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private Button captureButton;
    private Button closeButton;
    private Button tickButton;
    private RelativeLayout shutterLayout;
    private CheckBox flashCheckBox;

    private long recordStartTime = 0;

    private int cameraId;
    /**
     * Clockwise degrees from configureCamera, used for the preview and as the recorder's
     * orientation hint.
     */
    private int displayRotation;

    private ProgressDialog progressDialog;
    private int counter = 0;

    // type 0: image, type 1: video
    private static File getOutputMediaFile(int type) {
        // Files go in a MyCameraApp folder under the shared Pictures directory, created on first
        // use.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // The name holds the local date and time to the second in yyyyMMdd_HHmmss form, after an
        // IMG_ or VID_ prefix.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        if (type == 0) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cameraold);
        // openCamera dismisses this on its success and exception paths.
        progressDialog = UiHelper.showProgressDialog(this);
        shutterLayout = findViewById(R.id.shutter_layout);
        cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        closeButton = findViewById(R.id.close);
        tickButton = findViewById(R.id.tick);
        captureButton = findViewById(R.id.captureImage);
        surfaceView = findViewById(R.id.surfaceView);
        flashCheckBox = findViewById(R.id.flash_button);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        closeButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        tickButton.setOnClickListener(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Devices without a flash never see the toggle.
        if (!getBaseContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashCheckBox.setVisibility(View.GONE);
        }
        flashCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This guard stops a loop: when toggleFlash fails it sets the box back to flashOn,
                // which calls this listener again with equal values.
                if (isChecked != flashOn) {
                    toggleFlash();
                }
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opening waits for the surface because setPreviewDisplay needs a created surface to show
        // the preview on.
        if (!openCamera(Camera.CameraInfo.CAMERA_FACING_BACK)) {
            showCameraError();
        }
    }

    private boolean openCamera(int id) {
        boolean result = false;
        cameraId = id;
        // Any camera already held is released first, so a reopen does not hold two instances.
        releaseCamera();
        try {
            // If open throws, camera stays null after releaseCamera and the method returns false.
            camera = Camera.open(cameraId);
        } catch (Exception ex) {
            ex.printStackTrace();
            progressDialog.dismiss();
        }

        if (camera != null) {
            try {
                configureCamera(camera);

                camera.setErrorCallback(new Camera.ErrorCallback() {
                    public void onError(int error, Camera camera) {
                    }
                });
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                progressDialog.dismiss();
                result = true;
            } catch (IOException ex) {
                ex.printStackTrace();
                progressDialog.dismiss();
                releaseCamera();
            }
        }
        return result;
    }

    private void configureCamera(Camera camera) {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, camInfo);
        int degrees = 0;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // For a back camera mounted at 90 degrees with the device at 90, (90 - 90 + 360) % 360
        // gives 0. For a front camera mounted at 270 with the device at 0, (270 + 0) % 360 is 270,
        // and the mirror step gives (360 - 270) % 360 = 90.
        if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayRotation = (camInfo.orientation + degrees) % 360;
            displayRotation = (360 - displayRotation) % 360;
        } else {
            displayRotation = (camInfo.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayRotation);

        Camera.Parameters parameters = camera.getParameters();

        List<String> modes = parameters.getSupportedFocusModes();
        // Continuous video focus is set only when the camera lists it; otherwise the default mode
        // stays.
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        parameters.setRotation(displayRotation);

        try {
            // If the device rejects the parameters, the user is told and the activity finishes.
            camera.setParameters(parameters);
        } catch (Exception e) {
            Toast.makeText(this, "Looks like the its still causing a problem for you,Camera Initialization Failed, Fix coming soon", Toast.LENGTH_SHORT).show();
            finish();
        }


    }

    private void releaseCamera() {
        try {
            if (camera != null) {
                // Callbacks are cleared before stopPreview and release so none fires on a released
                // camera; any failure still leaves camera null, so later calls treat it as closed.
                camera.setPreviewCallback(null);
                camera.setErrorCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error", e.toString());
            camera = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                onBackPressed();
                break;
            case R.id.captureImage:
                // stopVideoRecording also removes this listener, so after one stop no second
                // recording can start.
                if (recording) {
                    stopVideoRecording();
                    recording = !recording;
                } else {
                    if (prepareRecorder()) {
                        mediaRecorder.start();
                        captureButton.setBackgroundResource(R.drawable.player_stop);

                        // Start the countdown shown on the capture button
                        recordStartTime = System.currentTimeMillis();
                        // The first tick runs 100 ms after the start, and each tick posts the next
                        // until time runs out or recording stops.
                        captureButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateRecordTimer();
                            }
                        }, 100);

                        recording = true;
                        // Locking the orientation keeps a rotation from recreating the activity in
                        // the middle of a recording.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    } else {
                        releaseCamera();
                    }
                }
                break;
            case R.id.tick:
                returnResult();
                break;

        }
    }

    private void stopVideoRecording() {
        // After this only the close and tick buttons act.
        captureButton.setOnClickListener(null);
        flashCheckBox.setVisibility(View.GONE);
        captureButton.setText("");

        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, as
            // after a very short clip; it is logged and the recorder is still released.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            Log.d("Camera", "RuntimeException stopping MediaRecorder: " + e.getMessage());
        }
        mediaRecorder.release();
        mediaRecorder = null;

        closeButton.setVisibility(View.VISIBLE);
        tickButton.setVisibility(View.VISIBLE);

        // The camera is released only after the recorder that was using it.
        releaseCamera();
    }

    private void returnResult() {
        Intent returnIntent = new Intent();
        // The result carries a plain file path, not a URI string, despite the key "Uri".
        String fpath = videoUri.getPath();
        returnIntent.putExtra("Uri", fpath);
        setResult(Activity.RESULT_OK, returnIntent);
        onBackPressed();
    }

    private void showCameraError() {
        AlertDialog.Builder errorDialog = buildAlertDialog(this, "Camera info", "error to open camera");
        errorDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {
                dlg.cancel();
            }
        });
        errorDialog.show();
    }

    private AlertDialog.Builder buildAlertDialog(Context context, String title, String error) {
        // Holo light theme; a null title becomes "Information", and with setCancelable(false) back
        // and outside taps don't close it, only a button does.
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));
        errorDialog.setIcon(R.drawable.alerts_and_states_error);
        if (title != null) {
            errorDialog.setTitle(title);
        } else {
            errorDialog.setTitle("Information");
        }
        errorDialog.setMessage(error);
        errorDialog.setCancelable(false);
        return errorDialog;
    }

    private void toggleFlash() {
        if (camera != null) {
            try {
                Camera.Parameters param = camera.getParameters();
                // Torch mode keeps the light on continuously, which suits video; flashOn flips
                // only after the parameters apply.
                param.setFlashMode(!flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(param);
                flashOn = !flashOn;
            } catch (Exception e) {
                Log.e("Camera", "Flash mode not applied: " + e.getMessage());
                flashCheckBox.setChecked(flashOn);
            }
        }
    }

    private boolean prepareRecorder() {
        // Reopens the camera when none is held, as after a failed prepare released it.
        if (camera == null && !openCamera(cameraId)) {
            return false;
        }
        mediaRecorder = new MediaRecorder();
        // unlock hands the camera to MediaRecorder and must come before setCamera.
        camera.unlock();
        mediaRecorder.setCamera(camera);

        // MediaRecorder needs its sources set before the output format, and sizes, rates and
        // encoders after the format but before prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        // 352x288 video at 30 fps, with 500,000 bit/s video and 50,000 bit/s audio.
        mediaRecorder.setVideoSize(352, 288);
        mediaRecorder.setVideoEncodingBitRate(500000);
        mediaRecorder.setAudioEncodingBitRate(50000);

        mediaRecorder.setVideoFrameRate(30);

        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        // The player rotates the clip by this hint; the frames themselves are not rotated.
        mediaRecorder.setOrientationHint(displayRotation);

        // Type 1 asks for a .mp4 path; with no path there is nothing to record into, so everything
        // is released.
        videoUri = getOutputMediaUri(1);
        if (videoUri == null) {
            mediaRecorder.release();
            mediaRecorder = null;
            releaseCamera();
            return false;
        }
        mediaRecorder.setOutputFile(videoUri.getPath());
        mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());


        try {
            // Each failure releases the recorder and camera and returns false so onClick never
            // calls start.
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Log.d("Camera", "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            mediaRecorder.release();
            mediaRecorder = null;
            releaseCamera();
            return false;
        } catch (IOException e) {
            Log.d("Camera", "IOException preparing MediaRecorder: " + e.getMessage());
            mediaRecorder.release();
            mediaRecorder = null;
            releaseCamera();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // A recording still running is stopped first so the file is finished before leaving.
        if (mediaRecorder != null) {
            stopVideoRecording();
        }
        releaseCamera();
        super.onBackPressed();
    }

    private void updateRecordTimer() {
        // A manual stop sets mediaRecorder to null, which ends the chain of posted ticks here.
        if (mediaRecorder == null) {
            // Recording already stopped
            return;
        }
        long elapsed = System.currentTimeMillis() - recordStartTime;

        // Shows whole seconds left: at 1200 ms toSeconds gives 1, so the label reads 4; the first
        // tick past 5000 ms reads 0 and stops recording.
        captureButton.setText(String.valueOf(5 - TimeUnit.MILLISECONDS.toSeconds(elapsed)));
        if (elapsed > 5000) {
            stopVideoRecording();
            Toast.makeText(this, R.string.note_edit_audio_max_length_reached, Toast.LENGTH_SHORT).show();
        } else {
            captureButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateRecordTimer();
                }
            }, 100);
        }
    }

    @Override
    protected void onDestroy() {
        // Covers the activity being destroyed without onBackPressed.
        if (mediaRecorder != null) {
            stopVideoRecording();
        }
        releaseCamera();
        super.onDestroy();
    }

}
