package in.punch.alert.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import in.punch.alert.R;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.models.request.LoginRequest;
import in.punch.alert.api.v3.models.request.LoginRequestObject;
import in.punch.alert.api.v3.models.request.ResetPasswordRequestBaseModel;
import in.punch.alert.api.v3.models.request.ResetPasswordRequestModel;
import in.punch.alert.api.v3.models.response.LoginResponse;
import in.punch.alert.api.v3.models.response.LoginUserExistenceResponse;
import in.punch.alert.api.v3.models.response.SupportedCountriesResponseModel;
import in.punch.alert.api.v3.models.response.UserInformationResponse;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.countrycodes.CountryCodesFragment;
import in.punch.alert.ui.home.HomeActivity;
import in.punch.alert.ui.signup.ApiClient;
import in.punch.alert.ui.signup.SignUpBaseActivity;
import in.punch.alert.util.UiHelper;

/**
 * Log in: the phone number (or the email) is checked to belong to an account, then the password
 * logs in, the session stores the token and the user's data, and the home screen opens as after a
 * fresh log in. A refused step posts its message on the EventBus, where the step's screen shows it
 * on its field.
 */
public class LoginActivity extends SignUpBaseActivity implements LoginCallbacks {

    private ApiClient apiClient;
    /**
     * The account found by the exists check; the user's data is fetched for it after the log in.
     */
    private String userId;

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_v2);
        apiClient = new ApiClient(this);
        replaceFragment(getSupportFragmentManager(), R.id.fragment_container,
                PhoneLoginFragment.newInstance(), false, 1);
    }

    @Override
    public void showEmailLogin() {
        replaceFragment(getSupportFragmentManager(), R.id.fragment_container,
                EmailLoginFragment.newInstance(), true, 1);
    }

    /**
     * The picker is added over the phone screen, which stays subscribed for the picked country.
     */
    @Override
    public void showCountryPicker(SupportedCountriesResponseModel[] countries) {
        replaceFragment(getSupportFragmentManager(), R.id.fragment_container,
                CountryCodesFragment.newInstance(countries), true, 0);
    }

    @Override
    public void onCountrySelected(SupportedCountriesResponseModel country) {
        EventBus.getInstance().post(country);
    }

    @Override
    public void checkUserExists() {
        apiClient.checkUserExists(LoginModel.getInstance().getUsername(), "LOGIN_USER_EXISTS");
    }

    @Override
    public void performLogin() {
        LoginRequest request = new LoginRequest();
        request.setUsername(LoginModel.getInstance().getUsername());
        request.setPassword(LoginModel.getInstance().getPassword());
        LoginRequestObject loginRequestObject = new LoginRequestObject();
        loginRequestObject.setoLogin(request);
        apiClient.login(loginRequestObject, "LOGIN_PERFORM_LOGIN");
    }

    @Override
    public void resetPassword() {
        ResetPasswordRequestBaseModel model = new ResetPasswordRequestBaseModel();
        model.setoPasswordReset(new ResetPasswordRequestModel(LoginModel.getInstance().getUsername()));
        apiClient.resetPassword(model, "LOGIN_RESET_PASSWORD");
    }

    @Override
    public void onApiResult(Object result, String tag) {
        switch (tag) {
            case "LOGIN_USER_EXISTS": {
                LoginUserExistenceResponse[] users = (LoginUserExistenceResponse[]) result;
                if (users.length == 0 || "0".equals(users[0].getStatus())) {
                    EventBus.getInstance().post(getString(LoginModel.getInstance().getLoginType() == LoginModel.LoginType.EMAIL
                            ? R.string.email_no_account : R.string.phone_no_account));
                } else {
                    userId = users[0].getUserID();
                    replaceFragment(getSupportFragmentManager(), R.id.fragment_container,
                            PasswordLoginFragment.newInstance(), true, 1);
                }
                break;
            }
            case "LOGIN_PERFORM_LOGIN": {
                LoginResponse response = (LoginResponse) result;
                if (response.isSuccess()) {
                    SessionManager.getInstance().setAuthToken(response.getToken());
                    apiClient.getUserData(userId, "USER_GET_USER_DATA");
                } else {
                    EventBus.getInstance().post(getString(R.string.invalid_password));
                }
                break;
            }
            case "USER_GET_USER_DATA": {
                SessionManager.getInstance().saveUserInformation((UserInformationResponse) result);
                LoginModel.getInstance().clear();
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("FRESH_LOGIN", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finishAffinity();
                break;
            }
            case "LOGIN_RESET_PASSWORD": {
                String message = (String) result;
                UiHelper.showBottomToast(this, message, message.startsWith("ERR"));
                break;
            }
        }
    }
}
