/*
 * Shows an organization's saved announcements and returns the one the user taps to the calling
 * screen. onCreate reads the organization id and asks AnnouncementRepository for saved
 * announcements under the request key KEY_ANNOUNCEMENT_SAVED. onResponse handles the reply with
 * that key by building the list. The adapter gets this activity as its SavedSelectListener, so a
 * tap reaches onSavedSelected, which puts the chosen model in the result under the same key string
 * and finishes.
 */
package in.punch.alert.ui.post.announcements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.AnnouncementSavedModel;
import in.punch.alert.ui.BaseActivity;

public class AnnouncementSavedActivity extends BaseActivity implements SavedSelectListener {
    @Override
    public void onResponse(Object response, String RequestKey) {
        // Replies with any other key are ignored.
        switch (RequestKey) {
            case "KEY_ANNOUNCEMENT_SAVED":
                // The reply for this key is expected to be an array of saved models.
                AnnouncementSavedModel[] savedModels = (AnnouncementSavedModel[]) response;
                populateList(savedModels);
                break;
        }
    }

    public static Intent createIntent(Context context, String orgId){
        Intent response = new Intent(context, AnnouncementSavedActivity.class);
        response.putExtra("org_id", orgId);

        return response;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_saved);
        // The id must be read before logSavedAnnouncement, which passes it to the repository.
        readIntentExtras();
        setupToolbar();
        logSavedAnnouncement();
    }

    private void readIntentExtras() {
        orgId = getIntent().getStringExtra("org_id");
    }

    private void logSavedAnnouncement() {
        // The key passed here is the one onResponse matches on; changing one without the other
        // leaves the list empty.
        AnnouncementRepository.getInstance().fetchSavedAnnouncements(orgId, "KEY_ANNOUNCEMENT_SAVED");
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.select_announcement_title);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.toolbar_up_arrow));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new layout manager and adapter on each call, replacing any list shown before.
     */
    private void populateList(AnnouncementSavedModel[] announcements){
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_announcement_saved);

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(new AnnouncementSavedAdapter(announcements, this));

    }

    @Override
    public void onSavedSelected(AnnouncementSavedModel savedModel) {
        Intent response = new Intent();
        // The caller reads the chosen model under the same string used as the fetch request key.
        response.putExtra("KEY_ANNOUNCEMENT_SAVED", savedModel);

        setResult(RESULT_OK, response);
        finish();
    }
}
