/*
 * Hands out presenters that all report to the one ServiceListener given at construction. Each is
 * created on its first get, and the same instance is returned afterwards. Two separate
 * EmergencyPresenter instances are kept: the default one builds its service from the Rx client and
 * the secure one from the slow client, so callers choose the client by choosing the getter.
 */
package in.punch.alert.api.v3.presenter;

import in.punch.alert.api.v3.listeners.ServiceListener;

public class PresenterFactory extends BasePresenter {
    private AnnouncementPresenter alertPresenter;
    private EmergencyPresenter emergencyPresenter;
    private EmergencyPresenter emergencyPresenterSecure;
    private ServiceListener view;
    private NetworkPresenter networkPresenter;
    private AccountRepository profilePresenter;
    private TipsRepository feedPresenter;

    public PresenterFactory(ServiceListener view) {
        this.view = view;
    }

    public AnnouncementPresenter getAlertPresenter() {
        if (alertPresenter == null) {
            alertPresenter = new AnnouncementPresenter(view);
        }
        return alertPresenter;
    }

    public EmergencyPresenter getEmergencyPresenter() {
        if (emergencyPresenter == null) {
            emergencyPresenter = new EmergencyPresenter(view, false);
        }
        return emergencyPresenter;
    }

    /**
     * Created with useSlowService true; it shares no state with the instance from
     * getEmergencyPresenter.
     */
    public EmergencyPresenter getEmergencyPresenterSecure() {
        if (emergencyPresenterSecure == null) {
            emergencyPresenterSecure = new EmergencyPresenter(view, true);
        }
        return emergencyPresenterSecure;
    }

    public NetworkPresenter getNetworkPresenter() {
        if (networkPresenter == null) {
            networkPresenter = new NetworkPresenter(view);
        }
        return networkPresenter;
    }

    public TipsRepository getFeedPresenter() {
        if (feedPresenter == null) {
            feedPresenter = new TipsRepository(view);
        }
        return feedPresenter;
    }

    public AccountRepository getProfilePresenter() {
        if (profilePresenter == null) {
            profilePresenter = new AccountRepository(view);
        }
        return profilePresenter;
    }
}
