/*
 * Lists an organisation's emergency categories, read as JSON from the session preferences under
 * the org id, in a three-column grid sorted by priority. The "emergency_type" extra chooses the
 * mode. Without it, tapping a category returns that category to the caller with RESULT_OK. With
 * it, the title says "Change", the current type is passed to the adapter, and a tap sends an
 * update request. When that request completes, the new name goes back with result code 8787.
 * onCreate reads the extras first because setupToolbar and populateList both depend on
 * emergencyType.
 */
package in.punch.alert.ui.reportemergency.emergencycategory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.company.Categories;
import in.punch.alert.api.v2.model.emergency.UpdateEmergencyCategoryRequest;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.reportemergency.ReportCategoryAdapter;

import java.util.Arrays;

public class EmergencyCategoryActivity extends BaseActivity implements OnCategorySelectedListener {

	private String orgId;

	private String emergencyId;

	private String emergencyType;

	private RecyclerView categoryList;

	private String selectedCategoryName;

	/**
	 * Only org_id is set here, so an activity started this way always opens in select mode.
	 */
	public static Intent newIntent(Context context, String orgId) {
		Intent intent = new Intent(context, EmergencyCategoryActivity.class);
		intent.putExtra("org_id", orgId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		// Runs before setupToolbar and loadCategories because both read emergencyType.
		readIntentExtras();
		setupToolbar();
		initCategoryList();
		loadCategories();
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_generic);
		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			if(emergencyType != null){
				getSupportActionBar().setTitle("Change Emergency Category");
			}else{
				getSupportActionBar().setTitle("Select Emergency Category");
			}
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back);
		}
	}

	private void readIntentExtras() {
		orgId = getIntent().getStringExtra("org_id");
		emergencyId = getIntent().getStringExtra("emergency_id");
		emergencyType = getIntent().getStringExtra("emergency_type");
	}

	private void initCategoryList() {
		categoryList = (RecyclerView) findViewById(R.id.rv_emergency_category);
	}

	/**
	 * Only the completed category update is handled here; responses with any other tag are
	 * ignored.
	 */
	@Override
	public void onRequestComplete(Object response, String tag) {
		if("EMERGENCY_SUBMIT_CATEGORIES".equals(tag)){
			submitSelectedCategory();
		}
	}

	private void showCategories(Categories[] categories) {
		populateList(categories);
	}

	private void populateList(Categories[] categories) {
		// Sorts the array in place, so the adapter receives the categories already in priority
		// order.
		Arrays.sort(categories,(Categories category,Categories categoryCompare)->compareByPriority(category,categoryCompare));
		categoryList.setLayoutManager(new GridLayoutManager(this, 3));
		ReportCategoryAdapter categoryAdapter = new ReportCategoryAdapter(this);
		if(emergencyType != null){
			categoryAdapter.setSelectedCategory(emergencyType);
		}
		categoryAdapter.setCategories(categories);
		categoryList.setAdapter(categoryAdapter);
	}

	/**
	 * Categories with a null or empty priority sort after those that have one, because
	 * Boolean.compare(true, false) is 1; two missing priorities compare as 0. Otherwise the
	 * priorities are compared as numbers, so "2" against "10" gives -8 and "2" comes first,
	 * whereas a string comparison would put "10" first. A priority that is not a number makes
	 * parseInt throw NumberFormatException.
	 */
	private static int compareByPriority(Categories category, Categories categoryCompare){
		boolean missing = category.getPriority() == null || category.getPriority().isEmpty();
		boolean missingCompare = categoryCompare.getPriority() == null || categoryCompare.getPriority().isEmpty();
		if(missing || missingCompare) {
			return Boolean.compare(missing, missingCompare);
		}
		return (Integer.parseInt(category.getPriority()) - Integer.parseInt(categoryCompare.getPriority()));
	}

	public void loadCategories() {
		// The preference key is the org id. If nothing is saved, the method returns before any
		// adapter is attached.
		String savedCategoryData = SessionManager.getInstance().getPreferenceOrEmpty(orgId);
		if ((savedCategoryData == null || savedCategoryData.isEmpty())){
			return;
		}
		Categories[] categories = new Gson().fromJson(savedCategoryData, Categories[].class);
		showCategories(categories);
	}

	private void submitSelectedCategory(){
		Intent returnIntent = new Intent();
		// selectedCategoryName was stored in onCategoryClick before the update request was sent.
		returnIntent.putExtra("emergency_type", selectedCategoryName);
		returnIntent.putExtra("result_type","emergency_category");
		// Returns the custom code 8787 instead of RESULT_OK, and "result_type" marks the result as
		// a category change.
		setResult(8787,returnIntent);
		finish();
	}

	@Override
	public void onCategoryClick(int position, Categories category) {
		if (emergencyType != null) {
			// In change mode a category with ID "0" is ignored. In select mode it is returned like
			// any other category.
			if(category.getID().equals("0")){
				return;
			}
			selectedCategoryName = category.getName();
			UpdateEmergencyCategoryRequest categoryRequest = new UpdateEmergencyCategoryRequest(SessionManager.getInstance().getUserId(),emergencyId,category.getID());
			// The tag passed here is the one onRequestComplete checks before it finishes the
			// activity.
			apiRequester.emergencyApi().updateEmergencyCategory(orgId, categoryRequest,"EMERGENCY_SUBMIT_CATEGORIES");
		} else {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("EMERGENCY_CATEGORY", category);
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow acts like Back and closes the screen without setting a result.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
