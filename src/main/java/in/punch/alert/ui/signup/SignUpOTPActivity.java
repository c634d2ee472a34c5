/*
 * Runs the phone-code step of sign-up and then signs the new user in. OtpFragment is placed in the
 * container, and the code arrives through onOtpEntered. onApiResponse then chains the requests by
 * tag: code verification, then login with the phone number and password held in SignUpModel, then
 * the user data fetch, each started by the reply to the one before. The last reply saves the user
 * in the session, clears SignUpModel and moves on to SelectCityActivity.
 */
package in.punch.alert.ui.signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.signup.ResendVerifyLink;
import in.punch.alert.api.v3.models.request.LoginRequest;
import in.punch.alert.api.v3.models.request.LoginRequestObject;
import in.punch.alert.api.v3.models.request.VerifyOTPRequestBaseModel;
import in.punch.alert.api.v3.models.request.VerifyOTPRequestModel;
import in.punch.alert.api.v3.models.response.LoginResponse;
import in.punch.alert.api.v3.models.response.UserInformationResponse;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.util.UiHelper;

public class SignUpOTPActivity extends SignUpBaseActivity implements OtpListener {


    public static Intent newIntent(Activity activity) {
        Intent intent = new Intent(activity, SignUpOTPActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);
        if (savedInstanceState == null) showCountryCodeFragment();
    }

    public void showCountryCodeFragment() {
        replaceFragment(getSupportFragmentManager(),
                R.id.country_code_container,
                OtpFragment.newInstance(), false, 1);
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK, which makes SignUpActivity finish as well.
        setResult(RESULT_OK);
        finish();
    }

    public void sendOtp() {
        OtpPopupDialog dialog = new OtpPopupDialog(this, this);
        dialog.showPhoneNumberPopup("+" + SignUpModel.getInstance().getPhoneNumber());
    }

    @Override
    public void onResendOtpRequested() {
        ResendVerifyLink resendVerifyLink = new ResendVerifyLink(SignUpModel.getInstance().getUserID());
        ApiClient.getApiService().resendVerifyLink(resendVerifyLink, "SIGN_UP_RESEND_EMAIL");
    }

    @Override
    public void onEditNumberRequested() {
        // Finishes without setting a result, so the caller gets the cancelled default and stays
        // open so the number can be edited.
        finish();
    }

    @Override
    public void onOtpEntered(String pin) {
        VerifyOTPRequestModel verifyOTPRequest = new VerifyOTPRequestModel();
        verifyOTPRequest.setPhone(SignUpModel.getInstance().getPhoneNumber());
        verifyOTPRequest.setUserID(SignUpModel.getInstance().getUserID());
        verifyOTPRequest.setCode(pin);
        VerifyOTPRequestBaseModel verifyOTPRequestBaseModel = new VerifyOTPRequestBaseModel();
        verifyOTPRequestBaseModel.setoSMSVerifyCode(verifyOTPRequest);
        ApiClient.getApiService().verifyOtp(verifyOTPRequestBaseModel, "USER_VERIFY_CODE");
    }

    @Override
    public void onApiResponse(Object result, String requestTag) {
        // The superclass handles each reply before the tag switch below runs.
        super.onApiResponse(result, requestTag);
        switch (requestTag) {
            case "SIGN_UP_RESEND_EMAIL":
                UiHelper.showBottomToast(this, getString(R.string.verify_email_resend_success), false);
                break;
            case "USER_VERIFY_CODE":
                // The verification reply is not inspected; any reply under this tag leads to
                // login.
                performLogin();
                break;
            case "LOGIN_PERFORM_LOGIN":
                LoginResponse response = (LoginResponse) result;
                // A failed login ends the chain with no message; on success the token is stored
                // before the user data request goes out.
                if (response.isSuccess()) {
                    SessionManager.getInstance().setAuthToken(response.getToken());
                    fetchUserData();
                }
                break;
            case "USER_GET_USER_DATA":
                UserInformationResponse userInformationResponse = (UserInformationResponse) result;
                SessionManager.getInstance().saveUserInformation(userInformationResponse);
                // SignUpModel is cleared only here, after the login and the fetch no longer need
                // its phone number, password and user id.
                SignUpModel.getInstance().clear();
                // Started without the SHOW_ORGS extra, so SelectCityActivity continues to the
                // organisation list instead of returning a result.
                Intent intent = new Intent(this, SelectCityActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // finishAffinity closes this activity and those below it with the same affinity
                // before the city screen starts, so the sign-up screens are not left behind it.
                androidx.core.app.ActivityCompat.finishAffinity(this);
                startActivity(intent);
                break;
        }
    }

   private void fetchUserData(){
        ApiClient.getApiService().getUserData(SignUpModel.getInstance().getUserID(), "USER_GET_USER_DATA");
    }

    private void performLogin() {
        LoginRequest request = new LoginRequest();
        // The phone number serves as the login username.
        request.setUsername(SignUpModel.getInstance().getPhoneNumber());
        request.setPassword(SignUpModel.getInstance().getPassword());
        LoginRequestObject loginRequestObject = new LoginRequestObject();
        loginRequestObject.setoLogin(request);
        ApiClient.getApiService().login(loginRequestObject, "LOGIN_PERFORM_LOGIN");
    }
}
