/*
 * Screen shown after a verification email is sent. The check-mail button looks the user up by the
 * stored email. Each reply then starts the next step by its tag in onApiResult: login, storing the
 * auth token, and fetching user data. The chain ends by clearing the sign-up state and opening
 * SelectCityActivity. The resend link opens EmailPopupDialog, whose callbacks either resend the
 * link or close this screen.
 */
package in.punch.alert.ui.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.signup.ResendVerifyLink;
import in.punch.alert.api.v3.models.request.LoginRequest;
import in.punch.alert.api.v3.models.request.LoginRequestObject;
import in.punch.alert.api.v3.models.response.LoginResponse;
import in.punch.alert.api.v3.models.response.LoginUserExistenceResponse;
import in.punch.alert.api.v3.models.response.UserInformationResponse;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.util.UiHelper;

public class VerifyEmailActivity extends SignUpBaseActivity implements View.OnClickListener, EmailPopupListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, VerifyEmailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_verification_email_sent);
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.img_cross).setOnClickListener(this);
        findViewById(R.id.check_mail_btn).setOnClickListener(this);
        findViewById(R.id.txt_link_dint_receive_email).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Closing returns RESULT_OK to the caller, including when the cross icon is tapped.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cross:
                onBackPressed();
                break;
            case R.id.check_mail_btn:
                checkUserExists();
                break;
            case R.id.txt_link_dint_receive_email:
                showEmailPopup();
                break;
        }

    }

    private void showEmailPopup() {
        EmailPopupDialog dialog = new EmailPopupDialog(this, this);
        dialog.showEmailPopup(SignUpModel.getInstance().getEmailID());
    }

    private void checkUserExists() {
        // check if user's is already registered
        ApiClient.getInstance().checkUserExists(SignUpModel.getInstance().getEmailID(), "LOGIN_USER_EXISTS");
    }

    @Override
    public void onResendEmailRequested() {
        // The resend request uses the userID kept in SignUpModel.
        ResendVerifyLink resendVerifyLink = new ResendVerifyLink(SignUpModel
                .getInstance().getUserID());
        ApiClient.getInstance().resendVerifyLink(resendVerifyLink, "SIGN_UP_RESEND_EMAIL");
    }


    @Override
    public void onEditEmailRequested() {
        // Only finishes; unlike onBackPressed, no result is set here.
        finish();
    }

    @Override
    public void onApiResult(Object response, String tag) {
        super.onApiResult(response, tag);
        switch (tag) {
            case "LOGIN_PERFORM_LOGIN":
                LoginResponse loginResponse = (LoginResponse) response;
                // On an unsuccessful login nothing further happens and the chain stops.
                if (loginResponse.isSuccess()) {
                    SessionManager.getInstance().setAuthToken(loginResponse.getToken());
                    fetchUserData();
                }
                break;
            case "LOGIN_USER_EXISTS":
                LoginUserExistenceResponse[] userExistenceResponses = (LoginUserExistenceResponse[]) response;
                // Only the first element is read, so the array must hold at least one; its userID
                // replaces the stored one and is used later to fetch user data.
                LoginUserExistenceResponse userExistenceResponse = userExistenceResponses[0];
                SignUpModel.getInstance().setUserID(userExistenceResponse.getUserID());
                // Integer.valueOf throws NumberFormatException on non-numeric text; only status 2
                // leads to login, and any other value shows a toast asking the user to verify.
                Integer status = Integer.valueOf(userExistenceResponse.getStatus());
                if (status == 2) {
                    // directly perform login
                    performLogin();
                } else {
                    UiHelper.showBottomToast(VerifyEmailActivity.this, "Please verify your email to continue", true);
                }
                break;
            case "USER_GET_USER_DATA":
                UserInformationResponse userInformationResponse = (UserInformationResponse) response;
                // User info is saved before SignUpModel is cleared, since the chain up to here
                // needed its email, password and userID.
                SessionManager.getInstance().saveUserInformation(userInformationResponse);
                SignUpModel.getInstance().clear();
                Intent intent = new Intent(this, SelectCityActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // finishAffinity closes this activity and those below it with the same affinity
                // before SelectCityActivity starts with the clearing flags.
                androidx.core.app.ActivityCompat.finishAffinity(this);
                startActivity(intent);
                break;
            case "SIGN_UP_RESEND_EMAIL":
                UiHelper.showBottomToast(VerifyEmailActivity.this, getString(R.string.verify_email_resend_success), false);
                break;
        }
    }

    private void fetchUserData() {
        ApiClient.getInstance().getUserData(SignUpModel.getInstance().getUserID(), "USER_GET_USER_DATA");
    }


    public void performLogin() {
        // Logs in with the email and password held in SignUpModel; the LOGIN_PERFORM_LOGIN case in
        // onApiResult handles the reply.
        LoginRequest login = new LoginRequest();
        login.setUsername(SignUpModel.getInstance().getEmailID());
        login.setPassword(SignUpModel.getInstance().getPassword());

        LoginRequestObject loginRequestObject = new LoginRequestObject();
        loginRequestObject.setoLogin(login);
        ApiClient.getInstance().login(loginRequestObject, "LOGIN_PERFORM_LOGIN");
    }
}
