/*
 * Shows one emergency post on its own screen: either a single stream entry or a single
 * chat-messages response, taken from the launching intent and rendered in a one-item RecyclerView.
 * For a stream entry it also lists who can see the post, by joining the current organisation's
 * role labels whose visibility flag equals "1". Sharing runs as a loop. An updated entry from the
 * adapter goes to the inherited shareStreamEntry step, onResult sends the share request tagged
 * EMERGENCY_SHARE_NOTE, and onDataLoaded closes the screen with result 745 when that tag comes
 * back. A return from the chat screen is passed on to the caller as result 45673.
 */
package in.punch.alert.ui.activeemergency.responder;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.emergency.EmergencyStreamEntry;
import in.punch.alert.api.v2.model.responder.GetEmergencyHeaderResponse;
import in.punch.alert.api.v2.model.session.Company;
import in.punch.alert.api.v3.models.request.SharePostRequestModel;
import in.punch.alert.api.v3.models.request.SharedPostRequestBaseModel;
import in.punch.alert.api.v3.models.response.ResponderChatMessagesResponse;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.activeemergency.ActiveEmergencyBaseActivity;
import in.punch.alert.ui.activeemergency.EmergencyStreamAdapter;
import in.punch.alert.ui.activeemergency.ResponderChatListener;
import in.punch.alert.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Inherited fields such as orgId, emergencyId, reportedById and reportedByRole are filled by
 * readIntentExtras and then read by the adapters, the chat launch and the share request.
 */
