package in.punch.alert.ui.upgradeto911;

import in.punch.alert.api.v3.models.request.Enable911PlusBaseModel;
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

    public void enable911Plus(String userId, Enable911PlusBaseModel body, String tag) {
        new AccountRepository(BaseActivity.screenInFront()).enable911Plus(userId, body, tag);
    }
}
