/*
 * Shows a screen that counts down for 30 seconds and then reports an emergency, unless the user
 * submits earlier with the report button. Fragment arguments and session data supply the candidate
 * organisations, the selected organisation and the location, and an event bus delivers later
 * organisation changes from the picker sheet. When an organisation other than the default is
 * selected, submitting creates an emergency for it and may start a 911+ call; otherwise the
 * checked option dials 911, starts 911+ or opens text-to-911, and emergency contacts can be
 * notified. Opening the organisation, location or category picker cancels the countdown, and
 * returning from them starts a fresh one. API results arrive through onApiResponse, and the
 * emergency id is handed to the host activity through its ReportCallback.
 */
package in.punch.alert.ui.reportemergency;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.company.Categories;
import in.punch.alert.api.v2.model.emergency.CreateEmergencyRequest;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.models.request.Call911PutRequestBaseModel;
import in.punch.alert.api.v3.models.request.Call911RequestModel;
import in.punch.alert.api.v3.models.request.NotifyEmergencyContactsModel;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.service.locationmonitor.EmergencyLocationMonitoringService;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.ui.organisation.OrganisationDefaults;
import in.punch.alert.ui.organisation.OrganisationSelectionFragment;
import in.punch.alert.ui.call911plus.Call911Activity;
import in.punch.alert.ui.location.LocationSelectionOptionsActivity;
import in.punch.alert.ui.reportemergency.emergencycategory.EmergencyCategoryActivity;
import in.punch.alert.ui.reportemergency.emergencycategory.OnCategorySelectedListener;
import in.punch.alert.ui.text911.TextTo911Activity;
import in.punch.alert.util.ConnectivityChecker;
import in.punch.alert.util.DeviceInfoUtil;
import in.punch.alert.util.EmergencyNumberUtil;
import in.punch.alert.util.UiHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Implements OnCategorySelectedListener so the category adapter can report taps back through
 * onCategoryClick.
 */
public class ReportEmergencyFragment extends BaseFragment implements View.OnClickListener, OnCategorySelectedListener
{
	private OrganisationDetailsModel			selectedOrg;
	private Categories[]			     		categories;
	private TextView							addressView;
	private LatLng 								selectedLocation;
	private String 								locationAddress;
	private TextView 							orgNameView;
	private ImageView 							orgLogoView;
	private View 								categoriesLayout;
	private TextView							selectCategoriesText;
	private LatLng 								currentLocation;
	private String 								geocodedAddress;
	private String								locationType;
	private OrganisationDetailsModel[]			availableOrgs;
	private RecyclerView						categoryList;
	private CategoryAdapter                     categoryAdapter;
	/**
	 * Category id sent with the emergency; it is reset to "0" whenever the organisation changes,
	 * so an old category never carries over to a new organisation.
	 */
	private String								selectedCategoryId = "0";
	private String							    locationText;
	private LatLng								emergencyLatLng;

	private CheckedTextView						emergencyContactCheck;
	private CheckedTextView						call911PlusCheck;
	private CheckedTextView 					call911Check;
	private CheckedTextView 					text911Check;
	private CheckedTextView 					orgSelectedCheck;
	private TextView							reportToResponderText;
	private ImageView							allOrgsIcon;
	private ProgressBar							limitProgress;
	private CountDownTimer						countdownTimer;
	/**
	 * The countdown lasts countdownMillis and ticks every tickMillis, so with these values the
	 * screen vibrates about 30 times before submitting.
	 */
	long countdownMillis = 30000;
	int tickMillis = 1000;
	long elapsedMillis = 0;
	private ReportCallback                      listener;
	private Subscription				        orgsSubscription;
	private View 								orgDropdown;
	/**
	 * Set only when an emergency was created while 911+ was checked; it is read when the 911+ call
	 * activity returns with request code 1.
	 */
	private String                              emergencyId;

