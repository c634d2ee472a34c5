/*
 * Lets a responder compose an update for an active emergency, either as text or with one photo,
 * video or audio clip, and sends it through ApiClient. onCreate reads the intent extras, binds the
 * views and two tabs, and requests the emergency header if none was passed in. The camera and
 * audio tabs check permissions, then open a popup below the tab row once the soft keyboard is
 * open. Captured media is read into a Base64 string, the submission type is switched, and a
 * preview fragment is shown. Send opens ShareUpdateBottomSheet; once onResult supplies roles and
 * rb, sendUpdate posts the announcement, and onDataChanged finishes with RESULT_OK.
 */
package in.punch.alert.ui.activeemergency.responder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.android.material.tabs.TabLayout;
import com.renvotro.renvotroCamera.internal.RenvotroCamera;
import com.renvotro.renvotroCamera.internal.ui.model.Media;
import com.renvotro.renvotroCamera.internal.utils.Utils;

import org.apache.commons.io.FileUtils;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.responder.GetEmergencyHeaderResponse;
import in.punch.alert.api.v3.presenter.AnnouncementRequest;
import in.punch.alert.api.v3.models.request.OCreateEmergencyAnnouncement;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.activeemergency.ActiveEmergencyBaseActivity;
import in.punch.alert.ui.activeemergency.AudioPlayerFragment;
import in.punch.alert.ui.activeemergency.AudioPopUpWindow;
import in.punch.alert.ui.activeemergency.CameraButtonListener;
import in.punch.alert.ui.activeemergency.CameraPopup;
import in.punch.alert.ui.activeemergency.FileSelectionListener;
import in.punch.alert.ui.activeemergency.PictureViewerFragment;
import in.punch.alert.ui.activeemergency.SelectedSubmission;
import in.punch.alert.ui.activeemergency.SelectedSubmissionListener;
import in.punch.alert.ui.activeemergency.VideoViewerFragment;
import in.punch.alert.util.AppConstants;
import in.punch.alert.util.KeyboardUtils;
import in.punch.alert.util.UiHelper;

import lib.keyboard.visibility.event.PermissionCallback;
import lib.keyboard.visibility.event.PermissionHelper;

import java.io.File;
import java.io.IOException;

