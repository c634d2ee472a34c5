package in.punch.alert.ui;

import in.punch.alert.api.v3.listeners.ServiceListener;

/**
 * A screen's emergency requests (BaseActivity.apiRequester, BaseFragment.apiClient). The
 * accessors screens call on it (getApi(), getEmergencyApi(), emergencyApi(), sentryApi(), ...)
 * hand on to presenters (api/v3/presenter) built with screen as their listener, so every result
 * comes back to that screen.
 */
public class ApiRequester {

    protected final ServiceListener screen;

    public ApiRequester(ServiceListener screen) {
        this.screen = screen;
    }

    /**
     * The sentry questions, answers and pass.
     */
    public in.punch.alert.ui.sentry.SentryApi sentryApi() {
        return new in.punch.alert.ui.sentry.SentryApi(screen);
    }
}
