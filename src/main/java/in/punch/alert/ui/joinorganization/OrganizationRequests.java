package in.punch.alert.ui.joinorganization;

import in.punch.alert.R;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.listeners.ForwardingListener;
import in.punch.alert.api.v3.presenter.NetworkPresenter;
import in.punch.alert.app.BaseAlertApplication;
import in.punch.alert.ui.BaseActivity;

/**
 * The join-an-organisation requests. Results go to the activity in front. A join's outcome is
 * also posted on the shared EventBus: access_code_success_msg when it worked (the home map then
 * reloads the organisations), else the error message, which the code entry screen shows.
 */
class OrganizationRequests {

    private static OrganizationRequests instance;

    static OrganizationRequests getInstance() {
        if (instance == null) {
            instance = new OrganizationRequests();
        }
        return instance;
    }

    /**
     * The organisations that can be joined with an access code.
     */
    void fetchOrganizations(String userId, String tag) {
        new NetworkPresenter(BaseActivity.screenInFront()).fetchPublicNetworkDetails(userId, tag);
    }

    void joinOrganization(String orgId, String userId, String accessCode, String tag) {
        new NetworkPresenter(new ForwardingListener(BaseActivity.screenInFront()) {
            @Override
            public void onResult(Object result, String resultTag) {
                EventBus.getInstance().post(BaseAlertApplication.getInstance().getString(R.string.access_code_success_msg));
                screen.onResult(result, resultTag);
            }

            @Override
            public void onError(String message, String errorTag) {
                EventBus.getInstance().post(message);
            }
        }).joinOrganization(userId, orgId, accessCode, tag);
    }
}
