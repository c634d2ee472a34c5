package in.punch.alert.ui;

import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.api.v3.presenter.PresenterFactory;

/**
 * A screen's emergency requests (BaseActivity.apiRequester, BaseFragment.apiClient): presenters
 * built with the screen as their listener, so every result comes back to that screen. The
 * accessors screens call on it (getApi(), getEmergencyApi(), emergencyApi(), ...) hand on to
 * these presenters.
 */
public class ApiRequester {

    protected final PresenterFactory presenters;

    public ApiRequester(ServiceListener screen) {
        presenters = new PresenterFactory(screen);
    }
}
