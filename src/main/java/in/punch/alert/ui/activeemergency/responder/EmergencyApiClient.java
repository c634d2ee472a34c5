package in.punch.alert.ui.activeemergency.responder;

import in.punch.alert.api.v2.model.emergency.AttendanceDetailsRequestBaseModel;
import in.punch.alert.api.v2.model.emergency.ReportToORModel;
import in.punch.alert.api.v2.model.emergency.UpdateEmergencyCategoryRequest;
import in.punch.alert.api.v2.model.responder.ReleaseToRolesRequest;
import in.punch.alert.api.v2.model.responder.ResolveEmergencyRequest;
import in.punch.alert.api.v3.listeners.ForwardingListener;
import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.api.v3.presenter.EmergencyPresenter;
import in.punch.alert.ui.BaseActivity;

/**
 * The responder screens' emergency requests. Each one hands on to EmergencyPresenter, whose results
 * come back to the screen given here (getInstance(): the screen in front) under the tag the screen
 * passed. The presenter's first argument is the organisation id of the request path, except for
 * submitAttendanceDetails, which takes the emergency id first.
 */
public class EmergencyApiClient {

    protected final ServiceListener screen;
    protected final EmergencyPresenter presenter;

    public EmergencyApiClient(ServiceListener screen) {
        this.screen = screen;
        this.presenter = new EmergencyPresenter(screen, false);
    }

    public static EmergencyApiClient getInstance() {
        return new EmergencyApiClient(BaseActivity.screenInFront());
    }

    /**
     * The header of the emergency as the given user sees it (a one-element array).
     */
    public void requestEmergencyHeader(String orgId, String emergencyId, String userId, String tag) {
        presenter.updateEmergencyStatus(orgId, emergencyId, userId, tag);
    }

    /**
     * The current user's attendance report: the latest one the server holds, none when it holds
     * none.
     */
    public void getAttendance(String orgId, String emergencyId, String tag) {
        new EmergencyPresenter(new ToScreen(screen, tag, true), false).acknowledgeEmergency(orgId, emergencyId, tag);
    }

    /**
     * The reply comes back under the tag as given (the presenter's keyed tag is not passed on).
     */
    public void submitAttendance(String orgId, String emergencyId, AttendanceDetailsRequestBaseModel report, String tag) {
        new EmergencyPresenter(new ToScreen(screen, tag, false), false).submitAttendanceDetails(emergencyId, orgId, report, tag);
    }

    public void getCategories(String orgId, String tag) {
        presenter.fetchEmergency(orgId, tag);
    }

    public void getUserCheckins(String orgId, String emergencyId, String tag) {
        presenter.addEmergencyMember(orgId, emergencyId, tag);
    }

    public void releaseToRoles(String orgId, ReleaseToRolesRequest request, String tag) {
        presenter.releaseEmergencyToRoles(orgId, request, tag);
    }

    public void reportToOfficialResponders(String orgId, ReportToORModel request, String tag) {
        presenter.reportToOperationsRoom(orgId, request, tag);
    }

    public void requestOfficialResponders(String orgId, String tag) {
        presenter.closeEmergency(orgId, tag);
    }

    public void resolveEmergency(String orgId, ResolveEmergencyRequest request, String tag) {
        presenter.resolveEmergency(orgId, request, tag);
    }

    public void updateCategory(String orgId, UpdateEmergencyCategoryRequest request, String tag) {
        presenter.updateEmergencyCategory(orgId, request, tag);
    }

    /**
     * Passes a presenter's reports on to the screen under the screen's own tag. With latestOnly an
     * array result becomes its last element, and an empty array delivers no result.
     */
    private static class ToScreen extends ForwardingListener {

        private final String tag;
        private final boolean latestOnly;

        ToScreen(ServiceListener screen, String tag, boolean latestOnly) {
            super(screen);
            this.tag = tag;
            this.latestOnly = latestOnly;
        }

        @Override
        public void onResult(Object result, String keyedTag) {
            if (latestOnly && result instanceof Object[]) {
                Object[] items = (Object[]) result;
                if (items.length == 0) {
                    return;
                }
                result = items[items.length - 1];
            }
            screen.onResult(result, tag);
        }

        @Override
        public void onError(String message, String keyedTag) {
            screen.onError(message, tag);
        }
    }
}
