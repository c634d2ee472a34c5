package in.punch.alert.ui.post.announcements;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.renvotro.renvotroCamera.internal.RenvotroCamera;
import com.renvotro.renvotroCamera.internal.ui.model.Media;
import com.renvotro.renvotroCamera.internal.utils.Utils;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.company.Categories;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.activeemergency.CameraButtonListener;
import in.punch.alert.ui.location.LocationSelectionOptionsActivity;
import in.punch.alert.ui.post.main.PhotoSourceDialog;
import in.punch.alert.ui.post.main.PhotoSourceListener;
import in.punch.alert.util.AppConstants;
import in.punch.alert.util.KeyboardUtils;
import in.punch.alert.util.UiHelper;

import java.io.File;

/**
 * Edits the optional parts of an announcement: one attachment (audio, photo or video), category,
 * response type, comments flag and location. State comes in through newIntent extras and goes back
 * through buildResultIntent when the user leaves.
 */
public class AnnouncementOptionsActivity extends BaseActivity implements View.OnClickListener, PhotoSourceListener {

    /**
     * The photo option needs all four permissions; the audio option needs only the microphone.
     * Codes 1111 and 2222 link each request to its retry in onRequestPermissionsResult.
     */
    String[] cameraPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String[] audioPermissions = new String[]{Manifest.permission.RECORD_AUDIO};


    private TextView audioNameView;
    private RelativeLayout pictureSavedLayout;
    private RelativeLayout audioSavedLayout;
    private ImageView selectedPhotoView;
    private RelativeLayout videoSavedLayout;
    private String audioPath;
    private String audioFileName;
    private String imagePath;
    private String videoPath;
    private Categories category;
    private AnnouncementResponseTypes responseType;
    private TextView categoryView;
    private TextView locationOptionsView;
    boolean commentsAllowed;
    private String existingAudioId;
    private String address;
    private String coordinates;

