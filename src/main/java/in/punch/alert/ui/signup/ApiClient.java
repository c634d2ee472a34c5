package in.punch.alert.ui.signup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.networks.CreateUserPublicNetworkSubscriptionModel;
import in.punch.alert.api.v2.model.networks.DeletePublicNetworkSubscriptionModel;
import in.punch.alert.api.v2.model.signup.ResendVerifyLink;
import in.punch.alert.api.v3.constants.ErrorMessages;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.listeners.ForwardingListener;
import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.api.v3.models.request.CreatePendingUserRequestBaseModel;
import in.punch.alert.api.v3.models.request.LoginRequestObject;
import in.punch.alert.api.v3.models.request.ResetPasswordRequestBaseModel;
import in.punch.alert.api.v3.models.request.SendVerificationBaseModel;
import in.punch.alert.api.v3.models.request.VerifyOTPRequestBaseModel;
import in.punch.alert.api.v3.models.response.LoginResponse;
import in.punch.alert.api.v3.presenter.AccountRepository;
import in.punch.alert.api.v3.presenter.NetworkPresenter;
import in.punch.alert.app.BaseAlertApplication;
import in.punch.alert.ui.BaseActivity;

import rx.functions.Func1;

/**
 * The account requests of the log-in and sign-up screens, sent through the account and network
 * presenters. Each result goes to the listener this client was built with (for getInstance() and
 * the other accessors, the screen in front), under the caller's tag and in the form the screens
 * read: a log in as a LoginResponse, a one-row list as its row. The sign-up screens read a refused
 * step's message from the EventBus, so a refused sign-up step also posts its message there.
 */
public class ApiClient {

    /** "ERRnnn: text" is a refused log in; any other answer is the session token. */
    private static final Func1<Object, Object> LOGIN = result -> {
        String answer = (String) result;
        JsonObject response = new JsonObject();
        boolean success = answer != null && !answer.isEmpty() && !answer.startsWith("ERR");
        response.addProperty("Success", success);
        if (success) {
            response.addProperty("Token", answer);
        }
        return new Gson().fromJson(response, LoginResponse.class);
    };

    /** The first row of a list answer, or null for an empty list. */
    private static final Func1<Object, Object> FIRST_ROW = ForwardingListener::first;

    private final ServiceListener screen;

    public ApiClient(ServiceListener screen) {
        this.screen = screen;
    }

    public static ApiClient getInstance() {
        return new ApiClient(BaseActivity.screenInFront());
    }

    public static ApiClient getApiService() {
        return getInstance();
    }

    public static ApiClient getNetworkService() {
        return getInstance();
    }

    //region account
    /** Answers LoginUserExistenceResponse[]: Status "0" no account, "1" pending, "2" verified. */
    public void checkUserExists(String emailOrPhone, String tag) {
        account(null, null).getAccount(emailOrPhone, tag);
    }

    public void login(LoginRequestObject loginRequestObject, String tag) {
        account(LOGIN, null).login(loginRequestObject, tag);
    }

    /** Answers the user's UserInformationResponse; needs the session token. */
    public void getUserData(String userId, String tag) {
        account(FIRST_ROW, null).registerDevice(userId, tag);
    }

    public void resetPassword(ResetPasswordRequestBaseModel resetPasswordRequestBaseModel, String tag) {
        account(null, null).resetPassword(resetPasswordRequestBaseModel, tag);
    }

    public void getSupportedCountries(String tag) {
        account(null, null).getUserSettings(tag);
    }

    /** Answers the DefaultCountryCodeResponseModel of the country around the point. */
    public void getDefaultCountryCode(String lat, String lon, String tag) {
        account(FIRST_ROW, null).getAccountData(lat, lon, tag);
    }
    //endregion

    //region sign-up steps
    /** Answers the new pending user's id. */
    public void createPendingUser(CreatePendingUserRequestBaseModel model, String tag) {
        account(null, null).createPendingUser(model, tag);
    }

    public void sendVerification(SendVerificationBaseModel model, String tag) {
        account(null, R.string.verification_not_sent).sendVerification(model, tag);
    }

    public void resendVerifyLink(ResendVerifyLink resendVerifyLink, String tag) {
        account(null, null).resendVerifyLink(resendVerifyLink, tag);
    }

    public void verifyOtp(VerifyOTPRequestBaseModel model, String tag) {
        account(null, R.string.verification_code_invalid).verifyOtp(model, tag);
    }
    //endregion

    //region organisations
    /** Answers the ExploreResultBaseResponseObject around the point; needs the session token. */
    public void getExploreOrganizations(String userId, String lat, String lon, String searchRadius, String tag, boolean showLoading) {
        account(FIRST_ROW, null).signIn(userId, lat, lon, searchRadius, tag, showLoading);
    }

    public void createSubscription(CreateUserPublicNetworkSubscriptionModel model, String tag) {
        new NetworkPresenter(screen).subscribeToPublicNetwork(model, tag);
    }

    public void deleteSubscription(DeletePublicNetworkSubscriptionModel model, String tag) {
        new NetworkPresenter(screen).unsubscribeFromPublicNetwork(model, tag);
    }
    //endregion

    private AccountRepository account(Func1<Object, Object> form, Integer refusal) {
        return new AccountRepository(new Delivery(screen, form, refusal));
    }

    /**
     * Hands one request's outcome to the screen, the result in the screen's form. The server
     * refuses a sign-up step with HTTP 400, which the presenters report as castErrorKey; such a
     * refusal also posts its message (a string resource) on the EventBus.
     */
    private static class Delivery extends ForwardingListener {
        private final Func1<Object, Object> form;
        private final Integer refusal;

        Delivery(ServiceListener screen, Func1<Object, Object> form, Integer refusal) {
            super(screen);
            this.form = form;
            this.refusal = refusal;
        }

        @Override
        public void onResult(Object result, String tag) {
            screen.onResult(form == null ? result : form.call(result), tag);
        }

        @Override
        public void onError(String message, String tag) {
            screen.onError(message, tag);
            if (refusal != null && ErrorMessages.castErrorKey.equals(message)) {
                EventBus.getInstance().post(BaseAlertApplication.getInstance().getString(refusal));
            }
        }
    }
}
