/*
 * Wraps the account, sign-in, contact, favorite and alert endpoints behind one method per request,
 * all reporting to a single ServiceListener. Each public request method first checks
 * isNetworkAvailable; when offline it sends onFinished and then onError with the network error
 * message and the caller's key. When online, most methods send onStarted, run an RxJava call on a
 * new thread, observe it on the Android main thread, and subscribe a ResultSubscriber built with
 * this repository and the key, so outcomes come back through onResult or onError here.
 * loadNearbyIpaws instead enqueues a Retrofit Callback that reports to the view directly.
 */
package in.punch.alert.api.v3.presenter;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.api.v2.model.signup.ResendVerifyLink;
import in.punch.alert.api.v3.service.IpawsFeedApi;
import in.punch.alert.api.v3.service.PunchApi;
import in.punch.alert.api.v3.constants.ErrorMessages;
import in.punch.alert.api.v3.listeners.ResponseCallback;
import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.api.v3.subscribers.ResultSubscriber;
import in.punch.alert.api.v3.network.ApiClientFactory;
import in.punch.alert.api.v3.models.request.AddEmailToAccountRequestModel;
import in.punch.alert.api.v3.models.request.AddEmergencyContactsBaseModel;
import in.punch.alert.api.v3.models.request.ChangePasswordRequestBaseModel;
import in.punch.alert.api.v3.models.request.ChangeUserNameRequestBaseModel;
import in.punch.alert.api.v3.models.request.CreatePendingUserRequestBaseModel;
import in.punch.alert.api.v3.models.request.DeleteFavoriteBaseModel;
import in.punch.alert.api.v3.models.request.Enable911PlusBaseModel;
import in.punch.alert.api.v3.models.request.FCMDeviceTokenRequestBaseModel;
import in.punch.alert.api.v3.models.request.FavoriteBaseModel;
import in.punch.alert.api.v3.models.request.LoginRequestObject;
import in.punch.alert.api.v3.models.request.LoginWithOktaRequestBody;
import in.punch.alert.api.v3.models.request.RemoveEmergencyContactsBaseModel;
import in.punch.alert.api.v3.models.request.ReportIssuePostBaseModel;
import in.punch.alert.api.v3.models.request.ResetPasswordRequestBaseModel;
import in.punch.alert.api.v3.models.request.SendVerificationBaseModel;
import in.punch.alert.api.v3.models.request.SentryAnswersObject;
import in.punch.alert.api.v3.models.request.UpdateUserNotificationSettingsRequestModel;
import in.punch.alert.api.v3.models.request.UserAvailabilityBaseModel;
import in.punch.alert.api.v3.models.request.VerifyNewNumberOTPRequestModel;
import in.punch.alert.api.v3.models.request.VerifyNewNumberRequestObject;
import in.punch.alert.api.v3.models.request.VerifyOTPRequestBaseModel;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.models.response.ErrorResponse;
import in.punch.alert.ui.reportemergency.EmergencyNotifyHolder;
import in.punch.alert.util.DeviceInfoUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the ResponseCallback for every ResultSubscriber it creates, so the Rx replies all funnel
 * through the two callbacks near the end of the class. The caller-supplied key string is the only
 * thing that ties a reply back to the request that produced it.
 */
public class AccountRepository extends BasePresenter implements ResponseCallback {
    /**
     * Receives every start, finish, result and error notification; it is set once in the
     * constructor, and the anonymous Retrofit callback in loadNearbyIpaws reaches it through the
     * enclosing instance.
     */
    private ServiceListener view;
    /**
     * Rx-style PunchApi built once and reused by most methods; the methods that need the
     * basic-auth client build a fresh PunchApi on each call instead of using this field.
     */
    private PunchApi accountService;
    /**
     * Built on the simple client; its getIpawsFeed returns a Retrofit Call that loadNearbyIpaws
     * enqueues, not an Rx stream.
     */
    private IpawsFeedApi ipawsService;

