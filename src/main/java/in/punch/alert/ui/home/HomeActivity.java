/*
 * Drives the main screen after sign-in: a five-tab pager whose feed and activity fragments show
 * announcements, tips, emergencies and IPAWS alerts, plus an emergency-report entry that opens a
 * fragment over the content. Each fetch goes through ApiRequester with an action string, and the
 * reply comes back to onApiResponse, which switches on that same string, stores the list in a
 * field and pushes it through getFeedItems to both fragments. Explore results rebuild the followed
 * organisations and may auto-select one. selectedOrg then filters the feeds, sets the toolbar
 * header and picks the target org for reports, tips and announcements. Deep links from intent
 * extras, a remote-config-timed rating dialog, push token registration, a periodic connectivity
 * check and logout are handled here as well.
 */
package in.punch.alert.ui.home;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.session.Company;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.network.ApiClientFactory;
import in.punch.alert.api.v3.models.request.FCMDeviceTokenRequestBaseModel;
import in.punch.alert.api.v3.models.request.FCMDeviceTokenRequestModel;
import in.punch.alert.api.v3.models.response.ActivityResultResponse;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.models.response.AllCategories;
import in.punch.alert.api.v3.models.response.ErrorResponse;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.ExploreResultBaseResponseObject;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.Geofence;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.api.v3.models.response.PNProviderData;
import in.punch.alert.api.v3.models.response.PunchBeacon;
import in.punch.alert.api.v3.models.response.UserInformationResponse;
import in.punch.alert.api.v3.service.UrlService;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.database.DatabaseCallback;
import in.punch.alert.database.EmergencyStreamStore;
import in.punch.alert.datamodels.ConnectionState;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.datamodels.NavigationModel;
import in.punch.alert.datamodels.PaginationOffsetsData;
import in.punch.alert.datamodels.PunchNotificationModel;
import in.punch.alert.datamodels.RxBusFeedData;
import in.punch.alert.datamodels.SetLocationModel;
import in.punch.alert.logging.Logger;
import in.punch.alert.service.locationmonitor.EmergencyLocationMonitoringService;
import in.punch.alert.service.pushnotifications.PunchNotificationBus;
import in.punch.alert.service.pushnotifications.PushAliasHelper;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.activeemergency.EmergencyStreamManager;
import in.punch.alert.ui.activeemergency.responder.EmergencyStreamListener;
import in.punch.alert.ui.activeemergency.EmergencyDetailActivity;
import in.punch.alert.ui.activity.ActivityDetailActivity;
import in.punch.alert.ui.organisation.OrganisationCallback;
import in.punch.alert.ui.organisation.OrganisationDefaults;
import in.punch.alert.ui.organisation.OrganisationSelectionFragment;
import in.punch.alert.ui.explore.ExploreOrgDetailActivity;
import in.punch.alert.ui.joinorganization.JoinAnOrganizationActivity;
import in.punch.alert.ui.launch.SplashScreenActivity;
import in.punch.alert.ui.location.LocationSelectListener2;
import in.punch.alert.ui.navigation.FavoritesNavigationActivity;
import in.punch.alert.ui.navigation.HelpActivity;
import in.punch.alert.ui.navigation.LegalAndPrivacyActivity;
import in.punch.alert.ui.navigation.NavigationAdapter;
import in.punch.alert.ui.navigation.OrganizationsActivity;
import in.punch.alert.ui.onboarding.OnBoardingActivity;
import in.punch.alert.ui.post.announcements.CreateAnnouncementActivity;
import in.punch.alert.ui.post.tips.PostTipOrgSelectionActivity;
import in.punch.alert.ui.post.tips.TipCategoryActivity;
import in.punch.alert.ui.reportemergency.ReportCallback;
import in.punch.alert.ui.reportemergency.ReportEmergencyFragment;
import in.punch.alert.ui.sentry.SentryActivity;
import in.punch.alert.ui.settings.CacheClearListener;
import in.punch.alert.ui.settings.ClearCacheTask;
import in.punch.alert.ui.settings.SettingsActivity;
import in.punch.alert.ui.subscriptions.SubscriptionsActivity;
import in.punch.alert.ui.upgradeto911.UpgradeTo911Activity;
import in.punch.alert.util.AppConstants;
import in.punch.alert.util.ConnectivityChecker;
import in.punch.alert.util.DeviceInfoUtil;
import in.punch.alert.util.EventManager;
import in.punch.alert.util.NonSwipeableViewPager;
import in.punch.alert.util.SwipeDetectRelativeLayout;
import in.punch.alert.util.UiHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Fragments, dialogs and the drawer hosted here call back through these interfaces, so most public
 * methods are entry points from other screens. Several callback names do not describe what their
 * body does, so read the body before reusing one.
 */
