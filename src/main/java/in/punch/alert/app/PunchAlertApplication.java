/*
 * Starts up the app process and drives the phone SDK's account registration. onCreate sets up
 * analytics, the DBFlow database, fonts, push notifications with their channels, crash reporting
 * and emoji data. It then creates the shared alertData in the NOT_REGISTERED state. A caller later
 * passes an AbtoDataCallback to initializeAbto or fetchAlertData, which configures and starts the
 * SDK phone. initializeListener then calls registerAbtoAccount, and registrationListener moves
 * alertData between REGISTERED, NOT_REGISTERED and REGISTRATION_FAILED, reporting outcomes to the
 * stored callListener when one is set.
 */
package in.punch.alert.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.onesignal.OneSignal;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import in.punch.alert.R;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.ABTODataObject;
import in.punch.alert.datamodels.GeofenceModel;
import in.punch.alert.datamodels.NotificationChannelData;
import in.punch.alert.service.locationmonitor.EmergencyLocationMonitoringService;
import in.punch.alert.service.pushnotifications.NotificationOpenHandler;
import in.punch.alert.service.pushnotifications.NotificationReceivedHandler;
import in.punch.alert.ui.call911plus.AbtoDataCallback;
import in.punch.alert.util.AppConstants;

import io.fabric.sdk.android.Fabric;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.wax911.emojify.EmojiManager;

import java.util.ArrayList;
import java.util.List;

import org.welrivel.sdk.AbtoPhoneCfg;
import org.welrivel.sdk.OnInitializeListener;
import org.welrivel.sdk.OnRegistrationListener;
import org.welrivel.utils.codec.Codec;

/**
 * It is added as an observer of ProcessLifecycleOwner in onCreate, so its annotated methods follow
 * whole-process start and stop rather than single activities.
 */
public class PunchAlertApplication extends BaseAlertApplication implements LifecycleObserver {
    /**
     * Server host given to addAccount when the account is registered.
     */
    String serverAddress = "203.0.113.7";
    /**
     * Holds the shared registration state and phone handle. It is null until the end of onCreate,
     * so initializeAbto and the listeners must not run before then.
     */
    private ABTODataObject alertData;
    /**
     * Only one listener is kept, and each call to initializeAbto or setCallListener replaces it.
     * Null is allowed because every use is null-checked.
     */
    private AbtoDataCallback callListener;

