package in.punch.alert.ui.activeemergency;

import in.punch.alert.api.v3.listeners.ForwardingListener;
import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.api.v3.models.request.CreateEmergencyChatMessageRequestBaseModel;
import in.punch.alert.api.v3.models.request.SharedPostRequestBaseModel;
import in.punch.alert.api.v3.presenter.EmergencyPresenter;
import in.punch.alert.ui.BaseActivity;

/**
 * The requests of an active emergency's screens, sent through EmergencyPresenter. Each result
 * comes back to the screen under the tag the screen gave (BaseActivity.handleEvent).
 */
public class ApiRequester {

    private final ServiceListener screen;
    private final EmergencyPresenter presenter;

    /**
     * Answers the activity in front when the request is made.
     */
    public static ApiRequester getInstance() {
        return new ApiRequester(BaseActivity.screenInFront());
    }

    public ApiRequester(ServiceListener screen) {
        this.screen = screen;
        this.presenter = new EmergencyPresenter(screen, false);
    }

    /**
     * The emergencies near the point, for the home map (platform/{UserID}/feed/emergencies).
     */
    public void getAllEmergencies(String lat, String lon, String tag) {
        presenter.fetchHomeFeed(in.punch.alert.api.v3.session.SessionManager.getInstance().getUserId(),
                new com.google.android.gms.maps.model.LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), tag);
    }

    /**
     * status is "1" ok, "2" not ok, "3" off property.
     */
    public void setUserStatus(String userId, String status, String emergencyId, String tag) {
        presenter.transferEmergency(userId, status, emergencyId, tag);
    }

    /**
     * The check-in of the user who opens the emergency.
     */
    public void userEmergencyCheckins(String userId, String emergencyId, String tag) {
        presenter.updateEmergencyAssignment(userId, emergencyId, tag);
    }

    /**
     * Every check-in of the emergency (EmergencyUserCheckin[]).
     */
    public void fetchEmergencyUserCheckins(String orgId, String emergencyId, String tag) {
        presenter.addEmergencyMember(orgId, emergencyId, tag);
    }

    /**
     * The organisation's responders (EmergencyResponder[]).
     */
    public void fetchResponders(String orgId, String emergencyId, String tag) {
        presenter.removeEmergencyMember(orgId, emergencyId, tag);
    }

    /**
     * The header as the user sees it (GetEmergencyHeaderResponse[]).
     */
    public void getEmergencyHeader(String orgId, String emergencyId, String userId, String tag) {
        presenter.updateEmergencyStatus(orgId, emergencyId, userId, tag);
    }

    /**
     * The user's attendance report: the first one the server holds, or null when there is none.
     */
    public void getAttendance(String orgId, String emergencyId, String tag) {
        new EmergencyPresenter(new ForwardingListener(screen) {
            @Override
            public void onResult(Object result, String resultTag) {
                screen.onResult(first(result), resultTag);
            }
        }, false).acknowledgeEmergency(orgId, emergencyId, tag);
    }

    /**
     * Counts of check-ins by status (List of CheckinStats).
     */
    public void getCheckinStatus(String orgId, String emergencyId, String tag) {
        presenter.fetchEmergencyStatus(orgId, emergencyId, tag);
    }

    public void shareNote(String orgId, SharedPostRequestBaseModel request, String tag) {
        presenter.sharePost(orgId, request, tag);
    }

    public void sendChatMessage(String orgId, CreateEmergencyChatMessageRequestBaseModel request, String tag) {
        presenter.sendEmergencyChatMessage(orgId, request, tag);
    }
}
