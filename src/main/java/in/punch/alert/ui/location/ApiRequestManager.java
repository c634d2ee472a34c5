package in.punch.alert.ui.location;

import in.punch.alert.api.v3.presenter.AccountRepository;
import in.punch.alert.ui.BaseActivity;

/**
 * The location search's requests. Results go to the activity in front, which hands them to its
 * fragments.
 */
class ApiRequestManager {

    private static ApiRequestManager instance;

    static ApiRequestManager getInstance() {
        if (instance == null) {
            instance = new ApiRequestManager();
        }
        return instance;
    }

    /**
     * The user's favourite places (GET_FAVORITES).
     */
    void request(String userId, String tag) {
        new AccountRepository(BaseActivity.screenInFront()).getFavorites(userId, tag);
    }
}
