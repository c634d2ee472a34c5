/*
 * Lets a responder change the category of an active emergency. Categories come from JSON cached in
 * the session under the org id, or from the emergency API when that cache is empty. Both paths end
 * in showCategories, which lists the priority categories ahead of an "All" entry and the full
 * list. Picking a real category sends an update request. When the reply tagged
 * EMERGENCY_SUBMIT_CATEGORIES arrives, the chosen name is returned with result code 8787.
 */
package in.punch.alert.ui.activeemergency.responder;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.company.Categories;
import in.punch.alert.api.v2.model.emergency.UpdateEmergencyCategoryRequest;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.activeemergency.ActiveEmergencyBaseActivity;
import in.punch.alert.ui.reportemergency.emergencycategory.CategoryAdapter;
import in.punch.alert.ui.reportemergency.emergencycategory.OnCategorySelectedListener;
import in.punch.alert.util.DrawableDividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChangeEmergencyTypeActivity extends ActiveEmergencyBaseActivity implements OnCategorySelectedListener {

    /**
     * The current type from the intent is passed to the adapter; selectedType is set on click and
     * returned only after the update reply arrives.
     */
    private String emergencyType;
    private String selectedType;
    private RecyclerView categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_emergency_type);
        readIntentExtras();
        setupToolbar();
        bindViews();
        loadCategories();
    }

    private void readIntentExtras() {
        orgId = getIntent().getStringExtra("org_id");
        emergencyId = getIntent().getStringExtra("emergency_id");
        emergencyType = getIntent().getStringExtra("emergency_type");
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Emergency type");
        }
    }

    private void bindViews() {
        categoryList = findViewById(R.id.rv_emergency_category);
    }

    @Override
    public void onResponse(Object value, String tag) {
        switch (tag) {
            case "EMERGENCY_GET_CATEGORIES":
                showCategories((Categories[]) value);
                break;
            case "EMERGENCY_SUBMIT_CATEGORIES":
                returnResult();
                break;
            default:
                break;
        }
    }

    /**
     * Only categories whose priority equals "1" are picked out as hints; they still appear again
     * in the full list below.
     */
    private void showCategories(Categories[] categories) {
        List<Categories> hintCategories = new ArrayList<>();
        for (Categories category : categories) {
            if (category.getPriority().equals("1")) {
                hintCategories.add(category);
            }
        }
        // The array is sized to the list so toArray fills it rather than allocating a new one.
        Categories[] hintArray = new Categories[hintCategories.size()];
        hintArray = hintCategories.toArray(hintArray);
        populateList(categories, hintArray);
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("emergency_type", selectedType);
        intent.putExtra("result_type", "emergency_category");
        setResult(8787, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Delegates unchanged; leaving by back sets no result, so the caller keeps the old type.
        super.onBackPressed();
    }

    /**
     * Builds the rows in display order. For example, with A (priority "1"), B and C the list is A,
     * All, A, B, C; with no priority categories it is All, A, B, C.
     */
    private void populateList(Categories[] categories, Categories[] hintCategories) {
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        // This local list shadows the field of the same name, which is why the adapter is set
        // through this.categoryList.
        List<Categories> categoryList = new ArrayList<>();
        // Priority categories first, then an "All" separator entry, then every category
        if (hintCategories != null && hintCategories.length > 0) {
            Collections.addAll(categoryList, hintCategories);
            Categories hint = new Categories();
            // ID "0" marks the "All" row as a separator, and onCategoryClick ignores clicks on it.
            hint.setID("0");
            hint.setName("All");
            categoryList.add(hint);
            Collections.addAll(categoryList, categories);
        } else {
            Categories hint = new Categories();
            hint.setID("0");
            hint.setName("All");
            categoryList.add(hint);
            Collections.addAll(categoryList, categories);
        }
        Categories[] allCategories = new Categories[categoryList.size()];
        categoryList.toArray(allCategories);
        this.categoryList.setAdapter(new CategoryAdapter(allCategories, this, emergencyType, this));
        addDivider();
    }

    private void addDivider() {
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider_recycler);
        DrawableDividerDecoration dividerDecoration = new DrawableDividerDecoration(drawable);
        categoryList.addItemDecoration(dividerDecoration);
    }

    public void loadCategories() {
        // Cached JSON is keyed by org id. An empty value means nothing is cached, so categories
        // are fetched and arrive later through onResponse.
        String categoryLists = SessionManager.getInstance().getPreferenceOrEmpty(orgId);
        if (categoryLists.isEmpty()) {
            EmergencyApiClient.getInstance().getCategories(orgId, "EMERGENCY_GET_CATEGORIES");
        } else {
            Categories[] categories = new Gson().fromJson(categoryLists, Categories[].class);
            showCategories(categories);
        }
    }

    @Override
    public void onCategoryClick(int position, Categories categorySelected) {
        // Clicks on the "All" separator send nothing.
        if (!categorySelected.getID().equals("0")) {
            selectedType = categorySelected.getName();
            UpdateEmergencyCategoryRequest updateEmergencyCategoryRequest =
                    new UpdateEmergencyCategoryRequest(SessionManager.getInstance().getUserId(),
                            emergencyId, categorySelected.getID());
            EmergencyApiClient.getInstance().updateCategory(orgId, updateEmergencyCategoryRequest, "EMERGENCY_SUBMIT_CATEGORIES");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_skip) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
