package in.punch.alert.ui.signup;

import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.api.v3.models.request.CreatePendingUserRequestBaseModel;
import in.punch.alert.api.v3.models.request.SendVerificationBaseModel;
import in.punch.alert.ui.BaseActivity;

/**
 * The sign-up screens' requests under the names they call them by; results go to the screen in
 * front, as ApiClient delivers them.
 */
public class SignUpApiClient extends ApiClient {

    public SignUpApiClient(ServiceListener screen) {
        super(screen);
    }

    public static SignUpApiClient getInstance() {
        return new SignUpApiClient(BaseActivity.screenInFront());
    }

    /** The supported countries. */
    public void sendRequest(String tag) {
        getSupportedCountries(tag);
    }

    /** The default country (code) around the point. */
    public void sendRequest(String lat, String lon, String tag) {
        getDefaultCountryCode(lat, lon, tag);
    }

    public void sendRequest(CreatePendingUserRequestBaseModel model, String tag) {
        createPendingUser(model, tag);
    }

    public void sendRequest(SendVerificationBaseModel model, String tag) {
        sendVerification(model, tag);
    }
}
