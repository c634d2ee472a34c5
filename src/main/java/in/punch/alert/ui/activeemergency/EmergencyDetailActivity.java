/*
 * Shows one emergency's stream of posts and lets the user add text, photo, video, audio,
 * attendance and lockdown posts, call responders, open maps and plans, and manage the emergency.
 * onCreate copies the launching intent's extras into fields shared with the base activity,
 * subscribes to the push notification bus, binds views and tabs, then fires API requests whose
 * answers come back through onResponse, each keyed by a task-type string. Stream entries arrive
 * through onEntriesLoaded, are filtered by the user's role and handed to one adapter that shares
 * the streamEntries list. The bottom tabs open popups placed under the tab bar, and picked media
 * are base64-encoded into fields that the send button submits together with the typed text.
 */
package in.punch.alert.ui.activeemergency;

import android.Manifest.permission;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.renvotro.renvotroCamera.internal.RenvotroCamera;
import com.renvotro.renvotroCamera.internal.ui.model.Media;
import com.renvotro.renvotroCamera.internal.utils.Utils;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.company.EmergencyResponder;
import in.punch.alert.api.v2.model.emergency.AttendanceDetailsRequestBaseModel;
import in.punch.alert.api.v2.model.emergency.AttendanceDetailsRequestModel;
import in.punch.alert.api.v2.model.emergency.AttendanceDetailsResponseModel;
import in.punch.alert.api.v2.model.emergency.EmergencyNote;
import in.punch.alert.api.v2.model.emergency.EmergencyStreamEntry;
import in.punch.alert.api.v2.model.responder.GetEmergencyHeaderResponse;
import in.punch.alert.api.v3.models.request.SharePostRequestModel;
import in.punch.alert.api.v3.models.request.SharedPostRequestBaseModel;
import in.punch.alert.api.v3.models.response.ResponderChatMessagesResponse;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.GeofenceModel;
import in.punch.alert.datamodels.MapPlanModel;
import in.punch.alert.datamodels.PunchNotificationModel;
import in.punch.alert.service.pushnotifications.PunchNotificationBus;
import in.punch.alert.ui.activeemergency.responder.EmergencyStreamListener;
import in.punch.alert.ui.activeemergency.responder.IndividualPostActivity;
import in.punch.alert.ui.activeemergency.responder.ManageEmergencyActivity;
import in.punch.alert.ui.activeemergency.responder.ResponderChatActivity;
import in.punch.alert.ui.activeemergency.responder.ResultCallback2;
import in.punch.alert.ui.viewplan.DownloadPlanService;
import in.punch.alert.ui.viewplan.PDFWebViewActivity;
import in.punch.alert.util.AppConstants;
import in.punch.alert.util.KeyboardUtils;
import in.punch.alert.util.UiHelper;

import keyboard.visibility.event.util.PermissionCallback;
import keyboard.visibility.event.util.PermissionHelper;

import io.wax911.emojify.parser.EmojiParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

import org.apache.commons.io.FileUtils;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Implements the listener interfaces of its popups, fragments, tabs and stream adapter, so those
 * components report back here and the activity holds all the shared state. The pull-to-refresh,
 * popup and permission flows all end in these callbacks.
 */