    /**
     * Both service instances are created here, at construction, even if only one kind of request
     * is ever made; no basic-auth client is kept as a field.
     */
    public AccountRepository(ServiceListener serviceListener) {
        this.view = serviceListener;
        this.accountService = ApiClientFactory.createRxClient().create(PunchApi.class);
        this.ipawsService = ApiClientFactory.createSimpleClient().create(IpawsFeedApi.class);
    }

    /**
     * Sends the account id with the device manufacturer, passed as the os argument, and the device
     * model; name is the key handed back with the result or error.
     */
    public void registerDevice(String accountId, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();

            String os = DeviceInfoUtil.getManufacturer();
            String model = DeviceInfoUtil.getModel();
            // subscribeOn runs the request on a new thread and observeOn delivers the outcome on
            // the Android main thread, so the view's callbacks can touch the UI. The same chain is
            // repeated in every Rx method of this class.
            this.accountService.registerDevice(accountId, os, model)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            // Offline path. onFinished comes before onError, the same order onResult and onError
            // use below, so the view ends its loading state before handling the message.
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    /**
     * showLoading only controls whether onStarted is sent. onFinished is still sent on every
     * outcome, so with showLoading false the view receives a finish without a prior start.
     */
    public void signIn(String sessionToken, String sessionId, String fcmId, String systemId, String name, boolean showLoading) {
        if (isNetworkAvailable()) {
            if (showLoading)
                this.view.onStarted();
            this.accountService.signIn(sessionToken, sessionId, fcmId, systemId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    public void reportIssue(String token, ReportIssuePostBaseModel reportIssuePostBaseModel, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            // The token travels as its own argument beside the request body, the pattern shared by
            // the other token-taking accountService calls.
            this.accountService.reportIssue(token, reportIssuePostBaseModel)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    /**
     * Unlike accountService-based methods, this one builds a new basic-auth PunchApi for the
     * single call; getUserSettings, getAccountData, login, createPendingUser, sendVerification,
     * resendVerifyLink, verifyOtp and loginWithOkta do the same.
     */
    public void getAccount(String customerId, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            ApiClientFactory.createBasicAuthRxClient().create(PunchApi.class).getAccount(customerId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    /**
     * Sends neither token nor id; only the key accompanies the request, and it is used purely to
     * label the reply.
     */
    public void getUserSettings(String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            ApiClientFactory.createBasicAuthRxClient().create(PunchApi.class).getUserSettings()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    public void getAccountData(String customerId, String user, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            ApiClientFactory.createBasicAuthRxClient().create(PunchApi.class).getAccountData(customerId, user)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    /**
     * loginRequestObject is sent as the request body as given; this method adds nothing to it.
     */
    public void login(LoginRequestObject loginRequestObject, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();

            ApiClientFactory.createBasicAuthRxClient().create(PunchApi.class).login(loginRequestObject)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    public void createPendingUser(CreatePendingUserRequestBaseModel createPendingUserRequestBaseModel, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();

            // The fixed value "pending" is passed with the body. sendVerification,
            // resendVerifyLink and verifyOtp pass their own fixed values in the same position.
            ApiClientFactory.createBasicAuthRxClient().create(PunchApi.class).createPendingUser(createPendingUserRequestBaseModel, "pending")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    public void sendVerification(SendVerificationBaseModel sendVerificationBaseModel, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            // Passes the fixed value "pending-send-verification" with the body, through a new
            // basic-auth client.
            ApiClientFactory.createBasicAuthRxClient().create(PunchApi.class).sendVerification(sendVerificationBaseModel, "pending-send-verification")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    /**
     * Takes its request model from the v2 signup package, unlike the other methods here, which use
     * v3 request models.
     */
    public void resendVerifyLink(ResendVerifyLink resendVerifyLink, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            // Passes the fixed value "pending-resend" with the body.
            ApiClientFactory.createBasicAuthRxClient().create(PunchApi.class).resendVerifyLink(resendVerifyLink, "pending-resend")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    public void verifyOtp(VerifyOTPRequestBaseModel verifyOTPRequestBaseModel, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            // Passes the fixed value "pending-verify" with the body.
            ApiClientFactory.createBasicAuthRxClient().create(PunchApi.class).verifyOtp(verifyOTPRequestBaseModel, "pending-verify")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    /**
     * Uses the shared accountService rather than a basic-auth client, and sends no token, only the
     * request body.
     */
    public void resetPassword(ResetPasswordRequestBaseModel resetPasswordRequestBaseModel, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.resetPassword(resetPasswordRequestBaseModel)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    public void changePassword(String token, ChangePasswordRequestBaseModel changePasswordRequestBaseModel, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.changePassword(token, changePasswordRequestBaseModel)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    public void changeUserName(String token, ChangeUserNameRequestBaseModel changeUserNameRequestBaseModel, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.changeUserName(token, changeUserNameRequestBaseModel)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    public void verifyNewNumber(String token, VerifyNewNumberRequestObject verifyNewNumberRequestObject, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.verifyNewNumber(token, verifyNewNumberRequestObject)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    /**
     * Second step after verifyNewNumber; both send the token, and this one adds the fixed value
     * "sms" after the body.
     */
    public void verifyNewNumberOtp(String token, VerifyNewNumberOTPRequestModel verifyNewNumberOTPRequestModel, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.verifyNewNumberOtp(token, verifyNewNumberOTPRequestModel, "sms")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    public void addEmailToAccount(String token, AddEmailToAccountRequestModel addEmailToAccountRequestModel, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.addEmailToAccount(token, addEmailToAccountRequestModel)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    /**
     * listName plays the same role as the key in the other methods: it is passed to the
     * ResultSubscriber and returned unchanged with the outcome.
     */
    public void enable911Plus(String token, Enable911PlusBaseModel enable911PlusBaseModel, String listName) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.enable911Plus(token, enable911PlusBaseModel)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, listName));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, listName);
        }
    }

    public void addEmergencyContacts(String token, AddEmergencyContactsBaseModel addEmergencyContactsBaseModel, String requestKey) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.addEmergencyContacts(token, addEmergencyContactsBaseModel)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, requestKey));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, requestKey);
        }
    }

    /**
     * When called with the key GET_ACTIVITY_RESULTS, a list-parse failure is reported through
     * onError as the cast error key instead of the network error.
     */
    public void getActivityResults(String token, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.getActivityResults(token)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    /**
     * No onStarted is sent here, yet onFinished still follows on every path, so the view sees a
     * finish with no matching start. With the key GET_FAVORITES, list-parse failures map to the
     * cast error key.
     */
    public void getFavorites(String token, String name) {
        if (isNetworkAvailable()) {
            this.accountService.getFavorites(token)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    /**
     * With the key USER_GET_EMERGENCY_CONTACTS, a list-parse failure maps to the cast error key in
     * onError.
     */
    public void getEmergencyContacts(String token, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.getEmergencyContacts(token)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    /**
     * Goes through accountService with Rx, unlike loadNearbyIpaws, which uses ipawsService and a
     * Retrofit Callback; the keys GET_ALL_IPAWS and ALL_IPAWS receive the cast error mapping.
     */
    public void getAllIpaws(String token, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.getAllIpaws(token)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    public void registerFcmToken(String token, FCMDeviceTokenRequestBaseModel fcmDeviceTokenRequestBaseModel, String key) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.registerFcmToken(token, fcmDeviceTokenRequestBaseModel)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, key));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, key);
        }
    }

    /**
     * addFavorite and deleteFavorite send different request models through the same
     * token-plus-body pattern, and each returns its own key.
     */
    public void addFavorite(String token, FavoriteBaseModel favoriteBaseModel, String requestKey) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.addFavorite(token, favoriteBaseModel)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, requestKey));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, requestKey);
        }
    }

    public void deleteFavorite(String token, DeleteFavoriteBaseModel deleteFavoriteBaseModel, String requestKey) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.deleteFavorite(token, deleteFavoriteBaseModel)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, requestKey));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, requestKey);
        }
    }

