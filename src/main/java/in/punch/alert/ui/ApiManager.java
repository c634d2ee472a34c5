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
