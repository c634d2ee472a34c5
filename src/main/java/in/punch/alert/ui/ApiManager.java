package in.punch.alert.ui;

import in.punch.alert.api.v3.listeners.ServiceListener;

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
}
