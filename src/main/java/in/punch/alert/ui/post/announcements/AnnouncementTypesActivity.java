/*
 * Shows announcement categories for an organization with the current one passed to the adapter,
 * and returns the chosen category when done is pressed. loadTypes first reads a JSON string cached
 * per organization in SessionManager. If one is present, Gson parses it into Categories. Otherwise
 * the repository fetch starts, and onResponse both caches the reply as JSON and shows it. The
 * cache is written from AnnouncementTypesResponseModel values and read back as Categories, so JSON
 * written from one type is parsed as the other.
 */
package in.punch.alert.ui.post.announcements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.company.Categories;
import in.punch.alert.api.v3.models.response.AnnouncementTypesResponseModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;

public class AnnouncementTypesActivity extends BaseActivity implements View.OnClickListener{
    private Categories selectedCategory;
    /**
     * Null until a list is shown; onClick checks it before reading the selection.
     */
    private AnnouncementTypeAdapter adapter;

    @Override
    public void onResponse(Object response, String RequestKey) {
        switch (RequestKey) {
            case "ANNOUNCEMENT_GET_TYPES":
                // The reply for this key is expected to be an array of type models.
                AnnouncementTypesResponseModel[] categories = (AnnouncementTypesResponseModel[]) response;
                // Caching before showing means later openings for the same organization take the
                // cached branch and skip the fetch.
                SessionManager.getInstance().setAnnouncementCategories(orgId, new Gson().toJson(categories));
                // Passing this array to showList(Categories[]) compiles only because
                // AnnouncementTypesResponseModel is a subtype of Categories.
                showList(categories);
                break;
        }
    }

    public static Intent createIntent(Context context, String orgId, Categories category){
        Intent response = new Intent(context, AnnouncementTypesActivity.class);
        response.putExtra("org_id", orgId);
        // The current category travels under key_announcement_id and may be null; the result uses
        // the same key.
        response.putExtra("key_announcement_id", category);

        return response;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_types);
        readIntentExtras();
        setupToolbar();
        // The button is wired before any list exists, so a tap before loading finishes is ignored.
        setupDoneButton();
        loadTypes();
    }

    private void setupDoneButton() {
        findViewById(R.id.b_done).setOnClickListener(this);
    }

    private void readIntentExtras() {
        orgId = getIntent().getStringExtra("org_id");
        selectedCategory = (Categories) getIntent().getSerializableExtra("key_announcement_id");
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.announcement_types_title);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.toolbar_up_arrow));
        }
    }

    private void loadTypes() {
        // Use the cached categories when available, otherwise request them
        String model = SessionManager.getInstance().getAnnouncementCategories(orgId);
        // An empty cached string is treated like a missing one and triggers the fetch.
        if (model != null && !model.isEmpty()) {
            Gson gson = new Gson();
            Categories[] categories = gson.fromJson(model, Categories[].class);
            // If parsing yields null, nothing is shown and no fetch starts.
            if (categories != null) {
                showList(categories);
            }
        } else {
            AnnouncementRepository.getInstance().fetchAnnouncementTypes(orgId, "ANNOUNCEMENT_GET_TYPES");
        }
    }

    private void showList(Categories[] categories) {
        // The current category goes to the adapter along with the list so it can compare entries
        // against it.
        adapter = new AnnouncementTypeAdapter(categories, selectedCategory);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_announcement_types);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Done only returns a result once the adapter exists.
        if (view.getId() == R.id.b_done && adapter != null) {
            returnSelectedType();

        }
    }

    private void returnSelectedType() {
        Intent response = new Intent();
        // Returns whatever the adapter reports as selected under the same key used for input, so
        // the caller reads it the way it sent it.
        response.putExtra("key_announcement_id", adapter.getSelected());
        setResult(RESULT_OK, response);
        finish();
    }
}
