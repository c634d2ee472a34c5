package in.punch.alert.ui.emeregencycontacts;

import in.punch.alert.api.v3.constants.ErrorMessages;
import in.punch.alert.api.v3.listeners.ForwardingListener;
import in.punch.alert.api.v3.models.request.AddEmergencyContactsBaseModel;
import in.punch.alert.api.v3.models.request.RemoveEmergencyContactsBaseModel;
import in.punch.alert.api.v3.presenter.AccountRepository;
import in.punch.alert.ui.BaseActivity;

/**
 * The emergency-contact requests. Each goes through an AccountRepository built for the screen in
 * front, which gets the result under the tag given.
 */
public class ApiClient {

    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    public void sendRequest(String userId, AddEmergencyContactsBaseModel body, String tag) {
        new AccountRepository(BaseActivity.screenInFront()).addEmergencyContacts(userId, body, tag);
    }

    public void sendRequest(String userId, RemoveEmergencyContactsBaseModel body, String tag) {
        new AccountRepository(BaseActivity.screenInFront()).removeEmergencyContacts(userId, body, tag);
    }

    /**
     * The screen gets the contacts as EmergencyContactsResponseModel[], or null when the user has
     * none (the server's empty answer, which the repository reports as ErrorMessages.castErrorKey).
     */
    public void fetchEmergencyContacts(String userId, String tag) {
        new AccountRepository(new ForwardingListener(BaseActivity.screenInFront()) {
            @Override
            public void onError(String message, String tag) {
                if (ErrorMessages.castErrorKey.equals(message)) {
                    screen.onResult(null, tag);
                } else {
                    screen.onError(message, tag);
                }
            }
        }).getEmergencyContacts(userId, tag);
    }
}
