/*
 * Lets the user choose which audiences an announcement goes to and returns the selection, with a
 * summary text, to the caller. Audiences come from the launch intent when supplied, or else from a
 * repository fetch handled in onResponse. In both cases markCheckedModels pre-checks entries whose
 * id appears in the draft's roles, supes, lists or depts before the list is shown. The adapter
 * calls onSelectionChanged so the members text follows the selection. The menu returns RESULT_OK
 * to continue, or one of two custom result codes asking the caller to save a new draft or update
 * an existing one.
 */
package in.punch.alert.ui.post.announcements;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.announcements.AnnouncementSendToModel;
import in.punch.alert.api.v2.model.announcements.NewAnnouncement;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class AnnouncementSendToRolesActivity extends BaseActivity implements SendToChangeListener {
    /**
     * Custom result codes, distinct from RESULT_OK and RESULT_CANCELED, let the caller tell a
     * save-as-draft request from a plain continue.
     */
    public static int RESULT_SAVE_DRAFT = 2211;
    public static int RESULT_UPDATE_DRAFT = 2212;

    private String sendToText;
    /**
     * Null means no audiences were passed in; loadDistros uses that to decide whether to fetch
     * them.
     */
    private ArrayList<AnnouncementSendToModel> sendToModels;
    private AnnouncementSendToAdapter adapter;
    private TextView membersText;
    private NewAnnouncement draft;

    @Override
    public void onResponse(Object response, String RequestKey) {
        switch (RequestKey) {
            case "ANNOUNCEMENT_GET_DISTROS":
                ArrayList<AnnouncementSendToModel> models = (ArrayList<AnnouncementSendToModel>) response;
                if(models != null){

                    sendToModels = models;
                    // markCheckedModels marks the list in place and returns the same instance, so
                    // this reassignment keeps the same list.
                    sendToModels = markCheckedModels();

                    showList(sendToModels);

                }
                break;
        }
    }

    public static Intent createIntent(Context context, String orgId, AnnouncementSendToModel[] models, NewAnnouncement draft, String sendToText) {
        Intent response = new Intent(context, AnnouncementSendToRolesActivity.class);
        response.putExtra("org_id", orgId);
        response.putExtra("key_announcement_send_to", models);
        // The draft is optional; without it getSerializableExtra later yields null and nothing is
        // pre-checked.
        if (draft != null) {
            response.putExtra("KEY_ANNOUNCEMENT_DRAFT", draft);
        }
        response.putExtra("key_announcement_send_to_text", sendToText);
        return response;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_send_to);
        // Extras must be read first, since bindMembersText and loadDistros use sendToText,
        // sendToModels and orgId.
        readIntentExtras();
        setupToolbar();
        bindMembersText();
        loadDistros();
    }

    private void bindMembersText(){
        membersText = (TextView) findViewById(R.id.tv_members);
        membersText.setText(sendToText);
    }

    private void readIntentExtras() {

        AnnouncementSendToModel[] models;

        // Older platforms return the array extra as Object[]
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Object[] objs = (Object[]) getIntent().getSerializableExtra("key_announcement_send_to");
            if (objs != null) {
                // The returned Object[] cannot be cast straight to the typed array, so its
                // elements are copied into a new AnnouncementSendToModel[].
                models = Arrays.copyOf(objs, objs.length, AnnouncementSendToModel[].class);
            } else {
                models = null;
            }

        } else {
            models = (AnnouncementSendToModel[]) getIntent().getSerializableExtra("key_announcement_send_to");
        }

        draft = (NewAnnouncement) getIntent().getSerializableExtra("KEY_ANNOUNCEMENT_DRAFT");

        // An empty array still gives a non-null empty list, so no fetch happens and an empty list
        // is shown.
        if (models != null) {
            sendToModels = new ArrayList<>();
            Collections.addAll(sendToModels, models);

        }

        // Pre-checks only when both a draft and passed-in audiences exist; fetched audiences are
        // marked in onResponse instead.
        if (draft != null && sendToModels != null) {
            sendToModels = markCheckedModels();
        }
        orgId = getIntent().getStringExtra("org_id");

        sendToText = getIntent().getStringExtra("key_announcement_send_to_text");
    }

    private void loadDistros() {

        // Fetches only when no audiences were passed in; the reply arrives under
        // ANNOUNCEMENT_GET_DISTROS.
        if (sendToModels == null)
            AnnouncementRepository.getInstance().fetchDistros(SessionManager.getInstance().getUserId(), orgId, "ANNOUNCEMENT_GET_DISTROS");
        else{
            showList(sendToModels);
        }
    }

    /**
     * Sets checked to true for models whose id is in any of the draft's four id collections and
     * never clears a flag. For example, if the draft's depts contain "d1", the model with id "d1"
     * becomes checked. Models with a null id are skipped.
     */
    private ArrayList<AnnouncementSendToModel> markCheckedModels() {

        // Pre-select the audiences already chosen in the draft
        if (draft != null) {

            for (AnnouncementSendToModel model : sendToModels) {
                if (model.getId() != null && (draft.getRoles().contains(model.getId()) || draft.getSupes().contains(model.getId()) || draft.getLists().contains(model.getId()) || draft.getDepts().contains(model.getId()))) {
                    model.setChecked(true);
                }
            }


        }

        return sendToModels;

    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.post_audience_announcement_title);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.toolbar_up_arrow));
        }
    }

    private void showList(ArrayList<AnnouncementSendToModel> models) {
        // Kept in a field because the menu actions read the models from it and do nothing while it
        // is still null.
        adapter = new AnnouncementSendToAdapter(models, this);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_announcement_send_to);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_continue_draft, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.menu_continue) {
            // Before the list is shown the tap is consumed but nothing is returned.
            if (adapter != null) {
                Intent response = new Intent();
                // The models come back as a typed array, the same extra type createIntent sends,
                // so the caller can reuse them for the next launch.
                response.putExtra("key_announcement_send_to", toArray(adapter.getModels()));
                response.putExtra("key_announcement_send_to_text", membersText.getText().toString());
                setResult(RESULT_OK, response);
                finish();
            }
            return true;
        }
        if (item.getItemId() == R.id.menu_save_as_draft) {
            if (adapter != null) {
                // No draft, or a draft without an id, counts as new; a draft with an id is
                // updated.
                if(draft == null || draft.getiD()==null){
                    returnNewDraft();
                }else{
                    returnUpdatedDraft();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Carries the same extras as continue; only the result code differs.
     */
    private void returnNewDraft() {

        Intent response = new Intent();
        response.putExtra("key_announcement_send_to", toArray(adapter.getModels()));
        response.putExtra("key_announcement_send_to_text", membersText.getText().toString());
        setResult(AnnouncementSendToRolesActivity.RESULT_SAVE_DRAFT, response);
        finish();

    }

    private void returnUpdatedDraft() {

        Intent response = new Intent();
        response.putExtra("key_announcement_send_to", toArray(adapter.getModels()));
        response.putExtra("key_announcement_send_to_text", membersText.getText().toString());
        // RESULT_UPDATE_DRAFT tells the caller the draft passed in already has an id.
        setResult(AnnouncementSendToRolesActivity.RESULT_UPDATE_DRAFT, response);
        finish();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSelectionChanged(String to) {
        // An empty summary shows the template_none string instead of a blank label.
        if (to.isEmpty()) {
            membersText.setText(getString(R.string.template_none));
        } else {
            membersText.setText(to);
        }

    }

    private AnnouncementSendToModel[] toArray(ArrayList<AnnouncementSendToModel> models) {
        // Passing a zero-length array makes toArray allocate a typed array of the right size.
        return models.toArray(new AnnouncementSendToModel[0]);
    }
}