public class EmergencyDetailActivity extends ActiveEmergencyBaseActivity
        implements TextWatcher, View.OnClickListener, TabLayout.OnTabSelectedListener, AttendanceActionListener, AttendanceTextListener,
        SelectedSubmissionListener, FileSelectionListener,
        ResponderChatListener, EmergencyStreamListener, ResultCallback2 {

    private TextView emergencyNameView;
    private TextView orgNameView;
    private TextView sendButton;
    private FrameLayout tabFragmentContainer;
    private FrameLayout typeFragmentContainer;
    private ImageView manageEmergencyButton;

    /**
     * Single list instance shared with the adapter. It stays null until the first onEntriesLoaded,
     * and later loads clear and refill the same object, so the adapter never holds a stale list.
     */
    private List<EmergencyStreamEntry> streamEntries;
    /**
     * Filled by the FETCH_RESPONDERS response and passed to each new call popup; it is null until
     * that response arrives.
     */
    private EmergencyResponder[] responders;
    /**
     * Set by onEntryUpdated just before the share dialog opens, and read by onResult when the
     * dialog returns its chosen roles.
     */
    private EmergencyStreamEntry selectedEntry;
    /**
     * Latest attendance from the server, or a local model built by onTextSubmitted or onDismiss
     * when none has arrived yet.
     */
    private AttendanceDetailsResponseModel attendanceDetails;

    private LinearLayout userStatusLayout;
    private ImageView userStatusToggle;
    private TextView userStatusView;
    private EditText messageInput;
    private RecyclerView streamRecycler;
    private EmergencyStreamAdapter streamAdapter;

    /**
     * The base64 strings and files below keep the last picked media. They are overwritten by the
     * next pick and are never cleared after a send; submissionType alone decides which pair
     * submitMessage uses.
     */
    private String imageBase64;
    private String audioBase64;
    private String videoBase64;
    private File imageFile;
    private File audioFile;
    private File videoFile;
    private LatLng emergencyLocation;
    private GeofenceModel allFences;
    private AudioPopUpWindow audioPopUp;
    private CameraPopup cameraPopUp;
    private AttendancePopUpWindow attendancePopUp;
    private ResponderPopup responderPopUp;
    /**
     * Chooses which media pair submitMessage sends. Each successful pick sets it to PHOTO, AUDIO
     * or VIDEO, and onSubmissionSelected always sets it back to TEXT.
     */
    private SelectedSubmission submissionType = SelectedSubmission.TEXT;
    /**
     * Bus subscription made in onCreate and released in onDestroy, so notifications stop reaching
     * a destroyed activity.
     */
    private Subscription subscription;
    private EmergencyStreamManager streamManager;
    private MaterialSmoothRefreshLayout refreshLayout;
    /**
     * Plan URL and variant held while the storage permission request is pending; openPlan reads
     * both and then sets them back to null.
     */
    private String pendingPlanUrl = null;
    private String planVariant = null;
    private int tabIndex = 0;
    /**
     * Mirrors the keyboard listener. Every popup opener waits for it to be true, and the scroll
     * listener leaves the input row in place while it is true.
     */
    private boolean keyboardShown = false;
    private int currentEntryIndex = -1;
    /**
     * Camera tab permissions, asked for under request code 1111; onRequestPermissionsResult opens
     * the camera popup only when all four are granted.
     */
    String[] cameraPermissions = {permission.CAMERA, permission.
            RECORD_AUDIO, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Needed before a plan PDF is written to or read from external storage; requested under code
     * 6666.
     */
    String[] storagePermissions = {permission.
            READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Audio tab permission, requested under code 2222.
     */
    String[] audioPermissions = {permission.RECORD_AUDIO};
    private TabLayout bottomTabs;
    /**
     * Empty until a header response brings the conference line PIN. The call popup is built with
     * the value current when it opens.
     */
    private String conferencePin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: readIntentExtras fills alertRole and the ids that
        // setupManageButton, populateHeader and the API calls read, and bindViews binds bottomTabs
        // before setupTabs uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_detail_v2);
        readIntentExtras();
        subscribeToPushNotifications();
        setupToolbar();
        bindViews();
        setupManageButton();
        setupTabs();
        populateHeader();
        listenForKeyboard();
        fetchResponders();
        fetchHeaderAndAttendance();
        fetchCheckinsIfNeeded();
        startStreamManager();
    }

    /**
     * Runs the check-in request only for an emergency not yet recorded as viewed. The
     * USER_EMERGENCY_CHECKINS response records it, so later openings skip the request.
     */
    private void fetchCheckinsIfNeeded() {
        if (!SessionManager.getInstance().hasViewedEmergency(emergencyId)) {
            apiRequester.getApi().userEmergencyCheckins(SessionManager.getInstance().getUserId(), emergencyId, "USER_EMERGENCY_CHECKINS");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looks up the stream manager singleton again each time the activity comes back to the
        // foreground, with this activity as its context.
        streamManager = EmergencyStreamManager.getInstance(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Non-responders lose the manage button. For responders, the listener that bindViews set is
     * replaced by one that opens the same screen.
     */
    private void setupManageButton() {
        prepareMapPlanModel();
        if (!isResponder()) {
            manageEmergencyButton.setVisibility(View.GONE);
        } else {
            manageEmergencyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openManageEmergency();
                }
            });
        }
    }

    private void subscribeToPushNotifications() {
        // The bus emits plain Objects, so each one is cast to PunchNotificationModel; any other
        // type would fail the cast inside call.
        subscription = PunchNotificationBus.getInstance().getNotificationStream()
                .subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                handleNotification((PunchNotificationModel) o);
            }

            public void handleNotification(final PunchNotificationModel punchNotification) {
                // Notifications for the emergency on screen mostly refresh data, while those for
                // other emergencies show a dialog. UI work is sent to the main thread because the
                // emission thread is not fixed here.
                switch (punchNotification.getPunchNotificationTypes()) {
                    // Announcements reload the stream whatever emergency id they carry, and never
                    // show a dialog.
                    case ANNOUNCE:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                streamManager.putValue(emergencyId, orgId);
                            }
                        });
                        break;

                    // For these types, a notification about this emergency re-requests the header
                    // and reloads the stream before the dialog shows; one about another emergency
                    // shows only the dialog.
                    case LOCKDOWN:
                    case EMERGENCYDECLARED:
                    case MASSUPDATE:
                    case NOTIFY:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (punchNotification.getNotificationID().equals(EmergencyDetailActivity.this.emergencyId)) {
                                    apiRequester.getApi().getEmergencyHeader(orgId
                                            , EmergencyDetailActivity.this.emergencyId
                                            , SessionManager.getInstance().getUserId(), "EMERGENCY_GET_EMERGENCY_HEADER");
                                    streamManager.putValue(emergencyId, orgId);
                                    showNotificationDialog(punchNotification.getNotificationTitle(), punchNotification.getNotificationMessage(), punchNotification.getPunchNotificationTypes(), punchNotification.getNotificationID());
                                } else {
                                    showNotificationDialog(punchNotification.getNotificationTitle(), punchNotification.getNotificationMessage(), punchNotification.getPunchNotificationTypes(), punchNotification.getNotificationID());
                                }
                            }
                        });
                        break;
                    // Updates to this emergency reload the stream silently; updates to another
                    // emergency are only announced by the dialog.
                    case ATTENDANCE:
                    case EMERGENCYUPDATE:
                    case CHAT:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (punchNotification.getNotificationID().equals(EmergencyDetailActivity.this.emergencyId)) {
                                    streamManager.putValue(emergencyId, orgId);
                                } else {
                                    showNotificationDialog(punchNotification.getNotificationTitle(), punchNotification.getNotificationMessage(), punchNotification.getPunchNotificationTypes(), punchNotification.getNotificationID());
                                }
                            }
                        });
                        break;

                    case GENERICREMINDER:
                        break;
                    // Resolution of this emergency closes the screen with result 1001, the same
                    // code sent when the manage screen reports a resolution, so the caller handles
                    // both cases alike.
                    case EMERGENCYRESOLVED:
                        if (punchNotification.getNotificationID().equals(emergencyId)) {
                            setResult(1001);
                            finish();
                        }
                        break;
                    // Types not listed above always show the dialog, whatever emergency id they
                    // carry.
                    default:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showNotificationDialog(punchNotification.getNotificationTitle(), punchNotification.getNotificationMessage(), punchNotification.getPunchNotificationTypes(), punchNotification.getNotificationID());
                            }
                        });
                }
            }
        });
    }

    private void startStreamManager() {
        // Takes the singleton, hands it this emergency's ids, then calls clear on it, in that
        // order.
        streamManager = EmergencyStreamManager.getInstance(this);
        streamManager.putValue(emergencyId, orgId);
        streamManager.clear();
    }

    private void prepareMapPlanModel() {
        // The map is always enabled; the plan is disabled only when planAvailable is "0"
        // (case-insensitive), and any other value enables it.
        MapPlanModel model = new MapPlanModel();
        model.setMapEnabled(true);

        if (planAvailable.equalsIgnoreCase("0")) {
            model.setPlanEnabled(false);
        } else {
            model.setPlanEnabled(true);
        }
        List<MapPlanModel> mapPlans = new ArrayList<>();
        mapPlans.add(model);
        HashMap<String, List<MapPlanModel>> plans = new HashMap<>();
        plans.put("1", mapPlans);
        List<String> mapPlanKeys = new ArrayList<>();
        mapPlanKeys.add("1");
    }

    private void listenForKeyboard() {
        // Tracks the keyboard for the popup openers. When it opens, the scroll is posted so it
        // runs after the layout has shrunk; when it closes, popups are dismissed and tab
        // highlights cleared.
        PermissionHelper.addKeyboardListener(this, new PermissionCallback() {
            @Override
            public void onKeyboardStateChanged(boolean open) {
                keyboardShown = open;
                if (open) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (streamAdapter == null || isDestroyed()) {
                                return;
                            }
                            // With a media preview showing, the scroll stops one item short of the
                            // end. With 10 items it goes to position 8, otherwise to position 9.
                            if (typeFragmentContainer != null && typeFragmentContainer.getVisibility() == View.VISIBLE) {
                                streamRecycler.smoothScrollToPosition(streamAdapter.getItemCount() - 2);
                            } else {
                                streamRecycler.smoothScrollToPosition(streamAdapter.getItemCount() - 1);
                            }
                        }
                    });
                } else {
                    resetToTextInput();
                }
            }
        });
    }

    private void readIntentExtras() {
        // Extras are read by key; every field except emergencyName may stay null when its extra is
        // missing.
        emergencyId = getIntent().getStringExtra("emergency_id");
        orgId = getIntent().getStringExtra("org_id");
        emergencyName = getIntent().getStringExtra("emergency_name");
        // A missing or empty name falls back to "Emergency Reported", the same text used when a
        // header has no category.
        if (emergencyName == null || emergencyName.isEmpty()) {
            emergencyName = "Emergency Reported";
        }

        orgName = getIntent().getStringExtra("org_name");
        emergencyLocation = getIntent().getParcelableExtra("emergency_location");
        reportedBy = getIntent().getStringExtra(AppConstants.REPORTED_BY_KEY);
        reportedByRole = getIntent().getStringExtra("reported_by_role");
        attendanceEnabled = getIntent().getStringExtra("key_attendance_enabled");
        // userRole is derived from the session's label for this organisation and the reporter's
        // role, not read from the intent.
        userRole = SessionManager.getInstance().getOrganizationRoleLabel(orgId, reportedByRole);
        reportedId = getIntent().getStringExtra("key_reported_id");
        planAvailable = getIntent().getStringExtra("plan_available");
        onLockdown = getIntent().getStringExtra(AppConstants.ON_LOCKDOWN_KEY);
        alertRole = getIntent().getStringExtra("alert_role");
    }

    private void populateHeader() {
        emergencyNameView.setText(emergencyName);
        orgNameView.setText(orgName);
    }

    private void setupToolbar() {
        // Up navigation is enabled and the toolbar title hidden, since the name and organisation
        // are shown in their own text views.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_emergency));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private void setupTabs() {
        // Tab order fixes the positions that onTabSelected switches on: 0 camera, 1 audio
        // recording, 2 call, 3 attendance.
        TabLayout.Tab cameraTab = bottomTabs.newTab()
                .setCustomView(R.layout.bottom_bar_camera);
        TabLayout.Tab recordTab = bottomTabs.newTab()
                .setCustomView(R.layout.bottom_bar_audio);
        TabLayout.Tab callTab = bottomTabs.newTab()
                .setCustomView(R.layout.bottom_bar_call);
        TabLayout.Tab attendanceTab = bottomTabs.newTab()
                .setCustomView(R.layout.bottom_bar_attendance);
        bottomTabs.addTab(cameraTab);
        bottomTabs.addTab(recordTab);
        bottomTabs.addTab(callTab);
        bottomTabs.addTab(attendanceTab);
        bottomTabs.setTabGravity(TabLayout.GRAVITY_FILL);
        bottomTabs.setOnTabSelectedListener(this);
        // The indicator line is hidden, so only the custom views' selected state marks a tab.
        bottomTabs.setSelectedTabIndicatorHeight(0);

        resetTabSelection();
    }

    private void resetTabSelection() {
        // Clears the selected state of exactly four tab views; it relies on setupTabs having added
        // all four.
        bottomTabs.getTabAt(0).getCustomView().setSelected(false);
        bottomTabs.getTabAt(1).getCustomView().setSelected(false);
        bottomTabs.getTabAt(2).getCustomView().setSelected(false);
        bottomTabs.getTabAt(3).getCustomView().setSelected(false);
    }

    private void bindViews() {
        userStatusLayout = (LinearLayout) findViewById(R.id.ll_user_status);
        userStatusToggle = (ImageView) findViewById(R.id.iv_show_hide_status_view);
        // The tag holds the status panel state, "EXPANDED" or "SHRINKED", and the arrow click
        // handler in onClick flips it.
        userStatusToggle.setTag("EXPANDED");
        userStatusView = (TextView) findViewById(R.id.tv_user_status);

        userStatusView.setTypeface(userStatusView.getTypeface(), Typeface.ITALIC);
        bottomTabs = (TabLayout) findViewById(R.id.tab_layout);
        messageInput = (EditText) findViewById(R.id.et_emergency_message);
        streamRecycler = (RecyclerView) findViewById(R.id.rv_emergency_stream);
        emergencyNameView = (TextView) findViewById(R.id.tv_emergency_name);
        orgNameView = (TextView) findViewById(R.id.tv_org_name);
        refreshLayout = (MaterialSmoothRefreshLayout) findViewById(R.id.swipe_refresh_recycler);
        // A pull starts the progress indicator and hands the ids to the stream manager;
        // onEntriesLoaded dismisses the progress and calls refreshComplete.
        refreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean refreshing) {
                showProgress();
                streamManager.putValue(emergencyId, orgId);
            }

            @Override
            public void onRefreshComplete(boolean refreshing) {
            }
        });

        refreshLayout.setDisableLoadMore(false);
        // Starts a refresh as soon as the views are bound, so the first stream load is shown as a
        // refresh.
        refreshLayout.autoRefresh();
        messageInput.setFocusable(true);

        tabFragmentContainer = (FrameLayout) findViewById(R.id.fragment_container_tab);
        sendButton = (TextView) findViewById(R.id.tv_send);
        typeFragmentContainer = (FrameLayout) findViewById(R.id.fragment_container_type);
        manageEmergencyButton = (ImageView) findViewById(R.id.iv_manage_emergency);
        sendButton.setOnClickListener(this);
        manageEmergencyButton.setOnClickListener(this);
        messageInput.setOnClickListener(this);
        userStatusLayout.setOnClickListener(this);
        findViewById(R.id.ll_map_emergency_plan);
        findViewById(R.id.ll_user_status_arrow).setOnClickListener(this);

        messageInput.addTextChangedListener(this);
        // While the list is dragged, the tab bar and message row slide out for 500 ms; when the
        // list settles, they slide back in.
        streamRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //user is scrolling
                        if (!keyboardShown && typeFragmentContainer.getVisibility() != View.VISIBLE) {
                            YoYo.with(Techniques.SlideOutDown)
                                    .duration(500)
                                    .playOn(EmergencyDetailActivity.this
                                            .findViewById(R.id.rl_tab_layout));
                            YoYo.with(Techniques.SlideOutDown)
                                    .duration(500)
                                    .playOn(EmergencyDetailActivity.this
                                            .findViewById(R.id.ll_emergency_message));
                        }
                        break;

                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (!keyboardShown && typeFragmentContainer.getVisibility() != View.VISIBLE) {
                            YoYo.with(Techniques.SlideInUp)
                                    .duration(500)
                                    .playOn(EmergencyDetailActivity.this.
                                            findViewById(R.id.rl_tab_layout));
                            YoYo.with(Techniques.SlideInUp)
                                    .duration(500)
                                    .playOn(EmergencyDetailActivity.this.
                                            findViewById(R.id.ll_emergency_message));
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        findViewById(R.id.iv_emergency_map).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks from the views that bindViews registered with this activity, by view
        // id.
        switch (view.getId()) {
            case R.id.ll_user_status:
                startActivityForResult(StatusActivity.createIntent(this, emergencyId), 2);
                break;
            case R.id.ll_map_emergency_plan:
                openPlanPdf();
                break;
            case R.id.rl_map:
                openEmergencyMap();
                break;
            case R.id.iv_manage_emergency:
                openManageEmergency();
                break;
            case R.id.tv_send:
                submitMessage();
                break;
            case R.id.et_emergency_message:
                resetToTextInput();
                break;
            case R.id.iv_emergency_map:
                onMapButtonClicked();
                break;
            case R.id.ll_user_status_arrow:
                // Each click toggles the status panel between shown and hidden, with the matching
                // arrow icon and tag.
                if (userStatusToggle.getTag().equals("EXPANDED")) {
                    userStatusLayout.setVisibility(View.GONE);
                    userStatusToggle.setImageResource(R.drawable.status_arrow_down);
                    userStatusToggle.setTag("SHRINKED");
                } else {
                    userStatusLayout.setVisibility(View.VISIBLE);
                    userStatusToggle.setImageResource(R.drawable.status_arrow_up);
                    userStatusToggle.setTag("EXPANDED");
                }
                break;
        }
    }

    private void fetchResponders() {
        // The answer arrives in onResponse as an EmergencyResponder array under FETCH_RESPONDERS.
        apiRequester.getApi().fetchResponders(orgId, emergencyId, "FETCH_RESPONDERS");
    }

    private void openPlanPdf() {
        // The file is looked for as the emergency name on screen plus the id, so "Fire" with id
        // "42" gives punchPlans/Fire42.pdf. The download service is started only when that file is
        // absent, and the viewer is always opened.
        if (!new File(Environment.getExternalStorageDirectory() + "/punchPlans/" + emergencyNameView.getText().toString() + emergencyId + ".pdf").exists()) {
            Intent intent = new Intent(this, DownloadPlanService.class);
            intent.putExtra("plan_url", planUrl);
            intent.putExtra("planName", emergencyNameView.getText().toString() + emergencyId);
            startService(intent);
        }
        Intent intent = new Intent(this, PDFWebViewActivity.class);
        intent.putExtra("plan_url", planUrl);
        intent.putExtra("planName", emergencyName + emergencyId);
        startActivity(intent);
    }

    private void openManageEmergency() {
        // Passes the role and emergency data the manage screen needs; its results come back under
        // request code 1234 in onActivityResult.
        Intent intent = new Intent(this, ManageEmergencyActivity.class);
        intent.putExtra("org_id", orgId);
        intent.putExtra("emergency_id", emergencyId);
        intent.putExtra("emergency_type", emergencyName);
        intent.putExtra(AppConstants.REPORTED_BY_KEY, reportedBy);
        intent.putExtra("reported_by_role", reportedByRole);
        intent.putExtra("key_reported_id", reportedId);
        intent.putExtra("key_attendance_enabled", attendanceEnabled);
        intent.putExtra("user_role", userRole);
        intent.putExtra(AppConstants.ON_LOCKDOWN_KEY, onLockdown);
        intent.putExtra("alert_role", alertRole);
        intent.putExtra("is_responder", isResponder());
        startActivityForResult(intent, 1234);
    }

    private void openEmergencyMap() {
        // Opens the map with the geofences, the emergency location from the intent and both ids.
        Intent intent = new Intent(this, EmergencyMapActivity.class);
        intent.putExtra("all_fences", allFences);
        intent.putExtra("emergency_location", emergencyLocation);
        intent.putExtra("emergency_id", emergencyId);
        intent.putExtra("org_id", orgId);
        startActivity(intent);
    }

    private void submitMessage() {
        // Hiding the keyboard first also makes "Close" work: with an empty message the TEXT case
        // returns early, and only the keyboard closes.
        KeyboardUtils.hideKeyboard(getCurrentFocus(), this);
        String msg = messageInput.getText().toString().trim();
        // Emoji are converted to HTML decimal entities before the text goes to the stream manager.
        msg = EmojiParser.INSTANCE.parseToHtmlDecimal(msg);
        EmergencyStreamEntry entry = null;
        switch (submissionType) {
            case TEXT:
                // A text post needs non-blank text, while media posts are sent even with an empty
                // caption.
                if (!msg.isEmpty()) {
                    entry = streamManager.submitEntry("User Submitted Content - Text Message",
                            "", null, msg, emergencyId, orgId, canSubmitAsUser());
                } else {
                    return;
                }
                break;

            case VIDEO:
                entry = streamManager.submitEntry("User Submitted Content - Video Message",
                        videoBase64, videoFile, msg, emergencyId, orgId, canSubmitAsUser());
                break;

            case AUDIO:
                entry = streamManager.submitEntry("User Submitted Content - Audio Message",
                        audioBase64, audioFile, msg, emergencyId, orgId, canSubmitAsUser());
                break;

            case PHOTO:
                entry = streamManager.submitEntry("User Submitted Content - Image Message",
                        imageBase64, imageFile, msg, emergencyId, orgId, canSubmitAsUser());
                break;
            default:
                break;
        }
        // The entry is appended at once so it appears before the server confirms; onResponse later
        // finds it by its "Submitting..." label.
        if (entry != null && streamAdapter != null && streamEntries != null) {
            streamEntries.add(entry);
            streamAdapter.setEntries(streamEntries);
        }
        // Hides the preview and returns to TEXT mode; clearing the input then fires
        // afterTextChanged, which resets the send button label.
        onSubmissionSelected(submissionType);
        messageInput.getText().clear();
    }

    private boolean canSubmitAsUser() {
        // True only for the user who reported the emergency, and only when that user is not a
        // responder.
        return reportedId.equals(SessionManager.getInstance().getUserId()) && !isResponder();
    }

    private boolean isResponder() {
        // Responders are the UL1 and OF1 alert roles, compared ignoring case.
        return alertRole.equalsIgnoreCase("UL1")
                || alertRole.equalsIgnoreCase("OF1");
    }

    private void resetToTextInput() {
        dismissPopups();
        resetTabSelection();
    }

    public void fetchHeaderAndAttendance() {
        // Both answers come back through onResponse: the header updates the name, status and PIN,
        // and the attendance feeds the attendance popup.
        apiRequester.getApi().getEmergencyHeader(orgId, emergencyId, SessionManager.getInstance().getUserId(), "EMERGENCY_GET_EMERGENCY_HEADER");
        apiRequester.getApi().getAttendance(orgId, emergencyId, "EMERGENCY_GET_ATTENDANCE");
    }

    @Override
    public void onResponse(Object response, String taskType) {
        // Each case casts the response to the type its task returns, so a task string must match
        // the request that produced it.
        switch (taskType) {
            case "FETCH_RESPONDERS":
                responders = (EmergencyResponder[]) response;
                break;
            case "EMERGENCY_GET_NOTE":
                // Only the first note in the array is used, and its message type picks the viewer.
                // Other types do nothing.
                EmergencyNote note = ((EmergencyNote[]) response)[0];

                switch (note.getMessageType()) {
                    case IMAGE:
                        openPicture(note.Img);
                        break;

                    case VIDEO:
                        openVideo(note);
                        break;

                    case AUDIO:
                        saveAudioNote(note);
                        break;
                }
                break;
            case "EMERGENCY_SUBMIT_NOTE":
                String s = (String) response;
                // Success is detected as the substring "SUCCESS". Only the first entry still
                // labelled "Submitting..." is marked as posted, and the stream is reloaded.
                if (s.contains("SUCCESS")) {
                    for (EmergencyStreamEntry e : streamEntries) {
                        if (e.getAgedDate().equals("Submitting...")) {
                            e.setAgedDate("Posted successfully");
                            break;
                        }
                    }
                    streamAdapter.notifyDataSetChanged();
                    streamManager.putValue(emergencyId, orgId);
                } else {
                    markSubmissionRetry("Retry");
                }
                break;
            case "EMERGENCY_SEND_CHAT_MESSAGE":
                // Chat sends use the same rule: on success the first pending entry is marked
                // posted, otherwise it is marked for retry.
                s = (String) response;
                if (s.contains("SUCCESS")) {
                    for (EmergencyStreamEntry e : streamEntries) {
                        if (e.getAgedDate().equals("Submitting...")) {
                            e.setAgedDate("Posted successfully");
                            break;
                        }
                    }

                    streamAdapter.notifyDataSetChanged();
                    streamManager.putValue(emergencyId, orgId);
                } else {
                    markSubmissionRetry("Retry");
                }
                break;
            case "EMERGENCY_GET_EMERGENCY_HEADER":
                // Only the first header in the array is used. The PIN is taken whenever a header
                // is present.
                GetEmergencyHeaderResponse emergencyHeader = ((GetEmergencyHeaderResponse[]) response)[0];
                this.emergencyHeader = emergencyHeader;
                if (emergencyHeader != null) {
                    conferencePin = emergencyHeader.PunchConferenceLinePIN;
                }
                // A blank or missing category shows the fallback name and leaves the user status
                // unchanged, since updateUserStatus runs only in the other branch.
                if(emergencyHeader != null && emergencyHeader.Category != null && !emergencyHeader.Category.trim().isEmpty()){
                    emergencyNameView.setText(emergencyHeader.Category);
                    updateUserStatus(emergencyHeader);
                } else {
                    emergencyNameView.setText("Emergency Reported");
                }
                break;
            case "EMERGENCY_SHARE_NOTE":
                streamManager.putValue(emergencyId, orgId);
                break;
            case "USER_EMERGENCY_CHECKINS":
                SessionManager.getInstance().addViewedEmergency(emergencyId);
                break;
            case "EMERGENCY_GET_ATTENDANCE":
                // The popup is refreshed only while it is showing; otherwise the details wait for
                // the next showAttendancePopup.
                attendanceDetails = (AttendanceDetailsResponseModel) response;
                if (attendancePopUp != null && attendancePopUp != null && attendancePopUp.isShowing()) {
                    attendancePopUp.populate(attendanceDetails);
                }
                break;
            case "EMERGENCY_SUBMIT_ATTENDANCE":
                // After a successful attendance submit, the popups close, the stream reloads and
                // attendance is requested again, so the popup opens with the saved values next
                // time.
                if (attendancePopUp != null && attendancePopUp != null && attendancePopUp.isShowing()) {
                    attendancePopUp.showSuccessMessage();
                }
                dismissPopups();
                KeyboardUtils.hideKeyboard(getCurrentFocus(), this);
                streamManager.putValue(emergencyId, orgId);
                apiRequester.getApi().getAttendance(orgId, emergencyId, "EMERGENCY_GET_ATTENDANCE");
                break;
        }
    }

    private void updateUserStatus(GetEmergencyHeaderResponse emergencyHeader) {
        ImageView userStatus = (ImageView) findViewById(R.id.iv_user_status);
        switch (emergencyHeader.UserStatus.toLowerCase()) {
            case "i'm ok":
                userStatus.setVisibility(View.VISIBLE);
                userStatus.setImageResource(R.drawable.circle_ok);
                userStatusView.setTypeface(userStatusView.getTypeface(), Typeface.NORMAL);
                userStatusView.setText(R.string.status_ok);
                break;
            case "i'm not ok":
                userStatus.setVisibility(View.VISIBLE);
                userStatus.setImageResource(R.drawable.circle_not_ok);
                userStatusView.setTypeface(userStatusView.getTypeface(), Typeface.NORMAL);
                userStatusView.setText(R.string.status_not_ok);
                break;
            case "off property":
                userStatus.setVisibility(View.VISIBLE);
                userStatus.setImageResource(R.drawable.circle_off_property);
                userStatusView.setTypeface(userStatusView.getTypeface(), Typeface.NORMAL);
                userStatusView.setText(R.string.status_off_property);
                break;
            // Any other status, including an empty one, shows the italic prompt to set a status
            // and leaves the status icon as it was.
            default:
                userStatusView.setText(R.string.status_please_set);
                userStatusView.setTypeface(userStatusView.getTypeface(), Typeface.ITALIC);
                break;

        }
    }

    // Keeps own entries and those visible to the current alert role
    private EmergencyStreamEntry[] filterEntries(EmergencyStreamEntry[] entries) {
        // Example: with alertRole "UL3", a post by another user is kept only when its UL3 flag is
        // "1". A role outside UL1 to UL5 and OF1 keeps only the user's own posts.
        List<EmergencyStreamEntry> filteredEntries = new ArrayList<>();
        for (EmergencyStreamEntry entry : entries) {
            // For a reporter who is not a responder, posts with RB "1" and the reporter's own
            // posts are kept at once; anything else still goes on to the role check below.
            if (!isResponder() && reportedId.equals(SessionManager.getInstance().getUserId())) {
                if (entry.getRB().equals("1")) {
                    filteredEntries.add(entry);
                    continue;
                } else if (entry.getSubmittedByUserID().equalsIgnoreCase(SessionManager.getInstance().getUserId())) {
                    filteredEntries.add(entry);
                    continue;
                }

            } else if (entry.getSubmittedByUserID().equalsIgnoreCase(SessionManager.getInstance().getUserId())) {
                filteredEntries.add(entry);
                continue;
            }
            // OF1 shares the UL1 visibility flag. Each entry is added at most once, because the
            // earlier branches continue past this switch.
            switch (alertRole) {
                case "UL1":
                case "OF1":
                    if (entry.getUL1().equals("1"))
                        filteredEntries.add(entry);
                    break;
                case "UL2":
                    if (entry.getUL2().equals("1"))
                        filteredEntries.add(entry);
                    break;
                case "UL3":
                    if (entry.getUL3().equals("1"))
                        filteredEntries.add(entry);
                    break;
                case "UL4":
                    if (entry.getUL4().equals("1"))
                        filteredEntries.add(entry);
                    break;
                case "UL5":
                    if (entry.getUL5().equals("1"))
                        filteredEntries.add(entry);
                    break;

            }
        }

        return filteredEntries.toArray(new EmergencyStreamEntry[filteredEntries.size()]);
    }

    private void markSubmissionRetry(String toMatch) {
        // Does nothing once the activity is gone or before the adapter exists. Otherwise it marks
        // the first pending entry "Retry", and onEntryUpdated removes such an entry when tapped.
        if (isDestroyed() || streamAdapter == null) {
            return;
        }
        for (EmergencyStreamEntry e : streamEntries) {
            if (e.getAgedDate().equals("Submitting...")) {
                e.setAgedDate("Retry");
                break;
            }
        }
        streamAdapter.notifyDataSetChanged();
    }

    private void openVideo(EmergencyNote note) {
        Intent intent = new Intent(this, ShowVideoActivity.class);
        // The video viewer receives whatever saveVideoNote returns for the note.
        intent.putExtra(AppConstants.VIDEO_KEY, saveVideoNote(note));
        startActivity(intent);
    }

    private void openPicture(String note) {
        Intent intent = new Intent(this, ShowPictureActivity.class);
        intent.putExtra("image", note);
        startActivity(intent);
    }

    private void saveAudioNote(EmergencyNote note) {
        byte[] decode = null;
        try {
            // Line breaks are stripped before decoding. The audio is then written to the app's
            // files directory under the note id, replacing any earlier file of that name.
            decode = Base64.decode(note.Voice.replace("\n", ""), Base64.DEFAULT);
            File file = new File(getFilesDir(), note.NoteID);
            try (FileOutputStream oFile = new FileOutputStream(file, false)) {
                oFile.write(decode);
                oFile.flush();
            }
            // The saved path is stored on the entry at currentEntryIndex and the adapter is
            // refreshed. Any failure in decoding, writing or indexing ends in the same toast.
            streamEntries.get(currentEntryIndex).AudioPath = file.getPath();
            streamAdapter.setEntries(streamEntries);
        } catch (Exception e) {
            UiHelper.showBottomToast(this, "Failed to default_qr_code video try again", true);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tabIndex = tab.getPosition();
        // Camera and audio need runtime permissions first; the result handler opens the matching
        // popup once they are granted. Call and attendance open straight away.
        switch (tabIndex) {
            case 0:
                if (!hasPermissions(this, cameraPermissions)) {
                    ActivityCompat.requestPermissions(this, cameraPermissions, 1111);
                } else {
                    showCameraPopup();
                }
                break;
            case 1:
                if (!hasPermissions(this, audioPermissions)) {
                    ActivityCompat.requestPermissions(this, audioPermissions, 2222);
                } else {
                    showAudioPopup();
                }
                break;
            case 2:
                showCallPopup();
                break;
            case 3:
                showAttendancePopup();
                break;
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Same actions as onTabSelected. TabLayout does not call onTabSelected for a tab that is
        // already selected, so this lets a second tap reopen its popup.
        tabIndex = tab.getPosition();
        switch (tab.getPosition()) {
            case 0:
                if (!hasPermissions(this, cameraPermissions)) {
                    ActivityCompat.requestPermissions(this, cameraPermissions, 1111);
                } else {
                    showCameraPopup();
                }
                break;

            case 1:
                if (!hasPermissions(this, audioPermissions)) {
                    ActivityCompat.requestPermissions(this, audioPermissions, 2222);
                } else {
                    showAudioPopup();
                }
                break;

            case 2:
                showCallPopup();
                break;
            case 3:
                showAttendancePopup();
                break;
        }
    }

    private void showAttendancePopup() {
        // If the keyboard is closed, the input is focused, the keyboard requested, and the method
        // called again after 300 ms until the keyboard listener reports it open. The popup is then
        // placed under the tab bar.
        if (!keyboardShown) {
            if (!isDestroyed()) {
                messageInput.requestFocus();
                KeyboardUtils.showKeyboard(getCurrentFocus(), this); //show keyboard if not currently shown
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAttendancePopup();
                    }
                }, 300);
            }
        } else {
            // The attendance popup is built once and reused; each opening refills it with the
            // current details, which may still be null.
            if (attendancePopUp == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.fragment_attendance_pop_up, null);
                attendancePopUp = new AttendancePopUpWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, this, this);
            }
            attendancePopUp.populate(attendanceDetails);
            dismissPopups();
            showPopup(attendancePopUp);
        }
    }

    private void showCallPopup() {
        // Same keyboard-first retry as the attendance popup. The popup is built again on each
        // opening, with the responders and the conference PIN known at that moment.
        if (!keyboardShown) {
            if (!isDestroyed()) {
                messageInput.requestFocus();
                KeyboardUtils.showKeyboard(getCurrentFocus(), this); //show keyboard if not currently shown
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCallPopup();
                    }
                }, 300);
            }
        } else {
            // Built again on every opening, since the responders and PIN may have arrived after an
            // earlier popup was made.
            dismissPopups();
            responderPopUp = null;
            if (responderPopUp == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.fragment_call_responder, null);
                responderPopUp = new ResponderPopup(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, this, responders, emergencyId, conferencePin);
            }
            dismissPopups();
            showPopup(responderPopUp);
        }
    }

    private void showAudioPopup() {
        if (!keyboardShown) {
            if (!isDestroyed()) {
                messageInput.requestFocus();
                KeyboardUtils.showKeyboard(getCurrentFocus(), this); //show keyboard if not currently shown
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAudioPopup();
                    }
                }, 300);
            }
        } else {
            // Reused until onFileSelected sets it to null after a recording, so the next opening
            // starts with a fresh recorder popup.
            if (audioPopUp == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.fragment_record_audio, null);
                audioPopUp = new AudioPopUpWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, this, this);
            }
            dismissPopups();
            showPopup(audioPopUp);
        }
    }

    private void showCameraPopup() {
        // Unlike the other openers, the destroyed check is inside the retry, so the first attempt
        // always requests the keyboard.
        if (!keyboardShown) {
            messageInput.requestFocus();
            KeyboardUtils.showKeyboard(getCurrentFocus(), this); //show keyboard if not currently shown
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        showCameraPopup();
                    }
                }
            }, 300);

        } else {
            if (cameraPopUp == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.fragment_camera_photos, null);
                cameraPopUp = new CameraPopup(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, this);
            }
            dismissPopups();
            showPopup(cameraPopUp);
        }
    }

    private void showPopup(PopupWindow popupWindow) {
        // On API 24 and up, y is the bottom of the tab bar in screen coordinates. With the bar's
        // top at 1500 and height 120, y is 1620.
        if (Build.VERSION.SDK_INT >= 24) {
            int[] award = new int[2];
            bottomTabs.getLocationOnScreen(award);
            int y = award[1];
            y += bottomTabs.getHeight();
            // On API 25 and up, the popup height is the screen height minus y, so a 2200-pixel
            // display gives 580.
            if (Build.VERSION.SDK_INT >= 25) {

                Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
                int height = display.getHeight();
                popupWindow.setHeight(height - y);
            }
            popupWindow.showAtLocation(bottomTabs
                    , 0, 0, y);
        } else {
            // Older versions anchor the popup directly below the tab bar.
            popupWindow.showAsDropDown(bottomTabs);
        }
    }

    private void dismissPopups() {
        // Recording is stopped before the audio popup closes, so no recording keeps running behind
        // a hidden popup.
        if (audioPopUp != null && audioPopUp.isShowing()) {
            if (audioPopUp != null) {
                audioPopUp.stopRecording();
            }
            audioPopUp.dismiss();
        }
        if (cameraPopUp != null && cameraPopUp.isShowing()) {
            cameraPopUp.dismiss();
        }

        if (responderPopUp != null && responderPopUp.isShowing()) {
            responderPopUp.dismiss();
        }

        if (attendancePopUp != null && attendancePopUp.isShowing()) {
            attendancePopUp.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // With the tab fragment container visible, Back hides it and selects the camera tab, which
        // runs the camera flow through onTabSelected or onTabReselected; otherwise Back leaves
        // normally.
        if (tabFragmentContainer.getVisibility() == View.VISIBLE) {
            tabFragmentContainer.setVisibility(View.GONE);
            bottomTabs.getTabAt(0).select();
        } else {
            super.onBackPressed();
        }
    }

    public void onImageCaptured(File file) {
        // A null file shows the camera error toast and leaves the current preview and submission
        // type unchanged.
        if (file == null) {
            UiHelper.showBottomToast(this, getString(R.string.camera_image_error), true);
            return;
        }
        dismissPopups();
        handleImageFile(file);
    }

    private void handleImageFile(File file) {
        imageFile = file;
        imagePath = file.getPath();
        try {
            // Images are encoded with NO_WRAP, a single unbroken line, while audio and video use
            // DEFAULT, which inserts line breaks.
            imageBase64 = Base64.encodeToString(FileUtils.readFileToByteArray(file), Base64.NO_WRAP);
            submissionType = SelectedSubmission.PHOTO;
        } catch (IOException e) {
            UiHelper.showBottomToast(this, "Failed to save image", true);
            // On a read failure the file and path fields are already replaced, but the submission
            // type stays as it was and no preview opens.
            return;
        }
        showTypeFragmentContainer();
        // The preview fragment is added in a posted runnable, so the transaction runs after the
        // container has been made visible.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container_type
                                , PictureViewerFragment.newInstance(file.getPath()))
                        .commit();
            }
        });
        updateSendButton();
    }

    private void updateSendButton() {
        // Shows "Close" only when the text is blank and no media preview is open; otherwise
        // "Send".
        if ((messageInput.getText().toString().trim().isEmpty()) && typeFragmentContainer.getVisibility() != View.VISIBLE) {
            sendButton.setText(R.string.stream_close_button);
        } else {
            sendButton.setText(R.string.stream_btn_send);
        }
    }

    private void showTypeFragmentContainer() {
        // Shows the media preview area instead of the tab content, then closes popups and clears
        // tab highlights.
        typeFragmentContainer.setVisibility(View.VISIBLE);
        tabFragmentContainer.setVisibility(View.GONE);

        dismissPopups();
        resetTabSelection();
    }

    @Override
    public void onFileSelected(final File file) {
        dismissPopups();
        // The keyboard is hidden now and requested again 500 ms later, after the recorder popup
        // has gone.
        KeyboardUtils.hideKeyboard(getCurrentFocus(), this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(getCurrentFocus(), EmergencyDetailActivity.this);
            }
        }, 500);
        audioPopUp = null;
        audioFile = file;
        try {
            audioBase64 = Base64.encodeToString(FileUtils.readFileToByteArray(file), Base64.DEFAULT);
            submissionType = SelectedSubmission.AUDIO;
        } catch (IOException e) {
            UiHelper.showBottomToast(this, "Failed to save audio", true);
            return;
        }
        showTypeFragmentContainer();
        // Unlike the image and video handlers, the audio player fragment is committed at once, not
        // posted.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_type
                        , AudioPlayerFragment.newInstance(file.getPath()))
                .commit();
        updateSendButton();
    }

    public void onVideoSelected(final File file) {
        // Video follows the same flow as images: encode the file, set VIDEO, show the preview and
        // update the send label.
        dismissPopups();
        videoFile = file;
        try {
            videoBase64 = Base64.encodeToString(FileUtils.readFileToByteArray(file), Base64.DEFAULT);
            submissionType = SelectedSubmission.VIDEO;
        } catch (IOException e) {
            UiHelper.showBottomToast(this, "Failed to save video", true);
            return;
        }
        showTypeFragmentContainer();

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container_type
                                , VideoViewerFragment.newInstance(file.getPath()))
                        .commit();
            }
        });
        updateSendButton();
    }

    @Override
    public void onSubmissionSelected(SelectedSubmission type) {
        // The type argument is not read; any call hides the preview and returns to TEXT mode.
        typeFragmentContainer.setVisibility(View.GONE);
        submissionType = SelectedSubmission.TEXT;
        updateSendButton();
    }

    @Override
    public void onStatusChanged(String url, String variant) {

        String[] permissions = storagePermissions;
        // Kept for use once the storage permission is granted
        planVariant = variant;
        pendingPlanUrl = url;
        if (!hasPermissions(this, permissions)) {
            // The plan opens from onRequestPermissionsResult under code 6666 when every storage
            // permission is granted.
            ActivityCompat.requestPermissions(this, permissions, 6666);
        } else {
            openPlan();
        }
    }

    public void openPlan() {
        // A null variant becomes "Random", so the name is the on-screen title plus id plus
        // variant, such as "Fire42Random.pdf".
        if (planVariant == null) {
            planVariant = "Random";
        }
        // The download runs only when that file is absent; the viewer opens either way, and the
        // pending values are then cleared for the next request.
        if (!new File(Environment.getExternalStorageDirectory() + "/punchPlans/" + emergencyNameView.getText().toString() + emergencyId + planVariant + ".pdf").exists()) {
            Intent intent = new Intent(this, DownloadPlanService.class);
            intent.putExtra("plan_url", pendingPlanUrl);
            intent.putExtra("planName", emergencyNameView.getText().toString() + emergencyId + planVariant);
            startService(intent);
        }
        Intent intent = new Intent(this, PDFWebViewActivity.class);
        intent.putExtra("plan_url", pendingPlanUrl);
        intent.putExtra("planName", emergencyNameView.getText().toString() + emergencyId + planVariant);
        startActivity(intent);
        planVariant = null;
        pendingPlanUrl = null;
    }

    @Override
    public void onEntryAdded(EmergencyStreamEntry entry) {
        // Entries without a UL1 flag are ignored here, so they open no detail screen.
        if (entry.getUL1() == null) {
            return;
        }
        Intent intent = new Intent(this, IndividualPostActivity.class);
        intent.putExtra("org_id", orgId);
        intent.putExtra("emergency_id", emergencyId);
        intent.putExtra("stream_entry", entry);
        intent.putExtra(AppConstants.REPORTED_BY_KEY, reportedBy);
        intent.putExtra("reported_by_role", reportedByRole);
        intent.putExtra("key_reported_id", reportedId);
        intent.putExtra("user_role", userRole);
        intent.putExtra("header", emergencyHeader);
        intent.putExtra("is_responder", isResponder());
        // Request code 676; a 745 result from the post screen reloads the stream.
        startActivityForResult(intent, 676);
    }

    @Override
    public void onEntryUpdated(EmergencyStreamEntry entry) {
        // Tapping an entry without a UL1 flag removes it only when it is marked "Retry"; any other
        // such entry is left as it is.
        if (entry.getUL1() == null) {
            if (entry.getAgedDate().equals("Retry")) {
                streamEntries.remove(entry);
                streamAdapter.setEntries(streamEntries);
            }
            return;
        }
        selectedEntry = entry;
        // The share dialog's choice comes back through onResult, which reads selectedEntry.
        showShareDialog(entry);

    }

    @Override
    public void onRefresh2() {
        // Opens the responder chat under request code 45673; any result with that code reloads the
        // stream.
        Intent intent = new Intent(this, ResponderChatActivity.class);
        intent.putExtra("org_id", orgId);
        intent.putExtra("emergency_id", emergencyId);
        intent.putExtra(AppConstants.REPORTED_BY_KEY, reportedBy);
        intent.putExtra("key_reported_id", reportedId);
        intent.putExtra("reported_by_role", reportedByRole);
        intent.putExtra("user_role", userRole);
        intent.putExtra("is_responder", isResponder());
        startActivityForResult(intent, 45673);
    }

    @Override
    public void onEntryRemoved(EmergencyStreamEntry entry) {
        // Relabels the matching entry "Submitting..." so the next submit or chat response finds it
        // again. Only the first equal entry changes.
        for (EmergencyStreamEntry e : streamEntries) {
            if (entry.equals(e)) {
                e.setAgedDate("Submitting...");
                break;
            }
        }
        streamAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves exactly like Back.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the manage screen under 1234: 8787 renames, 1001 resolves and closes, 1005
        // toggles lockdown, 2343 reloads header and stream, and 4567, 7898 or 45673 reload the
        // stream.
        if (requestCode == 1234) {
            if (resultCode == 8787 && data != null) {
                String emergencyType = data.getStringExtra("emergency_type");
                // Example: "fire drill" becomes "Fire Drill" before it is shown and stored as the
                // name.
                emergencyName = UiHelper.toTitleCase(emergencyType);
                emergencyNameView.setText(emergencyName);
                streamManager.putValue(emergencyId, orgId);
            } else if (resultCode == 1001) {
                setResult(1001);
                finish();
            } else if (resultCode == 1005) {
                toggleLockdown();
                //lockdown or out of lockdown
            } else if (resultCode == 2343) {
                apiRequester.getApi().getEmergencyHeader(orgId, emergencyId, SessionManager.getInstance().getUserId(), "EMERGENCY_GET_EMERGENCY_HEADER");
                streamManager.putValue(emergencyId, orgId);
            } else if (resultCode == 4567
                    || resultCode == 7898 || resultCode == 45673) {
                streamManager.putValue(emergencyId, orgId);
            }
        }
        // This chain is checked separately from the 1234 block, with the codes below each needing
        // its own match.
        if (requestCode == 676 && resultCode == 745) {
            streamManager.putValue(emergencyId, orgId);
        } else if (requestCode == 2342 && resultCode == 7898) {
            streamManager.putValue(emergencyId, orgId);
        } else if (requestCode == 45673) {
            streamManager.putValue(emergencyId, orgId);
        } else if (requestCode == 1) {
            streamManager.putValue(emergencyId, orgId);
        } else if (requestCode == RenvotroCamera.RESULT_CODE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(getCurrentFocus(), EmergencyDetailActivity.this);
                }
            }, 500);
            if (resultCode == -1) {
                Media media = (Media) data.getSerializableExtra(RenvotroCamera.MEDIA);

                if (media == null) {
                    return;
                }

                final String mediaPath = media.getPath();
                String mimeType = Utils.getMimeType(mediaPath);
                // The MIME type decides the branch. Images are first saved as a rotated copy in
                // the cache, and a null copy is skipped.
                if (mimeType.contains("video")) {
                    onVideoSelected(new File(mediaPath));
                } else if (mimeType.contains("image")) {
                    File file = UiHelper.saveRotatedImageToCache(mediaPath, this);
                    if (file != null) {
                        onImageCaptured(file);
                    }
                }
            }
        } else if (requestCode == CameraButtonListener.requestCode) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(getCurrentFocus(), EmergencyDetailActivity.this);
                }
            }, 500);
            // Gallery picks use only the first image chosen, and the rotated cache copy goes
            // through the same path as a camera photo.
            if (resultCode == RESULT_OK && data != null) {
                Image img = ImagePicker.getFirstImageOrNull(data);
                if (img != null) {
                    File file = UiHelper.saveRotatedImageToCache(img.getPath(), this);
                    onImageCaptured(file);
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            fetchHeaderAndAttendance();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void toggleLockdown() {
        // "0" becomes "1", and any other value becomes "0".
        if (onLockdown.equalsIgnoreCase("0")) {
            onLockdown = "1";
        } else {
            onLockdown = "0";
        }
        EmergencyStreamEntry entry;
        // The post title follows the new state, and the new flag itself is sent as the payload.
        entry = streamManager.submitEntry(onLockdown.equals("1") ? "Lockdown" : "Out of Lockdown",
                onLockdown, null, "", emergencyId, orgId, canSubmitAsUser());

        if (entry != null && streamAdapter != null && streamEntries != null) {
            streamEntries.add(entry);
            streamAdapter.setEntries(streamEntries);
        }
        if (streamAdapter != null && !isDestroyed()) {
            // Scrolls to the end so the lockdown post is visible.
            streamRecycler.smoothScrollToPosition(streamAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onResult(String roles, String rb) {
        SharePostRequestModel model = new SharePostRequestModel();
        model.EmergencyID = emergencyId;
        model.UserID = SessionManager.getInstance().getUserId();
        // What is "1" for "Emergency Update" posts and "2" for all others; roles and rb come from
        // the share dialog unchanged.
        if (selectedEntry.getWhat().equals("Emergency Update")) {
            model.What = "1";
        } else {
            model.What = "2";
        }
        model.WhatID = selectedEntry.getWhatID();
        model.Roles = roles;
        model.RB = rb;
        SharedPostRequestBaseModel requestBase = new SharedPostRequestBaseModel(model);
        // The EMERGENCY_SHARE_NOTE response reloads the stream.
        apiRequester.getApi().shareNote(orgId, requestBase, "EMERGENCY_SHARE_NOTE");
    }

    private void onMapButtonClicked() {
        openEmergencyMap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recording is stopped even when the popup is hidden, and the bus subscription is released
        // so no notification reaches this finished activity.
        if (audioPopUp != null) {
            audioPopUp.stopRecording();
        }

        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Detaching the adapter stops and releases a clip still playing in the stream.
        streamRecycler.setAdapter(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps the send button label in step with the input after every edit.
        updateSendButton();
    }

    @Override
    public void onEntriesLoaded(EmergencyStreamEntry[] entries) {
        // Loads that finish after destruction are dropped before any view is touched.
        if (isDestroyed()) {
            return;
        }
        dismissProgress();
        // Entries are filtered by role first, and the filtered set replaces the shared list's
        // contents.
        EmergencyStreamEntry[] tempEntries = filterEntries(entries);
        List<EmergencyStreamEntry> audioEntries = new ArrayList<>();
        if (streamEntries == null) {
            streamEntries = new ArrayList<>();
            Collections.addAll(streamEntries, tempEntries);
        } else {
            streamEntries.clear();
            Collections.addAll(streamEntries, tempEntries);
            streamEntries.addAll(audioEntries);
        }
        // The first load creates the layout manager and adapter around the shared list; later
        // loads only push the list again. Both scroll to the last entry.
        if (streamAdapter == null) {
            LinearLayoutManager linearLayoutManager
                    = new LinearLayoutManager(this);
            streamRecycler.setLayoutManager(linearLayoutManager);
            streamAdapter = new EmergencyStreamAdapter(this, streamEntries
                    , this, orgId, reportedId
                    , reportedByRole, true, isResponder());
            streamRecycler.setAdapter(streamAdapter);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (streamAdapter != null) {
                        streamRecycler.scrollToPosition(streamAdapter.getItemCount() - 1);
                    }
                }
            });
            // The first load returns here, so it completes the refresh before returning.
            refreshLayout.refreshComplete(true);
            return;
        } else {
            streamAdapter.setEntries(streamEntries);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (streamAdapter != null) {
                        streamRecycler.scrollToPosition(streamAdapter.getItemCount() - 1);
                    }
                }
            });
        }
        refreshLayout.refreshComplete(true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onRefresh() {
        // The attendance popup's refresh request re-fetches attendance, which refills the popup if
        // it is showing.
        apiRequester.getApi().getAttendance(orgId, emergencyId, "EMERGENCY_GET_ATTENDANCE");
    }

    @Override
    public void onTextSubmitted(String note, AttendancePopUpFragment.TextDialogType textDialogType) {
        // Works only while an attendance popup exists. Missing details are created with defaults
        // first, so the note has somewhere to go.
        if (attendancePopUp != null) {
            if (attendanceDetails == null) {
                attendanceDetails = new AttendanceDetailsResponseModel();
                attendanceDetails.setOthersToDefault();
            }
            switch (textDialogType) {
                case GUESTS:
                    attendanceDetails.setGuestsNotes(note);
                    // Each category's flag follows its note: a non-empty note sets "1", and an
                    // empty one sets "0".
                    if (note.isEmpty()) {
                        attendanceDetails.setGuests("0");
                    } else {
                        attendanceDetails.setGuests("1");
                    }
                    break;
                case EXTRAS:
                    attendanceDetails.setExtrasNotes(note);
                    if (note.isEmpty()) {
                        attendanceDetails.setExtras("0");
                    } else {
                        attendanceDetails.setExtras("1");
                    }
                    break;
                // A non-empty missing note also clears "everyone" and "none", since the three
                // choices exclude one another.
                case MISSINGSOME:
                    attendanceDetails.setMissingNotes(note);
                    if (note.isEmpty()) {
                        attendanceDetails.setMissing("0");
                    } else {
                        attendanceDetails.setMissing("1");
                        attendanceDetails.setEveryone("0");
                        attendanceDetails.setNone("0");
                    }
                    break;
            }
            // After 300 ms the attendance tab is selected again, reopening the popup with the
            // edited details.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomTabs.getTabAt(3).select();
                }
            }, 300);
        }

    }

    @Override
    public void onAttendanceText(AttendancePopUpFragment.TextDialogType type, String attendanceText) {
        // The popup is closed first; the dialog receives the category and the current text and
        // reports back through onTextSubmitted.
        dismissPopups();
        Bundle args = new Bundle();
        AttendanceTextDialogFragment dialog = new AttendanceTextDialogFragment();
        args.putSerializable("Attendance_Text_Type", type);
        args.putString("Attendance_Text", attendanceText);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    @Override
    public void onAttendanceReport(AttendanceDetailsRequestBaseModel report) {
        if (report == null) {
            return;
        }
        // The emergency id is written into the report before it is posted, and the summary text
        // comes from buildAttendanceText.
        report.getoSubmitAttendanceReport().setEmergencyID(emergencyId);
        EmergencyStreamEntry entry;
        entry = streamManager.submitEntry("User Submitted Content - Attendance Report",
                report, null, buildAttendanceText(report), emergencyId, orgId, canSubmitAsUser());

        if (entry != null && streamAdapter != null && streamEntries != null) {
            streamEntries.add(entry);
            streamAdapter.setEntries(streamEntries);
        }
        KeyboardUtils.hideKeyboard(getCurrentFocus(), this);
        dismissPopups();
    }

    @Override
    public void onDismiss() {
        if (attendanceDetails == null) {
            attendanceDetails = new AttendanceDetailsResponseModel();
        }
        attendanceDetails.setNone("1");
        attendanceDetails.setEveryone("0");
        attendanceDetails.setMissing("0");
        attendanceDetails.setExtras("0");
        attendanceDetails.setGuests("0");
        attendanceDetails.setMissingNotes("");
        attendanceDetails.setGuestsNotes("");
        attendanceDetails.setExtrasNotes("");
    }

    private String buildAttendanceText(AttendanceDetailsRequestBaseModel report) {
        StringBuilder attendanceString = new StringBuilder();
        attendanceString.append("Attendance:");
        AttendanceDetailsRequestModel model = report.getoSubmitAttendanceReport();
        // everyone takes precedence over missing, which takes precedence over none; if none is
        // "1", no status phrase is written.
        if (model.getEveryone().equals("1")) {
            attendanceString.append(" I have everyone");
        } else if (model.getMissing().equals("1")) {
            attendanceString.append(" I am missing someone: ");
            attendanceString.append(model.getMissingNotes());
        } else if (model.getNone().equals("1")) {
            attendanceString.append(" I don't have anyone");
        }
        // With both extras and guests, the wording depends on the status chosen above, and the two
        // notes are joined around "and guests:".
        if (model.getExtras().equals("1") && model.getGuests().equals("1")) {
            if (model.getEveryone().equals("1")) {
                attendanceString.append(", extras:");
                attendanceString.append(model.getExtrasNotes());
                attendanceString.append("and guests: ");
                attendanceString.append(model.getGuestsNotes());
            } else if (model.getMissing().equals("1")) {
                attendanceString.append(", but have extras: ");
                attendanceString.append(model.getExtrasNotes());
                attendanceString.append("and guests: ");
                attendanceString.append(model.getGuestsNotes());
            } else {
                attendanceString.append(" I have extras: ");
                attendanceString.append(model.getExtrasNotes());
                attendanceString.append(", ");
                attendanceString.append("and guests:  ");
                attendanceString.append(model.getGuestsNotes());
            }
        } else if (model.getExtras().equals("1")) {
            if (model.getEveryone().equals("1")) {
                attendanceString.append(" and extras: ");
            } else if (model.getMissing().equals("1")) {
                attendanceString.append(" but extras: ");
            } else {
                attendanceString.append(" I have extras: ");
            }
            attendanceString.append(model.getExtrasNotes());
        } else if (model.getGuests().equals("1")) {
            if (model.getEveryone().equals("1")) {
                attendanceString.append(" and guests: ");
            } else if (model.getMissing().equals("1")) {
                attendanceString.append(" but I have guests: ");
            } else {
                attendanceString.append(" I have guests: ");
            }
            attendanceString.append(model.getGuestsNotes());
        }
        // Every summary ends with a full stop, even when only the prefix was written.
        attendanceString.append(".");

        return attendanceString.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Stays false, so below API 23 any denial shows the message.
        boolean permissionDenied = false;
        switch (requestCode) {

            case 1111:
                for (int index = 0; index < permissions.length; index++) {
                    String permission = permissions[index];
                    // A result of -1 means denied. The flow stops at the first denial; on API 23
                    // and up, the message shows only when the system no longer offers a rationale.
                    if (grantResults[index] == -1) {
                        if (Build.VERSION.SDK_INT >= 23 ? !shouldShowRequestPermissionRationale(permission) : !permissionDenied) {
                            showProgressDialog(getString(R.string.permission_denied));
                        }
                        return;
                    }
                }
                // Reached only when all camera permissions were granted.
                showCameraPopup();
                break;
            case 6666:
                for (int index = 0; index < permissions.length; index++) {
                    String permission = permissions[index];
                    if (grantResults[index] == -1) {
                        if (Build.VERSION.SDK_INT >= 23 ? !shouldShowRequestPermissionRationale(permission) : !permissionDenied) {
                            showProgressDialog(getString(R.string.permission_denied));
                        }
                        return;
                    }
                }
                // All storage permissions granted, so the pending plan opens.
                openPlan();
                break;
            case 2222:
                for (int index = 0; index < permissions.length; index++) {
                    String permission = permissions[index];
                    if (grantResults[index] == -1) {
                        if (Build.VERSION.SDK_INT >= 23 ? !shouldShowRequestPermissionRationale(permission) : !permissionDenied) {
                            showProgressDialog(getString(R.string.permission_denied));
                        }
                        return;
                    }
                }
                // Recording permission granted, so the recorder popup opens.
                showAudioPopup();
                break;
        }
    }

    /**
     * Chat message callbacks are accepted but do nothing on this screen.
     */
    @Override
    public void onChatMessagesLoaded(ResponderChatMessagesResponse responderChatMessagesResponse) {

    }

    @Override
    public void onChatMessagesRefreshed(ResponderChatMessagesResponse responderChatMessages) {

    }
}
