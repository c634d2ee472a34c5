package in.punch.alert.ui.call911plus;

import in.punch.alert.api.v3.models.request.Call911PutRequestBaseModel;
import in.punch.alert.api.v3.presenter.EmergencyPresenter;
import in.punch.alert.ui.BaseActivity;

/**
 * The call-log requests of the 911+ call screen, through an EmergencyPresenter built for the
 * screen in front, which gets the result under the tag given.
 */
public class ApiRequester {

    private static final ApiRequester instance = new ApiRequester();

    public static ApiRequester getInstance() {
        return instance;
    }

    /**
     * Posts the call's status ("1" started, "0" ended) to the user's call log.
     */
    public void sendRequest(String userId, Call911PutRequestBaseModel body, String tag) {
        new EmergencyPresenter(BaseActivity.screenInFront(), false).updateCall911Request(userId, body, tag);
    }
}
