package in.punch.alert.ui.home;

import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.api.v3.constants.ErrorMessages;
import in.punch.alert.api.v3.listeners.ForwardingListener;
import in.punch.alert.api.v3.listeners.ResponseCallback;
import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.api.v3.models.request.FCMDeviceTokenRequestBaseModel;
import in.punch.alert.api.v3.network.ApiClientFactory;
import in.punch.alert.api.v3.presenter.AccountRepository;
import in.punch.alert.api.v3.presenter.AnnouncementPresenter;
import in.punch.alert.api.v3.presenter.BasePresenter;
import in.punch.alert.api.v3.presenter.EmergencyPresenter;
import in.punch.alert.api.v3.presenter.TipsRepository;
import in.punch.alert.api.v3.service.EmergencyService;
import in.punch.alert.api.v3.subscribers.ResultSubscriber;
import in.punch.alert.ui.BaseActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The home screen's requests. Each getter builds its presenters with the home screen
 * (BaseActivity.screenOf), so the result comes back to it under the request's tag (see
 * BaseActivity) even while another screen is in front.
 */
public class ApiRequester {

    public static TipRequests getTipService() {
        return new TipRequests(BaseActivity.screenOf(HomeActivity.class));
    }

    public static AnnouncementRequests getAnnouncementService() {
        return new AnnouncementRequests(BaseActivity.screenOf(HomeActivity.class));
    }

    public static EmergencyRequests getEmergencyService() {
        return new EmergencyRequests(BaseActivity.screenOf(HomeActivity.class));
    }

    public static MiscRequests getMiscService() {
        return new MiscRequests(BaseActivity.screenOf(HomeActivity.class));
    }

    public static class TipRequests {
        private final TipsRepository presenter;

        TipRequests(ServiceListener screen) {
            presenter = new TipsRepository(screen);
        }

        /**
         * The tips near the point (platform/{UserID}/feed/tips).
         */
        public void fetch(String userId, LatLng latLng, String tag) {
            presenter.loadNearbyFeed(userId, latLng, tag);
        }
    }

    public static class AnnouncementRequests {
        private final AnnouncementPresenter presenter;

        AnnouncementRequests(ServiceListener screen) {
            presenter = new AnnouncementPresenter(screen);
        }

        /**
         * The announcements near the point (platform/{UserID}/feed/announcements).
         */
        public void fetch(String userId, LatLng latLng, String tag) {
            presenter.fetchFeedAnnouncements(userId, latLng, tag);
        }
    }

    public static class EmergencyRequests extends BasePresenter implements ResponseCallback {
        private final ServiceListener screen;
        private final EmergencyPresenter presenter;

        EmergencyRequests(ServiceListener screen) {
            this.screen = screen;
            presenter = new EmergencyPresenter(screen, false);
        }

        /**
         * The emergencies near the point (platform/{UserID}/feed/emergencies).
         */
        public void fetch(String userId, LatLng latLng, String tag) {
            presenter.fetchHomeFeed(userId, latLng, tag);
        }

        /**
         * The beacons of the user's organisations (platform/{UserID}/beacon-list), which the
         * presenter names cancelEmergency.
         */
        public void fetchBeacons(String userId, String tag) {
            presenter.cancelEmergency(userId, tag);
        }

        /**
         * The emergency categories of each of the user's organisations
         * (platform/{userID}/orgs/categories/all), as a list of AllCategories.
         */
        public void fetchCategories(String userId, String tag) {
            if (isNetworkAvailable()) {
                screen.onStarted();
                ApiClientFactory.createRxClient().create(EmergencyService.class).getAllCategories(userId)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultSubscriber(this, tag));
            } else {
                screen.onFinished();
                screen.onError(ErrorMessages.networkError, tag);
            }
        }

        @Override
        public void onResult(Object result, String tag) {
            screen.onFinished();
            screen.onResult(result, tag);
        }

        @Override
        public void onError(Throwable e, String tag) {
            screen.onFinished();
            screen.onError(ErrorMessages.networkError, tag);
        }
    }

    public static class MiscRequests {
        private final ServiceListener screen;

        MiscRequests(ServiceListener screen) {
            this.screen = screen;
        }

        /**
         * The IPAWS alerts near the point (platform/{UserID}/feed/ipaws).
         */
        public void fetch(String userId, LatLng latLng, String tag) {
            new AccountRepository(screen).loadNearbyIpaws(userId, latLng, tag);
        }

        /**
         * The push providers (platform/providers/push), which the repository names
         * fetchUserProfile.
         */
        public void fetchPnProvider(String tag) {
            new AccountRepository(screen).fetchUserProfile(tag);
        }

        /**
         * The user's data (platform/{UserID}), as one UserInformationResponse.
         */
        public void fetchUserData(String userId, String tag) {
            new AccountRepository(firstOf(screen)).registerDevice(userId, tag);
        }

        /**
         * Adds ("1") or removes ("0") the device's push token (platform/{UserID}/device/token).
         */
        public void registerFcmToken(String userId, FCMDeviceTokenRequestBaseModel model, String tag) {
            new AccountRepository(screen).registerFcmToken(userId, model, tag);
        }

        /**
         * The followed organisations and the public ones within radius miles of the point
         * (platform/{UserID}/explore), as one ExploreResultBaseResponseObject.
         */
        public void fetchOrganizations(String userId, String lat, String lon, String radius, String tag, boolean showLoading) {
            new AccountRepository(firstOf(screen)).signIn(userId, lat, lon, radius, tag, showLoading);
        }
    }

    /**
     * The platform answers the user's data and the explore result as arrays of one; the screen
     * takes the element. An empty answer is a list request that found nothing.
     */
    private static ServiceListener firstOf(final ServiceListener screen) {
        return new ForwardingListener(screen) {
            @Override
            public void onResult(Object result, String tag) {
                if (result instanceof Object[] && ((Object[]) result).length == 0) {
                    screen.onError(ErrorMessages.castErrorKey, tag);
                } else {
                    screen.onResult(first(result), tag);
                }
            }
        };
    }
}
