package in.punch.alert.ui.subscriptions;

import in.punch.alert.api.v3.presenter.AccountRepository;
import in.punch.alert.ui.BaseActivity;

/**
 * The 911+ requests of this package, through an AccountRepository built for the screen in front,
 * which gets the result under the tag given.
 */
public class ApiClient {

    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    public void getEmergencyContacts(String userId, String tag) {
        new AccountRepository(BaseActivity.screenInFront()).getEmergencyContacts(userId, tag);
    }
}
