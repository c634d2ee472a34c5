/*
 * Lists an organisation's plan documents and opens the one the user taps. newInstance stores the
 * plans in the arguments, onCreate reads them back, and onViewCreated finds the RecyclerView and
 * attaches a PlansAdapter with this fragment as its PlanClickListener. A tap first checks the
 * storage permissions and then opens the plan in PDFWebViewActivity, also starting
 * DownloadPlanService when no local copy exists.
 */
package in.punch.alert.ui.explore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.PlansAndDoc;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.ui.viewplan.DownloadPlanService;
import in.punch.alert.ui.viewplan.PDFWebViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrgPlansFragment extends BaseFragment implements PlanClickListener {
    private ArrayList<PlansAndDoc> plans;
    private RecyclerView recyclerView;
    private PlansAndDoc selectedPlan;
    /**
     * Read and write external storage; both are checked before a plan opens and requested together
     * when any is missing.
     */
    String[] permissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static OrgPlansFragment newInstance(ArrayList<PlansAndDoc> plans) {
        OrgPlansFragment fragment = new OrgPlansFragment();
        // A null or empty list leaves the fragment without arguments, so plans stays null and the
        // placeholder row is shown.
        if(plans != null && plans.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("plan_available", plans);
            fragment.setArguments(bundle);
        }
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            readArguments();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey("plan_available")) {
            plans = getArguments().getParcelableArrayList("plan_available");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_org_plans, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        setupList();
    }

    private void bindViews() {
        // Runs from onViewCreated, after onCreateView has returned the layout, so getView is
        // non-null here.
        recyclerView = getView().findViewById(R.id.rv_org_plans);
    }

    private void setupList() {
        PlansAdapter adapter;
        // Only the first plan's link is checked: if it is null or empty, the whole list is
        // replaced by the placeholder, even when later plans have links.
        if(plans != null && plans.size() > 0 && plans.get(0).getDocLink() != null && !plans.get(0).getDocLink().isEmpty()) {
            adapter = new PlansAdapter(plans, this);
        } else {
            adapter = new PlansAdapter(placeholderPlans(), this);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    private List<PlansAndDoc> placeholderPlans() {
        List<PlansAndDoc> list = new ArrayList<>();
        PlansAndDoc plansAndDoc = new PlansAndDoc();
        plansAndDoc.setDocName("No Plans Available");
        plansAndDoc.setDocLink("");
        list.add(plansAndDoc);
        return list;
    }
    @Override
    public void onExtraEvent(Object data, String tag) {

    }

    @Override
    public void onPlanClicked(PlansAndDoc plansAndDoc) {
        // selectedPlan stays set while permissions are requested with code 1111; openPlan reads it
        // and clears it once the viewer has started.
        selectedPlan = plansAndDoc;
        if (!hasPermissions(getActivity(), permissions)) {
            ActivityCompat.requestPermissions(getActivity(), permissions, 1111);
        } else {
            openPlan();
        }
    }

    private void openPlan() {
        // The local copy is looked for at punchPlans/<doc name>.pdf under external storage; a plan
        // named Fire gives punchPlans/Fire.pdf.
        final File dir = new File(Environment.getExternalStorageDirectory(), "punchPlans/" + selectedPlan.getDocName() + ".pdf");
        if (!dir.exists()) {
            Intent serviceIntent = new Intent(getActivity(), DownloadPlanService.class);
            serviceIntent.putExtra("plan_url", selectedPlan.getDocLink());
            serviceIntent.putExtra("planName", selectedPlan.getDocName());
            getActivity().startService(serviceIntent);
        }
        // The viewer opens whether or not a download was just started, with the same plan_url and
        // planName extras the service gets.
        Intent planIntent = new Intent(getActivity(), PDFWebViewActivity.class);
        planIntent.putExtra("plan_url", selectedPlan.getDocLink());
        planIntent.putExtra("planName", selectedPlan.getDocName());
        startActivity(planIntent);
        selectedPlan = null;
    }
}