public class SendEmergencyUpdateActivity extends ActiveEmergencyBaseActivity
        implements View.OnClickListener, TabLayout.OnTabSelectedListener, SelectedSubmissionListener, FileSelectionListener, ResultCallback2 {

    //region "Variable"

    private SelectedSubmission submission = SelectedSubmission.TEXT;
    /**
     * Updated only by the keyboard listener; showCameraPicker and showAudioRecorder keep retrying
     * until it is true.
     */
    private boolean keyboardOpen = false;
    private FrameLayout typeContainer;
    private RelativeLayout tabLayoutRow;
    private TabLayout tabLayout;
    private FrameLayout tabContainer;
    private TextView sendView;

    private EditText messageInput;

    /**
     * Each string is filled by its media handler; hasContentToSend and sendUpdate read only the
     * one matching the current submission, so older strings stay set but are ignored.
     */
    private String photoBase64;
    private String videoBase64;
    private String audioBase64;

    private CameraPopup cameraPopUp;
    private AudioPopUpWindow audioPopUp;
    /**
     * Last tab position tapped, 0 for camera and 1 for audio; the keyboard listener uses it to
     * skip the camera case.
     */
    private int selectedTab;

    /**
     * Requested with code 1111, which onRequestPermissionsResult matches to reopen the camera
     * picker.
     */
    String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Requested with code 2222, which maps back to the audio recorder.
     */
    String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * Kept beside the Base64 strings so sendUpdate can report size and duration for the chosen
     * file.
     */
    private File photoFile, videoFile, audioFile;

    private String userRole;
    private String reportedKey;
    private String reportedId;

    /**
     * Comes from the intent extra or from the fetch in onDataChanged, and is handed to the bottom
     * sheet; it stays null until one of these fills it.
     */
    private GetEmergencyHeaderResponse header;

    //endregion

    //region "Life Cycle"

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_update_v2);

        // Extras must be read before fetchEmergencyHeader, which skips the network call when a
        // header came in the intent.
        readIntentExtras();
        setupToolbar();
        // Views are bound before the keyboard listener and tab setup, since both reach tabLayout.
        bindViews();
        setupKeyboardListener();
        setupTabs();

        fetchEmergencyHeader();

    }

    /**
     * The reply arrives in onDataChanged under the same key string, which stores the first element
     * as the header.
     */
    private void fetchEmergencyHeader() {
        if (header == null) {
            ApiClient.getInstance().getEmergencyHeader(orgId, emergencyId, SessionManager.getInstance().getUserId(),
                    "EMERGENCY_GET_EMERGENCY_HEADER");
        }
    }

    private void readIntentExtras() {
        // orgId, emergencyId and reportedByRole are not declared here, so they are fields of the
        // base activity; any missing extra leaves its field null.
        orgId = getIntent().getStringExtra("org_id");
        emergencyId = getIntent().getStringExtra("emergency_id");
        reportedKey = getIntent().getStringExtra(AppConstants.REPORTED_KEY);
        userRole = getIntent().getStringExtra("user_role");
        reportedByRole = getIntent().getStringExtra("reported_by_role");
        reportedId = getIntent().getStringExtra("key_reported_id");
        header = (GetEmergencyHeaderResponse) getIntent().getSerializableExtra("header");
    }

    private void setupKeyboardListener() {
        PermissionHelper.listenKeyboard(this, new PermissionCallback() {
            @Override
            public void onKeyboardChanged(boolean open) {
                keyboardOpen = open;

                // While the camera tab is selected, an opening keyboard changes nothing beyond
                // keyboardOpen; any other tab falls through to the close check.
                if (open && selectedTab == 0) return;  // don't do anything

                // Closing the keyboard hides whichever popup is showing and clears both tab
                // highlights.
                if (!open) {
                    dismissPopupsAndResetTabs();
                }
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Send Update");
        }
    }

    private void bindViews() {
        typeContainer = findViewById(R.id.fragment_container_type);
        tabLayoutRow = findViewById(R.id.rl_tab_layout);
        tabLayout = findViewById(R.id.tab_layout);
        tabContainer = findViewById(R.id.fragment_container_tab);
        sendView = (TextView) findViewById(R.id.tv_send);
        messageInput = (EditText) findViewById(R.id.et_send_update);

        messageInput.setOnClickListener(this);
        sendView.setOnClickListener(this);

        messageInput.requestFocus();
    }

    private void setupTabs() {
        // Camera is added first and audio second, so their positions 0 and 1 are what the switch
        // statements and deselectTabs rely on.
        TabLayout.Tab cameraTab = tabLayout.newTab().setCustomView(R.layout.bottom_bar_camera);
        TabLayout.Tab audioTab = tabLayout.newTab().setCustomView(R.layout.bottom_bar_audio);

        tabLayout.addTab(cameraTab);
        tabLayout.addTab(audioTab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(this);

        // A zero indicator height hides the underline, so selection is shown only through each
        // custom view's selected state.
        tabLayout.setSelectedTabIndicatorHeight(0);

        deselectTabs();
    }

    //endregion

    //region"Tab Layout"
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // When permission is missing, the popup opens later from onRequestPermissionsResult
        // instead of here.
        selectedTab = tab.getPosition();
        switch (selectedTab) {
            case 0:
                if (!hasPermissions(this, cameraPermissions)) {
                    ActivityCompat.requestPermissions(this, cameraPermissions, 1111);
                } else {
                    showCameraPicker();
                }
                break;
            case 1:
                if (!hasPermissions(this, audioPermissions)) {
                    ActivityCompat.requestPermissions(this, audioPermissions, 2222);
                } else {
                    showAudioRecorder();
                }
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Tapping the tab that is already selected repeats the same path, so a popup dismissed
        // earlier can be reopened without switching tabs.
        selectedTab = tab.getPosition();

        switch (selectedTab) {
            case 0:
                if (!hasPermissions(this, cameraPermissions)) {
                    ActivityCompat.requestPermissions(this, cameraPermissions, 1111);
                } else {
                    showCameraPicker();
                }
                break;
            case 1:
                if (!hasPermissions(this, audioPermissions)) {
                    ActivityCompat.requestPermissions(this, audioPermissions, 2222);
                } else {
                    showAudioRecorder();
                }
                break;
        }
    }

    private void showAudioRecorder() {

        // The popup is only shown once the keyboard is open; retry until it is
        if (!keyboardOpen) {
            // Each retry shows the keyboard on the focused view and checks again 300 ms later; the
            // isDestroyed check ends the loop once the activity is gone.
            KeyboardUtils.showKeyboard(getCurrentFocus(), this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        showAudioRecorder();
                    }
                }
            }, 300);
            return;
        }

        // The popup is built once and reused; onFileSelected clears it, so the next recording gets
        // a freshly inflated one.
        if (audioPopUp == null) {
            LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.fragment_record_audio, null);

            audioPopUp = new AudioPopUpWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, this, this);
        }

        // Both popups are dismissed first so only the audio one is showing afterwards.
        dismissPopups();

        showPopupAboveTabs(audioPopUp);
    }

    private void showPopupAboveTabs(PopupWindow popupWindow) {
        // For example, a tab row whose top is at 1200 px with a height of 100 gives y = 1300, and
        // on API 25+ a 1920 px display gives the popup a height of 620.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // place the popup directly below the tab layout
            int[] location = new int[2];
            tabLayout.getLocationOnScreen(location);
            int y = location[1];
            y = y + tabLayout.getHeight();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                int height = ((WindowManager) (getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getHeight();
                popupWindow.setHeight(height - y);
            }
            popupWindow.showAtLocation(tabLayout, Gravity.NO_GRAVITY, 0, y);
        } else {
            // Below API 24 the popup is anchored under the tab row by the framework and keeps the
            // height it was built with.
            popupWindow.showAsDropDown(tabLayout);
        }
    }

    private void showCameraPicker() {

        // The popup is only shown once the keyboard is open; retry until it is
        if (!keyboardOpen) {
            KeyboardUtils.showKeyboard(getCurrentFocus(), this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        showCameraPicker();
                    }
                }
            }, 300);
            return;
        }

        // Built once and then reused; unlike the audio popup, nothing in this activity clears it.
        if (cameraPopUp == null) {
            LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.fragment_camera_photos, null);

            cameraPopUp = new CameraPopup(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, this);
        }

        // Only the camera popup stays showing after this.
        dismissPopups();

        showPopupAboveTabs(cameraPopUp);
    }

    private void dismissPopups() {
        if (audioPopUp != null && audioPopUp.isShowing()) {
            audioPopUp.dismiss();
        }

        if (cameraPopUp != null && cameraPopUp.isShowing()) {
            cameraPopUp.dismiss();
        }
    }

    /**
     * Passes the identity and role extras plus the header to the bottom sheet; the header may
     * still be null if the fetch has not returned yet.
     */
    private void showSendConfirmation() {
        ShareUpdateBottomSheet bottomSheet = new ShareUpdateBottomSheet();
        Bundle bundle = new Bundle();

        bundle.putString(AppConstants.REPORTED_KEY, reportedKey);
        bundle.putString("key_reported_id", reportedId);
        bundle.putString("user_role", userRole);
        bundle.putString("reported_by_role", reportedByRole);
        bundle.putString("org_id", orgId);

        bundle.putSerializable("header", header);

        bottomSheet.setArguments(bundle);
        bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
    }

    //endregion

    //region"Camera"

    public void onPhotoReady(File file) {
        // A null file, for example when the picker's rotated copy could not be written, shows an
        // error instead of a preview.
        if (file == null) {
            UiHelper.showBottomToast(this, getString(R.string.camera_image_error), true);
        } else {
            handlePhoto(file);
        }
    }

    private void handlePhoto(final File file) {
        // photoFile is replaced before reading, but submission becomes PHOTO only after the bytes
        // encode; a read failure leaves the submission and the preview as they were.
        photoFile = file;

        try {
            photoBase64 = Base64.encodeToString(FileUtils.readFileToByteArray(file), Base64.DEFAULT);
            submission = SelectedSubmission.PHOTO;
        } catch (IOException ex) {
            UiHelper.showBottomToast(this, "Failed to save image", true);
            return;
        }

        showMediaPreview();

        Bundle args = new Bundle();
        args.putString("image", file.getPath());

        final Fragment fragment = new PictureViewerFragment();
        fragment.setArguments(args);

        // The fragment swap is posted to the main thread queue, so it commits after the current
        // callback has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_type, fragment).commit();
            }
        });
    }

    /**
     * Switches the screen to preview mode: the preview container is shown, the tab container is
     * hidden, any popup is closed and the tab highlights are cleared.
     */
    private void showMediaPreview() {
        typeContainer.setVisibility(View.VISIBLE);
        tabContainer.setVisibility(View.GONE);

        dismissPopups();
        deselectTabs();
    }

    private void deselectTabs() {
        // Assumes both tabs from setupTabs exist and have custom views; calling this before
        // setupTabs adds them would throw.
        tabLayout.getTabAt(0).getCustomView().setSelected(false);
        tabLayout.getTabAt(1).getCustomView().setSelected(false);
    }

    //endregion

    //region "Audio"

    @Override
    public void onFileSelected(File file) {
        audioFile = file;

        // Once recording is done, the popup is dismissed and the reference dropped, so
        // showAudioRecorder inflates a new one next time.
        dismissPopups();
        audioPopUp = null;

        try {
            // Until this succeeds, submission keeps its previous type; a failure only shows a
            // toast.
            audioBase64 = Base64.encodeToString(FileUtils.readFileToByteArray(file), Base64.DEFAULT);
            submission = SelectedSubmission.AUDIO;
        } catch (IOException ex) {
            UiHelper.showBottomToast(this, "Failed to save audio", true);
            return;
        }

        showMediaPreview();

        Bundle args = new Bundle();
        args.putString("audio", file.getPath());

        Fragment fragment = new AudioPlayerFragment();
        fragment.setArguments(args);

        // This commit runs at once, unlike the posted commits for photo and video.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_type, fragment).commit();
    }

    //endregion

    //region "Video"

    public void handleVideo(File file) {
        // Called from onActivityResult when the camera returns a path whose MIME type contains
        // "video".
        videoFile = file;

        try {
            videoBase64 = Base64.encodeToString(FileUtils.readFileToByteArray(file), Base64.DEFAULT);
            submission = SelectedSubmission.VIDEO;
        } catch (IOException ex) {
            UiHelper.showBottomToast(this, "Failed to save video", true);
            return;
        }

        showMediaPreview();

        Bundle args = new Bundle();
        args.putString(AppConstants.KEY_VIDEO, file.getPath());

        final Fragment fragment = new VideoViewerFragment();
        fragment.setArguments(args);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_type, fragment).commit();
            }
        });
    }

    //endregion

    //region"Submission Selected"

    @Override
    public void onSubmissionSelected(SelectedSubmission submission) {
        // The argument is ignored: any call hides the preview and returns to text mode, so send
        // then checks only the typed message.
        typeContainer.setVisibility(View.GONE);
        this.submission = SelectedSubmission.TEXT;
    }

    //endregion

    //region "Navigation"

    @Override
    public void onBackPressed() {
        // With the tab container visible, back hides it and selects tab 0, which runs the camera
        // path through onTabSelected or onTabReselected instead of leaving.
        if (tabContainer.getVisibility() == View.VISIBLE) {
            tabContainer.setVisibility(View.GONE);
            tabLayout.getTabAt(0).select();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow follows the same rules as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void dismissPopupsAndResetTabs() {
        dismissPopups();
        deselectTabs();
    }

    //endregion

    //region"Click Event"

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_send_update:
                // Tapping the message field closes any popup so the keyboard is free for typing.
                dismissPopupsAndResetTabs();
                break;
            case R.id.tv_send:
                // Nothing is sent here; the bottom sheet is shown first, and sending waits for
                // onResult.
                if (hasContentToSend()) {
                    showSendConfirmation();
                } else {
                    UiHelper.showBottomToast(this, "Please enter content you want to send", true);
                }
                break;
        }
    }

    //endregion

    //region "Send Update - Network"

    private boolean hasContentToSend() {
        // Text needs at least one character, so whitespace-only input still passes; each media
        // type needs its encoded string, and any other value returns false.
        if (submission == SelectedSubmission.TEXT) {
            return !messageInput.getText().toString().isEmpty();
        } else if (submission == SelectedSubmission.PHOTO) {
            return photoBase64 != null;
        } else if (submission == SelectedSubmission.VIDEO) {
            return videoBase64 != null;
        } else if (submission == SelectedSubmission.AUDIO) {
            return audioBase64 != null;
        }

        return false;
    }

    private void sendUpdate(String roles, String rb) {
        // The typed text goes out with every submission type, and the fixed flag values are sent
        // as strings.
        OCreateEmergencyAnnouncement announcement = new OCreateEmergencyAnnouncement();
        announcement.setEmergencyID(emergencyId);
        announcement.setUserID(SessionManager.getInstance().getUserId());
        announcement.setPreDefinedMessage("0");
        announcement.setTxt(messageInput.getText().toString());
        announcement.setRoles(roles);
        announcement.setRB(rb);
        announcement.setType("1");
        announcement.setCommPN("1");
        announcement.setCommEmail("1");
        announcement.setCommSMS("1");
        announcement.setCommCall("0");
        announcement.setDeviceID("99999");
        announcement.setNewAttDuration("0");
        announcement.setNewAttSize("0");
        announcement.setNewAudioSize("0");
        announcement.setNewAudioDuration("0");
        // Runs after the fixed values and before the media branch, so the media fields below are
        // set last.
        announcement.setToDefaults();

        // Only the media matching the current submission is attached; photos are always labelled
        // png and videos mp4, whatever the captured format.
        if (submission.equals(SelectedSubmission.AUDIO)) {
            announcement.setNewAudioData(audioBase64);
            announcement.setNewAudio("1");
            announcement.setExistingAudio("0");
            announcement.setNewAudioSize(getFileSizeKb(audioFile));
            // Duration for audio comes from the same getVideoDuration helper used for video.
            announcement.setNewAudioDuration(getVideoDuration(audioFile));
        } else if (submission.equals(SelectedSubmission.PHOTO)) {
            announcement.setNewAttType("5");
            announcement.setNewAttContentType("image/png");
            announcement.setNewAtt(photoBase64);
            announcement.setNewAttName("photo.png");
            announcement.setNewAttSize(getFileSizeKb(photoFile));

        } else if (submission.equals(SelectedSubmission.VIDEO)) {
            announcement.setNewAttType("8");
            announcement.setNewAttContentType("video/mp4");
            announcement.setNewAtt(videoBase64);
            announcement.setNewAttName("video.mp4");
            announcement.setNewAttSize(getFileSizeKb(videoFile));
            announcement.setNewAttDuration(getVideoDuration(videoFile));
        }

        AnnouncementRequest request = new AnnouncementRequest();
        request.setAnnouncement(announcement);

        // send
        ApiClient.getInstance().sendUpdate(orgId, request, "EMERGENCY_SEND_UPDATE");
    }

    //endregion

    //region "Http Callback"

    @Override
    public void onDataChanged(Object response, String key) {
        switch (key) {
            case "EMERGENCY_SEND_UPDATE":
                // A successful send reports RESULT_OK to the caller and closes the screen.
                UiHelper.showBottomToast(this, "Update sent!", false);

                setResult(RESULT_OK);
                finish();
                break;

            case "EMERGENCY_GET_EMERGENCY_HEADER":
                GetEmergencyHeaderResponse[] payload = (GetEmergencyHeaderResponse[]) response;
                // Expects a non-empty array and keeps only its first element.
                header = payload[0];
                break;
        }
    }

    @Override
    public void onResult(String roles, String rb) {
        // Receives the roles and rb chosen outside this activity and sends the update straight
        // away with them.
        sendUpdate(roles, rb);
    }

    //endregion

    //region "Activity Callbacks"

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RenvotroCamera.RESULT_CODE) {
            // The keyboard is reopened 500 ms later whatever the result, so keyboardOpen can
            // become true again for the popups.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(getCurrentFocus(), SendEmergencyUpdateActivity.this);
                }
            }, 500);

            if (resultCode == RESULT_OK) {
                Media media = (Media) data.getSerializableExtra(RenvotroCamera.MEDIA);
                if (media == null) return;

                String path = media.getPath();
                // The MIME type of the returned path picks the handler: "video" goes to
                // handleVideo, "image" gets a rotated cached copy first, and any other type is
                // ignored.
                String contentType = Utils.getMimeType(path);

                if (contentType.contains("video")) {
                    handleVideo(new File(path));
                } else if (contentType.contains("image")) {
                    File file = UiHelper.saveRotatedImageToCache(path, this);
                    if (file != null) {
                        onPhotoReady(file);
                    }
                }
            }
        } else if (requestCode == CameraButtonListener.requestCode) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(getCurrentFocus(), SendEmergencyUpdateActivity.this);
                }
            }, 500);

            if (resultCode == RESULT_OK && data != null) {
                Image image = ImagePicker.getFirstImageOrNull(data);
                if (image != null) {
                    // A null from saveRotatedImageToCache is passed on, and onPhotoReady turns it
                    // into an error toast.
                    onPhotoReady(UiHelper.saveRotatedImageToCache(image.getPath(), this));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // showRationale stays false before API 23, so there any denial goes straight to the
        // settings dialog.
        boolean showRationale = false;
        String[] permArray;
        switch (requestCode) {
            case 1111:
                permArray = permissions;
                for (int index = 0; index < permArray.length; index++) {
                    String perm = permArray[index];
                    // The first denied permission stops the loop; if no rationale should be shown,
                    // the settings dialog appears, and either way the picker stays closed.
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            showRationale = shouldShowRequestPermissionRationale(perm);
                        }

                        if (!showRationale) {
                            // user also CHECKED "never ask again"
                            showSettingsDialog(getString(R.string.permission_denied));
                        }

                        return;
                    }
                }
                // Reached only when every result is granted, or when the arrays are empty and the
                // loop never runs.
                showCameraPicker();
                break;
            case 2222:
                permArray = permissions;
                for (int index = 0; index < permArray.length; index++) {
                    String perm = permArray[index];
                    // Same handling as the camera case, but for the audio recorder.
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            showRationale = shouldShowRequestPermissionRationale(perm);
                        }

                        if (!showRationale) {
                            // user also CHECKED "never ask again"
                            showSettingsDialog(getString(R.string.permission_denied));
                        }

                        return;
                    }
                }
                showAudioRecorder();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only a popup still referenced here gets its media released.
        if (audioPopUp != null)
            audioPopUp.releaseMedia();
    }

    //endregion


}
