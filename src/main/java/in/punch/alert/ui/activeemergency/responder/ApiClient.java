package in.punch.alert.ui.activeemergency.responder;

import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.api.v3.presenter.AnnouncementRequest;
import in.punch.alert.ui.BaseActivity;

/**
 * The requests of SendEmergencyUpdateActivity, on EmergencyApiClient's path.
 */
public class ApiClient extends EmergencyApiClient {

    public ApiClient(ServiceListener screen) {
        super(screen);
    }

    public static ApiClient getInstance() {
        return new ApiClient(BaseActivity.screenInFront());
    }

    public void getEmergencyHeader(String orgId, String emergencyId, String userId, String tag) {
        requestEmergencyHeader(orgId, emergencyId, userId, tag);
    }

    /**
     * Posts an emergency update to the roles named in the request.
     */
    public void sendUpdate(String orgId, AnnouncementRequest request, String tag) {
        presenter.createEmergencyAnnouncement(orgId, request, tag);
    }
}
