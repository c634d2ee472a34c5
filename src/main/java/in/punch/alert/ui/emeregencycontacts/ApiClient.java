package in.punch.alert.ui.emeregencycontacts;

import in.punch.alert.api.v3.models.request.AddEmergencyContactsBaseModel;
import in.punch.alert.api.v3.models.request.RemoveEmergencyContactsBaseModel;
import in.punch.alert.api.v3.presenter.AccountRepository;
import in.punch.alert.ui.BaseActivity;

/**
 * The emergency-contact requests of this package. Each goes through an AccountRepository built
 * for the screen in front, which gets the result under the tag given.
 */
public class ApiClient {

    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    private AccountRepository requests() {
        return new AccountRepository(BaseActivity.screenInFront());
    }

    public void sendRequest(String userId, AddEmergencyContactsBaseModel body, String tag) {
        requests().addEmergencyContacts(userId, body, tag);
    }

    public void sendRequest(String userId, RemoveEmergencyContactsBaseModel body, String tag) {
        requests().removeEmergencyContacts(userId, body, tag);
    }

    public void fetchEmergencyContacts(String userId, String tag) {
        requests().getEmergencyContacts(userId, tag);
    }
}