    /**
     * The body is passed before the token here, the reverse of the argument order used by the
     * other token-taking calls.
     */
    public void checkUserAvailability(UserAvailabilityBaseModel userAvailabilityBaseModel, String token, String requestKey) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.checkUserAvailability(userAvailabilityBaseModel, token)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, requestKey));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, requestKey);
        }
    }

    public void removeEmergencyContacts(String token, RemoveEmergencyContactsBaseModel removeEmergencyContactsBaseModel, String requestKey) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.removeEmergencyContacts(token, removeEmergencyContactsBaseModel)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, requestKey));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, requestKey);
        }
    }

    /**
     * Sends no token and no body; the key is the only argument used.
     */
    public void fetchUserProfile(String requestKey) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.fetchUserProfile()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, requestKey));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, requestKey);
        }
    }

    /**
     * Uses a new basic-auth client, as login does, with the request body passed as given.
     */
    public void loginWithOkta(LoginWithOktaRequestBody requestBody, String name) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            ApiClientFactory.createBasicAuthRxClient().create(PunchApi.class).loginWithOkta(requestBody)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, name));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, name);
        }
    }

    /**
     * Reached through the ResultSubscriber for every Rx call. onFinished is sent before the data
     * so the view can end its loading state first; the key is forwarded unchanged.
     */
    @Override
    public void onResult(Object data, String requestKey) {
        this.view.onFinished();
        this.view.onResult(data, requestKey);
    }

    /**
     * Maps the throwable to one of two messages by its text alone. For example, the key
     * GET_FAVORITES with the array/object message gives castErrorKey; the same message under any
     * other key gives networkError; a message containing "HTTP 400" gives castErrorKey for any
     * key; a null throwable or null message gives networkError. requestKey must be non-null when
     * the first branch matches, since equals is called on it.
     */
    @Override
    public void onError(Throwable e, String requestKey) {
        this.view.onFinished();
        // list requests that got an object back are reported with the cast error key
        if (e != null && e.getMessage() != null && e.getMessage().contains("BEGIN_ARRAY but was BEGIN_OBJECT")) {
            // Key matching is exact and case-sensitive; both GET_ALL_IPAWS and ALL_IPAWS are
            // listed, so either spelling gets the cast error key.
            if (requestKey.equals("GET_ACTIVITY_RESULTS") ||
                requestKey.equals("USER_GET_EMERGENCY_CONTACTS") ||
                requestKey.equals("GET_FAVORITES") ||
                requestKey.equals("GET_ALL_IPAWS") ||
                requestKey.equals("ALL_IPAWS"))
                    this.view.onError(ErrorMessages.castErrorKey, requestKey);
            else
                this.view.onError(ErrorMessages.networkError, requestKey);
        } else if(e != null && e.getMessage() != null && (e.getMessage().contains("400 Bad Request") || e.getMessage().contains("HTTP 400")) ){
            // A 400 reply is reported with the cast error key whatever the request key, while
            // every other message falls through to the network error.
            this.view.onError(ErrorMessages.castErrorKey, requestKey);
        } else
            this.view.onError(ErrorMessages.networkError, requestKey);
    }

    /**
     * userLocation must not be null. Latitude and longitude are sent as decimal strings, so a
     * latitude of 12.97 is sent as "12.97". Outcomes go straight to the view and never pass
     * through this class's onResult or onError.
     */
    public void loadNearbyIpaws(
            String token,
            LatLng userLocation,
            final String requestId
    ) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            String userLat = String.valueOf(userLocation.latitude);
            String userLon = String.valueOf(userLocation.longitude);
            this.ipawsService
                    .getIpawsFeed(token, userLat, userLon)
                    .enqueue(new Callback<List<AggregatedHomeFeedResponse>>() {
                        @Override
                        public void onResponse(Call<List<AggregatedHomeFeedResponse>> call,
                                      Response<List<AggregatedHomeFeedResponse>> response) {
                            // For a non-2xx reply such as 404, Retrofit leaves body() null, so the
                            // reply becomes an ErrorResponse with code "404" and is delivered
                            // through onResult, not onError.
                            List<AggregatedHomeFeedResponse> responseBody = response.body();
                            // A null body or an HTTP 204 is reported as an ErrorResponse
                            // carrying the status code as text, e.g. "204", in place of the body.
                            if (responseBody == null || response.code()==204) {
                                ErrorResponse errorResponse = new ErrorResponse(String.valueOf(response.code()), "ERROR");
                                view.onResult(errorResponse, requestId);
                                view.onFinished();
                                return;
                            }

                            // Here onResult is sent before onFinished, the reverse of the order in
                            // this class's onResult; the early-return branch above follows the
                            // same order.
                            view.onResult(responseBody, requestId);
                            view.onFinished();
                        }

                        @Override
                        public void onFailure(Call<List<AggregatedHomeFeedResponse>> call, Throwable t) {
                            // Logs a fixed tag to Crashlytics without the throwable or request id,
                            // then ends the view's loading state before choosing what to report.
                            Crashlytics.log("IPAWS_API_FAILURE ");
                            view.onFinished();
                            // Only these two failure messages become a result, an ErrorResponse
                            // with code "204". Any other failure, or a null message, is reported
                            // as the network error.
                            if (t.getMessage() != null && (t.getMessage().contains("BEGIN_ARRAY but was BEGIN_OBJECT") || t.getMessage().equals("stream was reset: HTTP_1_1_REQUIRED"))) {
                                // The code "204" is fixed here, whatever failure occurred, so the
                                // view receives the same kind of result as for a 204 reply in
                                // onResponse.
                                ErrorResponse errorResponse = new ErrorResponse("204", "ERROR");
                                view.onResult(errorResponse, requestId);
                            } else {
                                view.onError(ErrorMessages.networkError, requestId);
                            }
                        }
                    });

        } else {
            // Offline: no request is enqueued, and the view gets onFinished then the network error
            // under requestId.
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, requestId);
        }
    }

    /**
     * Passes the fixed value "comm" after the JWT and the settings body.
     */
    public void updateNotificationSettings(String jwtToken, UpdateUserNotificationSettingsRequestModel updateUserNotificationSettingsRequestModel, String requestKey) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.updateNotificationSettings(jwtToken, updateUserNotificationSettingsRequestModel, "comm")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, requestKey));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, requestKey);
        }
    }

    /**
     * customerId is passed to the service before token, the reverse of this method's parameter
     * order.
     */
    public void updateAccountSetting(String token, String customerId, String requestKey){
        if(isNetworkAvailable()){
            this.view.onStarted();
            this.accountService.updateAccountSetting(customerId, token)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, requestKey));
        }else{
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, requestKey);
        }
    }

    /**
     * Like getFavorites, no onStarted is sent before the request, though onFinished still follows
     * through onResult or onError.
     */
    public void notifyEmergency(String token, EmergencyNotifyHolder emergencyNotifyHolder, String requestKey){
        if (isNetworkAvailable()) {
            this.accountService.notifyEmergency(token, emergencyNotifyHolder)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, requestKey));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, requestKey);
        }
    }

    /**
     * The service receives the body, then email, then authToken, which differs from this method's
     * parameter order.
     */
    public void submitSentryAnswers(SentryAnswersObject sentryAnswersObject, String authToken, String email, String requestKey) {
        if (isNetworkAvailable()) {
            this.view.onStarted();
            this.accountService.submitSentryAnswers(sentryAnswersObject, email, authToken)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber(this, requestKey));
        } else {
            this.view.onFinished();
            this.view.onError(ErrorMessages.networkError, requestKey);
        }
    }
}
