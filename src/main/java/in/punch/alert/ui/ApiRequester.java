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
     * Favourite locations: add and delete (platform/{UserID}/favorite).
     */
    public in.punch.alert.api.v3.presenter.AccountRepository getFavoritesApi() {
        return new in.punch.alert.api.v3.presenter.AccountRepository(screen);
    }

    private in.punch.alert.ui.activeemergency.ApiRequester emergencyRequests;

    /**
     * The emergency requests (header, attendance, responders, check-ins, status, sharing, chat),
     * answered to this screen.
     */
    public in.punch.alert.ui.activeemergency.ApiRequester getApi() {
        if (emergencyRequests == null) {
            emergencyRequests = new in.punch.alert.ui.activeemergency.ApiRequester(screen);
        }
        return emergencyRequests;
    }

    public in.punch.alert.ui.activeemergency.ApiRequester getEmergencyApi() {
        return getApi();
    }

    public in.punch.alert.ui.activeemergency.ApiRequester getChatApi() {
        return getApi();
    }

    /**
     * Emergency requests (category change, ...) reported to the screen.
     */
    public in.punch.alert.api.v3.presenter.EmergencyPresenter emergencyApi() {
        return new in.punch.alert.api.v3.presenter.EmergencyPresenter(screen, false);
    }

    /**
     * The sentry questions, answers and pass.
     */
    public in.punch.alert.ui.sentry.SentryApi sentryApi() {
        return new in.punch.alert.ui.sentry.SentryApi(screen);
    }
}
