/*
 * Turns an announcement composed on an earlier screen into a post, a saved draft or an updated
 * draft. The caller builds the intent with createIntent and loadExtras reads it back under the
 * same keys. onCreate shows a one-item feed preview and at once opens the recipient picker,
 * AnnouncementSendToRolesActivity, under request code 2. onActivityResult stores the chosen
 * recipients in sendToModels and, for the draft results, saves or updates at once. Every request
 * body comes from buildAnnouncement through AnnouncementRepository, and onApiResult closes the
 * screen when a reply arrives with a matching tag.
 */
package in.punch.alert.ui.post.announcements;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.announcements.AnnouncementSendToModel;
import in.punch.alert.api.v2.model.announcements.CreateAnnouncementModel;
import in.punch.alert.api.v2.model.announcements.NewAnnouncement;
import in.punch.alert.api.v2.model.company.Categories;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.SenderType;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.activity.AnnouncementAdapter;
import in.punch.alert.util.AppConstants;
import in.punch.alert.util.EventManager;
import in.punch.alert.util.UiHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PostAnnouncementActivity extends BaseActivity implements View.OnClickListener {

    private TextView orgNameView;
    private TextView membersView;
    private CheckedTextView emailSelector;
    private CheckedTextView phoneSelector;
    private CheckedTextView textSelector;
    private CheckedTextView twitterSelector;
    /**
     * Stays null until the recipient picker returns, and is replaced by each later picker result.
     */
    private AnnouncementSendToModel[] sendToModels;
    private OrganisationDetailsModel organisation;
    private String imagePath;
    private String audioPath;
    private String audioFileName;
    private String videoPath;
    private Categories category;
    /**
     * Must be set, because both switches on it throw a NullPointerException on a null enum.
     */
    private AnnouncementResponseTypes responseType;
    private boolean commentsEnabled;
    private String title;
    private String description;
    /**
     * When non-null, audioPath names an audio item already on the server. The request then sends
     * this ID and no file data.
     */
    private String existingAudio;
    private NewAnnouncement draft;
    /**
     * A null value makes the save-as-draft menu create a new draft. Otherwise that menu updates
     * the draft with this ID.
     */
    private String draftId;
    /**
     * Sent only when non-null, so a missing extra leaves the request's coordinates at whatever
     * NewAnnouncement defaults to.
     */
    private String coords;
    private AnnouncementAdapter adapter;

    /**
     * Each key here must match the one read in loadExtras. The draft extra is added only when a
     * draft exists, and its getter then returns null.
     */
    public static Intent createIntent(final Context context,
                                      final OrganisationDetailsModel organisation,
                                      final NewAnnouncement draft,
                                      final String title,
                                      final String description,
                                      final String imagePath,
                                      final String audioPath,
                                      final String videoPath,
                                      final Categories category,
                                      final AnnouncementResponseTypes responseType,
                                      final boolean commentsEnabled,
                                      final String audioFileName,
                                      final String existingAudioId,
                                      final String draftId,
                                      final String coords) {
        Intent intent = new Intent(context, PostAnnouncementActivity.class);
        intent.putExtra("key_announcement_title", title);
        intent.putExtra("key_announcement_desc", description);
        intent.putExtra("orgs", organisation);
        intent.putExtra("audio", audioPath);
        intent.putExtra("image", imagePath);
        intent.putExtra(AppConstants.VIDEO_KEY, videoPath);
        intent.putExtra("key_announcement_id", category);
        intent.putExtra("key_announcement_response_type", responseType);
        intent.putExtra("key_announcement_comment", commentsEnabled);
        intent.putExtra("key_audio_file_name", audioFileName);
        intent.putExtra("key_audio_existing", existingAudioId);
        intent.putExtra("KEY_ANNOUNCEMENT_DRAFT_ID", draftId);
        intent.putExtra("CORDS", coords);
        if (draft != null) {
            intent.putExtra("KEY_ANNOUNCEMENT_DRAFT", draft);
        }
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_announcement);
        // Must run first, because bindViews reads organisation and category and openSendToRoles
        // reads organisation.
        loadExtras();
        setupToolbar();
        bindViews();
        // Runs after bindViews because it reads membersView, so the picker covers this screen as
        // soon as it opens.
        openSendToRoles();
    }

    private void openSendToRoles() {
        // Only this first launch passes the draft. Reopening from the recipients row passes null.
        Intent intent = AnnouncementSendToRolesActivity.createIntent(this, organisation.getOrgID(), sendToModels, draft, membersView.getText().toString());
        startActivityForResult(intent, 2);
    }

    private void loadExtras() {
        organisation = (OrganisationDetailsModel) getIntent().getSerializableExtra("orgs");
        draft = (NewAnnouncement) getIntent().getSerializableExtra("KEY_ANNOUNCEMENT_DRAFT");
        audioPath = getIntent().getStringExtra("audio");
        audioFileName = getIntent().getStringExtra("key_audio_file_name");
        imagePath = getIntent().getStringExtra("image");
        videoPath = getIntent().getStringExtra(AppConstants.VIDEO_KEY);
        category = (Categories) getIntent().getSerializableExtra("key_announcement_id");
        responseType = (AnnouncementResponseTypes) getIntent().getSerializableExtra("key_announcement_response_type");
        commentsEnabled = getIntent().getBooleanExtra("key_announcement_comment", false);
        title = getIntent().getStringExtra("key_announcement_title");
        description = getIntent().getStringExtra("key_announcement_desc");
        existingAudio = getIntent().getStringExtra("key_audio_existing");
        draftId = getIntent().getStringExtra("KEY_ANNOUNCEMENT_DRAFT_ID");
        coords = getIntent().getStringExtra("CORDS");
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.post_announcement_title);
            ab.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back));
        }
    }

    private void bindViews() {
        findViewById(R.id.ll_to_post_announcement).setOnClickListener(this);
        orgNameView = (TextView) findViewById(R.id.tv_org_name);
        membersView = (TextView) findViewById(R.id.tv_members);

        emailSelector = (CheckedTextView) findViewById(R.id.ctv_announcement_email_selector);
        textSelector = (CheckedTextView) findViewById(R.id.ctv_announcement_text_selector);
        phoneSelector = (CheckedTextView) findViewById(R.id.ctv_announcement_phone_selector);
        twitterSelector = (CheckedTextView) findViewById(R.id.ctv_announcement_twitter_selector);

        emailSelector.setOnClickListener(this);
        textSelector.setOnClickListener(this);
        phoneSelector.setOnClickListener(this);
        twitterSelector.setOnClickListener(this);

        orgNameView.setText(organisation.getOrgName());

        // The preview needs category, the media paths and responseType, which loadExtras has
        // already set.
        showPreview(buildPreviewResponse());
    }

    private void showPreview(final AggregatedHomeFeedResponse response) {

        final ArrayList<AggregatedHomeFeedResponse> items = new ArrayList<>();
        items.add(response);

        // Kept in a field so onDestroy can release its audio.
        adapter = new AnnouncementAdapter(items, null, this);

        final RecyclerView previewList = (RecyclerView) findViewById(R.id.rv_announcement_preview);
        previewList.setLayoutManager(new LinearLayoutManager(this));
        previewList.setAdapter(adapter);
    }

    /**
     * Mirrors the media choice in buildAnnouncement: an image wins over audio, and audio wins over
     * video. For example, with both an image path and an audio path set, the preview shows only
     * the image.
     */
    private AggregatedHomeFeedResponse buildPreviewResponse() {

        final AggregatedHomeFeedResponse response = new AggregatedHomeFeedResponse();

        // Category must be non-null here, or this line throws before the later null check on
        // category is reached.
        response.setCategoryID(category.getID());
        response.setCategoryName(category.getName());

        if (commentsEnabled) {
            response.setCommentsEnabled("1");
        } else {
            response.setCommentsEnabled("0");
        }

        if (imagePath != null) {
            File file = new File(imagePath);
            response.setMediaType("image/png");
            // A path containing "https" is passed through as a URL. A local path such as
            // "/sdcard/pic.png" goes through File.getPath.
            if (!imagePath.contains("https")) {
                response.setMedia(file.getPath());
            }else if (imagePath.contains("https")){
                response.setMedia(imagePath);
            }
        } else if (audioPath != null) {
            // Library audio is shown from audioPath as-is, with no File conversion.
            if(existingAudio != null){
                response.setMediaType("audio/mp3");
                response.setMedia(audioPath);
            }else {
                File file = new File(audioPath);
                response.setMediaType("audio/mp3");
                if (!audioPath.contains("https")) {
                    response.setMedia(file.getPath());
                }else if(audioPath.contains("https")){
                    response.setMedia(audioPath);
                }
            }
        } else if (videoPath != null) {
            response.setMediaType("video/mp4");
            response.setMedia(videoPath);
        }else {
            response.setMediaType("");
            response.setMedia("");
        }

        if (category != null && category.getIconPath_Activity() != null) {
            response.setIconUrl_Activity(category.getIconPath_Activity());
        }

        response.setNumComments("0");
        response.setOrgID(organisation.getOrgID());
        response.setOrgLogo("https://app.service.example/_handlers/ShowCompanyLogo.ashx?id=" + organisation.getOrgID());
        response.setOrgName(organisation.getOrgName());
        response.setSubmittedByUserID(SessionManager.getInstance().getUserId());
        response.setSubmittedByUserName(SessionManager.getInstance().getFullName());
        response.setSubmittedByUserImage("https://app.service.example/_handlers/ShowUserImage.ashx?id=" + SessionManager.getInstance().getUserId());

        response.setTitle(title);
        response.setTxt(description);
        // Uses the same codes as the request type in buildAnnouncement: 1 for yes/no, 2 for send
        // location, 0 for none.
        switch (responseType) {
            case YESORNO:
                response.setVar1("1");
                break;
            case SENDLOCATION:
                response.setVar1("2");
                break;
            case NONE:
                response.setVar1("0");
            default:
                break;
        }

        response.setVar2("0");

        response.setVar3("");
        response.setWhat("Announcement");
        response.setWhatID("123");

        return response;
    }

    @Override
    public void onApiResult(final Object result, final String tag) {
        switch (tag) {
            case "ANNOUNCEMENT_CREATE_ANNOUNCEMENT":
            case "ANNOUNCEMENT_UPDATE_ANNOUNCEMENT":
                UiHelper.showBottomToast(this, getString(R.string.announcement_success), false);
                setResult(RESULT_OK);
                EventManager.getInstance().sendEvent("SHOW_RATINGS");
                finish();
                break;
            case "ANNOUNCEMENT_SAVE_DRAFT":
                UiHelper.showBottomToast(this, getString(R.string.announcement_draft_success), false);
                setResult(AnnouncementSendToRolesActivity.RESULT_SAVE_DRAFT);
                EventManager.getInstance().sendEvent("SHOW_RATINGS");
                finish();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.post, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_post) {
            // Only posting checks recipients. Saving a draft goes ahead with no recipients chosen.
            if (validateRecipients()) {
                submitAnnouncement();
            }
            return true;
        } else if (item.getItemId() == R.id.menu_save_as_draft) {
            if (draftId == null) {
                saveDraft();
            } else {
                updateDraft();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitAnnouncement() {
        final CreateAnnouncementModel model = new CreateAnnouncementModel();

        model.setoCreateAnnouncement(buildAnnouncement());

        AnnouncementRepository.getInstance().createAnnouncement(organisation.getOrgID(), model, "ANNOUNCEMENT_CREATE_ANNOUNCEMENT");
    }

    private void saveDraft() {
        final CreateAnnouncementModel model = new CreateAnnouncementModel();

        final NewAnnouncement announcement = buildAnnouncement();
        // Both draft paths mark the body with template "0" before sending.
        announcement.setTemplate("0");

        model.setoCreateAnnouncementDraft(announcement);

        AnnouncementRepository.getInstance().saveDraft(organisation.getOrgID(), model, "ANNOUNCEMENT_SAVE_DRAFT");
    }

    private void updateDraft() {
        final CreateAnnouncementModel model = new CreateAnnouncementModel();

        final NewAnnouncement announcement = buildAnnouncement();
        announcement.setTemplate("0");
        // Uses the draft ID so the server changes that draft instead of creating a new one.
        announcement.setiD(draftId);

        model.setoUpdateAnnouncementDraft(announcement);

        AnnouncementRepository.getInstance().updateDraft(organisation.getOrgID(), model, "ANNOUNCEMENT_SAVE_DRAFT");
    }

    /**
     * Builds the request body shared by posting, saving and updating drafts. A null sendToModels
     * gives empty recipient lists.
     */
    private NewAnnouncement buildAnnouncement() {
        final NewAnnouncement announcement = new NewAnnouncement();

        announcement.setUserID(SessionManager.getInstance().getUserId());
        announcement.setCategory(category.getID());
        announcement.setPreDefinedMessage("0");
        announcement.setTitle(title);
        announcement.setTxt(description);

        // Each recipient type gets its own comma-separated ID list built from the same picker
        // result.
        announcement.setRoles(joinSendToIds(sendToModels, SenderType.ROLES));
        announcement.setDepts(joinSendToIds(sendToModels, SenderType.DEPT));
        announcement.setSupes(joinSendToIds(sendToModels, SenderType.SUP));
        announcement.setLists(joinSendToIds(sendToModels, SenderType.LIST));

        if(coords != null){
            announcement.setCoords(coords);
        }


        //Adding Response Types
        switch (responseType) {
            case YESORNO:
                announcement.setType("1");
                break;
            case SENDLOCATION:
                announcement.setType("2");
                break;
            case NONE:
                announcement.setType("0");
            default:
                break;
        }

        // Stays "0" except when library audio replaces it below.
        announcement.setExistingAudio("0"); //Send it as default

        // Add media
        if (imagePath != null && !imagePath.contains("https")) {
            final File file = new File(imagePath);
            // Size is whole kilobytes, rounded down by integer division. For example, 2,560,000
            // bytes gives 2500.
            int size = Integer.parseInt(String.valueOf(file.length() / 1024)); // Set the size

            announcement.setFileName(file.getName()); //set the file name
            announcement.setFileSize(String.valueOf(size)); // set the media size
            announcement.setContentType("image/png"); // Set the file type
            announcement.setFileData(encodeFileToBase64(file)); // Set the file in base64
            announcement.setCommonName("AnnouncementImage.png");
            announcement.setDuration("0");
        } else if (audioPath != null) {
            // For library audio only the ID is sent, and every file field is blanked.
            if(existingAudio != null){
                announcement.setExistingAudio(existingAudio);
                announcement.setContentType("");
                announcement.setFileName("");
                announcement.setFileSize("");
                announcement.setFileData("");
                announcement.setCommonName("");
                announcement.setDuration("");
            }else {
                final File file = new File(audioPath);
                announcement.setExistingAudio("0");
                int size = Integer.parseInt(String.valueOf(file.length() / 1024)); // Set the size

                announcement.setFileName(file.getName()); //set the file name
                announcement.setFileSize(String.valueOf(size)); // set the media size
                announcement.setContentType("audio/mp3"); // Set the file type
                announcement.setFileData(encodeFileToBase64(file)); // Set the file in base64
                announcement.setCommonName("AnnouncementAudio.mp3");
                // Audio length comes from the same duration helper used for video.
                announcement.setDuration(getVideoDurationText(file)); // Set the duration
            }
        } else if (videoPath != null) {
            final File file = new File(videoPath);
            int size = Integer.parseInt(String.valueOf(file.length() / 1024)); // Set the size

            announcement.setFileName(file.getName()); //set the file name
            announcement.setFileSize(String.valueOf(size)); // set the media size
            announcement.setContentType("video/mp4"); // Set the file type
            announcement.setFileData(encodeFileToBase64(file)); // Set the file in base64
            announcement.setCommonName("AnnouncementVideo.mp4");
            announcement.setDuration(getVideoDurationText(file)); // Set the duration
        }else {
            announcement.setFileName("");
            announcement.setFileSize("");
            announcement.setContentType("");
            announcement.setFileData("");
            announcement.setCommonName("");
        }

        if (commentsEnabled) {
            announcement.setCommentsEnabled("1");
        } else {
            announcement.setCommentsEnabled("0");
        }

        announcement.setCommentsModerated("0");
        announcement.setDeviceID("9999");

        // Push delivery is always on. SMS, email, call and Twitter follow the four toggles through
        // booleanToFlag.
        announcement.setCommPN("1");
        announcement.setCommSMS(booleanToFlag(textSelector.isChecked()));
        announcement.setCommEmail(booleanToFlag(emailSelector.isChecked()));
        announcement.setCommCall(booleanToFlag(phoneSelector.isChecked()));
        announcement.setCommTwitter(booleanToFlag(twitterSelector.isChecked()));
        announcement.setCommWebsite("0");

        announcement.setTwitterHandles("");
        announcement.setTwitterPost("");
        announcement.setWebsiteExpiry("");
        announcement.setSchedule("0");
        // A draft is marked by which CreateAnnouncementModel setter receives the object, not by
        // this flag.
        announcement.setIsDraft("0");


        return announcement;
    }

    /**
     * Blocks posting while the members row still shows the template_none string and shows an error
     * toast.
     */
    private Boolean validateRecipients() {
        if (membersView.getText().equals(getString(R.string.template_none))) {
            UiHelper.showBottomToast(this, getString(R.string.announcement_post_error), true);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.ctv_announcement_email_selector:
                emailSelector.toggle();
                break;
            case R.id.ctv_announcement_text_selector:
                textSelector.toggle();
                break;
            case R.id.ctv_announcement_phone_selector:
                phoneSelector.toggle();
                break;
            case R.id.ctv_announcement_twitter_selector:
                twitterSelector.toggle();
                break;
            case R.id.ll_to_post_announcement:
                // Reopens the picker with the current recipients and no draft.
                Intent intent = AnnouncementSendToRolesActivity.createIntent(this, organisation.getOrgID(), sendToModels, null, membersView.getText().toString());
                startActivityForResult(intent, 2);
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A plain OK result only updates the recipients. It sends nothing.
        if (requestCode == 2 && resultCode == RESULT_OK) {

            if (data != null) {
                // Below API 21 the extra is read as Object[] and copied into a typed array, so the
                // field always holds AnnouncementSendToModel[].
                if (Build.VERSION.SDK_INT < 21) {
                    final Object[] objectArray = (Object[]) data.getSerializableExtra("key_announcement_send_to");
                    if (objectArray != null) {
                        this.sendToModels = Arrays.copyOf(objectArray, objectArray.length, AnnouncementSendToModel[].class);
                    }
                } else {
                    sendToModels = (AnnouncementSendToModel[]) data.getSerializableExtra("key_announcement_send_to");
                }

                final String recipientText = data.getStringExtra("key_announcement_send_to_text");

                // Show the recipients text after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRecipientsText(recipientText);
                    }
                }, 500);
            }
        } else if (requestCode == 2 && resultCode == AnnouncementSendToRolesActivity.RESULT_SAVE_DRAFT) {

            if (Build.VERSION.SDK_INT < 21) {
                final Object[] objectArray = (Object[]) data.getSerializableExtra("key_announcement_send_to");
                if (objectArray != null) {
                    this.sendToModels = Arrays.copyOf(objectArray, objectArray.length, AnnouncementSendToModel[].class);
                }
            } else {
                sendToModels = (AnnouncementSendToModel[]) data.getSerializableExtra("key_announcement_send_to");
            }

            final String recipientText = data.getStringExtra("key_announcement_send_to_text");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRecipientsText(recipientText);
                }
            }, 500);

            // buildAnnouncement does not read membersView, so the delayed text update cannot
            // change what is saved.
            saveDraft();

        } else if (requestCode == 2 && resultCode == AnnouncementSendToRolesActivity.RESULT_UPDATE_DRAFT) {
            if (Build.VERSION.SDK_INT < 21) {
                final Object[] objectArray = (Object[]) data.getSerializableExtra("key_announcement_send_to");
                if (objectArray != null) {
                    this.sendToModels = Arrays.copyOf(objectArray, objectArray.length, AnnouncementSendToModel[].class);
                }
            } else {
                sendToModels = (AnnouncementSendToModel[]) data.getSerializableExtra("key_announcement_send_to");
            }

            final String recipientText = data.getStringExtra("key_announcement_send_to_text");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRecipientsText(recipientText);
                }
            }, 500);

            // Sends the stored draftId, which is null when this screen was opened without one.
            updateDraft();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setRecipientsText(final String recipientList) {
        // Stops a delayed update from touching views after the activity is destroyed.
        if (isDestroyed()) {
            return;
        }
        membersView.setText(recipientList);
    }

    /**
     * Returns the IDs of checked, non-header models of one sender type, in array order. For
     * example, checked ROLES 5 and 7 plus a DEPT 9 give "5,7" for ROLES. A null array, or no
     * matching models, gives "".
     */
    private String joinSendToIds(final AnnouncementSendToModel[] models, final SenderType senderType) {
        final StringBuilder commaTokens = new StringBuilder();
        if (models == null) {
            return "";
        }
        for (AnnouncementSendToModel model : models) {
            if (!model.getIsHeader() && model.getChecked() && model.getSenderType().equals(senderType)) {
                // The builder is checked so a comma goes only between IDs, never before the first
                // one.
                if (!commaTokens.toString().isEmpty()) {
                    commaTokens.append(",");
                }
                commaTokens.append(model.getId());
            }
        }
        return commaTokens.toString();
    }

    private String booleanToFlag(final boolean value) {
        return value ? "1" : "0";
    }

    @Override
    protected void onDestroy() {
        // The adapter is always set by bindViews during onCreate. Releasing its audio before super
        // stops playback when the screen closes.
        adapter.releaseAudio();
        super.onDestroy();
    }
}
