package in.punch.alert.ui;

import in.punch.alert.api.v3.listeners.ForwardingListener;
import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.api.v3.models.request.AddEmailToAccountRequestModel;
import in.punch.alert.api.v3.models.request.ChangePasswordRequestBaseModel;
import in.punch.alert.api.v3.models.request.ChangeUserNameRequestBaseModel;
import in.punch.alert.api.v3.models.request.DeleteFavoriteBaseModel;
import in.punch.alert.api.v3.models.request.FavoriteBaseModel;
import in.punch.alert.api.v3.models.request.UserAvailabilityBaseModel;
import in.punch.alert.api.v3.models.request.VerifyNewNumberOTPRequestModel;
import in.punch.alert.api.v3.models.request.VerifyNewNumberRequestObject;
import in.punch.alert.api.v3.presenter.AccountRepository;

/**
 * A screen's account and settings requests (BaseActivity.apiManager, BaseFragment.apiManager).
 * The accessors screens call on it (getApi(), getApiClient(), userApi(), getService(), ...) hand
 * on to presenters (api/v3/presenter) built with screen as their listener, so every result comes
 * back to that screen.
 */
public class ApiManager {

    protected final ServiceListener screen;

    public ApiManager(ServiceListener screen) {
        this.screen = screen;
    }

    /**
     * The account look-ups of the log-in screens (countries, default country code).
     */
    public in.punch.alert.ui.signup.ApiClient getService() {
        return new in.punch.alert.ui.signup.ApiClient(screen);
    }

    //region account settings and favourites
    private AccountRepository accounts;

    /**
     * For a screen part with no helper of its own: the results go to the activity in front.
     */
    public static ApiManager getInstance() {
        return new ApiManager(BaseActivity.screenInFront());
    }

    /**
     * The settings screens' calls (name, password, email, availability) are this helper's own.
     */
    public ApiManager getApiClient() {
        return this;
    }

    /**
     * The favourites screens' calls are this helper's own.
     */
    public ApiManager getApi() {
        return this;
    }

    private AccountRepository accounts() {
        if (accounts == null) {
            accounts = new AccountRepository(screen);
        }
        return accounts;
    }

    public void send(String userId, ChangeUserNameRequestBaseModel body, String tag) {
        accounts().changeUserName(userId, body, tag);
    }

    public void send(String userId, ChangePasswordRequestBaseModel body, String tag) {
        accounts().changePassword(userId, body, tag);
    }

    public void send(String userId, AddEmailToAccountRequestModel body, String tag) {
        addEmailToAccount(userId, body, tag);
    }

    public void send(UserAvailabilityBaseModel body, String userId, String tag) {
        accounts().checkUserAvailability(body, userId, tag);
    }

    /**
     * The user's availability in each organisation. The server answers it as a list of one
     * record, and the screen gets that record.
     */
    public void fetch(String userId, String tag) {
        new AccountRepository(new ForwardingListener(screen) {
            @Override
            public void onResult(Object result, String resultTag) {
                if (result instanceof Object[] && ((Object[]) result).length > 0) {
                    screen.onResult(((Object[]) result)[0], resultTag);
                }
            }
        }).getActivityResults(userId, tag);
    }

    public void sendRequest(String userId, FavoriteBaseModel body, String tag) {
        accounts().addFavorite(userId, body, tag);
    }

    public void sendRequest(String userId, DeleteFavoriteBaseModel body, String tag) {
        accounts().deleteFavorite(userId, body, tag);
    }

    public void addEmailToAccount(String userId, AddEmailToAccountRequestModel body, String tag) {
        accounts().addEmailToAccount(userId, body, tag);
    }

    public void verifyNewNumber(String userId, VerifyNewNumberRequestObject body, String tag) {
        accounts().verifyNewNumber(userId, body, tag);
    }

    public void verifyNewNumberOtp(String userId, VerifyNewNumberOTPRequestModel body, String tag) {
        accounts().verifyNewNumberOtp(userId, body, tag);
    }
    //endregion

    /**
     * Emergency requests (create, call log) reported to the screen.
     */
    public in.punch.alert.api.v3.presenter.EmergencyPresenter emergencyApi() {
        return new in.punch.alert.api.v3.presenter.EmergencyPresenter(screen, false);
    }

    /**
     * Account and 911+ requests reported to the screen.
     */
    public in.punch.alert.api.v3.presenter.AccountRepository userApi() {
        return new in.punch.alert.api.v3.presenter.AccountRepository(screen);
    }
}