public class HomeActivity extends BaseActivity implements
        View.OnClickListener,
        ViewPager.OnPageChangeListener,
        TabLayout.OnTabSelectedListener,
        OrganisationCallback,
        HomeMapCallbacks,
        LocationSelectListener2,
        ReportCallback {

    private HomePagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private DrawerLayout drawerLayout;
    private NavigationAdapter navigationAdapter;
    private ImageView backArrowImage;
    private ImageView reloadImage;
    private ImageView orgLogoImage;
    private TextView orgNameText;
    private ImageView allOrgsImage;
    private SwipeDetectRelativeLayout reportEmergencyLayout;
    private View bigReportLayout;
    private View bigReportBackground;
    private View bigReportCloseButton;
    private LinearLayout orgDropdownLayout;
    private ImageView arrowDownImage;
    private Toolbar homeToolbar;
    private Toolbar exploreToolbar;
    private Toolbar activityToolbar;
    private FragmentManager fragmentManager;
    private NonSwipeableViewPager viewPager;
    private TextView exploreTitleText;
    private TextView activityTitleText;
    private AppBarLayout appBarLayout;
    private View sentryLayout;

    private FirebaseRemoteConfig remoteConfig;

    /**
     * Deep-link targets read from the launching intent. openPendingDeepLink matches the first
     * three against the whatID of fetched feed items, and openPendingOrgDetail matches the org id.
     * Each is set to null once opened, so the same link does not reopen on the next fetch.
     */
    private String pendingEmergencyId;
    private String pendingTipId;
    private String pendingAnnouncementId;
    private String pendingOrgId;

    private HomeActivity.ConnectionReceiver connectionReceiver;
    private Timer timer;
    private Subscription appStateSubscription;
    private Subscription notificationSubscription;
    // Subscription to listen for events if we have to show the rating card
    private Subscription ratingSubscription;

    /**
     * True when launched through getSignUpIntent with a true flag; openUpgradeIfNeeded then opens
     * the upgrade screen on top of home.
     */
    private boolean isSignUp;

    /**
     * The organisation chosen in the toolbar dropdown or auto-selected from the geofence; null
     * means all organisations. getFeedItems filters by it, and addPin, onGetDirection, showLoading
     * and openSentry use it as their target. resetToCurrentLocation and the reload button clear
     * it.
     */
    private OrganisationDetailsModel selectedOrg;
    /**
     * Followed organisations, rebuilt by updateFollowedOrgs from each non-empty explore result and
     * null until the first one arrives. The array is handed to the org picker (after
     * filterOrganisations), the report fragment and the tip and announcement screens.
     */
    private OrganisationDetailsModel[] organisations;
    private PaginationOffsetsData paginationOffsets = new PaginationOffsetsData();
    private HashMap<String, List<ActivityResultResponse>> activityResultsByType = new HashMap<>();
    private HashMap<String, PaginationOffsetsData> paginationByType = new HashMap<>();


    private List<ActivityResultResponse> activityResults = new ArrayList<>();
    /**
     * Set by setMapMode when the toolbar colour is R.color.new_red; applyTabStyle then keeps the
     * activity tab red instead of the default blue.
     */
    private boolean isRedTheme = false;

    /**
     * Latest reply per feed type. Each successful response replaces the list reference and an
     * error response clears it; getFeedItems turns a null list back into an empty one before
     * reading.
     */
    private List<AggregatedHomeFeedResponse> announcements = new ArrayList<>();
    private List<AggregatedHomeFeedResponse> tips = new ArrayList<>();
    private List<AggregatedHomeFeedResponse> emergencies = new ArrayList<>();
    private List<AggregatedHomeFeedResponse> ipawsAlerts = new ArrayList<>();

    /**
     * Comes from the FRESH_LOGIN extra. When it is true, onCreate also fetches user data and
     * beacons; beacons are not fetched anywhere else in this class.
     */
    private boolean isFreshLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_v2);
        // readIntentExtras must run before setupViewPager, because the pager adapter receives
        // pendingEmergencyId. bindViews must run before setupTabs and setupViewPager, which use
        // the tab layout and report views it looks up. The fetches below reply asynchronously into
        // onApiResponse, which drops any reply that arrives before both pager fragments exist.
        readIntentExtras();
        setupProgress();
        bindViews();
        setupNavigationDrawer();
        setupTabs();
        setupViewPager();
        subscribeNotifications();
        subscribeRatingPrompts();
        openUpgradeIfNeeded();
        // Starts the data loads from the saved location: organisations here, then tips
        // (zoomToUser), emergencies (clearMap), IPAWS alerts (refreshMap) and announcements
        // (refreshFeed). onLocationPicked reads latitude and longitude directly, so it expects a
        // non-null location.
        onLocationPicked(SessionManager.getInstance().getCurrentLatLng());
        zoomToUser();
        clearMap();
        refreshMap();
        refreshFeed();
        fetchPnProvider();
        initPlaceholder();
        // Sends the push token with the add flag set; logout calls the same method with false to
        // send the other flag value.
        registerDeviceToken(true);
        checkPlayServices();
        EmergencyStreamManager.getInstance((EmergencyStreamListener) null).clear();
        subscribeAppState();
        registerConnectionReceiver();
        // Per-user push topic built from the user id. logout unsubscribes from the same topic
        // before the session is cleared, while the id can still be read.
        FirebaseMessaging.getInstance().subscribeToTopic("PUN-" + SessionManager.getInstance().getUserId());
        requestAudioPermissions();
        if (isFreshLogin) {
            fetchUserData();
            fetchBeacons();
        }
        // The onboarding screen opens on top of home and is marked as shown right away, so it
        // appears once even if the user backs out of it.
        if (SessionManager.getInstance().shouldShowOnboarding()) {
            startActivity(OnBoardingActivity.createIntent(this));
            SessionManager.getInstance().markOnboardingShown();
        }
        fetchEmergencyCategories();
        PushAliasHelper.registerAlias();
        // remoteConfig is assigned here, and shouldShowRatingPrompt reads it without a null check,
        // so rating checks depend on this having run.
        setupRemoteConfig();
    }

    /**
     * Listens on the app-wide EventManager stream. Each event is cast to String, and only
     * "SHOW_RATINGS" leads to a rating check, which is not forced. Events that arrive while the
     * activity is finishing or destroyed are ignored, and onDestroy unsubscribes the listener.
     */
    private void subscribeRatingPrompts() {
        ratingSubscription = EventManager.getInstance().observe()
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleEvent((String) o);
                    }

                    public void handleEvent(String event) {
                        if (isDestroyed() || isFinishing()) return;
                        if (event.equals("SHOW_RATINGS"))
                            showRatingPrompt(false);
                    }
                });
    }

    /**
     * Remote values can be refetched at most once a minute. Until fetchAndActivate completes,
     * getLong and getBoolean return the XML defaults. The completion listener is bound to this
     * activity, and the activated values are read later by shouldShowRatingPrompt under the keys
     * ratingTimeInterval and showRatingAndroid.
     */
    private void setupRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60L)
                .build();
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);


        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                task.isSuccessful();
            }
        });
    }


    /**
     * Runtime permissions requested together under request code 3333, which
     * onRequestPermissionsResult matches. That method's parameter of the same name hides this
     * field inside its body.
     */
    String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.USE_SIP
    };

    /**
     * Only users with the 911 upgrade are asked. If both permissions are already granted, location
     * monitoring starts at once; otherwise onRequestPermissionsResult starts it after a grant.
     */
    private void requestAudioPermissions() {
        if (SessionManager.getInstance().isPlus911Enabled()) {
            if (!hasPermissions(this, permissions)) {
                ActivityCompat.requestPermissions(this, permissions, 3333);
            } else {
                PunchAlertApplication.getPunchApp().startLocationMonitoring(null);
            }
        }
    }

    /**
     * Fetches announcements for the saved location. The trailing string is the action tag that
     * onApiResponse switches on, so it must match the "ALL ANNOUNCEMENTS" case exactly, space
     * included.
     */
    @Override
    public void refreshFeed() {
        ApiRequester.getAnnouncementService().fetch(SessionManager.getInstance().getUserId(), SessionManager.getInstance().getCurrentLatLng(), "ALL ANNOUNCEMENTS");
    }

    /**
     * Fetches IPAWS alerts around the saved location; the reply lands in the "ALL_IPAWS" case,
     * which also starts the GeoJSON downloads.
     */
    @Override
    public void refreshMap() {
        ApiRequester.getMiscService().fetch(SessionManager.getInstance().getUserId(), SessionManager.getInstance().getCurrentLatLng(), "ALL_IPAWS");
    }

    /**
     * Fetches emergencies near the saved location (see the "ALL_EMERGENCIES" case). It is also
     * called after the emergency screen returns result 1001, after a category is picked and after
     * request 1002 returns RESULT_OK.
     */
    @Override
    public void clearMap() {
        ApiClientFactory.chuckerCollector.onError("EMERGENCY API NEW SESSION CALLED", new Throwable("TEST"));
        ApiClientFactory.chuckerCollector.onError("EMERGENCY API CALLED", new Throwable("TEST"));
        ApiRequester.getEmergencyService().fetch(SessionManager.getInstance().getUserId(), SessionManager.getInstance().getCurrentLatLng(), "ALL_EMERGENCIES");
    }

    /**
     * Fetches tips; the reply is handled in the "ALL_TIPS" case.
     */
    @Override
    public void zoomToUser() {
        ApiRequester.getTipService().fetch(SessionManager.getInstance().getUserId(), SessionManager.getInstance().getCurrentLatLng(), "ALL_TIPS");
    }

    /**
     * The reply stores the first provider's name in the session (see the "PN_PROVIDER" case).
     */
    private void fetchPnProvider() {
        ApiRequester.getMiscService().fetchPnProvider("PN_PROVIDER");
    }

    /**
     * In the "GET_ALL_EMERGENCY_CATEGORIES" case, each returned organisation's categories are
     * saved as a preference keyed by its org id.
     */
    private void fetchEmergencyCategories() {
        ApiRequester.getEmergencyService().fetchCategories(SessionManager.getInstance().getUserId(), "GET_ALL_EMERGENCY_CATEGORIES");
    }

    /**
     * When the app returns to the foreground, the large report panel is shown again. This happens
     * only while tab 0 is selected and isResumed holds, meaning this activity is between onStart
     * and onPause.
     */
    private void subscribeAppState() {
        appStateSubscription = EventBus.getInstance().observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (event instanceof AppConstants.ApplicationState) {
                    AppConstants.ApplicationState applicationState = (AppConstants.ApplicationState) event;
                    if (applicationState == AppConstants.ApplicationState.INFOREGROUND) {
                        if (tabLayout.getSelectedTabPosition() == 0 && isResumed)
                            showBigReport();
                    }
                }
            }
        });
    }

    /**
     * The reply replaces the static beacon list on the location monitoring service, but only when
     * the list is non-empty.
     */
    private void fetchBeacons() {
        ApiRequester.getEmergencyService().fetchBeacons(SessionManager.getInstance().getUserId(), "EMERGENCY_GET_ALL_BEACONS");
    }

    /**
     * Extra keys must match those written by getSignUpIntent, getNotificationIntent and
     * notifyPublicNetwork. A missing string extra reads as null, which openPendingDeepLink and
     * openPendingOrgDetail treat as no link.
     */
    private void readIntentExtras() {
        isSignUp = getIntent().getBooleanExtra("is_sign_up", false);
        pendingEmergencyId = getIntent().getStringExtra("emergency_id");
        pendingTipId = getIntent().getStringExtra("tip_id");
        pendingAnnouncementId = getIntent().getStringExtra("key_announcement_id");
        pendingOrgId = getIntent().getStringExtra("to_open_org_id");
        isFreshLogin = getIntent().getBooleanExtra("FRESH_LOGIN", false);
    }

    /**
     * Looks up each view field once. Later code uses these fields without null checks, so every id
     * must exist in activity_home_v2. The reload and back-arrow views on all three toolbars route
     * to onClick.
     */
    private void bindViews() {
        fragmentManager = getSupportFragmentManager();
        homeToolbar = findViewById(R.id.toolbar_home);
        orgDropdownLayout = findViewById(R.id.ll_organisation_dropdown);
        backArrowImage = findViewById(R.id.back_arrow_home);
        reloadImage = findViewById(R.id.iv_reload);
        arrowDownImage = findViewById(R.id.iv_arrow_down);
        exploreToolbar = findViewById(R.id.toolbar_explore);
        exploreTitleText = findViewById(R.id.text_toolbar_title_explore);
        activityTitleText = findViewById(R.id.text_toolbar_title_activity);
        activityToolbar = findViewById(R.id.toolbar_activity);
        appBarLayout = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tab_layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        reportEmergencyLayout = findViewById(R.id.rv_report_emergency);
        bigReportLayout = findViewById(R.id.rv_big_report_emergency);
        bigReportBackground = findViewById(R.id.iv_big_report_white_background);
        bigReportCloseButton = findViewById(R.id.iv_close_big_report_emergency);
        orgLogoImage = findViewById(R.id.iv_org_logo);
        orgNameText = findViewById(R.id.tv_org_name);
        allOrgsImage = findViewById(R.id.iv_all_orgs);
        sentryLayout = findViewById(R.id.ll_sentry);

        sentryLayout.setOnClickListener(this);

        // Needs homeToolbar, so it stays after the findViewById calls above.
        setupToolbar();

        reportEmergencyLayout.setOnClickListener(this);
        bigReportLayout.setOnClickListener(this);

        orgDropdownLayout.setOnClickListener(this);
        findViewById(R.id.iv_reload).setOnClickListener(this);
        findViewById(R.id.iv_reload_explore).setOnClickListener(this);
        findViewById(R.id.iv_reload_activity).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.back_arrow_home).setOnClickListener(this);
        findViewById(R.id.back_arrow_activity).setOnClickListener(this);
        findViewById(R.id.back_arrow_explore).setOnClickListener(this);
        findViewById(R.id.ll_view_activity).setOnClickListener(this);
        findViewById(R.id.ll_post).setOnClickListener(this);

        // A swipe of any type on the tab bar or on the small report button opens the large report
        // panel; the swipe type is not read.
        SwipeDetectRelativeLayout swipeDetectRelativeLayout = findViewById(R.id.rl_tab_layout);
        swipeDetectRelativeLayout.setSwipeListener(new SwipeDetectRelativeLayout.SwipeListener() {
            @Override
            public void onSwipe(SwipeDetectRelativeLayout.SwipeTypeEnum ste) {
                showBigReport();
            }
        });

        reportEmergencyLayout.setSwipeListener(new SwipeDetectRelativeLayout.SwipeListener() {
            @Override
            public void onSwipe(SwipeDetectRelativeLayout.SwipeTypeEnum ste) {
                showBigReport();
            }
        });
        bigReportCloseButton.setOnClickListener(this);
    }

    /**
     * Push notifications arrive through PunchNotificationBus. A message equal to the
     * reload_navigation string refreshes the drawer, refetches user data and opens the
     * subscriptions screen. Every other notification is re-posted unchanged on EventBus for the
     * screens that listen there.
     */
    private void subscribeNotifications() {
        notificationSubscription = PunchNotificationBus.getInstance().getNotificationStream().subscribe(new Action1() {
            @Override
            public void call(Object event) {
                handleNotification((PunchNotificationModel) event);
            }

            public void handleNotification(PunchNotificationModel pnm) {
                // Null and empty messages fall to the re-post branch instead of being compared.
                if (pnm.getNotificationMessage() != null && !pnm.getNotificationMessage().isEmpty() && pnm.getNotificationMessage().equals(getString(R.string.reload_navigation))) {
                    if (navigationAdapter != null) {
                        navigationAdapter.refreshItems(false);
                    }
                    fetchUserData();
                    startActivity(SubscriptionsActivity.createIntent(HomeActivity.this));
                } else
                    EventBus.getInstance().post(pnm);
            }
        });
    }

    /**
     * The drawer adapter receives this activity, and taps in the drawer come back through
     * onNavigate.
     */
    private void setupNavigationDrawer() {
        RecyclerView rvLeftDrawer = findViewById(R.id.rv_left_drawer);
        navigationAdapter = new NavigationAdapter(this);
        rvLeftDrawer.setLayoutManager(new LinearLayoutManager(this));
        rvLeftDrawer.setAdapter(navigationAdapter);
    }

    /**
     * Runs only for sign-ups. The upgrade screen is started on top, so home is what the user
     * returns to.
     */
    private void openUpgradeIfNeeded() {
        if (isSignUp)
            startActivity(UpgradeTo911Activity.createIntent(this));
    }

    private void fetchUserData() {
        ApiRequester.getMiscService().fetchUserData(SessionManager.getInstance().getUserId(), "USER_GET_USER_DATA");
    }

    /**
     * First time, just show the rating card
     * In any subsequent situations, use the remote config time interval
     *
     * @return Whether to show rating dialog
     */
    private boolean shouldShowRatingPrompt() {
        // Zero means the card was never shown, and it returns true before remote config is read,
        // so the first prompt does not depend on showRatingAndroid.
        long lastShownMs = SessionManager.getInstance().getLastRatingCardShown();
        if(lastShownMs == 0)
            return true;
        Date previousTime = new Date(lastShownMs);
        long timeIntervalMs = remoteConfig.getLong("ratingTimeInterval");
        boolean shouldShowRatings = remoteConfig.getBoolean("showRatingAndroid");
        Calendar date = Calendar.getInstance();
        date.setTime(previousTime);
        // The interval is converted from milliseconds to whole minutes before it is added.
        // Example: a ratingTimeInterval of 86,400,000 gives 1,440 minutes, so a card last shown at
        // 10:00 becomes eligible after 10:00 the next day, and then only if showRatingAndroid is
        // true. Any remainder under a minute is dropped by the conversion.
        date.add(Calendar.MINUTE, (int) TimeUnit.MILLISECONDS.toMinutes(timeIntervalMs));
        return (Calendar.getInstance().after(date) && shouldShowRatings);
    }

    private void showRatingPrompt(boolean whenInForeground) {
        // A forced call (whenInForeground true, from a closed emergency) shows the dialog
        // regardless of timing. Otherwise the interval must have passed and no emergencies may be
        // loaded. shouldShowRatingPrompt is still evaluated first in both cases.
        if ((shouldShowRatingPrompt() && (emergencies == null || emergencies.isEmpty())) || whenInForeground) {
            final Handler handler = new Handler();
            // The dialog is posted 3 seconds later, so the state check inside is repeated. If the
            // activity has paused, finished or been destroyed by then, nothing is shown and the
            // last-shown time is not updated.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed() || isFinishing() || !isResumed)
                        return;
                    // The time is stored before the dialog appears, so the next interval counts
                    // from this showing whichever button the user picks.
                    SessionManager.getInstance().setLastRatingCardShown(new Date().getTime());
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(HomeActivity.this);
                    View view = inflater.inflate(R.layout.dialog_rate_app, null, false);
                    builder.setView(view);
                    // Back or a tap outside cancels the dialog, which is logged with the same
                    // value as the dismiss button.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Bundle trackingBundle = new Bundle();
                            trackingBundle.putString("RATING", "USER_NOT_INTERESTED");
                            FirebaseAnalytics.getInstance(HomeActivity.this).logEvent("RATING", trackingBundle);
                        }
                    });
                    final AlertDialog dialog = builder.create();

                    view.findViewById(R.id.bt_will_rate).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            openPlayStoreListing();
                            Bundle trackingBundle = new Bundle();
                            trackingBundle.putString("RATING", "USER_WILL_RATE");
                            FirebaseAnalytics.getInstance(HomeActivity.this).logEvent("RATING", trackingBundle);
                        }
                    });

                    view.findViewById(R.id.bt_dismiss).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Bundle trackingBundle = new Bundle();
                            trackingBundle.putString("RATING", "USER_NOT_INTERESTED");
                            FirebaseAnalytics.getInstance(HomeActivity.this).logEvent("RATING", trackingBundle);

                        }
                    });
                    // The shown event is logged just before show, after both buttons are wired.
                    Bundle trackingBundle = new Bundle();
                    trackingBundle.putString("RATING", "RATING_CARD_SHOWN");
                    FirebaseAnalytics.getInstance(HomeActivity.this).logEvent("RATING", trackingBundle);
                    dialog.show();
                }
            }, 3000);
        }
    }

    /**
     * Tries the store app's market-scheme URI first. If no activity handles it, the
     * ActivityNotFoundException branch opens the web listing for the same package name. The flags
     * open the store as a separate document that leaves no history entry in this task.
     */
    private void openPlayStoreListing() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }

    }

    /**
     * Hides the default action bar title; the toolbar layout carries its own org name and logo
     * views.
     */
    private void setupToolbar() {
        homeToolbar.setPopupTheme(R.style.Theme_Punchalert_v2_Blue);
        setSupportActionBar(homeToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Builds five tabs whose positions match the pager pages: 0 home, 1 explore, 2 an icon-less
     * slot that opens the report fragment instead of a page, 3 activity and 4 post. The tab bar
     * and the small report button share one slide-up animation.
     */
    private void setupTabs() {
        final Animation animationUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);

        tabLayout.setAnimation(animationUp);
        tabLayout.setVisibility(View.VISIBLE);

        reportEmergencyLayout.setAnimation(animationUp);

        TabLayout.Tab messageTab = tabLayout.newTab().setCustomView(R.layout.bottom_bar_home);
        TabLayout.Tab draftTab = tabLayout.newTab().setCustomView(R.layout.bottom_bar_explore);
        TabLayout.Tab tab = tabLayout.newTab().setIcon((Drawable) null);
        TabLayout.Tab UserTab = tabLayout.newTab().setCustomView(R.layout.bottom_bar_activity);
        TabLayout.Tab postTab = tabLayout.newTab().setCustomView(R.layout.bottom_bar_posttip);

        tabLayout.addTab(messageTab);
        tabLayout.addTab(draftTab);
        tabLayout.addTab(tab);
        tabLayout.addTab(UserTab);
        tabLayout.addTab(postTab);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first added tab does not reach onTabSelected while viewPager is still null.
        tabLayout.setOnTabSelectedListener(this);
    }

    private void setupViewPager() {
        viewPager = findViewById(R.id.home_view_pager);
        // Five pages to match the five tabs. The pending emergency id goes to the adapter, which
        // is why readIntentExtras runs first.
        pagerAdapter = new HomePagerAdapter(fragmentManager, 5, pendingEmergencyId);
        viewPager.setAdapter(pagerAdapter);
        // TabLayoutOnPageChangeListener moves the tab indicator on each page change. This
        // activity, registered separately below, restyles the toolbar in onPageSelected, and both
        // listeners fire on every change.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // With five pages, a limit of four keeps every page alive once created, so the feed and
        // activity fragments stay available to onApiResponse and setMapControls after the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(this);
    }

    private void registerDeviceToken(boolean isLocationAvailable) {
        // The user id is captured now, before any asynchronous work. logout clears the session
        // right after calling this method, and the request still targets the previous user.
        final String userId = SessionManager.getInstance().getUserId();
        // Send the FCM token to the backend, as soon as we get it
        final FCMDeviceTokenRequestModel requestBaseModel = new FCMDeviceTokenRequestModel();
        requestBaseModel.setPlatform("Android");

        // The add flag is "1" from onCreate and "0" from logout. The parameter carries only that
        // choice and is not checked against any location.
        if (isLocationAvailable)
            requestBaseModel.setAddDeviceToken("1");
        else
            requestBaseModel.setAddDeviceToken("0");
        requestBaseModel.setDeviceToken("9999");

        // The token arrives asynchronously. The success listener is scoped to this activity, so
        // the Tasks API removes it when the activity stops, and no request is made if the token
        // comes after that. Failures have no listener, so nothing is sent in that case either.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                sendDeviceToken(requestBaseModel, userId, instanceIdResult);
            }
        });
    }

    /**
     * Writes the token into the request built earlier, wraps it in the base model, and sends it
     * with the "REGISTER_FCM" tag, which has no case in onApiResponse.
     */
    private void sendDeviceToken(FCMDeviceTokenRequestModel pnTokenRequest, String userId, InstanceIdResult instanceIdResult) {
        pnTokenRequest.setDeviceToken(instanceIdResult.getToken());
        FCMDeviceTokenRequestBaseModel fcmDeviceTokenRequestModel = new FCMDeviceTokenRequestBaseModel(pnTokenRequest);
        ApiRequester.getMiscService().registerFcmToken(userId, fcmDeviceTokenRequestModel, "REGISTER_FCM");

    }

    /**
     * Only the four listed states show the update dialog; success and any other result show
     * nothing. The try/catch logs a failure to show the dialog, for example on a closing window,
     * instead of letting it propagate.
     */
    private void checkPlayServices() {
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        switch (errorCode) {
            case ConnectionResult.SERVICE_INVALID:
            case ConnectionResult.SERVICE_UPDATING:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                try {
                    new AlertDialog.Builder(this).setTitle("Please update your Google Play services.")
                            .setMessage("SafeHaven users Google Play Services for Push Notifications, Location Tracking and Maps.")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                } catch (Exception e) {
                    Logger.getInstance().error("LEAKED WINDOW", "WINDOW LEAKED");
                }
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab 2 has no page of its own: choosing it opens the report fragment and leaves the pager
        // where it was. Other tabs move the pager, which then calls onPageSelected.
        if (tab.getPosition() == 2) {
            openReportEmergency();
        } else {
            viewPager.setCurrentItem(tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * True from onStart until onPause, as set by the four lifecycle methods below. The app-state
     * listener and the delayed rating dialog check it before showing anything.
     */
    boolean isResumed = false;

    @Override
    protected void onStart() {
        isResumed = true;
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onStop() {
        isResumed = false;
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Every click listener registered in bindViews lands here, and the view id decides the
        // action. Most actions close the large report panel first so it does not stay over the
        // next screen.
        switch (v.getId()) {
            case R.id.iv_close_big_report_emergency:
                hideInfo();
                break;
            case R.id.rv_big_report_emergency:
                hideInfo();
                openReportEmergency();
                break;
            case R.id.back_arrow_home:
            case R.id.back_arrow_activity:
            case R.id.back_arrow_explore:
                hideInfo();
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            // Full reload: refetches organisations and user data, then setMapControls with
            // hideToolbar true refetches all four feeds. The header returns to the
            // all-organisations logo, and EventBus listeners are told to go back to the current
            // location.
            case R.id.iv_reload:
                // Reload  APIS
                onLocationPicked(SessionManager.getInstance().getCurrentLatLng());
                fetchUserData();
                setMapControls(false, true, true);
                selectedOrg = null;
                orgNameText.setVisibility(View.GONE);
                orgLogoImage.setVisibility(View.GONE);
                allOrgsImage.setVisibility(View.VISIBLE);
                selectedOrg = null;
                EventBus.getInstance().post(getString(R.string.go_to_current_location));
                break;

            // Refetches the four feeds without touching selectedOrg, so the activity tab stays
            // filtered by the current org.
            case R.id.iv_reload_activity:
                setMapControls(false, true, true);
                break;

            // Refetches only the organisation list for the saved location.
            case R.id.iv_reload_explore:
                onLocationPicked(SessionManager.getInstance().getCurrentLatLng());
                break;

            case R.id.logout:
                showLogoutDialog();
                break;
            case R.id.ll_organisation_dropdown:
                showOrgSelector();
                break;
            case R.id.ll_post:
                hideInfo();
                onPostTipClicked();
                break;
            case R.id.rv_report_emergency:
                openReportEmergency();
                break;
            case R.id.ll_view_activity:
                hideInfo();
                selectTab(3);
                break;
            case R.id.ll_sentry:
                openSentry();
            default:
                break;
        }
    }

    /**
     * Announcement admins of the selected org, and users with no org selected, go to the post tab
     * (4). Everyone else goes straight to tip categories through onGetDirection.
     */
    private void onPostTipClicked() {
        if (selectedOrg != null) {
            if (selectedOrg.isAnnouncementAdmin()) {
                selectTab(4);
            } else {
                onGetDirection();
            }
        } else {
            selectTab(4);
        }
    }

    /**
     * The picker fragment receives the current org, the filtered list and a header that depends on
     * the tab: location selection on tab 0 and activity filter elsewhere. It is added over the
     * content on the back stack, so onLocationSelected, onOrganisationSelected and onBackPressed
     * close it with popBackStack.
     */
    private void showOrgSelector() {
        OrganisationSelectionFragment fragment = new OrganisationSelectionFragment();
        Bundle args = new Bundle();
        if (selectedOrg != null) {
            args.putString("SELECTED_ORG_NAME", selectedOrg.getOrgName());
            args.putString("SELECTED_ORG_ID", selectedOrg.getOrgID());
        }
        args.putSerializable("organisation_available_data", filterOrganisations(organisations));

        if (tabLayout.getSelectedTabPosition() == 0) {
            args.putString("ORG_SELECTION_HEADER", getString(R.string.select_location));
        } else {
            args.putString("ORG_SELECTION_HEADER", getString(R.string.filter_activity));
        }
        fragment.setArguments(args);

        fragmentManager.beginTransaction()
                .setCustomAnimations(
                        R.anim.top_sheet_slide_in,
                        R.anim.push_down,
                        R.anim.top_sheet_slide_out,
                        R.anim.top_sheet_slide_out
                )
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * @param organisations,All Available Orgs
     * @return List of Filtered Orgs as per user role
     */
    private OrganisationDetailsModel[] filterOrganisations(OrganisationDetailsModel[] organisations) {

        if (organisations == null) return new OrganisationDetailsModel[0];

        List<OrganisationDetailsModel> displayAbleOrgs = new ArrayList<>();

        for (OrganisationDetailsModel org : organisations) {
            // Only add user_role public org if it's in a geofence and public emergency is enabled
            if (org.getUserRole().equalsIgnoreCase("UL5")) {
                if (org.isInGeoFence() && org.isPublicEmergencyEnabled())
                    displayAbleOrgs.add(org);
            }
            // Only add user_role non_public org
            else {
                displayAbleOrgs.add(org);
            }
        }
        // List of Public Orgs
        List<OrganisationDetailsModel> publicOrgs = new ArrayList<>();
        for (OrganisationDetailsModel publicOrg : organisations) {
            if (publicOrg.getUserRole().equalsIgnoreCase("UL5")) {
                publicOrgs.add(publicOrg);
            }
        }
        // compareTo is case-sensitive, so upper-case names sort before lower-case ones: "Zeta"
        // comes before "alpha". The sorted public orgs are appended after the first pass.
        Collections.sort(publicOrgs, new Comparator<OrganisationDetailsModel>() {
            @Override
            public int compare(OrganisationDetailsModel firstOrg, OrganisationDetailsModel secondOrg) {
                return firstOrg.getOrgName().compareTo(secondOrg.getOrgName());
            }
        });

        if (publicOrgs.size() > 0) {
            displayAbleOrgs.addAll(publicOrgs);
        }

        if (displayAbleOrgs.size() > 0) {
            OrganisationDetailsModel[] organisationDetailsModelsList = new OrganisationDetailsModel[displayAbleOrgs.size()];
            return displayAbleOrgs.toArray(organisationDetailsModelsList);
        } else {
            return new OrganisationDetailsModel[0];
        }
    }

    @Override
    public void hideInfo() {
        // The visibility check avoids starting a transition when the panel is already gone. The
        // transition runs across the whole drawer layout, so the panel, its white backdrop and its
        // close button animate together.
        if (bigReportLayout.getVisibility() == View.VISIBLE) {
            TransitionManager.beginDelayedTransition(drawerLayout, new AutoTransition());
            bigReportLayout.setVisibility(View.GONE);
            bigReportBackground.setVisibility(View.GONE);
            bigReportCloseButton.setVisibility(View.GONE);
        }
    }

    public void showBigReport() {
        // Counterpart of hideInfo. The panel, its backdrop and its close button change together,
        // so any view added to the panel should be toggled in both methods.
        if (bigReportLayout.getVisibility() == View.GONE) {
            TransitionManager.beginDelayedTransition(drawerLayout, new AutoTransition());
            bigReportLayout.setVisibility(View.VISIBLE);
            bigReportBackground.setVisibility(View.VISIBLE);
            bigReportCloseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Custom-view dialog: the log-out button dismisses it before calling logout, and cancel only
     * dismisses.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_logout, null, false);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        view.findViewById(R.id.button_log_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                logout();
            }
        });
        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void logout() {
        // Order matters: the token request and the topic unsubscribe read the user id, so they run
        // before clearSession. The session, Glide memory, the home cache and the emergency stream
        // store are cleared next. ClearCacheTask then reports start, finish, success or error
        // through the listener. Only success opens the splash screen and finishes every activity
        // in the task; an error shows a toast and the user stays here.
        registerDeviceToken(false);
        //Stop location service
        stopLocationService();
        FirebaseMessaging.getInstance().unsubscribeFromTopic("PUN-" + SessionManager.getInstance().getUserId());
        PushAliasHelper.unregisterAlias();
        SessionManager.getInstance().clearSession();
        Glide.get(PunchAlertApplication.getPunchApp().getApplicationContext()).clearMemory();
        HomeCache.clear();
        EmergencyStreamStore.getInstance((DatabaseCallback) null).clearAll();
        new ClearCacheTask(new CacheClearListener() {
            @Override
            public void onCacheCleared() {
                startActivity(new Intent(HomeActivity.this, SplashScreenActivity.class));
                finishAffinity();
            }

            @Override
            public void onCacheError() {
                UiHelper.showBottomToast(HomeActivity.this, getString(R.string.logout_error), true);
            }

            @Override
            public void onCacheStart() {
                showProgress();
            }

            @Override
            public void onCacheFinished() {
                hideProgress();
            }
        }).start();
    }

    /**
     * Sends the stop request as a start command with the stopservice extra, rather than calling
     * stopService, so the service receives it through its start path.
     */
    private void stopLocationService() {
        Intent intent = new Intent(this, EmergencyLocationMonitoringService.class);
        intent.putExtra("stopservice", true);
        startService(intent);
    }

    private void openReportEmergency() {
        // With an org selected, the geofence org id stays null and addPin targets the selected
        // org. Otherwise the session's geofence org id is offered. The address falls back to the
        // invalid_location string when none has been saved.
        String geofenceOrgId = null;
        if (selectedOrg == null) {
            geofenceOrgId = SessionManager.getInstance().getGeofenceOrgId();
        }
        addPin(
                SessionManager.getInstance().getString(
                        "key_location_address",
                        getString(R.string.invalid_location)),
                SessionManager.getInstance().getCurrentLatLng(),
                "current_location",
                geofenceOrgId
        );
    }

    /**
     * Each fetch started here replies through this method, selected by the action string passed
     * with the request. Replies that arrive while the activity is finishing, or before the pager
     * has both fragments, are dropped without retry, and this includes non-feed replies such as
     * user data.
     */
    @Override
    public void onApiResponse(Object data, String action) {

        // activity is already destroyed
        if (isDestroyed() || isFinishing()) return;

        if (pagerAdapter == null) return;
        if (pagerAdapter.getFeedFragment() == null || pagerAdapter.getActivityFragment() == null)
            return;

        switch (action) {
            case "EXPLORE_GET_ALL_ORGS": {
                ExploreResultBaseResponseObject resultBaseResponseObject = (ExploreResultBaseResponseObject) data;
                handleExploreResults(resultBaseResponseObject);
            }
            break;

            case "USER_GET_USER_DATA":
                UserInformationResponse userInformationResponse = (UserInformationResponse) data;
                SessionManager.getInstance().saveUserInformation(userInformationResponse);
                if (navigationAdapter != null) {
                    navigationAdapter.refreshItems(false);
                }
                break;

            // Only a non-empty array replaces the static beacon list, so an empty or missing reply
            // leaves the previous beacons in place.
            case "EMERGENCY_GET_ALL_BEACONS": {
                PunchBeacon[] beacons = (PunchBeacon[]) data;
                if (beacons != null && beacons.length > 0) {
                    EmergencyLocationMonitoringService.punchBeacons.clear();
                    EmergencyLocationMonitoringService.punchBeacons.addAll(Arrays.asList(beacons));
                }
            }
            break;

            // A null reply returns early; otherwise only the first provider's name is kept.
            case "PN_PROVIDER": {
                if (data == null) return;
                PNProviderData providerData[] = (PNProviderData[]) data;
                SessionManager.getInstance().setPnProvider(providerData[0].getName());
            }
            break;

            case "GET_ALL_EMERGENCY_CATEGORIES": {
                // Each organisation's categories are kept as JSON under its id, where the report
                // and category screens read them.
                List<AllCategories> allCategories = (List<AllCategories>) data;
                if (allCategories != null) {
                    for (AllCategories orgCategories : allCategories) {
                        SessionManager.getInstance().putPreference(orgCategories.getOrgID(), new Gson().toJson(orgCategories.getCategories()));
                    }
                }
            }
            break;

            // An ErrorResponse clears the cached announcements and pushes the result. getFeedItems
            // returns null for an empty list, so the fragments receive null. On success the reply
            // replaces the list and is checked against any pending deep link. It then goes to the
            // feed tab, and to the activity tab both as its own type and inside the combined ALL
            // list. Any exception is logged to Crashlytics, and the fragments keep what they had.
            case "ALL ANNOUNCEMENTS":
                if (data instanceof ErrorResponse) {
                    if (announcements != null) {
                        announcements.clear();
                    }
                    pagerAdapter.getFeedFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.ANNOUNCEMENT), RxBusFeedData.FEED_TYPE.ANNOUNCEMENT);
                    pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.ANNOUNCEMENT), RxBusFeedData.FEED_TYPE.ANNOUNCEMENT);
                    pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.ALL), RxBusFeedData.FEED_TYPE.ALL);

                } else {
                    try {
                        announcements = (List) data;
                        openPendingDeepLink(announcements);
                        pagerAdapter.getFeedFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.ANNOUNCEMENT), RxBusFeedData.FEED_TYPE.ANNOUNCEMENT);
                        pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.ANNOUNCEMENT), RxBusFeedData.FEED_TYPE.ANNOUNCEMENT);
                        pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.ALL), RxBusFeedData.FEED_TYPE.ALL);

                    } catch (Exception e) {
                        Crashlytics.log("ANNOUNCEMENTS_API_FAILURE ");
                    }
                }

                break;

            // Emergencies are pushed as the raw list, not through getFeedItems. They therefore
            // skip the selected-org filter, and an empty list stays empty instead of becoming
            // null. The combined ALL list still goes through getFeedItems, which puts emergencies
            // first.
            case "ALL_EMERGENCIES":
                if (data instanceof ErrorResponse) {
                    if (emergencies != null) {
                        emergencies.clear();
                    }
                    pagerAdapter.getFeedFragment().updateItems(emergencies, RxBusFeedData.FEED_TYPE.EMERGENCY);
                    pagerAdapter.getActivityFragment().updateItems(emergencies, RxBusFeedData.FEED_TYPE.EMERGENCY);
                    pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.ALL), RxBusFeedData.FEED_TYPE.ALL);

                } else {
                    try {
                        emergencies = (List) data;
                        openPendingDeepLink(emergencies);
                        pagerAdapter.getFeedFragment().updateItems(emergencies, RxBusFeedData.FEED_TYPE.EMERGENCY);
                        pagerAdapter.getActivityFragment().updateItems(emergencies, RxBusFeedData.FEED_TYPE.EMERGENCY);
                        pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.ALL), RxBusFeedData.FEED_TYPE.ALL);

                    } catch (Exception e) {
                        Crashlytics.log("EMERGENCY_API_FAILURE ");
                    }
                }
                break;

            // In both branches the feed fragment's items are cleared before the IPAWS update. On
            // success, the GeoJSON for each alert is fetched as well.
            case "ALL_IPAWS":
                if (data instanceof ErrorResponse) {
                    if (ipawsAlerts != null) {
                        ipawsAlerts.clear();
                    }
                    if (pagerAdapter.getFeedFragment() != null) {
                        pagerAdapter.getFeedFragment().clearItems();
                    }
                    pagerAdapter.getFeedFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.IPAWS), RxBusFeedData.FEED_TYPE.IPAWS);
                    pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.IPAWS), RxBusFeedData.FEED_TYPE.IPAWS);
                    pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.ALL), RxBusFeedData.FEED_TYPE.ALL);

                } else {
                    try {
                        ipawsAlerts = (List) data;
                        if (pagerAdapter.getFeedFragment() != null) {
                            pagerAdapter.getFeedFragment().clearItems();
                        }
                        showIpawsGeoJson(ipawsAlerts);
                        pagerAdapter.getFeedFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.IPAWS), RxBusFeedData.FEED_TYPE.IPAWS);
                        pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.IPAWS), RxBusFeedData.FEED_TYPE.IPAWS);
                        pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.ALL), RxBusFeedData.FEED_TYPE.ALL);

                    } catch (Exception e) {
                        Crashlytics.log("IPAWS_API_FAILURE ");
                    }
                }
                break;

            // Same pattern as announcements: an error clears and pushes, and success replaces the
            // list, checks the pending deep link and pushes to both fragments.
            case "ALL_TIPS":
                if (data instanceof ErrorResponse) {
                    if (tips != null) {
                        tips.clear();
                    }
                    pagerAdapter.getFeedFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.TIP), RxBusFeedData.FEED_TYPE.TIP);
                    pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.TIP), RxBusFeedData.FEED_TYPE.TIP);
                    pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.ALL), RxBusFeedData.FEED_TYPE.ALL);

                } else {
                    try {
                        tips = (List) data;
                        openPendingDeepLink(tips);
                        pagerAdapter.getFeedFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.TIP), RxBusFeedData.FEED_TYPE.TIP);
                        pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.TIP), RxBusFeedData.FEED_TYPE.TIP);
                        pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.ALL), RxBusFeedData.FEED_TYPE.ALL);

                    } catch (Exception e) {
                        Crashlytics.log("TIPS_API_FAILURE ");
                    }
                }
                break;
        }
    }

    /**
     * Each GeoJSON URL is split into two parts, because a client is built per base URL. The base
     * is scheme + "://" + authority (host and port). The relative part is the path, plus "?" + query when there is one. The fetched JSON goes to
     * the feed fragment.
     */
    private void showIpawsGeoJson(List<AggregatedHomeFeedResponse> models) {
        // Nothing is fetched for a null or empty list. Each alert with a GeoJSON URL gets its own
        // request, and each reply calls setGeoJson on the feed fragment separately, so the arrival
        // order of replies decides the call order.
        if (models == null || models.size() <= 0) return;

        for (final AggregatedHomeFeedResponse feed : models) {
            if (feed != null && feed.getGeoJson() != null) {
                Uri uri = Uri.parse(feed.getGeoJson());
                if (uri == null) return;
                String scheme = uri.getScheme();
                String authority = uri.getAuthority();
                // Example: scheme https, authority h:8080, path /a.json and query x=1 give a base
                // of https, then "://", then h:8080, and a relative part of /a.json?x=1. Without a
                // query, the relative part is just /a.json.
                String baseUrl = scheme + "://" + authority;

                String path = uri.getPath();
                String queryString = uri.getQuery();
                String urlWithoutParams = queryString == null ? path : path + "?" + queryString;
                ApiClientFactory.createClient(baseUrl).create(UrlService.class).getByUrl(urlWithoutParams)
                        .enqueue(new Callback<Object>() {

                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {
                                // The body is serialized back to JSON with Gson so the fragment
                                // receives a string. A null body, which Retrofit returns for an
                                // error status, is only logged.
                                Object ipwasResponse = response.body();
                                String ipawsGeoJson = ipwasResponse != null ? new Gson().toJson(ipwasResponse) : null;
                                if (ipawsGeoJson != null) {
                                    if (pagerAdapter.getFeedFragment() != null) {
                                        pagerAdapter.getFeedFragment().setGeoJson(ipawsGeoJson);
                                    }
                                } else {
                                    Crashlytics.log("IPAWS GEO JSON FAILURE");
                                }
                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {
                                Crashlytics.log("IPAWS GEO JSON FAILURE");
                            }
                        });
            }
        }
    }

    /**
     * @param feedType
     * @return List of given feed Type
     */
    @Override
    public List<AggregatedHomeFeedResponse> getFeedItems(RxBusFeedData.FEED_TYPE feedType) {
        // With no org selected, ANNOUNCEMENT, IPAWS and TIP return the cached list itself, not a
        // copy, so a caller that changes it changes the cache. ALL builds a new list. Every path
        // except EMERGENCY returns null instead of an empty list.
        List<AggregatedHomeFeedResponse> feedItems = new ArrayList<>();
        if (announcements == null) announcements = new ArrayList<>();
        if (emergencies == null) emergencies = new ArrayList<>();
        if (tips == null) tips = new ArrayList<>();
        if (ipawsAlerts == null) ipawsAlerts = new ArrayList<>();

        switch (feedType) {
            case ANNOUNCEMENT:
                feedItems = announcements;
                break;
            case IPAWS:
                feedItems = ipawsAlerts;
                break;

            case TIP:
                feedItems = tips;
                break;

            case EMERGENCY:
                feedItems = emergencies;
                return feedItems;

            // Example: announcement A at 09:00:00 AM and tip T at 03:00:00 PM on the same day sort
            // to [T, A]. Emergency E is then inserted at index 0, giving [E, T, A]. Emergencies
            // keep their reply order and are not sorted.
            case ALL:
                feedItems.addAll(announcements);
                feedItems.addAll(tips);
                feedItems.addAll(ipawsAlerts);
                if (feedItems.size() > 0) {
                    Collections.sort(feedItems, (s1, s2) -> compareByDate(s1, s2));
                }
                feedItems.addAll(0, emergencies);
                break;

        }


        // With an org selected, items whose getWhat starts with "IPAWS" or equals "Emergency" are
        // kept whatever their org. Every other item must carry the selected org's id. If nothing
        // is left, null is returned.
        if (selectedOrg != null && feedItems != null) {
            List<AggregatedHomeFeedResponse> filteredItems = new ArrayList<>();

            for (AggregatedHomeFeedResponse item : feedItems) {
                if (item.getWhat().startsWith("IPAWS") || item.getWhat().equals("Emergency")) {
                    filteredItems.add(item);
                } else if (item.getOrgID().equals(selectedOrg.getOrgID())) {
                    filteredItems.add(item);
                }
            }
            if (filteredItems.size() > 0) {
                return filteredItems;
            } else {
                return null;
            }
        } else if (feedItems != null && feedItems.size() > 0) {
            return feedItems;
        } else {
            return null;
        }
    }

    /**
     * Parses both createdDateUTC strings with the pattern "MM/dd/yyyy hh:mm:ss a" in Locale.US and
     * compares the second to the first, so later items sort first. Example: on the same day,
     * 03:00:00 PM against 09:00:00 AM gives a negative value, so the afternoon item comes first. A
     * null or unparsable date makes the pair compare as equal.
     */
    private static int compareByDate(AggregatedHomeFeedResponse one, AggregatedHomeFeedResponse two) {
        int result = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        if (one.getCreatedDateUTC() != null && two.getCreatedDateUTC() != null) {
            try {
                Date oneDate = formatter.parse(one.getCreatedDateUTC());
                Date twoDate = formatter.parse(two.getCreatedDateUTC());
                if (oneDate != null && twoDate != null) {
                    Long oneTime = oneDate.getTime();
                    Long twoTime = twoDate.getTime();

                    result = twoTime.compareTo(oneTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Prompts for the first public network that the user is not following and is inside the
     * geofence of. The break limits this to one prompt per explore result, and promptFollowOrg
     * shows at most one per activity instance.
     */
    private void autoPromptFollow(List<OrganizationsAvailable> orgsAvailable) {
        for (OrganizationsAvailable organizationsAvailable : orgsAvailable) {
            // Not following a public network
            if ("Public".equalsIgnoreCase(organizationsAvailable.getNetworkType())
                    && !organizationsAvailable.getFollowStatus().equalsIgnoreCase("Following")
                    && organizationsAvailable.getInOrgGeofence()) {
                promptFollowOrg(organizationsAvailable);
                break;
            }
        }
    }

    @Override
    public void resetFilters() {
        // Passes through onLocationSelected with the default org id to reuse its reset path, which
        // also pops the top back-stack entry.
        LocationSearchResult result = new LocationSearchResult();
        result.setID(OrganisationDefaults.defaultOrgId);
        onLocationSelected(result);
    }

    @Override
    public void setMapControls(boolean clearFilters, boolean hideToolbar, boolean showDropdown) {
        // Three independent switches. clearFilters re-pushes each cached list, filtered by the
        // current selectedOrg, to both fragments without network calls. hideToolbar refetches
        // tips, IPAWS, emergencies and announcements. A false showDropdown hides the progress
        // indicator. If either fragment is missing, nothing happens.
        if (pagerAdapter == null) return;
        if (pagerAdapter.getFeedFragment() == null || pagerAdapter.getActivityFragment() == null)
            return;
        if (clearFilters) {
            pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.ALL), RxBusFeedData.FEED_TYPE.ALL);
            pagerAdapter.getFeedFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.ANNOUNCEMENT), RxBusFeedData.FEED_TYPE.ANNOUNCEMENT);
            pagerAdapter.getFeedFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.TIP), RxBusFeedData.FEED_TYPE.TIP);
            pagerAdapter.getFeedFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.EMERGENCY), RxBusFeedData.FEED_TYPE.EMERGENCY);
            pagerAdapter.getFeedFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.IPAWS), RxBusFeedData.FEED_TYPE.IPAWS);
            pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.ANNOUNCEMENT), RxBusFeedData.FEED_TYPE.ANNOUNCEMENT);
            pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.TIP), RxBusFeedData.FEED_TYPE.TIP);
            pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.EMERGENCY), RxBusFeedData.FEED_TYPE.EMERGENCY);
            pagerAdapter.getActivityFragment().updateItems(getFeedItems(RxBusFeedData.FEED_TYPE.IPAWS), RxBusFeedData.FEED_TYPE.IPAWS);
        }
        if (hideToolbar) {
            zoomToUser();
            refreshMap();
            clearMap();
            refreshFeed();
        }
        if (!showDropdown) {
            hideProgress();
        }
    }

    @Override
    public void updateMarkers() {
        // Auto-selects the first followed organisation whose geofence holds the user; a UL5
        // organisation also needs public emergencies enabled. The loop stops at the first match,
        // so array order decides which org wins.
        if (organisations == null) {
            return;
        }
        for (OrganisationDetailsModel org : organisations) {
            if (org.getUserRole().equalsIgnoreCase("UL5")) {
                if (org.isInGeoFence() && org.isPublicEmergencyEnabled()) {
                    onOrgSelected(org, true);
                    break;
                }
            } else {
                if (org.isInGeoFence()) {
                    onOrgSelected(org, true);
                    break;
                }
            }
        }
    }

    private void promptFollowOrg(final OrganizationsAvailable organizationsAvailable) {

        // The public-network notification is posted before the dialog. The flag is set only after
        // the dialog is shown, so a call while the activity is destroyed still leaves a later
        // prompt possible.
        if (orgFollowPromptShown) return;

        notifyPublicNetwork(organizationsAvailable);

        String message = "Do you want to follow " + organizationsAvailable.getOrgName();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("FOLLOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(HomeActivity.this, ExploreOrgDetailActivity.class);
                intent.putExtra("key_explore", organizationsAvailable);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!isDestroyed()) {
            builder.show();
            orgFollowPromptShown = true;
        }
    }

    private void notifyPublicNetwork(OrganizationsAvailable organizationsAvailable) {
        // Tapping the notification reopens HomeActivity in a fresh task with to_open_org_id set.
        // readIntentExtras stores that id, and openPendingOrgDetail opens the org once the next
        // explore result lists it.
        Intent intent = new Intent(this, HomeActivity.class);

        intent.putExtra("to_open_org_id", organizationsAvailable.getOrgID());

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The org id is parsed as an integer for both the request code and the notification id, so
        // it must be numeric. Each org gets its own slot, and a repeat for the same org replaces
        // the earlier notification and its PendingIntent. FLAG_IMMUTABLE is added from Android M
        // on.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt(organizationsAvailable.getOrgID()) /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

        String channelId = "public_network";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setContentTitle("New Public Network Found")
                .setContentText("Tap here to join " + organizationsAvailable.getOrgName())
                .setSmallIcon(R.drawable.punch_alert_notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_pa_notification_logo))
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android O on. Creating a channel that already exists
        // keeps its first settings, so repeating the call each time changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, "Public networks", NotificationManager.IMPORTANCE_HIGH));
        }

        notificationManager.notify(Integer.parseInt(organizationsAvailable.getOrgID()) /* ID of notification */, notificationBuilder.build());
    }

    private void openPendingDeepLink(List<AggregatedHomeFeedResponse> responseList) {
        // Only one pending kind is checked per call, in the order announcement, tip, emergency;
        // getNotificationIntent sets just one of them. The id is compared with getWhatID of each
        // item in whichever list just arrived, so a match can come from any feed. Emergencies open
        // through onTipSelected, and the other two open ActivityDetailActivity.
        if (pendingAnnouncementId != null) {
            for (AggregatedHomeFeedResponse item : responseList) {
                if (item.getWhatID().equals(pendingAnnouncementId)) {
                    pendingAnnouncementId = null;
                    startActivity(ActivityDetailActivity.newIntent(this, item));
                    return;
                }
            }
        } else if (pendingTipId != null) {
            for (AggregatedHomeFeedResponse item : responseList) {
                if (item.getWhatID().equals(pendingTipId)) {
                    pendingTipId = null;
                    startActivity(ActivityDetailActivity.newIntent(this, item));
                    return;
                }
            }
        } else if (pendingEmergencyId != null) {
            for (AggregatedHomeFeedResponse item : responseList) {
                if (item.getWhatID().equals(pendingEmergencyId)) {
                    pendingEmergencyId = null;
                    onTipSelected(item);
                    return;
                }
            }
        }
    }

    @Override
    public void onTipSelected(AggregatedHomeFeedResponse tip) {
        // Opens the emergency detail screen from a feed item. The latitude and longitude strings
        // are parsed as doubles, so a non-numeric value throws NumberFormatException. The
        // ALERT_TO_HOME request code brings the result back to onActivityResult, where 1001
        // triggers an emergency refetch.
        Intent emergencyDetailActivity = new Intent(this, EmergencyDetailActivity.class);
        emergencyDetailActivity.putExtra("emergency_id", tip.getWhatID());
        emergencyDetailActivity.putExtra("org_id", tip.getOrgID());
        emergencyDetailActivity.putExtra("emergency_name", tip.getCategoryName());
        emergencyDetailActivity.putExtra("org_name", tip.getOrgName());
        emergencyDetailActivity.putExtra("emergency_location", new LatLng(Double.parseDouble(tip.getLat()), Double.parseDouble(tip.getLon())));
        emergencyDetailActivity.putExtra(AppConstants.REPORTED_BY_KEY, tip.getReportedByDisplay());
        emergencyDetailActivity.putExtra("reported_by_role", tip.getReportedByRole());
        emergencyDetailActivity.putExtra("key_reported_id", tip.getReportedByUserID());
        emergencyDetailActivity.putExtra("plan_available", tip.getPlanOrDocAvailable());
        emergencyDetailActivity.putExtra("key_attendance_enabled", tip.getAttendanceEnabled());
        emergencyDetailActivity.putExtra(AppConstants.ON_LOCKDOWN_KEY, tip.getOnLockdown());
        emergencyDetailActivity.putExtra("alert_role", tip.getAlertRole());
        startActivityForResult(emergencyDetailActivity, AppConstants.ALERT_TO_HOME);
    }

    @Override
    public OrganisationDetailsModel getOrganisation() {
        return selectedOrg;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Fetches IPAWS alerts for the tapped point instead of the user's location. The reply goes
        // through the same ALL_IPAWS case and replaces the cached alerts. A null point is ignored.
        if (latLng == null) return;
        ApiRequester.getMiscService().fetch(SessionManager.getInstance().getUserId(), latLng, "ALL_IPAWS");
    }

    private void handleExploreResults(ExploreResultBaseResponseObject expObject) {
        // Sets the service's scanEnabled flag to true when text-to-911 entries are present; this
        // method never sets it back. The whole result is then saved as JSON under key_orgs so
        // onActivityResult can rebuild the followed organisations later without a network call. An
        // empty organisations list stops before any update, so organisations keeps its previous
        // value.
        if (expObject.getTextTo911Available() != null && expObject.getTextTo911Available().size() > 0) {
            EmergencyLocationMonitoringService.scanEnabled = true;
        }
        // save the explore result for later use
        Gson gson = new Gson();
        String desInString = gson.toJson(expObject);
        SessionManager.getInstance().putString("key_orgs", desInString);
        List<OrganizationsAvailable> orgsAvailable = expObject.getOrganizationsAvailable();
        if (orgsAvailable != null && orgsAvailable.size() > 0) {
            updateFollowedOrgs(orgsAvailable);
            autoPromptFollow(orgsAvailable);
            openPendingOrgDetail(orgsAvailable);
            EventBus.getInstance().post(expObject);
        }
    }

    private void openPendingOrgDetail(List<OrganizationsAvailable> orgsAvailable) {
        // The id is matched case-insensitively and cleared once used; with a null pending id,
        // nothing matches.
        for (OrganizationsAvailable organizationsAvailable : orgsAvailable) {

            if (pendingOrgId != null && organizationsAvailable.getOrgID().equalsIgnoreCase(pendingOrgId)) {
                Intent intent = new Intent(this, ExploreOrgDetailActivity.class);
                intent.putExtra("key_explore", organizationsAvailable);
                startActivity(intent);
                pendingOrgId = null;
            }

        }
    }

    private void updateFollowedOrgs(List<OrganizationsAvailable> orgsAvailable) {
        // Converts each followed organisation from the explore reply into an
        // OrganisationDetailsModel and saves its five user-level labels. It also auto-selects the
        // first eligible org when nothing is selected yet. The resulting array replaces
        // organisations entirely, so an org the user no longer follows drops out of the pickers.
        List<OrganisationDetailsModel> detailsModels = new ArrayList<>();
        for (int i = 0; i < orgsAvailable.size(); i++) {
            OrganizationsAvailable available = orgsAvailable.get(i);
            if (available.getFollowStatus().equals("Following")) {
                SessionManager.getInstance().saveUserLevelLabels(
                        available.getOrgID(),
                        available.getUL1Label(),
                        available.getUL2Label(),
                        available.getUL3Label(),
                        available.getUL4Label(),
                        available.getUL5Label()
                );
                OrganisationDetailsModel org = new OrganisationDetailsModel();
                org.setOrgName(available.getOrgName());
                org.setOrgLogo(available.getOrgName());
                org.setOrgID(available.getOrgID());
                org.setOrgSelected(available.getInOrgGeofence());
                org.setPublicEmergencyEnabled(available.getPublicEmergenciesEnabled());
                org.setPublicTipsEnabled(available.getPublicTipsEnabled());
                org.setAnnouncementAdmin(available.getIsAnnouncementAdmin());
                org.setUserRole(available.getNetworkRole());
                // Only the first geofence sets the org's coordinates and geofence id. Without any
                // geofence the id is "0" and the coordinates stay unset.
                if (available.getGeofences() != null && available.getGeofences().size() > 0) {
                    Geofence geofence = (Geofence) available.getGeofences().get(0);

                    LatLng latLng = geofenceCenter(geofence.getGeoJSON());

                    if (latLng != null) {
                        org.setLatitude(latLng.latitude);
                        org.setLongitude(latLng.longitude);
                    }

                    org.setGeoFenceID(geofence.getLocaID());
                } else {
                    org.setGeoFenceID("0");
                }
                // UL99 organisations are left out of the picker array but can still be
                // auto-selected by the checks below.
                if (!orgsAvailable.get(i).getNetworkRole().equalsIgnoreCase("UL99")) {
                    detailsModels.add(org);
                }
                if (org.getUserRole().equals("UL5")) {
                    if (org.isInGeoFence() && org.isPublicEmergencyEnabled()) {
                        if (selectedOrg == null) onOrgSelected(org, true);
                    }
                } else {
                    if (org.isInGeoFence() && selectedOrg == null) onOrgSelected(org, true);
                }

            }
        }

        // A reply with no followed organisations leaves an empty array rather than null.
        organisations = new OrganisationDetailsModel[detailsModels.size()];
        organisations = detailsModels.toArray(organisations);

    }

    private LatLng geofenceCenter(String geoJson) {
        // Parses the GeoJSON, converts it to map polygons and averages the vertices of the first
        // polygon. A JSONException shows a toast and returns null, and updateFollowedOrgs then
        // leaves the coordinates unset.
        try {
            return averageLatLng(((com.google.android.gms.maps.model.PolygonOptions) GeoJsonHelper.toMapPolygons(com.cocoahero.android.geojson.GeoJSON.parse(geoJson), getResources(), "HOMEPOLY").get(0)).getPoints());
        } catch (JSONException e) {
            UiHelper.showBottomToast(this, "Something went wrong, Please try again", true);
            return null;
        }
    }

    /**
     * Plain arithmetic mean of latitudes and longitudes, not a geographic centroid. Example:
     * (0,0), (0,2), (2,2) and (2,0) give (1,1). An empty list divides 0.0 by 0 and gives NaN for
     * both values.
     */
    public LatLng averageLatLng(List<LatLng> listLatLng) { //passes a number of latLngs and returns the average..
        double[] doubles = {0, 0};
        for (int i = 0; i < listLatLng.size(); ++i) {
            doubles[0] = doubles[0] + listLatLng.get(i).latitude;
            doubles[1] = doubles[1] + listLatLng.get(i).longitude;
        }
        doubles[0] = (doubles[0] / (listLatLng.size()));
        doubles[1] = (doubles[1] / (listLatLng.size()));
        return new LatLng(doubles[0], doubles[1]);
    }

    @Override
    public void onLocationPicked(LatLng latLng) {

        // Requests organisations around the point with a radius argument of "20" and the
        // EXPLORE_GET_ALL_ORGS tag; handleExploreResults processes the reply.
        ApiRequester.getMiscService().fetchOrganizations(
                SessionManager.getInstance().getUserId(),
                String.valueOf(latLng.latitude),
                String.valueOf(latLng.longitude),
                "20",
                "EXPLORE_GET_ALL_ORGS",
                true
        );
    }

    @Override
    public void addPin(String address, LatLng latLng, String locationType, String geoatlOrg) {
        // Chooses the org for the report form. A selected org qualifies when it is not UL5, or
        // when it is UL5 with public emergencies enabled and inside its geofence. A matching
        // geofence org id from the caller then overrides that choice under the same rule. The
        // fragment receives the full organisations array, the location and the chosen org, which
        // may be null.
        if (organisations == null) {
            organisations = new OrganisationDetailsModel[0];
        }
        OrganisationDetailsModel orgWithinGeofence = null;
        // Org selected from orgs dropdown
        if (selectedOrg != null) {
            if (selectedOrg.getUserRole().equalsIgnoreCase("UL5")) {
                if (selectedOrg.isPublicEmergencyEnabled() && selectedOrg.isInGeoFence()) {
                    orgWithinGeofence = selectedOrg;
                }
            } else {
                orgWithinGeofence = selectedOrg;
            }

        }
        // Org available from geofence location
        if (geoatlOrg != null) {
            for (OrganisationDetailsModel organisation1 : organisations) {
                if (organisation1.getOrgID().equals(geoatlOrg)) {
                    // Only if public emergencies type is enabled
                    if (
                            ((organisation1.getUserRole().equals("UL5") && organisation1.isPublicEmergencyEnabled() && organisation1.isInGeoFence()))
                                    || (!organisation1.getUserRole().equals("UL5"))
                            ) {
                        orgWithinGeofence = organisation1;
                    }
                }

            }
        }

        ReportEmergencyFragment fragment = new ReportEmergencyFragment();
        Bundle args = new Bundle();
        args.putSerializable("orgs", organisations);
        args.putString("key_location_type", locationType);
        args.putString("key_address", address);
        args.putParcelable("key_lat_lng", latLng);
        args.putSerializable("SELECTED_ORG", orgWithinGeofence);
        fragment.setArguments(args);
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.push_up,
                        R.anim.push_down,
                        R.anim.push_up,
                        R.anim.push_down
                )
                .replace(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onOrgSelectedFromMap(LatLng latLng, String tipType) {
        // Opens the tip org picker with the full organisations array, the point and the caller's
        // second argument.
        startActivity(PostTipOrgSelectionActivity.newIntent(this, organisations, latLng, tipType));
    }

    @Override
    public void onGetDirection() {
        // Opens tip categories preset to the selected org when posting there is allowed: any
        // non-UL5 org, or a UL5 org with public tips enabled and the user inside its geofence.
        // Otherwise the screen opens without a preset org.
        if (selectedOrg != null) {
            if (selectedOrg.getUserRole().equalsIgnoreCase("UL5") && selectedOrg.isPublicTipsEnabled() && selectedOrg.isInGeoFence()) {
                startActivity(TipCategoryActivity.newIntent(this, selectedOrg, organisations));
            } else if (!selectedOrg.getUserRole().equalsIgnoreCase("UL5")) {
                startActivity(TipCategoryActivity.newIntent(this, selectedOrg, organisations));
            } else {
                startActivity(TipCategoryActivity.newIntent(this, organisations));
            }
        } else {
            startActivity(TipCategoryActivity.newIntent(this, organisations));
        }
    }

    @Override
    public void showLoading() {
        // Same rule as onGetDirection but for announcements: a UL5 org also needs the user to be
        // an announcement admin before it is preset.
        if (selectedOrg != null) {
            if (selectedOrg.getUserRole().equalsIgnoreCase("UL5") && selectedOrg.isAnnouncementAdmin()) {
                startActivity(CreateAnnouncementActivity.createIntentWithSelectedOrg(this, selectedOrg, organisations));
            } else if (!selectedOrg.getUserRole().equalsIgnoreCase("UL5")) {
                startActivity(CreateAnnouncementActivity.createIntentWithSelectedOrg(this, selectedOrg, organisations));
            } else {
                startActivity(CreateAnnouncementActivity.createIntent(this, organisations));
            }
        } else {
            startActivity(CreateAnnouncementActivity.createIntent(this, organisations));
        }
    }

    @Override
    public void onPinDropped(LatLng latLng, String addressText) {
        // Switches to tab 0 and posts the point on EventBus for the home listeners.
        tabLayout.getTabAt(0).select();
        SetLocationModel location = new SetLocationModel();
        location.setLatLng(latLng);
        location.setAddress(addressText);
        EventBus.getInstance().post(location);
    }

    @Override
    public void selectTab(int index) {
        // Valid indices are 0 to 4. Any other value makes getTabAt return null, and select then
        // throws.
        tabLayout.getTabAt(index).select();
    }

    @Override
    public void onNavigate(NavigationModel itemModel) {
        // Closes the drawer first. Request codes 3, 2 and 1 reach onActivityResult: 3 returns org
        // actions or a reload result, and 2 refreshes the drawer. 1 has no case of its own and
        // goes to the superclass.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (itemModel.getNavigationItemType()) {
            case ORGANIZATIONS:
                startActivityForResult(OrganizationsActivity.createIntent(this), 3);
                break;
            case UPGRADETO911PLUS:
                startActivity(UpgradeTo911Activity.createIntent(this));
                break;
            case SUBSCRIPTIONS:
                startActivity(SubscriptionsActivity.createIntent(this));
                break;
            case FAVORITES:
                startActivityForResult(FavoritesNavigationActivity.createIntent(this), 1);
                break;
            case JOINANORGANIZATION:
                startActivity(JoinAnOrganizationActivity.newIntent(this));
                break;
            case SETTINGS:
                startActivityForResult(SettingsActivity.newIntent(this), 2);
                break;
            case HELP:
                startActivity(HelpActivity.createIntent(this));
                break;
            case SENTRY:
                openSentry();
                break;
            case LEGAL:
                startActivity(LegalAndPrivacyActivity.createIntent(this, getString(R.string.link_legal), getString(R.string.left_nav_Legal)));
                break;
        }
    }

    private void initPlaceholder() {

    }

    @Override
    public void setMapMode(int type) {
        // type is a colour resource id. Only R.color.new_red turns the red flag on, and any other
        // id turns it off.
        isRedTheme = false;
        switch (type) {
            case R.color.new_red:
                isRedTheme = true;
        }
        homeToolbar.setBackgroundColor(ContextCompat.getColor(this, type));
    }

    public void applyTabStyle(TabType tabType) {
        // HOME and ACTIVITY share homeToolbar, restyled light or dark, while EXPLORE shows its own
        // toolbar. The logo swap runs only with no org selected, because a selected org shows its
        // own logo.
        switch (tabType) {
            case HOME:
                showToolbar(homeToolbar, exploreToolbar, activityToolbar);
                orgNameText.setTextColor(ContextCompat.getColor(this, R.color.dark));
                backArrowImage.setImageResource(R.drawable.ic_menu_dark_24dp);
                arrowDownImage.setImageResource(R.drawable.ic_triangular_arrow_pointing_down);
                homeToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                reloadImage.setImageResource(R.drawable.ic_reload_dark);
                if (selectedOrg == null) {
                    allOrgsImage.setImageResource(R.drawable.ic_pa_logo_blue);
                }
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    appBarLayout.setElevation(2.0f);
                }
                break;
            case EXPLORE:
                showToolbar(exploreToolbar, homeToolbar, activityToolbar);
                exploreTitleText.setText(getString(R.string.toolbar_explore));
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    appBarLayout.setElevation(2.0f);
                }
                break;
            case ACTIVITY:
                showToolbar(homeToolbar, exploreToolbar, activityToolbar);
                orgNameText.setTextColor(ContextCompat.getColor(this, R.color.white));
                backArrowImage.setImageResource(R.drawable.ic_menu_white_24dp);
                if (!isRedTheme) {
                    homeToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_sky_blue));
                } else {
                    homeToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.new_red));
                }
                reloadImage.setImageResource(R.drawable.ic_reload_white);
                arrowDownImage.setImageResource(R.drawable.ic_triangular_arrow_pointing_down_white);
                if (selectedOrg == null) {
                    allOrgsImage.setImageResource(R.drawable.ic_pa_logo_white);
                }
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    appBarLayout.setElevation(0.0f);
                }
                break;
            default:
                break;
        }
    }

    private void showToolbar(Toolbar toolbar, Toolbar toolbar1, Toolbar toolbar2) {
        // The first argument is shown and becomes the action bar; the other two are hidden.
        toolbar.setVisibility(View.VISIBLE);
        toolbar1.setVisibility(View.GONE);
        toolbar2.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches are tested in order, so request 3 with result 9122 is handled before the
        // RESULT_OK check for the same request. Unmatched combinations go to the superclass.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            clearMap();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (navigationAdapter != null) {
                navigationAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 3 && resultCode == 9122) {
            // Rebuilds the followed organisations from the saved explore JSON on a later main-loop
            // turn instead of fetching again. An empty saved string skips the rebuild.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    String orgsInString = SessionManager.getInstance().getString("key_orgs", "");
                    if (!orgsInString.isEmpty()) {
                        ExploreResultBaseResponseObject expObject = gson.fromJson(orgsInString, ExploreResultBaseResponseObject.class);
                        List<OrganizationsAvailable> orgsAvailable = expObject.getOrganizationsAvailable();
                        if (orgsAvailable != null && orgsAvailable.size() > 0) {
                            updateFollowedOrgs(orgsAvailable);
                        }
                    }
                }
            });
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // The organisations screen returns an action and a location. view_map moves the home
            // map, POST_TIP starts the tip org picker, and REPORT_EMERGENCY_ACTION opens the
            // report form for the returned org.
            if (data != null) {
                String action = data.getStringExtra("key_org_action");
                LatLng latLng = data.getParcelableExtra("key_lat_lng");
                String address = data.getStringExtra("key_address");
                String orgId = data.getStringExtra("org_id");

                switch (action) {
                    case "view_map":
                        onPinDropped(latLng, address);
                        break;
                    case "POST_TIP":
                        onOrgSelectedFromMap(latLng, address);
                        break;
                    case "REPORT_EMERGENCY_ACTION":
                        addPin(address, latLng, "pin_drop", orgId);
                        break;
                }
            }
        } else if (requestCode == AppConstants.ALERT_TO_HOME) {
            // Result 1001 from the emergency screen refetches emergencies and returns to tab 0.
            // The rating check counts the list cached before that refetch replies, and exactly one
            // emergency forces the dialog.
            if (resultCode == 1001) {
                clearMap();

                if (emergencies != null && emergencies.size() == 1) {
                    showRatingPrompt(true);
                }
                tabLayout.getTabAt(0).select();

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private OrganisationDetailsModel findOrgById(String orgId) {
        // Linear search of the followed organisations. It returns null if the array is not loaded,
        // the id is null or nothing matches.
        if (organisations == null || orgId == null) {
            return null;
        }
        for (OrganisationDetailsModel org : organisations) {
            if (orgId.equals(org.getOrgID())) {
                return org;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // The three subscriptions are created in onCreate, so they are non-null here. The timer is
        // cancelled inside the receiver check because registerConnectionReceiver creates both
        // together.
        if (!notificationSubscription.isUnsubscribed()) {
            notificationSubscription.unsubscribe();
        }
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
            if (timer != null) {
                timer.cancel();
            }
        }
        if (!appStateSubscription.isUnsubscribed()) {
            appStateSubscription.unsubscribe();
        }

        if (!ratingSubscription.isUnsubscribed()) {
            ratingSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onPageSelected(int index) {
        // The small report button comes back only when both it and the large panel are hidden.
        // Page 2 has no case because onTabSelected does not page there, and page 4 hides all
        // toolbars.
        if (reportEmergencyLayout.getVisibility() == View.GONE
                && bigReportLayout.getVisibility() == View.GONE) {
            reportEmergencyLayout.setVisibility(View.VISIBLE);
        }

        switch (index) {
            case 0:
                applyTabStyle(TabType.HOME);
                break;
            case 1:
                applyTabStyle(TabType.EXPLORE);
                hideInfo();
                break;
            case 3:
                applyTabStyle(TabType.ACTIVITY);
                hideInfo();
                break;
            case 4:
                hideToolbars();
                hideInfo();
                break;
        }
    }

    private void hideToolbars() {
        homeToolbar.setVisibility(View.GONE);
        exploreToolbar.setVisibility(View.GONE);
        activityToolbar.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Every 30 s the connection is checked and its state sent to ConnectionReceiver: no connected
     * network is BAD. onDestroy unregisters the receiver and cancels the timer.
     */
    private void registerConnectionReceiver() {
        connectionReceiver = new ConnectionReceiver();
        // onReceive reads this field without a check, so it is set before the receiver is
        // registered.
        connectionReceiver.activity = this;
        IntentFilter filter = new IntentFilter("CONNECTION_STATE");
        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it; the intent below also names this package explicitly.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(connectionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectionReceiver, filter);
        }
        // A daemon timer thread runs the check every 30 seconds, the first time 30 seconds after
        // start, so no warning can appear earlier. sendBroadcast hands the result to the
        // receiver's onReceive on the main thread.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent("CONNECTION_STATE").setPackage(getPackageName());
                intent.putExtra("CONNECTION_STATE", new ConnectivityChecker(HomeActivity.this).isNetworkAvailable()
                        ? ConnectionState.GOOD : ConnectionState.BAD);
                sendBroadcast(intent);
            }
        }, 30000, 30000);
    }

    /**
     * Shows a toast when the connection quality is poor.
     */
    class ConnectionReceiver extends BroadcastReceiver {
        /**
         * Back reference to the activity, used for the foreground check, strings and toasts.
         */
        HomeActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Toasts appear only while the app process is foreground or visible. UNKNOWN shows the
            // generic message. BAD picks a Wi-Fi, cellular or generic message from the current
            // connection type. GOOD shows nothing.
            if (activity.isAppForeground()) {
                ConnectionState state = (ConnectionState) intent.getSerializableExtra("CONNECTION_STATE");
                switch (state) {
                    case UNKNOWN:
                        UiHelper.showTopToast(activity, activity.getString(R.string.internet_error_unknown), true);
                        break;
                    case BAD:
                        switch (DeviceInfoUtil.getConnectionType(activity)) {
                            case WIFI:
                                UiHelper.showTopToast(activity, activity.getString(R.string.internet_error_wifi), false);
                                break;
                            case CELLULAR:
                                UiHelper.showTopToast(activity, activity.getString(R.string.internet_error_cellular), false);
                                break;
                            case UNKNOWN:
                                UiHelper.showTopToast(activity, activity.getString(R.string.internet_error_unknown), true);
                                break;
                            default:
                                UiHelper.showTopToast(activity, activity.getString(R.string.internet_error_unknown), true);
                                break;
                        }

                        break;
                    default:
                        break;
                }

            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes any fragment on the back stack, such as the picker or the report form,
        // then returns to tab 0. Only on tab 0 does it leave the activity.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else if (tabLayout == null) {
            super.onBackPressed();
        } else if (tabLayout.getSelectedTabPosition() != 0) {
            tabLayout.getTabAt(0).select();
        } else {
            super.onBackPressed();
        }
    }

    public boolean isAppForeground() {
        // Reads the importance of the whole app process, not of this activity; foreground and
        // visible both count.
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(state);
        return state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    @Override
    public void onLocationSelected(LocationSearchResult locationSearchResult) {
        // Pops the picker first. The default org id means the current location: the header is
        // reset and listeners are told to recenter. Any other result shows that org in the header
        // unless it is a removable favourite, which resets instead. The result is posted on
        // EventBus in both cases.
        fragmentManager.popBackStack();
        if (locationSearchResult != null) {
            if (locationSearchResult.getID() != null && locationSearchResult.getID().equals(OrganisationDefaults.defaultOrgId)) {
                resetToCurrentLocation();
                EventBus.getInstance().post(getString(R.string.go_to_current_location));
            } else {
                if (!locationSearchResult.isCanRemoveFav()) {
                    showSelectedOrg(locationSearchResult.getOrgName(), locationSearchResult.getOrgID(), "https://app.safehaven.example/_handlers/ShowCompanyLogo.ashx?id=" + locationSearchResult.getOrgID());
                } else {
                    resetToCurrentLocation();
                }
                EventBus.getInstance().post(locationSearchResult);
            }
        }
    }


    @Override
    public void onOrganisationSelected(OrganisationDetailsModel organisationDetailsModel) {
        // The default org id resets to the current location and hides the sentry entry. Any other
        // choice goes through onOrgSelected as a user pick, which also posts the activity-position
        // reset.
        fragmentManager.popBackStack();
        if (organisationDetailsModel.getOrgID().equalsIgnoreCase(OrganisationDefaults.defaultOrgId)) {
            resetToCurrentLocation();
            EventBus.getInstance().post(getString(R.string.go_to_current_location));
            setSentryVisible(false);
        } else {
            onOrgSelected(organisationDetailsModel, false);
        }
    }

    private void setSentryVisible(boolean visible) {
        // INVISIBLE keeps the row's space in the layout, and the drawer items are rebuilt with the
        // same flag.
        sentryLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (navigationAdapter != null)
            navigationAdapter.refreshItems(visible);
    }

    private void resetToCurrentLocation() {
        // Clears selectedOrg and the header, then setMapControls re-pushes each cached list
        // unfiltered and hides progress.
        allOrgsImage.setVisibility(View.VISIBLE);
        if (tabLayout.getSelectedTabPosition() == 0) {
            allOrgsImage.setImageResource(R.drawable.ic_pa_logo_blue);
        } else {
            allOrgsImage.setImageResource(R.drawable.ic_pa_logo_white);
        }
        orgLogoImage.setVisibility(View.GONE);
        orgNameText.setVisibility(View.GONE);
        selectedOrg = null;
        hideInfo();

        if (activityResults.size() > 0) {
            EventBus.getInstance().post(Integer.valueOf(R.string.reset_activity_positions));
            EventBus.getInstance().post(getString(R.string.all_orgs_loaded));
        }
        setMapControls(true, false, false);
    }

    /**
     * Unlike onOrgSelected, selectedOrg is looked up by id among the followed organisations. It is
     * null when the org is not followed, so the feeds stay unfiltered even though the header shows
     * the org.
     */
    private void showSelectedOrg(String orgName, String tag, String logoUrl) {
        if (tabLayout.getSelectedTabPosition() == 0) {
            showBigReport();
        }
        allOrgsImage.setVisibility(View.GONE);
        orgLogoImage.setVisibility(View.VISIBLE);
        orgNameText.setVisibility(View.VISIBLE);
        orgNameText.setText(orgName);
        orgNameText.setTag(tag);
        selectedOrg = findOrgById(tag);
        Glide.with(this).load(logoUrl).centerCrop().into(orgLogoImage);
        if (tag != null) {
            setMapControls(true, false, false);
            EventBus.getInstance().post(Integer.valueOf(R.string.reset_activity_positions));
        }
        updateSentryVisibility(tag);
    }

    @Override
    public void onOrgSelected(OrganisationDetailsModel organisationDetailsModel, boolean isFromLocationFilter) {
        // Sets the header and selectedOrg, re-pushes the cached lists filtered by it, and posts
        // the model on EventBus. The large report panel opens only when tab 0 is selected.
        if (tabLayout.getSelectedTabPosition() == 0) {
            showBigReport();
        }
        allOrgsImage.setVisibility(View.GONE);
        orgLogoImage.setVisibility(View.VISIBLE);
        orgNameText.setVisibility(View.VISIBLE);
        orgNameText.setText(organisationDetailsModel.getOrgName());
        orgNameText.setTag(organisationDetailsModel.getOrgID());
        selectedOrg = organisationDetailsModel;
        Glide.with(this).load("https://app.safehaven.example/_handlers/ShowCompanyLogo.ashx?id=" + selectedOrg.getOrgID()).centerCrop().into(orgLogoImage);
        if (organisationDetailsModel.getOrgID() != null) {
            if (!isFromLocationFilter) {
                EventBus.getInstance().post(Integer.valueOf(R.string.reset_activity_positions));
            }
            setMapControls(true, false, false);
        }

        // Auto-selection from the location filter clears the model's coordinates before posting.
        // The model is the same object stored in organisations, so its coordinates are cleared
        // there too.
        if (isFromLocationFilter) {
            organisationDetailsModel.setLatitude(null);
            organisationDetailsModel.setLongitude(null);
        }
        EventBus.getInstance().post(organisationDetailsModel);
        updateSentryVisibility(organisationDetailsModel.getOrgID());
    }

    private void updateSentryVisibility(String organisationDetailsModelId) {
        // Shows the sentry entry when the session's companies list marks this org id as
        // sentry-enabled and hides it otherwise. With no companies stored, the visibility is left
        // as it was.
        List<Company> organisationDetailsModelList = SessionManager.getInstance().getCompanies();
        if (organisationDetailsModelList != null && organisationDetailsModelList.size() > 0) {
            boolean isSentryEnabled = false;
            for (Company org : organisationDetailsModelList) {
                if (org.companyId.equals(organisationDetailsModelId)) {
                    if (org.isSentryEnabled) {
                        isSentryEnabled = true;
                        break;
                    }
                }
            }
            setSentryVisible(isSentryEnabled);
        }
    }


    @Override
    public void onCategorySelected(String emergencyCategoryId) {
        // Refetches emergencies and stores the id as pending, so openPendingDeepLink opens the
        // item whose whatID matches when the reply arrives. The top fragment is then popped.
        clearMap();
        this.pendingEmergencyId = emergencyCategoryId;
        fragmentManager.popBackStack();
    }

    private void openSentry() {
        // Does nothing without a selected org, so the sentry row and drawer entry have no effect
        // in the all-organisations view.
        if (selectedOrg == null) return;
        Intent intent = new Intent(this, SentryActivity.class);
        intent.putExtra("org_name", selectedOrg.getOrgName());
        intent.putExtra("org_id", selectedOrg.getOrgID());
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Stops at the first denied permission. If Android can still show a rationale, the request
        // is repeated; otherwise a toast explains the denial. Monitoring starts only when no
        // result was denied and the 911 upgrade is on. Empty result arrays skip the loop and go
        // straight to that check.
        switch (requestCode) {
            case 3333: {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int permissionResult = grantResults[i];
                    if (permissionResult == PackageManager.PERMISSION_DENIED) {
                        boolean showRational;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            showRational = shouldShowRequestPermissionRationale(permission);
                        } else {
                            showRational = false;
                        }
                        if (!showRational) {
                            showRatingPromptText(getString(R.string.call_911_permission_denied));
                            return;
                        } else {
                            requestAudioPermissions();
                            return;
                        }
                    }
                }
                if (SessionManager.getInstance().isPlus911Enabled()) {
                    PunchAlertApplication.getPunchApp().startLocationMonitoring(null);
                }
                break;
            }
        }
    }

    private void showRatingPromptText(String text) {
        UiHelper.showBottomToast(this, text, true);
    }

    private String[] screeningQuestions = new String[]{
            "Do you pledge to provide only correct and truthful information when completing this screening  ?",
            "Are you experiencing ONE or more of the following symptoms: fever, cough, shortness of breath or difficulty breathing?",
            "Are you experiencing two or more of the following symptoms: chills, repeated shaking with chills, unexplained muscle pain, headache, sore throat; or new loss of taste or smell?",
            "Within the last 14 days, have you come into contact with someone who has been diagnosed with a labratory confirmed COVID-19 result?",
            "Is there someone in your home who has been told they may have COVID-19 and is currently in isolation?",
            "Have you traveled outside of *Current Location* in the last 14 days?"
    };

    /**
     * Pairs with readIntentExtras: a true flag opens the upgrade screen when home starts.
     */
    public static Intent getSignUpIntent(Context context, boolean issignUp) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("is_sign_up", issignUp);
        return intent;
    }

    /**
     * Sets at most one extra, preferring emergency, then announcement, then tip; a null id or "0"
     * counts as absent.
     */
    public static Intent getNotificationIntent(Context context, String emergencyId, String announcementId, String tipId) {
        Intent intent = new Intent(context, HomeActivity.class);
        if (emergencyId != null && !emergencyId.equals("0"))
            intent.putExtra("emergency_id", emergencyId);

        else if (announcementId != null && !announcementId.equals("0"))
            intent.putExtra("key_announcement_id", announcementId);

        else if (tipId != null && !tipId.equals("0"))
            intent.putExtra("tip_id", tipId);

        return intent;
    }


    /**
     * Limits the follow prompt to one per activity instance. It starts false on each new instance,
     * such as the one created when the notifyPublicNetwork intent clears the task.
     */
    private boolean orgFollowPromptShown = false;

}
