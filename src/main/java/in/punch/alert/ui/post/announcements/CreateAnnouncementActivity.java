/*
 * Lets a user compose an announcement (title, message, optional media, response type, comments
 * flag and location) for one chosen organisation, then either save it as a draft or hand it to the
 * posting screen. Intent extras seed the organisation list and an optional preselection; the
 * header, the organisation picker fragment and location callbacks all update the shared
 * selectedOrg/selectedOrgId pair that every action checks first. Option, saved-announcement and
 * draft screens are started for a result and written back into the same fields, which
 * buildAnnouncement turns into a NewAnnouncement. The draft repository reports back through
 * onSaveDraftResult, and a successful post closes this screen after broadcasting refresh events.
 */
package in.punch.alert.ui.post.announcements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.announcements.CreateAnnouncementModel;
import in.punch.alert.api.v2.model.announcements.NewAnnouncement;
import in.punch.alert.api.v2.model.company.Categories;
import in.punch.alert.api.v3.events.AppEventBus;
import in.punch.alert.api.v3.models.response.AnnouncementDraftResponse;
import in.punch.alert.api.v3.models.response.AnnouncementSavedModel;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.activeemergency.AudioPlayerFragment;
import in.punch.alert.ui.activeemergency.PictureViewerFragment;
import in.punch.alert.ui.activeemergency.SelectedSubmission;
import in.punch.alert.ui.activeemergency.SelectedSubmissionListener;
import in.punch.alert.ui.activeemergency.VideoViewerFragment;
import in.punch.alert.ui.location.LocationSelectListener2;
import in.punch.alert.ui.organisation.OrganisationCallback;
import in.punch.alert.ui.organisation.OrganisationDefaults;
import in.punch.alert.ui.organisation.OrganisationSelectionFragment;
import in.punch.alert.ui.post.announcements.drafts.AnnouncementDraftsActivity;
import in.punch.alert.util.AppConstants;
import in.punch.alert.util.KeyboardUtils;
import in.punch.alert.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements several callback interfaces so that the picker fragment, media viewer fragments and
 * location search can report straight into this activity's state.
 */
public class CreateAnnouncementActivity extends BaseActivity implements View.OnClickListener, SelectedSubmissionListener, OrganisationCallback, LocationSelectListener2 {

    /**
     * Request codes for the four screens started for a result; onActivityResult tells their
     * replies apart only by these values together with the result code.
     */
    private static final int REQUEST_ANNOUNCEMENT_OPTIONS = 2;
    private static final int REQUEST_SAVED_ANNOUNCEMENT = 3;
    private static final int REQUEST_POST_ANNOUNCEMENT = 4;
    private static final int REQUEST_ANNOUNCEMENT_DRAFTS = 5;

    private FrameLayout fragmentContainer;
    private RelativeLayout yesNoResponseLayout;
    private RelativeLayout sendLocationLayout;
    private String imagePath;
    private String audioPath;
    private String audioFileName;
    private String videoPath;
    /**
     * Starts as the "General" category with ID "0" and is replaced by whatever the options screen
     * returns.
     */
    private Categories category;
    private String existingAudio;
    /**
     * NONE unless set by the options screen or a loaded draft; buildAnnouncement maps it to the
     * wire type "0", "1" or "2".
     */
    private AnnouncementResponseTypes responseType = AnnouncementResponseTypes.NONE;
    private OrganisationDetailsModel selectedOrg;
    private boolean commentsEnabled = false;
    private TextView orgNameView;
    private ImageView allOrgsIcon;
    private ImageView orgLogoView;
    private LinearLayout orgDropdown;
    /**
     * Non-null only while editing a draft picked from the drafts screen; it switches saveDraft
     * from create to update and makes buildAnnouncement read selections from draftResponse.
     */
    private String draftId;
    /**
     * Full list from the launching intent; it feeds the picker (after admin filtering) and the
     * lookup in findSelectedOrg.
     */
    private OrganisationDetailsModel[] organisations;
    private String address;
    private String coords;
    /**
     * Set in the same step as draftId, so buildAnnouncement can rely on it whenever draftId is
     * non-null.
     */
    private AnnouncementDraftResponse draftResponse;

    /**
     * Opens the screen with no organisation chosen, so the user must pick one before any
     * org-dependent action passes checkOrgSelected.
     */
    public static Intent createIntent(Context context, OrganisationDetailsModel[] organisationsAll) {
        Intent intent = new Intent(context, CreateAnnouncementActivity.class);
        intent.putExtra("organisation_available_data", organisationsAll);
        return intent;
    }

