/*
 * Shows one page of check-in records as a vertical list and opens a user profile when a row is
 * tapped. In onCreate, the arguments bundle supplies the records and the org and emergency ids.
 * onViewCreated then subscribes to the event bus and builds the adapter from those records. A
 * "refresh" string on the bus makes the adapter redraw its rows. The subscription ends when the
 * view or the fragment is destroyed.
 */
package in.punch.alert.ui.activeemergency.responder;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.responder.EmergencyUserCheckin;
import in.punch.alert.api.v3.bus.RxBus;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.ui.activeemergency.EmergencyMapListener;
import in.punch.alert.ui.activeemergency.UserProfileActivity;
import in.punch.alert.util.AppConstants;
import in.punch.alert.util.DrawableDividerDecoration;

import rx.Subscription;
import rx.functions.Action1;

public class CheckinListFragment extends BaseFragment implements EmergencyMapListener {

    private EmergencyUserCheckin[] checkins;
    private CheckinAdapter adapter;
    private Subscription refreshSubscription;
    private String orgId, emergencyId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created. The records arrive under
        // "checkins" as a serialized array, which the adapter copies into its own list.
        checkins = (EmergencyUserCheckin[]) getArguments().getSerializable("checkins");
        orgId = getArguments().getString("org_id");
        emergencyId = getArguments().getString("emergency_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_checkins, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Subscribing here ties the subscription to this view's lifetime; onDestroyView ends it.
        subscribeToRefresh();
        setupRecyclerView((RecyclerView) view.findViewById(R.id.rv_user_checkins));
    }

    /**
     * Subscribes to the event bus and redraws the list when a "refresh" message arrives.
     */
    private void subscribeToRefresh() {
        refreshSubscription = RxBus.getInstance().toObservable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Any other bus message is ignored, and the match is case-insensitive.
                        // Redrawing only rebinds the adapter's current records and does not reload
                        // them.
                        if (o instanceof String && ((String) o).equalsIgnoreCase("refresh"))
                            adapter.notifyDataSetChanged();
                    }
                });
    }

    private void setupRecyclerView(RecyclerView rv) {
        // Passing this fragment as the listener routes row taps to onUserCheckin.
        adapter = new CheckinAdapter(checkins, getActivity(), this);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(adapter);
        addDivider(rv);
    }

    private void addDivider(RecyclerView rv) {
        Drawable recyclerDivider = ContextCompat.getDrawable(getActivity(), R.drawable.divider_recycler);
        rv.addItemDecoration(new DrawableDividerDecoration(recyclerDivider));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroy repeats this after onDestroyView, so the check skips the call when the
        // subscription is already ended.
        if (!refreshSubscription.isUnsubscribed()) refreshSubscription.unsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!refreshSubscription.isUnsubscribed()) refreshSubscription.unsubscribe();
    }

    @Override
    public void onUserCheckin(EmergencyUserCheckin userCheckin) {
        // Gives the profile screen the tapped record twice: as single fields, and whole under
        // "checkin". It also passes the record's indoor locations under "beacon_id" and this
        // page's org and emergency ids.
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        intent.putExtra(AppConstants.USER_ID_KEY, userCheckin.UserID);
        intent.putExtra("username", userCheckin.FullName);
        intent.putExtra("user_role", userCheckin.Role);
        intent.putExtra("org_id", orgId);
        intent.putExtra("emergency_id", emergencyId);
        intent.putExtra("checkin", userCheckin);
        intent.putExtra("beacon_id", userCheckin.IndoorLocations);
        startActivity(intent);
    }

    /**
     * Required by EmergencyMapListener. This list acts only on onUserCheckin.
     */
    @Override
    public void onUserSelected(String userId, String userName, String userRole) {

    }

    /**
     * Not used by this list; it only satisfies the listener interface.
     */
    @Override
    public void onDirectionsRequested(com.google.android.gms.maps.model.Marker indoorLatLng) {

    }

    @Override
    public void onDataReceived(Object data, String tag) {

    }
}
