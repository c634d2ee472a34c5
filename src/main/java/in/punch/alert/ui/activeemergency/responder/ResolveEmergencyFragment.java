/*
 * Lets a responder resolve an emergency, either directly or after writing notes in a separate
 * screen. The resolve button sends a resolve request tagged EMERGENCY_RESOLVED_EMERGENCY. When
 * onResult gets that tag, it stops location monitoring for this emergency, drops the entry from
 * the emergency stream and finishes with result code 1001. The notes screen is opened with request
 * code 1002. If it returns 1001, the fragment finishes the same way, without sending the request
 * here and without stopping monitoring.
 */
package in.punch.alert.ui.activeemergency.responder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.responder.ResolveEmergencyRequest;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.GeofenceModel;
import in.punch.alert.service.locationmonitor.EmergencyLocationMonitoringService;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.ui.activeemergency.EmergencyStreamManager;
import in.punch.alert.util.UiHelper;

public class ResolveEmergencyFragment extends BaseFragment implements View.OnClickListener{

    private String emergencyId;
    private String orgId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            emergencyId = getArguments().getString("emergency_id");
            orgId = getArguments().getString("org_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragement_resolve_emergency, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
    }

    private void bindViews(View view) {
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.bt_add_note).setOnClickListener(this);
        view.findViewById(R.id.bt_resolve).setOnClickListener(this);
        view.findViewById(R.id.bt_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.bt_add_note:
                openResolutionNotes();
                break;

            case R.id.bt_cancel:
            case R.id.iv_close:
                getActivity().onBackPressed();
                break;
            case R.id.bt_resolve:
                submitResolution();
                break;
        }
    }

    private void openResolutionNotes() {
        Intent intent = new Intent(getActivity(), EmergencyResolutionActivity.class);
        intent.putExtra("org_id", orgId);
        intent.putExtra("emergency_id", emergencyId);

        startActivityForResult(intent, 1002);
    }

    private void submitResolution() {
        // The request carries the session user's id, this emergency's id and an empty third value.
        // The tag passed next is the string onResult matches on to run the resolved steps.
        ResolveEmergencyRequest request = new ResolveEmergencyRequest(SessionManager.getInstance().getUserId(), emergencyId, "");
        ResolveEmergencyClient.getInstance().resolveEmergency(orgId, request, "EMERGENCY_RESOLVED_EMERGENCY");
    }

    @Override
    public void onResult(Object responseObject, String apiName) {
        switch (apiName) {

            case "EMERGENCY_RESOLVED_EMERGENCY":
                // These steps use the host activity, so they run before finishResolved finishes
                // it.
                stopLocationMonitoring(emergencyId);
                EmergencyStreamManager.getInstance(null).removeEntry(emergencyId);
                finishResolved();
                break;
        }
    }

    private void stopLocationMonitoring(String emergencyId) {
        // The service gets a stopMonitoring flag and a one-element GeofenceModel array. That array
        // names the emergency by id only; no other geofence data is set.
        Intent locationMonitoringIntent = new Intent(getActivity(), EmergencyLocationMonitoringService.class);
        locationMonitoringIntent.putExtra("stopMonitoring", true);
        GeofenceModel geofenceModel = new GeofenceModel();
        geofenceModel.setEmergencyID(emergencyId);
        GeofenceModel[] geofenceModels = {geofenceModel};
        locationMonitoringIntent.putExtra("emergencyGeoJsonData", geofenceModels);
        getActivity().startService(locationMonitoringIntent);
    }

    private void finishResolved() {
        UiHelper.showBottomToast(getActivity(), "Emergency Resolved", false);

        getActivity().setResult(1001);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1002 paired with result 1001 counts as resolved. Any other result,
        // such as leaving the notes screen without resolving, goes to the base handling and keeps
        // this screen open.
        if(requestCode == 1002 && resultCode == 1001) {
            finishResolved();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