	/**
	 * Matches RestartListener's no-argument onTimeout, so dismissing the organisation picker
	 * starts a new countdown.
	 */
	private RestartListener                     restartListener = this::startCountdown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: readArguments fills the fields that chooseLocation and loadCategories
		// read in setupSelection.
		readArguments();
		setupSelection();
		// The host activity must implement ReportCallback, otherwise this cast throws
		// ClassCastException.
		bindListener();
		// Subscribed before any view exists, but the handler touches views that bindViews sets in
		// onViewCreated.
		subscribeOrgChanges();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_report_emergency, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be bound before refreshOrgViews and updateCategories use them.
		bindViews(view);
		refreshOrgViews();
		// The automatic submit timer starts as soon as the view is shown.
		startCountdown();
		updateCategories();
	}

	private void readArguments() {
		if(getArguments() != null){
				availableOrgs = (OrganisationDetailsModel[]) getArguments().getSerializable("orgs");
				locationType = getArguments().getString("key_location_type");
				// Address and position for the "current location" case come from the session, not
				// from the arguments.
				geocodedAddress = SessionManager.getInstance().getPreference("key_location_address", getString(R.string.invalid_location));
				currentLocation = SessionManager.getInstance().getCurrentLatLng();
				locationAddress = getArguments().getString("key_address");
				selectedLocation = (LatLng) getArguments().getParcelable("key_lat_lng");
				selectedOrg = ((OrganisationDetailsModel)getArguments().getSerializable("SELECTED_ORG"));
		}
	}

	private void subscribeOrgChanges() {
		orgsSubscription =  EventBus.getInstance().observe().subscribe(new Action1<Object>(){
			@Override
			public void call(final Object obj) {
				// Events that arrive after the fragment is detached end the subscription instead
				// of touching views.
				if(!isAdded()){
					if(orgsSubscription != null && !orgsSubscription.isUnsubscribed())
						orgsSubscription.unsubscribe();
					return;
				}
				// An organisation event switches the screen to that organisation: logo and name
				// shown, emergency-contact option hidden and its categories reloaded from the
				// cache.
				if (obj instanceof OrganisationDetailsModel) {
					selectedCategoryId = "0";
					emergencyContactCheck.setVisibility(View.GONE);
					selectedOrg = (OrganisationDetailsModel) obj;
					allOrgsIcon.setVisibility(View.GONE);
					orgLogoView.setVisibility(View.VISIBLE);
					orgNameView.setVisibility(View.VISIBLE);
					orgNameView.setText(selectedOrg.getOrgName());
					// The logo is loaded as a 100 by 100 bitmap and used twice: in the header
					// image and as the left drawable of the organisation check item.
					Glide.with(getActivity())
							.asBitmap().load("https://app.safetyapp.example/_handlers/ShowCompanyLogo.ashx?id=" + selectedOrg.getOrgID()).centerCrop().into(new SimpleTarget<Bitmap>(100, 100) {
						@Override
						public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
							orgLogoView.setImageBitmap(resource);
							Drawable d = new BitmapDrawable(resource);
							// Compound drawables need explicit bounds to be drawn, so the bitmap's
							// own size is used.
							d.setBounds(0, 0, resource.getWidth(), resource.getHeight());
							orgSelectedCheck.setCompoundDrawables(d, null, null, null);
						}
					});
					orgSelectedCheck.setText(selectedOrg.getOrgName());
					setOrgSelectedVisible(true);
					setCategoriesVisible(true);
					loadCategories(selectedOrg);
					updateCategories();
				} else if (obj instanceof String) {
					selectedCategoryId = "0";
					emergencyContactCheck.setVisibility(View.VISIBLE);
					if (((String) obj).equalsIgnoreCase(getString(R.string.go_to_current_location))) {
						selectedOrg = null;
						allOrgsIcon.setVisibility(View.VISIBLE);
						orgLogoView.setVisibility(View.GONE);
						orgNameView.setVisibility(View.GONE);
						setCategoriesVisible(false);
						setOrgSelectedVisible(false);
						// With no organisation, 911+ becomes the default choice whenever it is
						// offered.
						if (call911PlusCheck.getVisibility() == View.VISIBLE)
							call911PlusCheck.setChecked(true);
					}
				}
			}
		});
	}

	private void setOrgSelectedVisible(boolean isVisible) {
		orgSelectedCheck.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		reportToResponderText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	private void setCategoriesVisible(boolean isVisible) {
		categoriesLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		selectCategoriesText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	private void bindListener() {
		listener = (ReportCallback) getActivity();
	}

	private void setupSelection() {
		chooseLocation();
		loadCategories(selectedOrg);
	}

	// Categories of an organisation are cached as JSON under its id
	private void loadCategories(OrganisationDetailsModel selectedOrg) {
		// A null organisation or the default organisation has no categories. In that case the
		// array is emptied.
		if(selectedOrg == null || selectedOrg.getOrgID().equalsIgnoreCase(OrganisationDefaults.defaultOrgId)) {
			categories = new Categories[0];
			return;
		}
		// The JSON stored under the organisation id is parsed into the array; when there is
		// nothing to parse, Gson yields null, which the next check replaces with an empty array.
		String cates = SessionManager.getInstance().getPreferenceOrEmpty(selectedOrg.getOrgID());
		categories = (new Gson()).fromJson(cates, Categories[].class);
		if(categories == null)
			categories = new Categories[0];
	}

	private void refreshOrgViews() {
		// Without 911+ enabled for the session, both the 911+ option and the emergency-contact
		// option are hidden.
		if(!SessionManager.getInstance().isPlus911Enabled()) {
			emergencyContactCheck.setVisibility(View.GONE);
			call911PlusCheck.setVisibility(View.GONE);
		}
		if(!EmergencyLocationMonitoringService.scanEnabled)
			text911Check.setVisibility(View.GONE);
		// Plain 911 is made visible only when neither 911+ nor text-to-911 is offered.
		if(call911PlusCheck.getVisibility() == View.GONE && text911Check.getVisibility() == View.GONE) {
			call911Check.setVisibility(View.VISIBLE);
		}
		if( selectedOrg == null || selectedOrg.getOrgID().equalsIgnoreCase(OrganisationDefaults.defaultOrgId)) {
			setCategoriesVisible(false);
			setOrgSelectedVisible(false);
		}
		// A selected organisation, even the default one, replaces the all-organisations icon with
		// its logo and name.
		if(selectedOrg != null) {
			allOrgsIcon.setVisibility(View.GONE);
			orgLogoView.setVisibility(View.VISIBLE);
			orgNameView.setVisibility(View.VISIBLE);
			emergencyContactCheck.setVisibility(View.GONE);
			orgNameView.setText(selectedOrg.getOrgName());
			Glide.with(getActivity()).asBitmap()
					.load("https://app.safetyapp.example/_handlers/ShowCompanyLogo.ashx?id=" + selectedOrg.getOrgID()).into(new SimpleTarget<Bitmap>(100, 100) {
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					orgLogoView.setImageBitmap(resource);
					Drawable d = new BitmapDrawable(resource);
					d.setBounds(0, 0, resource.getWidth(), resource.getHeight());
					orgSelectedCheck.setCompoundDrawables(d, null, null, null);
				}
			});
			orgSelectedCheck.setText(selectedOrg.getOrgName());
		} else {
			// With no organisation, whichever of 911+ and plain 911 is visible gets pre-checked,
			// so the countdown ending still places a call.
			if(call911PlusCheck.getVisibility() == View.VISIBLE)
				call911PlusCheck.setChecked(true);
			if(call911Check.getVisibility() == View.VISIBLE && selectedOrg == null)
				call911Check.setChecked(true);
		}
	}

	private void chooseLocation() {
		// "current_location" uses the session position and geocoded address; any other type, or
		// none, uses the address and LatLng passed as arguments.
		if(locationType != null && locationType.equals("current_location")) {
				emergencyLatLng = currentLocation;
				locationText = geocodedAddress;
		} else {
			locationText = locationAddress;
			emergencyLatLng = selectedLocation;
		}
	}

	// Vibrates on every tick and submits the report once the countdown ends
	private void startCountdown() {
		// A new timer is built on every call; callers cancel the previous one first, so only one
		// should be running.
		final Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		countdownTimer = new CountDownTimer(countdownMillis, tickMillis) {
			@Override
			public void onTick(long timeLeft) {
				// Progress is 3 per whole elapsed second: with timeLeft 20000, elapsed is 10000,
				// 10000 / 1000 is 10, and progress is 30; after 30 seconds it reaches 90.
				elapsedMillis = countdownMillis - timeLeft;
				int progress = (int) (3 * (elapsedMillis / 1000));
				vibrator.vibrate(400);
				limitProgress.setProgress(progress);
			}

			@Override
			public void onFinish() {
				// The same path as pressing the report button.
				submitReport();
			}
		};
		countdownTimer.start();
	}



	private void bindViews(View view) {
		addressView = (TextView) view.findViewById(R.id.tv_emergency_address);
		addressView.setOnClickListener(this);
		emergencyContactCheck = (CheckedTextView) view.findViewById(R.id.ctv_emergency_contact);
		call911PlusCheck = (CheckedTextView) view.findViewById(R.id.ctv_call_911_plus);
		call911Check = (CheckedTextView) view.findViewById(R.id.ctv_call_911);
		text911Check = (CheckedTextView) view.findViewById(R.id.ctv_text_911);
		orgSelectedCheck = (CheckedTextView) view.findViewById(R.id.ctv_org_selected);
		call911PlusCheck.setOnClickListener(this);
		call911Check.setOnClickListener(this);
		text911Check.setOnClickListener(this);
		emergencyContactCheck.setOnClickListener(this);
		reportToResponderText = (TextView) view.findViewById(R.id.tv_report_to_responder);
		view.findViewById(R.id.btn_report).setOnClickListener(this);
		limitProgress = (ProgressBar) view.findViewById(R.id.progress_limit);
		// Shows the address argument, even when chooseLocation picked the geocoded current
		// address.
		addressView.setText(locationAddress);
		categoryList = (RecyclerView) view.findViewById(R.id.rv_category_view);
		view.findViewById(R.id.iv_view_all_categories).setOnClickListener(this);
		orgNameView = (TextView) view.findViewById(R.id.tv_org_name);
		orgDropdown = view.findViewById(R.id.ll_organisation_dropdown);
		allOrgsIcon = (ImageView) view.findViewById(R.id.iv_all_orgs);
		orgLogoView = (ImageView) view.findViewById(R.id.iv_org_logo);
		orgDropdown.setOnClickListener(this);
		categoriesLayout = view.findViewById(R.id.rl_emergency_categories);
		selectCategoriesText = (TextView) view.findViewById(R.id.tv_select_categories);
		view.findViewById(R.id.back_arrow_home).setOnClickListener(this);
		view.findViewById(R.id.iv_view_all_categories).setOnClickListener(this);
	}

	private void updateCategories() {
		if(categories == null)
			return;
		// The adapter and a horizontal layout manager are created once; later calls only re-sort
		// and pass the array again.
		if(categoryAdapter == null) {
			categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
			categoryAdapter = new CategoryAdapter(this);
			categoryList.setAdapter(categoryAdapter);
		}
		// Sorted by ascending numeric priority. Entries with a missing priority sort last, and a
		// non-numeric priority makes parseInt throw.
		Arrays.sort(categories, (o1, o2) -> {
			boolean missing1 = o1.getPriority() == null || o1.getPriority().isEmpty();
			boolean missing2 = o2.getPriority() == null || o2.getPriority().isEmpty();
			if(missing1 || missing2)
				return Boolean.compare(missing1, missing2);
			return Integer.compare(Integer.parseInt(o1.getPriority()), Integer.parseInt(o2.getPriority()));
		});
		// The array is sorted in place, so the adapter receives the same array that categories
		// holds.
		categoryAdapter.setCategories(categories);
	}

	private void submitReport() {
		// The timer's onFinish may fire after the fragment is detached, so nothing is sent then.
		if(!isAdded())
			return;
		// Stops the timer so a press on the report button does not lead to a second submit when
		// the countdown ends.
		if(countdownTimer != null)
			countdownTimer.cancel();
		// Only a real, non-default organisation gets an emergency record; the 911 options then add
		// a 911+ call only.
		if( selectedOrg != null && !selectedOrg.getOrgID().equalsIgnoreCase(OrganisationDefaults.defaultOrgId)) {
			if(selectedOrg != null) {
				createEmergency(selectedOrg.getOrgID());
				if (call911PlusCheck.isChecked()) {
					// Without a network, 911+ falls back to opening the dialer with the local
					// emergency number.
					if (new ConnectivityChecker(getActivity()).isNetworkAvailable())
						startActivityForResult(Call911Activity.createLocationIntent(getActivity(), "911", emergencyLatLng, locationText), 1);
					else {
						UiHelper.showBottomToast(getActivity(), "No active internet connection, Try a standard 911 call", true);
						Intent dial = new Intent(Intent.ACTION_DIAL);
						dial.setData(Uri.parse("tel:" + EmergencyNumberUtil.getLocalEmergencyNumber()));
						startActivity(dial);
					}
				}
			}
		} else {
			// The call options are tried in order 911+, plain 911, text-to-911, so only the first
			// checked one runs.
			if (call911PlusCheck.isChecked()) {
				if (new ConnectivityChecker(getActivity()).isNetworkAvailable())
					startActivityForResult(Call911Activity.createLocationIntent(getActivity(), "911", emergencyLatLng, locationText), 1);
				else {
					UiHelper.showBottomToast(getActivity(), "No active internet connection, Try a standard 911 call", true);
					Intent dial = new Intent(Intent.ACTION_DIAL);
					dial.setData(Uri.parse("tel:" + EmergencyNumberUtil.getLocalEmergencyNumber()));
					startActivity(dial);
					getActivity().onBackPressed();
				}
			} else if (call911Check.isChecked()) {
				Intent dial = new Intent(Intent.ACTION_DIAL);
				dial.setData(Uri.parse("tel:" + EmergencyNumberUtil.getLocalEmergencyNumber()));
				startActivity(dial);
				getActivity().onBackPressed();
			} else if (text911Check.isChecked()) {
				// Text-to-911 is given the device's current position and geocoded address, not the
				// location chosen on this screen.
				Intent text911Intent = new Intent(getActivity(), TextTo911Activity.class);
				text911Intent.putExtra("geocodedAddress", geocodedAddress);
				text911Intent.putExtra("latitude", currentLocation.latitude);
				text911Intent.putExtra("longitude", currentLocation.longitude);
				text911Intent.putExtra("in_fence", true);
				startActivity(text911Intent);
				getActivity().onBackPressed();
			}
			// Emergency contacts are notified independently of the call choice, using the
			// session's current position.
			if (emergencyContactCheck.isChecked()) {
				NotifyEmergencyContactsModel notifyModel = new NotifyEmergencyContactsModel();
				notifyModel.setLat(String.valueOf(SessionManager.getInstance().getCurrentLatLng().latitude));
				notifyModel.setLon(String.valueOf(SessionManager.getInstance().getCurrentLatLng().longitude));

				EmergencyNotifyHolder emergencyNotifyHolder = new EmergencyNotifyHolder();
				emergencyNotifyHolder.setNotifyModel(notifyModel);
				apiManager.userApi()
						.notifyEmergency(SessionManager.getInstance().getUserId(),
								emergencyNotifyHolder,
								"USER_NOTIFY_EMERGENCY_CONTACTS");
			}
		}
	}

	private void createEmergency(String orgId) {
		// Only the fields set below are filled; the category is "0" when none was chosen.
		CreateEmergencyRequest emergencyRequest = new CreateEmergencyRequest(1);
		emergencyRequest.oEmergency.OrgID = orgId;
		emergencyRequest.oEmergency.UserID = SessionManager.getInstance().getUserId();
		emergencyRequest.oEmergency.Lat = String.valueOf(emergencyLatLng.latitude);
		emergencyRequest.oEmergency.Lon = String.valueOf(emergencyLatLng.longitude);
		emergencyRequest.oEmergency.Location = locationText;
		emergencyRequest.oEmergency.AppVersion = DeviceInfoUtil.getVersionText(PunchAlertApplication.getPunchApp());
		emergencyRequest.oEmergency.ActionSource = String.valueOf(1);
		emergencyRequest.oEmergency.CatID = selectedCategoryId;
		emergencyRequest.oEmergency.EDesc = "";
		emergencyRequest.oEmergency.PreMsg = "0";
		// The request records whether 911+ is being used; in that case no loading indicator is
		// shown because the call activity opens instead.
		emergencyRequest.oEmergency.Is911Called = call911PlusCheck.isChecked() ? "1" : "0";
		if(!call911PlusCheck.isChecked())
			showLoading();
		// The response arrives in onApiResponse under the same CREATE_EMERGENCY tag.
		apiManager.emergencyApi().createEmergency(orgId, emergencyRequest,  "CREATE_EMERGENCY");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_organisation_dropdown:
				showOrgPicker();
				break;
			case R.id.back_arrow_home:
				getActivity().onBackPressed();
				break;
			case R.id.ctv_emergency_contact:
				// The check items do not toggle themselves, so each click flips the checked state
				// here.
				if(emergencyContactCheck.isChecked())
					emergencyContactCheck.setChecked(false);
				else
					emergencyContactCheck.setChecked(true);
				break;
			case R.id.iv_view_all_categories:
				// The category picker pauses the countdown; its result (request code 2) starts a
				// new one. It expects selectedOrg to be non-null.
				if(countdownTimer != null)
					countdownTimer.cancel();
				countdownMillis = 30000;
				startActivityForResult(EmergencyCategoryActivity.newIntent(getActivity(), selectedOrg.getOrgID()), 2);
				break;
			case R.id.btn_report:
				submitReport();
				break;
			case R.id.ctv_call_911:
				if(call911Check.isChecked())
					call911Check.setChecked(false);
				else
					call911Check.setChecked(true);
				break;
			case R.id.ctv_call_911_plus:
				if(call911PlusCheck.isChecked())
					call911PlusCheck.setChecked(false);
				else
					call911PlusCheck.setChecked(true);
				break;
			case R.id.ctv_text_911:
				if(text911Check.isChecked())
					text911Check.setChecked(false);
				else
					text911Check.setChecked(true);
				break;
			case R.id.iv_cross:
				getActivity().onBackPressed();
				break;
			case R.id.tv_emergency_address:
				showLocationPicker();
				break;
		}
	}

	private void showOrgPicker() {
		OrganisationSelectionFragment organisationSelectionFragment = new OrganisationSelectionFragment();
		organisationSelectionFragment.setDismissCallback(restartListener);
		Bundle bundle = new Bundle();
		if( selectedOrg != null ) {
			bundle.putString( "SELECTED_ORG_NAME", selectedOrg.getOrgName());
			bundle.putString( "SELECTED_ORG_ID", selectedOrg.getOrgID());
		}
		// The picker gets the filtered list, or an empty array when none qualifies, so it always
		// receives an array.
		OrganisationDetailsModel[] availableOrgModels = filterAvailableOrgs(availableOrgs);
		if(availableOrgModels != null)
			bundle.putSerializable( "organisation_available_data", availableOrgModels );
		else
			bundle.putSerializable( "organisation_available_data", new OrganisationDetailsModel[0] );
		bundle.putString( "SCREEN_NAME", "REPORT_EMERGENCY_SCREEN");
		bundle.putString( "ORG_SELECTION_HEADER",getString(R.string.select_location));
		bundle.putString("SCREEN_NAME", "REPORT_EMERGENCY_SCREEN");
		organisationSelectionFragment.setArguments(bundle);
		if(getActivity() != null)
			getActivity().getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.top_sheet_slide_in,R.anim.push_down, R.anim.top_sheet_slide_out, R.anim.top_sheet_slide_out)
					.add(android.R.id.content, organisationSelectionFragment).addToBackStack((String)null).commit();
		// The countdown stops while the picker is open and restarts through restartListener when
		// it is dismissed.
		countdownTimer.cancel();
		countdownMillis = 30000;
	}

	private void showLocationPicker() {
		Intent data = new Intent(getActivity(), LocationSelectionOptionsActivity.class);
		// Request code 2432 marks the location picker's result in onActivityResult.
		startActivityForResult(data, 2432);
		if(countdownTimer != null)
			countdownTimer.cancel();
		countdownMillis = 30000;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer prevents a submit after the fragment is destroyed, and the bus
		// subscription is dropped.
		if(countdownTimer != null)
			countdownTimer.cancel();
		if(orgsSubscription != null && !orgsSubscription.isUnsubscribed())
			orgsSubscription.unsubscribe();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ( requestCode == 2432 ) {
			// The countdown resumes whether or not a location was chosen.
			startCountdown();
			if ( resultCode == Activity.RESULT_OK) {
				String selectionType = data.getStringExtra("key_location_type");
				// An unknown selection type leaves the location unchanged.
				switch(selectionType) {
					case "current_location":
						useCurrentLocation();
						break;
					case "address":
						final LocationSearchResult searchResult = (LocationSearchResult) data.getParcelableExtra("address");
						// Search results carry latitude and longitude as strings, so they are
						// parsed into a LatLng.
						final LatLng searchLatLng = new LatLng(Double.parseDouble(searchResult.getLatitude()), Double.parseDouble(searchResult.getLongitude()));
						setLocation(searchResult.getPlaceAddress(), searchLatLng);
						break;
					case "pin_drop":
						setLocation(data.getStringExtra("key_address"), (LatLng) data.getParcelableExtra("key_lat_lng"));
						break;
				}
			}
		} else if(requestCode == 1) {
			if(emergencyId != null) {
				Call911RequestModel call911RequestModel = new Call911RequestModel();
				call911RequestModel.setEmergencyID(emergencyId);
				call911RequestModel.setStatus("0");
				call911RequestModel.setCallType("911+");
				Call911PutRequestBaseModel call911PutRequestBaseModel = new Call911PutRequestBaseModel(call911RequestModel);
				apiManager.emergencyApi().updateCall911Request(SessionManager.getInstance().getUserId(), call911PutRequestBaseModel,  "CALL_911_STATUS");
				listener.onCategorySelected(emergencyId);
			} else
				getActivity().onBackPressed();
		} else if(requestCode == 2) {
			startCountdown();
			if(resultCode == Activity.RESULT_OK && data != null) {
				Categories selectedCategory = (Categories)data.getSerializableExtra("EMERGENCY_CATEGORY");
				if(selectedCategory != null)
					onCategoryClick(0, selectedCategory);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Updates both the displayed address and the values sent with the emergency.
	 */
	private void setLocation(String address, LatLng location) {
		addressView.setText(address);
		this.locationText = address;
		this.emergencyLatLng = location;
	}

	private void useCurrentLocation() {
		addressView.setText(geocodedAddress);
		this.locationText = geocodedAddress;
		this.emergencyLatLng = currentLocation;
	}

	@Override
	public void onApiResponse(Object response, String type){
		if(type.equals("CREATE_EMERGENCY")){
			// The create response is the new emergency id.
			String emergencyId = (String)response;
			UiHelper.showEmergencyReportedToast(getActivity());
			// With 911+ checked, the id is kept until the call activity returns, where it is
			// passed on together with the call status.
			if(!call911PlusCheck.isChecked())
				listener.onCategorySelected(emergencyId);
			else
				this.emergencyId = emergencyId;
		} else if(type.equals("USER_NOTIFY_EMERGENCY_CONTACTS")) {
			String apiResponse = (String) response;
			// The toast is styled as an error when the returned text contains "ERROR".
			UiHelper.showBottomToast(PunchAlertApplication.getPunchApp().getApplicationContext(), apiResponse, apiResponse.contains("ERROR"));
		}
	}

	@Override
	public void onCategoryClick(int position, Categories categories) {
		// Stores the id used by createEmergency and lets the adapter mark the chosen category.
		selectedCategoryId = categories.ID;
		if(categoryAdapter != null)
			categoryAdapter.setCategory(categories);
	}

	/**
	 * Callback with a single method, used as the organisation picker's dismiss callback.
	 */
	public interface RestartListener {
		void onTimeout();
	}

	// UL5 organisations are offered only inside their geofence and with public emergencies enabled
	private OrganisationDetailsModel[] filterAvailableOrgs(OrganisationDetailsModel[] availableOrgs) {
		if(availableOrgs == null)
			return new OrganisationDetailsModel[0];
		List<OrganisationDetailsModel> filteredOrgs = new ArrayList<>();
		for(OrganisationDetailsModel orgDetailsModel: availableOrgs) {
			// Example: a UL5 organisation inside its fence with public emergencies on is kept, a
			// UL5 one outside its fence is dropped, and any non-UL5 organisation is always kept.
			if(orgDetailsModel.getUserRole().equalsIgnoreCase("UL5")
					&& orgDetailsModel.isInGeoFence() && orgDetailsModel.isPublicEmergencyEnabled())
				filteredOrgs.add(orgDetailsModel);
			else if(!orgDetailsModel.getUserRole().equalsIgnoreCase("UL5"))
				filteredOrgs.add(orgDetailsModel);
		}
		// When no organisation passes the filter, an empty array is returned.
		if(filteredOrgs.size() > 0)
			return filteredOrgs.toArray(new OrganisationDetailsModel[filteredOrgs.size()]);
		return new OrganisationDetailsModel[0];
	}
}