    @Override
    public void onCreate() {
        // super.onCreate stores the singleton first, so getPunchApp already works for anything the
        // later setup steps trigger.
        super.onCreate();
        AppEventsLogger.activateApp(this);
        // Runs before initPushNotifications, so DBFlow is already initialised when the push SDK
        // and its handlers start.
        initDatabase();
        initFonts();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        initPushNotifications();
        Fabric.with(PunchAlertApplication.this, new Crashlytics());
        // A failure while loading emoji data is caught here, so the rest of startup, including
        // creating alertData, still runs.
        try {
            EmojiManager
                    .INSTANCE
                    .initEmojiData(this);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        alertData = new ABTODataObject(null, ABTODataObject.ABTOState.NOT_REGISTERED);
    }

    private void initPushNotifications() {
        // OneSignal starts when no provider is stored (an empty string) or when the stored
        // provider equals ONESIGNAL_NAME. Any other provider skips it, but the notification
        // channels are created either way.
        if (SessionManager.getInstance().getPnProvider().isEmpty() ||
                SessionManager.getInstance().getPnProvider().equals(AppConstants.ONESIGNAL_NAME)) {
            OneSignal.startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .setNotificationOpenedHandler(new NotificationOpenHandler())
                    .setNotificationReceivedHandler(new NotificationReceivedHandler())
                    .init();
        }
        createNotificationChannels();
    }

    private void initDatabase() {
        FlowConfig flowConfig = new FlowConfig
                .Builder(this)
                .build();
        FlowManager.init(flowConfig);
    }

    private void initFonts() {
        // From API 29 fonts are injected through ViewPump with Calligraphy 3; older versions use
        // the legacy Calligraphy config. Both set the same default font and fontPath attribute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewPump.init(ViewPump
                    .builder()
                    .addInterceptor(new CalligraphyInterceptor(
                            new CalligraphyConfig.Builder()
                                    .setDefaultFontPath("fonts/Avenir-Medium.ttf")
                                    .setFontAttrId(R.attr.fontPath)
                                    .build()))
                    .build());
        } else {
            uk.co.chrisjenx.calligraphy.CalligraphyConfig.initDefault(new uk.co.chrisjenx.calligraphy.CalligraphyConfig.Builder()
                    .setDefaultFontPath("fonts/Avenir-Medium.ttf")
                    .setFontAttrId(R.attr.fontPath)
                    .build());
        }
    }

    /**
     * The process-level ON_START fires when the first activity becomes visible, so subscribers get
     * INFOREGROUND once per return to the foreground, not once per activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForegrounded() {
        EventBus
                .getInstance()
                .post(AppConstants.ApplicationState.INFOREGROUND);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackgrounded() {
    }

    /**
     * Casts the instance stored by BaseAlertApplication, so it returns null if called before
     * onCreate.
     */
    public static PunchAlertApplication getPunchApp() {
        return (PunchAlertApplication) getInstance();
    }

    private void createNotificationChannels() {
        // Notification channels only exist from API 26; below that the method does nothing.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager
                    notificationManager = (NotificationManager) PunchAlertApplication
                    .this
                    .getApplicationContext()
                    .getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Channel 2000 acts as the marker. If it exists, all six channels are assumed
                // present and none is rebuilt, even if another one was deleted. Android also keeps
                // a created channel's sound and vibration, so editing them here only affects
                // channels not yet created.
                NotificationChannel notificationChannel200 = notificationManager.getNotificationChannel("2000");
                if (notificationChannel200 == null) {
                    // Each entry pairs a sound key, a channel ID and a user-visible name. The IDs
                    // run from 2000 to 2005, and each key has a matching branch in
                    // getAlertSoundUri.
                    List<NotificationChannelData> channelDataList = new ArrayList<>();
                    NotificationChannelData alert1Data = new NotificationChannelData("alert1.m4a", "2000", "General Alert Type 1");
                    NotificationChannelData alert2Data = new NotificationChannelData("alert2.wav", "2001", "General Alert Type 2");
                    NotificationChannelData uPunchData = new NotificationChannelData("u_punch.m4a", "2005", "General Alert Type 3");
                    NotificationChannelData punchAllClearData = new NotificationChannelData("punch_all_clear.mp3", "2002", "Emergency Resolution");
                    NotificationChannelData punchEmergencyData = new NotificationChannelData("punch_emergency_declared.wav", "2003", "Emergency Declaration");
                    NotificationChannelData punchUpdateData = new NotificationChannelData("punch_update.mp3", "2004", "Emergency Updates");
                    channelDataList.add(alert1Data);
                    channelDataList.add(alert2Data);
                    channelDataList.add(uPunchData);
                    channelDataList.add(punchAllClearData);
                    channelDataList.add(punchEmergencyData);
                    channelDataList.add(punchUpdateData);

                    for (NotificationChannelData channelData : channelDataList) {
                        // Every channel gets high importance, a red light and vibration, so all of
                        // them show as heads-up alerts; only the sound differs.
                        NotificationChannel notificationChannel = new NotificationChannel(channelData.getChannelID(), channelData.getChannelName(), NotificationManager.IMPORTANCE_HIGH);
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.RED);
                        notificationChannel.enableVibration(true);
                        // Every key in the list above is non-null, so each channel gets its own
                        // sound. A null key would leave the channel on the default notification
                        // sound.
                        if (channelData.getSoundKey() != null) {
                            AudioAttributes audioAttributes;
                            audioAttributes = new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                    .build();
                            notificationChannel.setSound(
                                    getAlertSoundUri(channelData.getSoundKey(), this),
                                    audioAttributes
                            );
                        }
                        // Android reads the pattern as off/on pairs in milliseconds: wait 100,
                        // vibrate 200, wait 300, vibrate 400.
                        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400});
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                } else Log.d("Application_Punch", "No need to recreate channels");
            } else Log.d("Application_Punch", "No need to recreate channels");
        }
    }

    private static Uri getAlertSoundUri(String soundName, Context context) {
        int resource = R.raw.punch_update;  // default audio file

        if (soundName != null) {
            if (soundName.equals("alert1.m4a")) {
                resource = R.raw.alert1;
            } else if (soundName.equals("alert2.wav")) {
                resource = R.raw.alert2;
            } else if (soundName.equals("punch_all_clear.mp3")) {
                resource = R.raw.punch_all_clear;
            } else if (soundName.equals("punch_emergency_declared.wav")) {
                resource = R.raw.punch_emergency_declared;
            } else if (soundName.equals("punch_update.mp3")) {
                resource = R.raw.punch_update;
            } else if (soundName.equals("u_punch.m4a")) {
                resource = R.raw.u_punch;
            }
        }
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resource);
    }

    /**
     * Must run after onCreate has created alertData. Registration is asynchronous: initialize()
     * only starts it, and the outcome reaches the listener later through initializeListener and
     * then registrationListener.
     */
    public void initializeAbto(AbtoDataCallback listener) {
        this.callListener = listener;
        alertData.setAbtoPhone(getAbtoPhone());
        AbtoPhoneCfg config = alertData.getAbtoPhone().getConfig();
        config.setAlarmTimerEnabled(false);
        // All config is set before initialize() is called. The codec priorities rank G729 first
        // and PCMA last by their numbers, from 250 down to 100.
        config.setCodecPriority(Codec.G729, (short) 250);
        config.setCodecPriority(Codec.PCMU, (short) 200);
        config.setCodecPriority(Codec.GSM, (short) 150);
        config.setCodecPriority(Codec.PCMA, (short) 100);
        config.setSignallingTransport(AbtoPhoneCfg.SignalingTransportType.UDP);
        config.setRegisterTimeout(5000);
        config.setHangupTimeout(3000);
        // initializing Log
        org.welrivel.utils.Log.setLogLevel(5);
        org.welrivel.utils.Log.setUseFile(true);
        // initializing abto
        alertData.getAbtoPhone().setInitializeListener(initializeListener);
        alertData.getAbtoPhone().initialize();
        // The state becomes REGISTERING only after initialize() returns; the listeners later
        // overwrite it with the outcome.
        alertData.setAbtoState(ABTODataObject.ABTOState.REGISTERING);
    }

    /**
     * Only FAIL and SUCCESS are handled, and any other initialize state is ignored. SUCCESS moves
     * on to registering the account; FAIL marks the state REGISTRATION_FAILED and calls onError.
     */
    private OnInitializeListener initializeListener = new OnInitializeListener() {
        @Override
        public void onInitializeState(OnInitializeListener.InitializeState state, String message) {
            if (state == OnInitializeListener.InitializeState.FAIL) {
                alertData.setAbtoState(ABTODataObject.ABTOState.REGISTRATION_FAILED);
                if (callListener != null) {
                    callListener.onError();
                }
            } else if (state == OnInitializeListener.InitializeState.SUCCESS) {
                registerAbtoAccount();
            }
        }
    };

    /**
     * The extension and password are read from SessionManager on each call, so they reflect the
     * current session. A RemoteException from any SDK call here marks registration as failed and
     * reports onError.
     */
    private void registerAbtoAccount() {
        try {
            alertData.getAbtoPhone().setSpeakerphoneOn(false);
            alertData.getAbtoPhone().setSpeakerLevel(1.0f);
            alertData.getAbtoPhone().setRegistrationStateListener(registrationListener);
            alertData.getAbtoPhone().getConfig().addAccount(serverAddress, null, SessionManager.getInstance().getSipExtension(), SessionManager.getInstance().getSipPassword(), null, null, 300, true);
            alertData.getAbtoPhone().register();
        } catch (RemoteException e) {
            alertData.setAbtoState(ABTODataObject.ABTOState.REGISTRATION_FAILED);
            if (callListener != null) {
                callListener.onError();
            }
        }
    }

    /**
     * Maps SDK registration events onto alertData's state. onRegistered returns early when the
     * state is already REGISTERED, so repeated events call onDataReady only once per registration.
     * Unregistering and failure both report onError.
     */
    private OnRegistrationListener registrationListener = new OnRegistrationListener() {
        @Override
        public void onRegistered(long accountId) {
            if (alertData.getAbtoState() == ABTODataObject.ABTOState.REGISTERED) return;
            alertData.setAbtoState(ABTODataObject.ABTOState.REGISTERED);
            if (callListener != null) callListener.onDataReady(alertData);
        }

        @Override
        public void onUnRegistered(long l) {
            alertData.setAbtoState(ABTODataObject.ABTOState.NOT_REGISTERED);
            if (callListener != null) callListener.onError();
        }

        @Override
        public void onRegistrationFailed(long l, int i, String s) {
            alertData.setAbtoState(ABTODataObject.ABTOState.REGISTRATION_FAILED);
            if (callListener != null) callListener.onError();
        }
    };

    /**
     * Replaces the listener without re-initializing; setAlertDataCallback forwards here.
     */
    public void setCallListener(AbtoDataCallback callListener) {
        this.callListener = callListener;
    }

    /**
     * The name Call911Activity registers with the SIP service by: initializeAbto.
     */
    public void fetchAlertData(AbtoDataCallback listener) {
        // Each call re-runs the full initialize and register sequence and replaces the stored
        // listener.
        initializeAbto(listener);
    }

    /**
     * Only swaps the listener, so a caller can receive the outcome of a registration already in
     * progress.
     */
    public void setAlertDataCallback(AbtoDataCallback listener) {
        setCallListener(listener);
    }

    /**
     * Starts the location monitoring service for the given emergencies, or for none yet.
     */
    public void startLocationMonitoring(GeofenceModel[] emergencies) {
        // Sends startMonitoring=true and the emergencies under emergencyGeoJsonData. startService
        // delivers them to the service's onStartCommand even if the service is already running.
        Intent intent = new Intent(this, EmergencyLocationMonitoringService.class);
        intent.putExtra("startMonitoring", true);
        intent.putExtra("emergencyGeoJsonData", emergencies);
        startService(intent);
    }

    /**
     * Returns the live field itself, so callers see every state change the listeners make.
     */
    public ABTODataObject getAlertData() {
        return alertData;
    }
}