public class IndividualPostActivity extends ActiveEmergencyBaseActivity implements ResponderChatListener, ResultCallback2 {
    private RecyclerView postList;
    private ImageView infoIcon;
    private TextView whoCanSeeLabel;
    private TextView whoCanSeeDetail;
    private EmergencyStreamEntry streamEntry;
    private ResponderChatMessagesResponse chatMessages;
    /**
     * The value a visibility getter must return for its audience to be listed; any other value
     * leaves that audience out of the text.
     */
    private String flagValue = "1";
    private String defaultValue = "1";
    /**
     * Always overwritten in readIntentExtras before setupList runs, where a missing is_responder
     * extra yields true, so the adapter never sees this initial false.
     */
    private boolean isResponder = false;
    /**
     * Maps role ids UL1 to UL4 to the organisation's own labels, plus UL5 fixed to Public; filled
     * once in onCreate before the list is built.
     */
    private HashMap<String, String> roleLabels = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_screen);
        // Extras are read first because loadRoleLabels needs orgId and setupList needs the entry,
        // the messages and the reporter fields.
        readIntentExtras();
        setupToolbar();
        // Views must be bound before setupList, which sets the adapter on postList and may write
        // into whoCanSeeDetail.
        bindViews();
        // Labels must be in the map before setupList, because showWhoCanSee looks them up.
        loadRoleLabels();
        setupList();
    }

    /**
     * Scans the session's companies for the one whose id equals orgId and copies the labels of its
     * UL1 to UL4 roles; other role ids are ignored. If no company matches, or orgId is null, only
     * the UL5 entry ends up in the map.
     */
    private void loadRoleLabels() {
        for (Company company : SessionManager.getInstance().getCompanies()) {
            if (company.companyId.equals(orgId)) {
                List<Company.CompanyRole> companyRoles = company.companyRoles;
                for (Company.CompanyRole companyRole : companyRoles) {
                    if (companyRole.roleId.equals("UL1")) {
                        roleLabels.put("UL1", companyRole.roleLabel);
                    } else if (companyRole.roleId.equals("UL2")) {
                        roleLabels.put("UL2", companyRole.roleLabel);
                    } else if (companyRole.roleId.equals("UL3")) {
                        roleLabels.put("UL3", companyRole.roleLabel);
                    } else if (companyRole.roleId.equals("UL4")) {
                        roleLabels.put("UL4", companyRole.roleLabel);
                    }
                }
                // Only the first matching company is used.
                break;
            }
        }
        // Added whether or not a company matched, so the public audience has a label in every
        // case.
        roleLabels.put("UL5", "Public");
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) (findViewById(R.id.toolbar_white)));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Post");
        }
    }

    /**
     * Fills both local and inherited fields; any string extra that was not supplied comes back as
     * null.
     */
    private void readIntentExtras() {
        orgId = getIntent().getStringExtra("org_id");
        emergencyId = getIntent().getStringExtra("emergency_id");
        streamEntry = (EmergencyStreamEntry) getIntent().getSerializableExtra("stream_entry");
        chatMessages = (ResponderChatMessagesResponse) getIntent().getSerializableExtra("messages");
        reportedByName = getIntent().getStringExtra(AppConstants.KEY_REPORTER_NAME);
        attendanceState = getIntent().getStringExtra("key_attendance_enabled");
        currentUserRole = getIntent().getStringExtra("user_role");
        reportedByRole = getIntent().getStringExtra("reported_by_role");
        reportedById = getIntent().getStringExtra("key_reported_id");
        lockdownStatus = getIntent().getStringExtra(AppConstants.KEY_LOCKDOWN);
        emergencyHeader = (GetEmergencyHeaderResponse) getIntent().getSerializableExtra("header");
        isResponder = getIntent().getBooleanExtra("is_responder", true);
    }

    /**
     * Chat messages take priority: the stream-entry adapter is used only when messages are absent,
     * and with neither present no adapter is set and the list stays empty. The visibility line
     * depends only on streamEntry, so it is filled even when the messages branch built the list.
     */
    private void setupList() {
        if (chatMessages == null && streamEntry != null) {
            List<EmergencyStreamEntry> forwardEntries = new ArrayList<>();
            forwardEntries.add(streamEntry);
            // The activity passes itself as the adapter's listener, which is how onEntryUpdated
            // and the other stream callbacks below are reached.
            EmergencyStreamAdapter emergencyStreamAdapter = new EmergencyStreamAdapter(IndividualPostActivity.this,
                    forwardEntries, this, orgId, reportedById, reportedByRole, true, isResponder);
            postList.setLayoutManager(new LinearLayoutManager(IndividualPostActivity.this));
            postList.setAdapter(emergencyStreamAdapter);
        } else if (chatMessages != null) {
            List<ResponderChatMessagesResponse> forwardEntries = new ArrayList<>();
            forwardEntries.add(chatMessages);
            ResponderStreamAdapter emergencyStreamAdapter = new ResponderStreamAdapter(forwardEntries, this, this);
            postList.setLayoutManager(new LinearLayoutManager(IndividualPostActivity.this));
            postList.setAdapter(emergencyStreamAdapter);
        }

        if (streamEntry != null) {
            showWhoCanSee();
        }
    }

    /**
     * Checks six visibility getters in a fixed order (UL1, UL2, UL3, UL4, UL5, RB) and appends a
     * label for each one equal to flagValue, with ", " before every label except the first.
     * Example: UL2 and UL5 are "1" and the rest are "0", which gives "<UL2 label>, Public". Each
     * getter must return non-null, since equals is called on its result. If nothing matches, the
     * detail text is set to an empty string.
     */
    private void showWhoCanSee() {
        StringBuilder stringBuilder = new StringBuilder();
        if (streamEntry.getUL1().equals(flagValue)) {
            stringBuilder.append(roleLabels.get("UL1"));
        }
        if (streamEntry.getUL2().equals(flagValue)) {
            if (!stringBuilder.toString().isEmpty())
                stringBuilder.append(", ");
            stringBuilder.append(roleLabels.get("UL2"));
        }
        if (streamEntry.getUL3().equals(flagValue)) {
            if (!stringBuilder.toString().isEmpty())
                stringBuilder.append(", ");
            stringBuilder.append(roleLabels.get("UL3"));
        }
        if (streamEntry.getUL4().equals(flagValue)) {
            if (!stringBuilder.toString().isEmpty())
                stringBuilder.append(", ");
            stringBuilder.append(roleLabels.get("UL4"));
        }
        if (streamEntry.getUL5().equals(flagValue)) {
            if (!stringBuilder.toString().isEmpty())
                stringBuilder.append(", ");
            stringBuilder.append(roleLabels.get("UL5"));
        }
        // RB has no role label and instead adds a fixed phrase for the reporting user.
        if (streamEntry.getRB().equals(flagValue)) {
            if (!stringBuilder.toString().isEmpty())
                stringBuilder.append(", ");
            stringBuilder.append("User who reported this emergency");
        }
        whoCanSeeDetail.setText(stringBuilder.toString());
    }

    private void bindViews() {
        postList = (RecyclerView) findViewById(R.id.rv_individual_post);
        infoIcon = (ImageView) findViewById(R.id.iv_info_icon);
        whoCanSeeLabel = (TextView) findViewById(R.id.tv_who_can_see);
        whoCanSeeDetail = (TextView) findViewById(R.id.tv_who_can_see_detail);
    }

    /**
     * Reacts only to the share request's tag: result 745 is set for the caller before this screen
     * closes. Other tags are ignored.
     */
    @Override
    public void onDataLoaded(Object results, String tag) {
        switch (tag) {
            case "EMERGENCY_SHARE_NOTE":
                setResult(745);
                finish();
                break;
        }
    }

    /**
     * Left empty, like the other stream callbacks below, because this screen does not react to
     * these events.
     */
    @Override
    public void onEntryAdded(EmergencyStreamEntry streamEntry) {

    }

    @Override
    public void onChatMessagesLoaded(ResponderChatMessagesResponse chatMessages) {

    }

    /**
     * An entry update coming from the adapter starts the inherited shareStreamEntry step for that
     * entry.
     */
    @Override
    public void onEntryUpdated(EmergencyStreamEntry streamEntry) {
        shareStreamEntry(streamEntry);
    }

    @Override
    public void onChatMessagesRefreshed(ResponderChatMessagesResponse chatMessages) {

    }

    @Override
    public void onStatusChanged(String orgId, String emergencyId) {

    }

    /**
     * Opens the full responder chat for the same emergency with is_responder forced to true,
     * whatever this screen's own flag is, under request code 45673 so that onActivityResult
     * recognises the return.
     */
    @Override
    public void onRefresh2() {
        Intent intent = new Intent(this, ResponderChatActivity.class);
        intent.putExtra("org_id", this.orgId);
        intent.putExtra("emergency_id", this.emergencyId);
        intent.putExtra(AppConstants.KEY_REPORTER_NAME, this.reportedByName);
        intent.putExtra("key_reported_id", this.reportedById);
        intent.putExtra("reported_by_role", this.reportedByRole);
        intent.putExtra("user_role", this.currentUserRole);
        intent.putExtra("is_responder", true);
        startActivityForResult(intent, 45673);
    }

    @Override
    public void onEntryRemoved(EmergencyStreamEntry streamEntry) {
    }

    /**
     * The toolbar's up arrow behaves exactly like Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Builds the share request from the displayed entry, so streamEntry must be set. What is "1"
     * when the entry's What is exactly "Emergency Update" and "2" for anything else. WhatID
     * identifies the entry, Roles takes the audience string and RB takes the responder type ids as
     * given. The call carries the EMERGENCY_SHARE_NOTE tag that onDataLoaded waits for.
     */
    @Override
    public void onResult(String audience, String responderTypeIds) {
        SharePostRequestModel model = new SharePostRequestModel();
        model.EmergencyID = emergencyId;
        model.UserID = SessionManager.getInstance().getUserId();
        if (streamEntry.getWhat().equals("Emergency Update"))
            model.What = "1";
        else
            model.What = "2";
        model.WhatID = streamEntry.getWhatID();
        model.Roles = audience;
        model.RB = responderTypeIds;

        SharedPostRequestBaseModel sharedUpdateRequest = new SharedPostRequestBaseModel(model);
        emergencyApiClient.getApi().shareNote(orgId, sharedUpdateRequest, "EMERGENCY_SHARE_NOTE");
    }

    /**
     * Any return from the chat screen, whatever its result code, sets this screen's result to
     * 45673 so the code reaches the caller once this screen closes; the screen itself stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 45673) {
            setResult(45673);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Taking the adapter off recycles the row, which stops and releases a clip still playing.
        postList.setAdapter(null);
    }
}
