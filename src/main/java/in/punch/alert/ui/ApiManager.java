package in.punch.alert.ui;

import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.api.v3.presenter.PresenterFactory;

/**
 * A screen's account and settings requests (BaseActivity.apiManager, BaseFragment.apiManager):
 * presenters built with the screen as their listener, so every result comes back to that screen.
 * The accessors screens call on it (getApi(), getApiClient(), userApi(), getService(), ...) hand
 * on to these presenters.
 */
public class ApiManager {

    protected final PresenterFactory presenters;

    public ApiManager(ServiceListener screen) {
        presenters = new PresenterFactory(screen);
    }
}