    /**
     * Extra keys here must stay in step with readIntentExtras and buildResultIntent, because the
     * caller gets the same keys back. The category travels under "key_announcement_id".
     */
    public static Intent newIntent(Context context, String orgId, String audioPath,
                                   String audioFileName, String imagePath, String videoPath,
                                   Categories category,
                                   AnnouncementResponseTypes responseType,
                                   boolean commentsAllowed,
                                   String existingAudioId, String address, String coordinates) {

        Intent intent = new Intent(context, AnnouncementOptionsActivity.class);
        intent.putExtra("org_id", orgId);
        intent.putExtra("audio", audioPath);
        intent.putExtra("image", imagePath);
        intent.putExtra(AppConstants.VIDEO_KEY, videoPath);
        intent.putExtra("key_announcement_id", category);
        intent.putExtra("key_announcement_response_type", responseType);
        intent.putExtra("key_announcement_comment", commentsAllowed);
        intent.putExtra("key_audio_file_name", audioFileName);
        intent.putExtra("key_audio_existing", existingAudioId);
        intent.putExtra("key_address", address);
        intent.putExtra("CORDS", coordinates);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_options);
        readIntentExtras();
        setupToolbar();
        bindViews();
    }

    /**
     * Any missing extra reads as null, except commentsAllowed, which defaults to false.
     */
    private void readIntentExtras() {
        this.orgId = getIntent().getStringExtra("org_id");
        this.audioPath = getIntent().getStringExtra("audio");
        this.audioFileName = getIntent().getStringExtra("key_audio_file_name");
        this.imagePath = getIntent().getStringExtra("image");
        this.videoPath = getIntent().getStringExtra(AppConstants.VIDEO_KEY);

        this.category = (Categories) getIntent().getSerializableExtra("key_announcement_id");
        this.responseType = (AnnouncementResponseTypes) getIntent().getSerializableExtra("key_announcement_response_type");
        this.commentsAllowed = getIntent().getBooleanExtra("key_announcement_comment", false);

        this.existingAudioId = getIntent().getStringExtra("key_audio_existing");
        this.coordinates = getIntent().getStringExtra("CORDS");
        this.address = getIntent().getStringExtra("key_address");

    }

    private void bindViews() {
        audioSavedLayout = (RelativeLayout) findViewById(R.id.rl_audio_saved);
        audioNameView = (TextView) findViewById(R.id.tv_audio_name);

        pictureSavedLayout = (RelativeLayout) findViewById(R.id.rl_picture_saved);
        videoSavedLayout = (RelativeLayout) findViewById(R.id.rl_video_saved);
        selectedPhotoView = (ImageView) findViewById(R.id.iv_selected_photo);
        categoryView = (TextView) findViewById(R.id.tv_announcement_type);
        locationOptionsView = (TextView) findViewById(R.id.tv_add_location_options);

        findViewById(R.id.tv_add_audio_message).setOnClickListener(this);
        findViewById(R.id.tv_add_photo).setOnClickListener(this);
        findViewById(R.id.ll_announcement_type).setOnClickListener(this);
        findViewById(R.id.tv_response_options).setOnClickListener(this);
        locationOptionsView.setOnClickListener(this);

        // A non-null coordinates string means a location was already chosen.
        if (coordinates != null) {
            locationOptionsView.setText(getString(R.string.change_location));
        }

        if (this.imagePath != null) {
            showImageSelected();
        }

        // This runs after the image check, so if both paths arrive, the video layout is what stays
        // visible.
        if (this.videoPath != null) {
            showVideoSelected();
        }

        // Audio is shown only when both the path and the display name are present.
        if (this.audioPath != null) {
            if (this.audioFileName != null) {
                showAudioSelected();
            }
        }

        if (this.category != null) {
            categoryView.setText(this.category.getName());
        }
    }

    /**
     * Hides the photo and audio blocks and leaves the audio button visible. It changes no fields;
     * callers clear audioPath themselves.
     */
    private void showVideoSelected() {
        findViewById(R.id.tv_add_audio_message).setVisibility(View.VISIBLE);
        audioSavedLayout.setVisibility(View.GONE);
        findViewById(R.id.tv_add_photo).setVisibility(View.GONE);
        pictureSavedLayout.setVisibility(View.GONE);
        videoSavedLayout.setVisibility(View.VISIBLE);
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_white));
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.announcements_options);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_back_arrow_orange));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_audio_message:
                // Without permission, ask and stop here. On grant, onRequestPermissionsResult
                // resumes the same action.
                if (!hasPermissions(this, audioPermissions)) {
                    ActivityCompat.requestPermissions(AnnouncementOptionsActivity.this, audioPermissions, 2222);
                    return;
                }
                startActivityForResult(AnnouncementAudioLibraryActivity.newIntent(this, orgId), 4);
                break;

            case R.id.tv_add_photo:
                if (!hasPermissions(this, cameraPermissions)) {
                    ActivityCompat.requestPermissions(AnnouncementOptionsActivity.this, cameraPermissions, 1111);
                    return;
                }
                new PhotoSourceDialog(this).showPhotoOptions(this);
                break;

            // Request codes: 2 is response type, 3 is category, 4 is audio library and 2432 is
            // location. Each is matched in onActivityResult.
            case R.id.tv_response_options:
                startActivityForResult(AnnouncementResponseTypeActivity
                        .createIntent(this, responseType, commentsAllowed), 2);
                break;


            case R.id.ll_announcement_type:
                startActivityForResult(AnnouncementTypesActivity.createIntent(this, orgId, category), 3);
                break;

            case R.id.tv_add_location_options:
                Intent locationIntent = new Intent(this, LocationSelectionOptionsActivity.class);
                locationIntent.putExtra("key_title", "Announcement Location");
                startActivityForResult(locationIntent, 2432);
                break;
        }
    }

    /**
     * The captured media comes back in onActivityResult under RenvotroCamera.RESULT_CODE.
     */
    @Override
    public void onCameraSelected() {
        RenvotroCamera
                .with()
                .setShowPicker(false)
                .setVideoFileSize(2)
                .setMediaAction(102)
                .enableImageCropping(true)
                .launchCamera(this);
    }

    /**
     * The picked image comes back under CameraButtonListener.requestCode.
     */
    @Override
    public void onGallerySelected() {
        com.esafirm.imagepicker.features.ImagePicker.create(AnnouncementOptionsActivity.this)
                .folderMode(true)
                .folderTitle(getString(R.string.image_picker_title))
                .imageTitle(getString(R.string.tap_to_select))
                .single()
                .showCamera(false)
                .imageDirectory(getString(R.string.camera_dialog))
                .start(CameraButtonListener.requestCode);
    }

    @Override
    public void onRequestResult(Object result, String screenTag) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == RenvotroCamera.RESULT_CODE) {

            // The keyboard is hidden 500 ms later, whether or not anything was captured.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.hideKeyboard(getCurrentFocus(), AnnouncementOptionsActivity.this);

                }
            }, 500);

            // Taking a video or photo clears audioPath, so audio never travels back together with
            // visual media.
            if (resultCode == RESULT_OK) {

                Media media = (Media) data.getSerializableExtra(RenvotroCamera.MEDIA);
                if (media == null) {
                    return;
                }
                String filePath = media.getPath();

                String mimeType = Utils.getMimeType(filePath);
                if (filePath != null) {

                    if (mimeType.contains("video")) {
                        videoPath = (new File(filePath)).getPath();
                        imagePath = null;
                        audioPath = null;
                        showVideoSelected();

                    } else if (mimeType.contains("image")) {
                        // The image is copied to the cache with its rotation applied. If the copy
                        // returns null, the earlier selection stays as it was.
                        File rotatedFile = UiHelper.saveRotatedImageToCache(filePath, this);
                        if (rotatedFile != null) {
                            imagePath = rotatedFile.getPath();
                            videoPath = null;
                            audioPath = null;
                            showImageSelected();
                        }
                    }
                }


            }
        } else if (requestCode == CameraButtonListener.requestCode) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.hideKeyboard(getCurrentFocus(), AnnouncementOptionsActivity.this);

                }
            }, 500);

            if (resultCode == RESULT_OK && data != null) {
                com.esafirm.imagepicker.model.Image image = com.esafirm.imagepicker.features.ImagePicker.getFirstImageOrNull(data);
                if (image != null) {
                    final File rotatedFile = UiHelper.saveRotatedImageToCache(image.getPath(), this);
                    if (rotatedFile != null) {
                        imagePath = rotatedFile.getPath();
                        videoPath = null;
                        audioPath = null;
                        showImageSelected();
                    }
                }
            }
        } else if (requestCode == 2
                && resultCode == RESULT_OK) {
            if (data != null) {
                // Both settings are replaced. A missing response type extra makes responseType
                // null.
                this.commentsAllowed = data.getBooleanExtra("key_announcement_comment", false);
                this.responseType = (AnnouncementResponseTypes) data.getSerializableExtra("key_announcement_response_type");
            }
        } else if (requestCode == 3
                && resultCode == RESULT_OK) {
            if (data != null) {
                category = (Categories) data.getSerializableExtra("key_announcement_id");

                // If the extra is missing, category becomes null and the label keeps its previous
                // text.
                if (category != null) {
                    categoryView.setText(category.getName());
                }
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            if (data != null) {

                // Audio replaces any photo or video. existingAudioId is whatever the returned
                // Intent carries, and null if it carries none.
                audioPath = data.getStringExtra("audio");
                imagePath = null;
                videoPath = null;
                audioFileName = data.getStringExtra("key_audio_file_name");
                existingAudioId = data.getStringExtra("key_audio_existing");

                showAudioSelected();
            }
        } else if (requestCode == 2432
                && resultCode == RESULT_OK) {

            // The location type selects where the coordinates come from. Any other value leaves
            // coordinates unchanged.
            switch (data.getStringExtra("key_location_type")) {
                case "address":
                    LocationSearchResult searchResult = data.getParcelableExtra("address");
                    // Search results hold latitude and longitude as text; Double.parseDouble
                    // throws NumberFormatException on malformed values.
                    LatLng latLng = new LatLng(Double.parseDouble(searchResult.getLatitude()), Double.parseDouble(searchResult.getLongitude()));
                    setCoordinates(latLng);
                    break;

                case "current_location":
                    setCoordinates(SessionManager.getInstance().getCurrentLatLng());
                    break;

                case "pin_drop":
                    setCoordinates((LatLng) data.getParcelableExtra("key_lat_lng"));
                    break;
            }

        }

        // super is called for every request code so that other handlers still see the results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showImageSelected() {
        videoSavedLayout.setVisibility(View.GONE);
        findViewById(R.id.tv_add_audio_message).setVisibility(View.VISIBLE);
        audioSavedLayout.setVisibility(View.GONE);
        findViewById(R.id.tv_add_photo).setVisibility(View.GONE);
        pictureSavedLayout.setVisibility(View.VISIBLE);
        Glide
                .with(AnnouncementOptionsActivity.this)
                .load(imagePath)
                .skipMemoryCache(true)
                .into(selectedPhotoView);
    }

    private void showAudioSelected() {
        videoSavedLayout.setVisibility(View.GONE);
        findViewById(R.id.tv_add_photo).setVisibility(View.VISIBLE);
        pictureSavedLayout.setVisibility(View.GONE);
        findViewById(R.id.tv_add_audio_message).setVisibility(View.GONE);
        audioSavedLayout.setVisibility(View.VISIBLE);
        audioNameView.setText(audioFileName);
    }

    /**
     * Back always returns RESULT_OK with the full state, so the caller takes the current values
     * even when nothing changed.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, buildResultIntent());
        super.onBackPressed();
    }

    private Intent buildResultIntent() {
        Intent result = new Intent();
        result.putExtra("org_id", this.orgId);
        result.putExtra("audio", this.audioPath);
        result.putExtra("image", this.imagePath);
        result.putExtra(AppConstants.VIDEO_KEY, this.videoPath);
        result.putExtra("key_announcement_id", this.category);
        result.putExtra("key_announcement_response_type", this.responseType);
        result.putExtra("key_announcement_comment", this.commentsAllowed);
        result.putExtra("key_audio_file_name", this.audioFileName);
        result.putExtra("key_audio_existing", this.existingAudioId);
        result.putExtra("key_address", this.address);
        result.putExtra("CORDS", coordinates);
        return result;
    }

    public void setCoordinates(LatLng latlng) {
        // The two LatLng values are joined by a comma; for example, 12.5 and 77.25 give
        // "12.5,77.25".
        coordinates = latlng.latitude + "," + latlng.longitude;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The first denied permission stops the retry. The message appears only when the system
        // offers no rationale, which includes denial with "don't ask again". Below API 23 it
        // always appears.
        switch (requestCode) {
            case 1111:
                for (int indexPermission = 0; indexPermission < permissions.length; indexPermission++) {
                    String permission = permissions[indexPermission];
                    if (grantResults[indexPermission] == PackageManager.PERMISSION_DENIED) {
                        boolean onlyOnce = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            onlyOnce = !shouldShowRequestPermissionRationale(permission);
                        }
                        if (onlyOnce) {
                            showMessage(getString(R.string.permission_denied));
                        }
                        return;
                    }
                }
                // All permissions were granted, so the tapped action resumes. An empty result
                // array skips the loop and gets here too.
                new PhotoSourceDialog(this).showPhotoOptions(this);
                break;

            case 2222:
                for (int indexPermission = 0; indexPermission < permissions.length; indexPermission++) {
                    String permission = permissions[indexPermission];
                    if (grantResults[indexPermission] == PackageManager.PERMISSION_DENIED) {
                        boolean onlyOnce = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            onlyOnce = !shouldShowRequestPermissionRationale(permission);
                        }
                        if (onlyOnce) {
                            showMessage(getString(R.string.permission_denied));
                        }
                        return;
                    }
                }
                startActivityForResult(AnnouncementAudioLibraryActivity.newIntent(this, orgId), 4);
                break;
        }
    }
}
