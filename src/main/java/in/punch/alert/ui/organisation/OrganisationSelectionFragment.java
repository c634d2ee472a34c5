/*
 * Full-screen organisation picker. It reads the current choice, the list and the screen name from
 * its arguments, shows the current choice in a header, and lists the choices through
 * OrganisationAdapter. A selection goes straight to the host activity as OrganisationCallback,
 * while tapping the header dropdown or the back arrow pops back. An optional dismiss callback
 * fires whenever the fragment detaches.
 */
package in.punch.alert.ui.organisation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.ui.location.SearchLocationFragment;

public class OrganisationSelectionFragment extends BaseFragment implements View.OnClickListener {
  private RecyclerView orgList;
  private TextView headerText;
  private String screenName;
  private String selectedOrgName;
  private String selectedOrgId;
  private String headerTitle;
  private View rootView;
  private OrganisationDetailsModel[] organisations;
  private OrganisationCallback listener;
  private in.punch.alert.ui.reportemergency.ReportEmergencyFragment.RestartListener dismissCallback;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    readArguments();
    // The host activity must implement OrganisationCallback, or this cast throws when the fragment
    // is created.
    listener = (OrganisationCallback) getActivity();
  }

  private void readArguments() {
    if (getArguments() != null) {
      Bundle bundle = getArguments();
      selectedOrgName = bundle.getString("SELECTED_ORG_NAME");
      selectedOrgId = bundle.getString("SELECTED_ORG_ID");
      // This array is null when the key is missing, and the adapter then shows only the default
      // entry.
      organisations = (OrganisationDetailsModel[]) bundle.getSerializable("organisation_available_data");
      headerTitle = bundle.getString("ORG_SELECTION_HEADER");
      screenName = bundle.getString("SCREEN_NAME");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_org_selection, container, false);

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // bindViews runs after onCreate has read the arguments, because it uses screenName to decide
    // whether the location search is shown.
    bindViews();

    showSelectedOrganisation();
    setupRecyclerView();
  }

  private void setupRecyclerView() {
    if (getActivity() == null) {
      return;
    }

    orgList.setLayoutManager(new LinearLayoutManager(getActivity()));
    // The activity is passed as the adapter's callback, so a row tap reaches the activity directly
    // and this fragment does not close itself.
    OrganisationAdapter adapter = new OrganisationAdapter(organisations, listener, screenName);
    orgList.setAdapter(adapter);

  }

  private void bindViews() {
    orgList = rootView.findViewById(R.id.rv_org_selection);
    headerText = rootView.findViewById(R.id.tv_org_selection_header);
    View searchLocation = rootView.findViewById(R.id.tv_org_selection_search);
    // The location search appears only when no screen name was given, which is also the case that
    // gets the all-organisations default label.
    if (screenName == null) {
      searchLocation.setVisibility(View.VISIBLE);
      searchLocation.setOnClickListener(this);
    } else {
      searchLocation.setVisibility(View.GONE);
    }
    rootView.findViewById(R.id.iv_reload).setVisibility(View.GONE);

    // Tapping the header dropdown again closes the picker; see onClick.
    rootView.findViewById(R.id.ll_organisation_dropdown).setOnClickListener(this);

    ImageView backArrow = rootView.findViewById(R.id.back_arrow_home);
    backArrow.setImageResource(R.drawable.ic_back_arrow);
    backArrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().onBackPressed();
      }
    });

    ImageView arrow = rootView.findViewById(R.id.iv_arrow_down);
    arrow.setImageResource(R.drawable.ic_triangular_arrow_pointing_up);
  }

  private void showSelectedOrganisation() {
    if (getActivity() == null) {
      return;
    }
    ImageView organisationLogo = rootView.findViewById(R.id.iv_org_logo);
    TextView organisationName = rootView.findViewById(R.id.tv_org_name);
    ImageView allOrgLogo = rootView.findViewById(R.id.iv_all_orgs);
    TextView screenHeader = rootView.findViewById(R.id.tv_org_selection_header);
    screenHeader.setText(headerTitle);

    // With no selected ID, the header keeps whatever the layout defines; otherwise the logo is
    // loaded by the selected org ID.
    if (selectedOrgId != null) {
      organisationLogo.setVisibility(View.VISIBLE);
      organisationName.setVisibility(View.VISIBLE);
      allOrgLogo.setVisibility(View.GONE);
      Glide.with(getActivity())
        .asBitmap()
        .load("https://app.safetyhub.example/_handlers/ShowCompanyLogo.ashx?id=" + selectedOrgId).into(organisationLogo);
      organisationName.setText(selectedOrgName);
    }
  }


  @Override
  public void refreshArguments(Object data, String tag) {
    if (getArguments() != null) {
      Bundle bundle = getArguments();
      selectedOrgName = bundle.getString("SELECTED_ORG_NAME");
      selectedOrgId = bundle.getString("SELECTED_ORG_ID");
    }
  }


  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_org_selection_search:
        SearchLocationFragment fragment = new SearchLocationFragment();
        getActivity().getSupportFragmentManager()
          .beginTransaction()
          .setCustomAnimations(R.anim.top_sheet_slide_in, R.anim.push_down, R.anim.top_sheet_slide_out, R.anim.top_sheet_slide_out)
          .add(android.R.id.content, fragment)
          .addToBackStack(null)
          .commit();
        break;

      case R.id.ll_organisation_dropdown:
        getActivity().onBackPressed();
    }
  }

  public void setDismissCallback(in.punch.alert.ui.reportemergency.ReportEmergencyFragment.RestartListener dismissCallback) {
    this.dismissCallback = dismissCallback;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Fires on every detach while a callback is set, whatever caused the detach.
    if (dismissCallback != null) {
      dismissCallback.onTimeout();
    }
  }
}