    /**
     * Same as createIntent but also preselects an organisation, which bindViews shows in the
     * header and copies into selectedOrgId.
     */
    public static Intent createIntentWithSelectedOrg(Context context, OrganisationDetailsModel selectedOrg, OrganisationDetailsModel[] organisationsAll) {
        Intent intent = new Intent(context, CreateAnnouncementActivity.class);
        intent.putExtra("organisation_available_data", organisationsAll);
        intent.putExtra("SELECTED_ORG", selectedOrg);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_announcement);
        // Extras must be read before bindViews, because bindViews inspects selectedOrg to decide
        // how the header looks.
        loadIntentExtras();
        bindViews();
    }

    private void loadIntentExtras() {
        // Either extra may be absent, leaving the field null; a null selectedOrg keeps the header
        // in its default state.
        organisations = (OrganisationDetailsModel[]) getIntent().getSerializableExtra("organisation_available_data");
        selectedOrg = (OrganisationDetailsModel) getIntent().getSerializableExtra("SELECTED_ORG");
    }

    private void bindViews() {
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container_type);
        yesNoResponseLayout = (RelativeLayout) findViewById(R.id.yesnoresponse);
        sendLocationLayout = (RelativeLayout) findViewById(R.id.sendlocation);
        orgNameView = (TextView) findViewById(R.id.tv_org_name);
        orgDropdown = (LinearLayout) findViewById(R.id.ll_organisation_dropdown);
        allOrgsIcon = (ImageView) findViewById(R.id.iv_all_orgs);
        orgLogoView = (ImageView) findViewById(R.id.iv_org_logo);
        orgDropdown.setOnClickListener(this);
        findViewById(R.id.back_arrow_home).setOnClickListener(this);
        findViewById(R.id.btn_save_draft).setOnClickListener(this);
        findViewById(R.id.text_use_saved_announcement).setOnClickListener(this);
        findViewById(R.id.text_options).setOnClickListener(this);
        findViewById(R.id.tv_drafts).setOnClickListener(this);
        // The next action is made visible here and starts the hand-off to the posting screen
        // through submitAnnouncement.
        View nextView = findViewById(R.id.tv_next);
        nextView.setVisibility(View.VISIBLE);
        nextView.setOnClickListener(this);
        initDefaultCategory();
        // Mirrors the non-default branch of onOrganisationSelected so a preselected organisation
        // looks and behaves the same as one picked by hand; selectedOrgId is set too, since
        // checkOrgSelected tests the ID rather than the object.
        if (selectedOrg != null) {
            selectedOrgId = selectedOrg.getOrgID();
            allOrgsIcon.setVisibility(View.GONE);
            orgLogoView.setVisibility(View.VISIBLE);
            orgNameView.setVisibility(View.VISIBLE);
            orgNameView.setText(selectedOrg.getOrgName());
            // The logo is loaded by appending the organisation ID to a fixed handler address and
            // cropped to fill the image view.
            Glide.with(this)
                    .load("https://app.company.example/_handlers/ShowCompanyLogo.ashx?id=" + selectedOrg.getOrgID())
                    .centerCrop()
                    .into(orgLogoView);
        }
    }

    private void initDefaultCategory() {
        category = new Categories();
        category.setID("0");
        category.setName("General");

    }

    /**
     * Views are looked up on each call rather than cached, so every reader sees the current text.
     */
    private EditText getTitleInput() {
        return (EditText) findViewById(R.id.et_title_announcement);
    }

    private EditText getMessageInput() {
        return (EditText) findViewById(R.id.et_message_announcement);
    }

    @Override
    public void onSaveDraftResult(Object result, String tag) {
        switch (tag) {
            case "ANNOUNCEMENT_SAVE_DRAFT":
                AppEventBus.getInstance().post(getString(R.string.show_home));
                UiHelper.showBottomToast(this, getString(R.string.announcement__draft_success), false);
                finish();
                break;
        }
    }

    /**
     * Copies a draft into the form; the fields are cleared before appending so the draft text
     * replaces, rather than extends, what was typed.
     */
    private void fillFromDraft(AnnouncementDraftResponse respond) {
        draftId = respond.getID();
        getTitleInput().getText().clear();
        getMessageInput().getText().clear();
        getTitleInput().append(respond.getTitle());
        getMessageInput().append(respond.getTxt());
        // Reverses the mapping in buildAnnouncement: "1" becomes YESORNO, "2" SENDLOCATION, and
        // any other value, including "0", becomes NONE.
        switch (respond.getType()) {
            case "1":
                responseType = AnnouncementResponseTypes.YESORNO;
                break;
            case "2":
                responseType = AnnouncementResponseTypes.SENDLOCATION;
                break;
            default:
                responseType = AnnouncementResponseTypes.NONE;
        }
        // The category is reset to "General" whatever the draft held, and media paths are left as
        // they were.
        category.setID("0");
        category.setName("General");
        // Only the exact string "1" enables comments; "0", "true" or any other value leaves them
        // off.
        commentsEnabled = respond.getCommentsEnabled().equals("1");
        refreshResponseViews();
    }

    /**
     * Stops with a toast if the title or message is blank or no organisation is chosen; the
     * message check runs first, so with both problems only that error is shown.
     */
    private void submitAnnouncement() {
        if (!validateInputs() || !checkOrgSelected()) {
            return;
        }
        KeyboardUtils.hideKeyboard(getCurrentFocus(), this);
        // Passes the built announcement plus each raw field separately; the reply comes back under
        // REQUEST_POST_ANNOUNCEMENT, where RESULT_OK closes this screen after refresh events and
        // RESULT_SAVE_DRAFT closes it after showing home.
        startActivityForResult(
                PostAnnouncementActivity.createIntent(
                        this,
                        selectedOrg,
                        buildAnnouncement(),
                        getTitleInput().getText().toString().trim(),
                        getMessageInput().getText().toString().trim(),
                        imagePath,
                        audioPath,
                        videoPath,
                        category,
                        responseType,
                        commentsEnabled,
                        audioFileName,
                        existingAudio,
                        draftId,
                        coords),
                REQUEST_POST_ANNOUNCEMENT);
    }

    /**
     * Only the organisation is checked here; the save button also validates the text first in
     * onClick before calling this.
     */
    private void saveDraft() {
        if (!checkOrgSelected()) {
            return;
        }
        CreateAnnouncementModel model = new CreateAnnouncementModel();
        // A null draftId means this form has never been saved, so a new draft is created;
        // otherwise the loaded draft is updated under its own ID.
        if (draftId == null) {
            model.setoCreateAnnouncementDraft(buildAnnouncement());
            AnnouncementRepository.getInstance().createDraft(selectedOrg.getOrgID(), model, "ANNOUNCEMENT_SAVE_DRAFT");
        } else {
            model.setoUpdateAnnouncementDraft(buildAnnouncement());
            AnnouncementRepository.getInstance().updateDraft(selectedOrg.getOrgID(), model, "ANNOUNCEMENT_SAVE_DRAFT");
        }
    }

    /**
     * Builds the payload shared by draft saving and posting from the current form state plus fixed
     * defaults, trimming title and message the same way validateInputs does.
     */
    private NewAnnouncement buildAnnouncement() {
        NewAnnouncement newAnnouncement = new NewAnnouncement();
        newAnnouncement.setUserID(SessionManager.getInstance().getUserId());
        newAnnouncement.setCategory(category.getID());
        newAnnouncement.setPreDefinedMessage("0");
        newAnnouncement.setTitle(getTitleInput().getText().toString().trim());
        newAnnouncement.setTxt(getMessageInput().getText().toString().trim());
        // NONE maps to "0", YESORNO to "1", SENDLOCATION to "2"; fillFromDraft relies on this same
        // mapping when reading a draft back.
        switch (responseType) {
            case YESORNO:
                newAnnouncement.setType("1");
                break;
            case SENDLOCATION:
                newAnnouncement.setType("2");
                break;
            case NONE:
                newAnnouncement.setType("0");
                break;
        }
        newAnnouncement.setExistingAudio("0");
        newAnnouncement.setFileName("");
        newAnnouncement.setFileSize("");
        newAnnouncement.setContentType("");
        newAnnouncement.setFileData("");
        newAnnouncement.setCommonName("");
        // Coordinates are set only when the options screen returned them; otherwise the field is
        // left as NewAnnouncement's default.
        if (coords != null) newAnnouncement.setCoords(coords);
        if (commentsEnabled) newAnnouncement.setCommentsEnabled("1");
        else newAnnouncement.setCommentsEnabled("0");
        newAnnouncement.setCommentsModerated("0");
        newAnnouncement.setDeviceID("9999");
        newAnnouncement.setCommPN("1");
        newAnnouncement.setCommWebsite("0");
        newAnnouncement.setTwitterHandles("");
        newAnnouncement.setTwitterPost("");
        newAnnouncement.setWebsiteExpiry("");
        newAnnouncement.setSchedule("0");
        // The draft flag and the other constants below are set the same way whether this payload
        // goes to the draft repository or to the posting screen.
        newAnnouncement.setIsDraft("1");
        newAnnouncement.setTemplate("0");
        // When updating, the draft's stored roles, lists, departments and supervisors are carried
        // over so saving does not wipe the audience chosen earlier; a new draft starts with all
        // four empty.
        if (draftId != null) { //updation, pass existing selctions
            newAnnouncement.setiD(draftId);
            newAnnouncement.setRoles(draftResponse.getRoles());
            newAnnouncement.setLists(draftResponse.getLists());
            newAnnouncement.setDepts(draftResponse.getDepts());
            newAnnouncement.setSupes(draftResponse.getSupes());
        } else {
            newAnnouncement.setRoles("");
            newAnnouncement.setLists("");
            newAnnouncement.setDepts("");
            newAnnouncement.setSupes("");
        }
        return newAnnouncement;
    }

    /**
     * Text is trimmed before the check, so a title of three spaces counts as empty and shows the
     * error toast.
     */
    public boolean validateInputs() {
        if (getTitleInput().getText().toString().trim().isEmpty() ||
                getMessageInput().getText().toString().trim().isEmpty()) {
            UiHelper.showBottomToast(this, getString(R.string.error_announcement), true);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Actions that depend on an organisation return early through checkOrgSelected, which
        // shows its own toast; back and the picker itself need no selection.
        switch (v.getId()) {
            case R.id.back_arrow_home:
                onBackPressed();
                break;
            case R.id.btn_save_draft:
                if (validateInputs() && checkOrgSelected()) {
                    saveDraft();
                }
                break;
            case R.id.ll_organisation_dropdown:
                showOrganisationPicker();
                break;
            case R.id.text_options:
                if (!checkOrgSelected()) {
                    return;
                }
                // Hands the current option values to the options screen so it opens pre-filled;
                // its reply overwrites all of them in onActivityResult.
                startActivityForResult(
                        AnnouncementOptionsActivity.newIntent(
                                this,
                                selectedOrg.getOrgID(),
                                audioPath,
                                audioFileName,
                                imagePath,
                                videoPath,
                                category,
                                responseType,
                                commentsEnabled,
                                existingAudio,
                                address,
                                coords),
                        REQUEST_ANNOUNCEMENT_OPTIONS);
                break;
            case R.id.text_use_saved_announcement:
                if (!checkOrgSelected()) {
                    return;
                }
                startActivityForResult(
                        AnnouncementSavedActivity.createIntent(this, selectedOrg.getOrgID()),
                        REQUEST_SAVED_ANNOUNCEMENT);
                break;
            case R.id.tv_drafts:
                if (!checkOrgSelected()) {
                    return;
                }
                startActivityForResult(
                        AnnouncementDraftsActivity.createIntent(this, selectedOrg.getOrgID()),
                        REQUEST_ANNOUNCEMENT_DRAFTS);
                break;
            case R.id.tv_next:
                submitAnnouncement();
                break;
        }
    }

    /**
     * Shows the picker as a fragment added over the whole content area and put on the back stack,
     * so the back key or popBackStack in onOrganisationSelected removes it.
     */
    private void showOrganisationPicker() {
        OrganisationSelectionFragment organisationSelectionFragment = new OrganisationSelectionFragment();
        Bundle bundle = new Bundle();
        if (selectedOrg != null) {
            // Passing the current selection lets the picker mark it; with nothing chosen these
            // keys are simply absent.
            bundle.putString("SELECTED_ORG_NAME", selectedOrg.getOrgName());
            bundle.putString("SELECTED_ORG_ID", selectedOrg.getOrgID());
        }
        // Only organisations where the user is an announcement admin are offered.
        OrganisationDetailsModel[] announcementOrgs = filterAdminOrganisations(organisations);
        if (announcementOrgs != null) {
            bundle.putSerializable("organisation_available_data", announcementOrgs);
        }
        bundle.putString("ORG_SELECTION_HEADER", getString(R.string.select_location));
        bundle.putString("SCREEN_NAME", "SCREEN_ANNOUNCEMENT");
        organisationSelectionFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.top_sheet_slide_in, R.anim.push_down, R.anim.top_sheet_slide_out, R.anim.top_sheet_slide_out)
                .add(android.R.id.content, organisationSelectionFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Keeps the models whose announcement-admin flag is set, in their original order; when none
     * qualify it returns an empty array, not null.
     */
    private OrganisationDetailsModel[] filterAdminOrganisations(OrganisationDetailsModel[] organisationDetailsModels) {
        List<OrganisationDetailsModel> filteredList = new ArrayList<>();
        for (OrganisationDetailsModel model : organisationDetailsModels) {
            if (model.isAnnouncementAdmin()) {
                filteredList.add(model);
            }
        }
        if (filteredList.size() > 0) {
            return filteredList.toArray(new OrganisationDetailsModel[filteredList.size()]);
        }
        return new OrganisationDetailsModel[0];
    }

    /**
     * Tests selectedOrgId, not selectedOrg, so every path that changes the selection must keep the
     * ID in step.
     */
    private boolean checkOrgSelected() {
        if (selectedOrgId == null) {
            UiHelper.showBottomToast(this, getString(R.string.error_no_org_selected), true);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {

        // All option values are replaced together, so an extra the options screen leaves out
        // becomes null, or false for the comments flag.
        if (requestCode == REQUEST_ANNOUNCEMENT_OPTIONS && resultCode == RESULT_OK) {
            if (data != null) {
                audioPath = data.getStringExtra("audio");
                videoPath = data.getStringExtra(AppConstants.VIDEO_KEY);
                audioFileName = data.getStringExtra("key_audio_file_name");
                imagePath = data.getStringExtra("image");
                category = (Categories) data.getSerializableExtra("key_announcement_id");
                responseType = (AnnouncementResponseTypes) data.getSerializableExtra("key_announcement_response_type");
                commentsEnabled = data.getBooleanExtra("key_announcement_comment", false);
                existingAudio = data.getStringExtra("key_audio_existing");
                address = data.getStringExtra("key_address");
                coords = data.getStringExtra("CORDS");
                // The refresh, which commits fragment transactions, is posted to run 100 ms later
                // on this thread's looper instead of inside this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshResponseViews();
                    }
                }, 100);
            }
        } else if (requestCode == REQUEST_SAVED_ANNOUNCEMENT && resultCode == RESULT_OK) {
            if (data != null) {
                final AnnouncementSavedModel savedAnnouncement = (AnnouncementSavedModel) data.getSerializableExtra("KEY_ANNOUNCEMENT_SAVED");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fillFromSavedAnnouncement(savedAnnouncement);
                    }
                }, 100);
            }
        } else if (requestCode == REQUEST_POST_ANNOUNCEMENT && resultCode == RESULT_OK) {
            AppEventBus.getInstance().post(getString(R.string.load_announcements));
            AppEventBus.getInstance().post(getString(R.string.show_activity_feed));
            AppEventBus.getInstance().post(getString(R.string.show_announcement_screen));
            finish();
        } else if (requestCode == REQUEST_ANNOUNCEMENT_DRAFTS && resultCode == RESULT_OK) {
            // Each layer is checked because the drafts screen may return RESULT_OK without a
            // draft, in which case the form stays unchanged.
            if (data != null && data.getExtras() != null && data.getSerializableExtra("KEY_ANNOUNCEMENT_DRAFT") != null) {
                AnnouncementDraftResponse draftRespond = (AnnouncementDraftResponse) data.getSerializableExtra("KEY_ANNOUNCEMENT_DRAFT");
                // draftResponse is stored before fillFromDraft so that a later buildAnnouncement,
                // which reads it whenever draftId is set, finds the draft's audience selections.
                draftId = draftRespond.getID();
                draftResponse = draftRespond;
                fillFromDraft(draftResponse);
            }
        } else if (requestCode == REQUEST_POST_ANNOUNCEMENT && resultCode == AnnouncementSendToRolesActivity.RESULT_SAVE_DRAFT) {
            AppEventBus.getInstance().post(getString(R.string.show_home));
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows at most one media preview, chosen by priority: with both an image and an audio path,
     * only the picture viewer is shown. If all three paths are null the container is left as it
     * was.
     */
    private void refreshResponseViews() {

        if (imagePath != null) {
            fragmentContainer.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_type, PictureViewerFragment.newInstance(imagePath)).commit();

        } else if (audioPath != null) {
            fragmentContainer.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_type, AudioPlayerFragment.newInstance(audioPath)).commit();
        } else if (videoPath != null) {
            fragmentContainer.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_type, VideoViewerFragment.newInstance(videoPath)).commit();

        }
        // Each response type shows its own panel and hides the other; the remove icons reset
        // responseType to NONE and hide their panel, so the next buildAnnouncement sends type "0".
        switch (responseType) {
            case YESORNO:
                sendLocationLayout.setVisibility(View.GONE);
                yesNoResponseLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_remove).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_remove).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        yesNoResponseLayout.setVisibility(View.GONE);
                        responseType = AnnouncementResponseTypes.NONE;
                    }
                });
                break;

            case SENDLOCATION:
                yesNoResponseLayout.setVisibility(View.GONE);
                sendLocationLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_remove_location).setVisibility(View.VISIBLE);
                // The current-location text is hidden whenever the send-location panel is shown.
                findViewById(R.id.text_current_location_announcements).setVisibility(View.GONE);
                findViewById(R.id.iv_remove_location).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sendLocationLayout.setVisibility(View.GONE);
                        responseType = AnnouncementResponseTypes.NONE;
                    }
                });
                break;
            case NONE:
                sendLocationLayout.setVisibility(View.GONE);
                yesNoResponseLayout.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onSubmissionSelected(SelectedSubmission selectedSubmission) {
        fragmentContainer.setVisibility(View.GONE);
        getSupportFragmentManager().popBackStack();
        if (selectedSubmission.equals(SelectedSubmission.PHOTO)) {
            imagePath = null;
        } else if (selectedSubmission.equals(SelectedSubmission.AUDIO)) {
            audioPath = null;
            audioFileName = null;
        } else if (selectedSubmission.equals(SelectedSubmission.VIDEO)) {
            videoPath = null;
        }
    }

    /**
     * Fills only title and message from a saved announcement, replacing any typed text and leaving
     * the options untouched.
     */
    public void fillFromSavedAnnouncement(AnnouncementSavedModel savedAnnouncement) {
        getTitleInput().setText(savedAnnouncement.getTitle());
        getMessageInput().setText(savedAnnouncement.getMsg());
    }

    @Override
    public void onLocationSelected(LocationSearchResult locationSearchResult) {
        // A result with isCanRemoveFav false selects its organisation; a true value clears the
        // selection entirely.
        if (!locationSearchResult.isCanRemoveFav()) {
            // The ID must be set before findSelectedOrg, which compares against this field rather
            // than taking a parameter.
            selectedOrgId = locationSearchResult.getOrgID();
            selectedOrg = findSelectedOrg(organisations);
        } else {
            selectedOrgId = null;
            selectedOrg = null;
        }
    }

    /**
     * Returns the first organisation whose ID matches selectedOrgId ignoring case, or null when
     * nothing matches, for example if the location's organisation is not in the launch list.
     */
    private OrganisationDetailsModel findSelectedOrg(OrganisationDetailsModel[] organisations) {
        for (OrganisationDetailsModel organisation : organisations) {
            if (organisation.getOrgID().equalsIgnoreCase(selectedOrgId)) return organisation;
        }
        return null;
    }

    @Override
    public void onOrganisationSelected(OrganisationDetailsModel organisationDetailsModel) {
        // The picker is dismissed first, then the choice is applied to both selectedOrgId and
        // selectedOrg.
        getSupportFragmentManager().popBackStack();
        selectedOrgId = organisationDetailsModel.getOrgID();
        // The default entry stands for "no organisation selected"
        if (organisationDetailsModel.getOrgID().equalsIgnoreCase(OrganisationDefaults.defaultOrgId)) {
            selectedOrg = null;
            selectedOrgId = null;
            allOrgsIcon.setVisibility(View.VISIBLE);
            orgNameView.setVisibility(View.GONE);
            orgLogoView.setVisibility(View.GONE);
        } else {
            selectedOrg = organisationDetailsModel;
            allOrgsIcon.setVisibility(View.GONE);
            orgLogoView.setVisibility(View.VISIBLE);
            orgNameView.setVisibility(View.VISIBLE);
            orgNameView.setText(organisationDetailsModel.getOrgName());
            Glide.with(this)
                    .load("https://app.company.example/_handlers/ShowCompanyLogo.ashx?id=" + organisationDetailsModel.getOrgID())
                    .centerCrop()
                    .into(orgLogoView);
        }
    }
}
