/*
 * Runs one outgoing SIP call through the phone object in the app's alert data, shows its progress
 * and elapsed time, and closes with a summary dialog. onCreate reads the extras and binds views.
 * It then dials with the cached phone if that phone is registered, or fetches fresh alert data
 * first, and reports call start to the server when an emergency id is present. A connect callback,
 * or a fixed delay for the practice number, switches the screen to the running timer with the
 * speaker on. User hang-up, the bad-connection button and a phone disconnect all reach
 * handleCallEnded at most once through the callEnded flag.
 */
package in.punch.alert.ui.call911plus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.request.Call911PutRequestBaseModel;
import in.punch.alert.api.v3.models.request.Call911RequestModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.datamodels.ABTODataObject;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.util.AppConstants;
import in.punch.alert.util.EmergencyNumberUtil;
import in.punch.alert.util.UiHelper;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;

import org.welrivel.sdk.OnCallConnectedListener;
import org.welrivel.sdk.OnCallDisconnectedListener;
import org.welrivel.sdk.OnCallErrorListener;

public class Call911Activity extends BaseActivity implements View.OnClickListener{

    /**
     * Cleared by handleCallEnded; once it is false, updateTimer stops rescheduling itself.
     */
    boolean timerRunning = false;
    /**
     * Reset by startTimer when the call connects. Before that it holds the activity's construction
     * time, which is what the summary shows if the call never connected.
     */
    long callStartTime = System.currentTimeMillis();

    private ABTODataObject dataObject;
    /**
     * Id returned by startCall and used by endCall and onDestroy to hang up; it stays 0 if dialing
     * threw before startCall returned.
     */
    private int callId;
    private TextView callingTimerView;
    private ImageView speakerIcon;
    private ProgressBar progressBar;
    private String phoneNumber;
    private LatLng location;
    private String locationAddress;
    private AlertDialog errorDialog;
    /**
     * Set by whichever end path runs first, so the summary and dialer logic run only once per
     * call.
     */
    private boolean callEnded = false;
    private View badConnectionView;
    /**
     * When true, ending the call also opens the phone dialer with the local emergency number.
     */
    private boolean badConnectionReported = false;
    /**
     * Null for location intents. When it is set, start and end status are sent to the server and
     * RESULT_OK is set at the end.
     */
    private String emergencyId;
    private boolean conferenceCall = false;
    private CallSummaryDialog summaryDialog;

    /**
     * Builds a plain call intent; it carries no conference flag, so readIntentExtras falls back to
     * false.
     */
    public static Intent createIntent(final Context context, final String phoneNumber, final String emergencyId) {
        final Intent intent = new Intent(context, Call911Activity.class);
        intent.putExtra("", phoneNumber);
        intent.putExtra(AppConstants.EMERGENCY_ID_KEY, emergencyId);
        return intent;
    }

    public static Intent createConferenceIntent(final Context context, final String phoneNumber, final String emergencyId, final boolean conferenceCall) {
        final Intent intent = new Intent(context, Call911Activity.class);
        intent.putExtra("", phoneNumber);
        intent.putExtra(AppConstants.EMERGENCY_ID_KEY, emergencyId);
        intent.putExtra("CONFERENCE_KEY", conferenceCall);
        return intent;
    }

    /**
     * No emergency id is attached here, so calls started this way send no status updates. The
     * address replaces the stored one on screen, and the location replaces the current one in the
     * SIP header.
     */
    public static Intent createLocationIntent(final Context context, final String phoneNumber, final LatLng location, final String address) {
        final Intent intent = new Intent(context, Call911Activity.class);
        intent.putExtra("", phoneNumber);
        intent.putExtra("key_lat_lng", location);
        intent.putExtra("key_lat_lng_address", address);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_911);
        // Extras must be read before bindViews, which uses the number, address and conference flag
        // to pick the heading and address text.
        readIntentExtras();
        bindViews();
        initAbtoAndCall();
        // Reports "1" (call started) right away, before the call connects.
        if (emergencyId != null) sendCallStatus(true);
    }

    private void initAbtoAndCall() {
        dataObject = PunchAlertApplication.getPunchApp().getAlertData();
        // Reuses the cached phone only when it is registered and present; otherwise the app
        // fetches alert data and dialing waits for the callback.
        if (dataObject.getAbtoState() != ABTODataObject.ABTOState.REGISTERED || dataObject.getAbtoPhone() == null) {
            PunchAlertApplication.getPunchApp().fetchAlertData(new AbtoDataCallback() {
                @Override
                public void onError() {
                    showErrorDialog(getString(R.string.call911plus_error));
                }

                @Override
                public void onDataReady(ABTODataObject object) {
                    dataObject = object;
                    // Replaces the cached object with the fetched one before dialing, so later
                    // speaker, hang-up and cleanup calls use the same phone.
                    startSipCall();
                }
            });
        } else {
            startSipCall();
        }
    }

    private OnCallConnectedListener connectedListener = new OnCallConnectedListener() {
        @Override
        public void onCallConnected(int callId, String phone) {
            onCallEstablished();
        }
    };

    private OnCallErrorListener errorListener = new OnCallErrorListener() {
        @Override
        public void onCallError(String phone, int code, String description) {
            // Only logs the error; the call screen stays as it is, and any end handling is left to
            // the disconnect listener.
            try {
                Crashlytics.log((phone == null ? phoneNumber : phone) + " " + (description == null ? "CALL ERROR" : description));
            } catch (Exception e) {
            }
        }
    };

    private OnCallDisconnectedListener disconnectedListener = new OnCallDisconnectedListener() {
        @Override
        public void onCallDisconnected(int callId, String phone, int reason, String failInfo) {
            // A disconnect that arrives after the user already hung up is ignored here, because
            // endCall has already set callEnded.
            if (!callEnded) {
                callEnded = true;
                handleCallEnded(true);
            }
        }
    };

    private void startSipCall() {
        // The fetch callback can arrive after the activity is gone; dialing then would start a
        // call with no screen.
        if (isDestroyed()) return;
        try {
            String numberToCall = "sip:" + phoneNumber;
            // A bare number gets the current account's domain appended, e.g. phoneNumber 977
            // becomes sip:977@ followed by that domain.
            if (!numberToCall.contains("@")) {
                long accountId = dataObject.getAbtoPhone().getCurrentAccountId();
                numberToCall += ("@" + dataObject.getAbtoPhone().getConfig().getAccountDomain(accountId));
            }
            LatLng callLocation = location;
            // A location from the intent wins; otherwise the session's current position is used.
            if (callLocation == null) callLocation = SessionManager.getInstance().getCurrentLatLng();
            // Appends the user id and geolocation as URI headers. URLEncoder turns <geo:1.5,2.5>
            // into %3Cgeo%3A1.5%2C2.5%3E, so the brackets, colon and comma stay inside one header
            // value.
            numberToCall += "?X-AccountId=" + SessionManager.getInstance().getUserId() + "&X-Geolocation=" + URLEncoder.encode("<geo:" + String.valueOf(callLocation.latitude) + "," + String.valueOf(callLocation.longitude) + ">", "UTF-8");
            // Listeners are attached before startCall so an immediate connect or error is not
            // missed.
            dataObject.getAbtoPhone().setCallConnectedListener(connectedListener);
            dataObject.getAbtoPhone().setCallErrorListener(errorListener);
            callId = dataObject.getAbtoPhone().startCall(numberToCall, dataObject.getAbtoPhone().getCurrentAccountId());
            // Practice calls are treated as connected after a short delay
            if (phoneNumber.equals("977")) {
                // 2000 ms later the screen is switched to connected, whether or not the phone
                // reported a connection.
                new Handler().postDelayed(() -> onCallEstablished(), 2000);
            }
        } catch (Exception e) {
            // Any exception while building the URI or dialing ends up here and offers either the
            // dialer fallback or closing the screen.
            showErrorDialog(getString(R.string.call911plus_error));
        }
        // Set outside the try, so it is attached even when dialing failed.
        dataObject.getAbtoPhone().setCallDisconnectedListener(disconnectedListener);
    }

    private void startTimer() {
        timerRunning = true;
        callStartTime = System.currentTimeMillis();
        updateTimer();
    }

    private void onCallEstablished() {
        speakerIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        callingTimerView.setVisibility(View.VISIBLE);
        // The timer starts at the connect moment, so the displayed duration excludes ringing time.
        startTimer();
        enableSpeaker();
    }

    private void enableSpeaker() {
        try {
            // Level 10 is the on state; toggleSpeaker compares against level 1 to decide which way
            // to switch.
            dataObject.getAbtoPhone().setSpeakerLevel(10);
            dataObject.getAbtoPhone().setSpeakerphoneOn(true);
            speakerIcon.setImageResource(R.drawable.ic_speaker_on);
        } catch (RemoteException e) {
            Log.d("SIP", "call not running");
        }
    }

    private void updateTimer() {
        // Each tick runs on the UI thread because it edits the timer view, and the 500 ms repost
        // keeps it going until timerRunning is cleared.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long diff = System.currentTimeMillis() - callStartTime;
                // The text written here is later parsed by formatDurationText for the summary, so
                // the summary duration is the last value shown.
                callingTimerView.setText(UiHelper.formatElapsedTime(diff, callStartTime));
                if (timerRunning) {
                    callingTimerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateTimer();
                        }
                    }, 500);
                }
            }
        });
    }

    private void readIntentExtras() {
        // Read with the same key that all three create methods use for the number.
        phoneNumber = getIntent().getStringExtra("");
        location = getIntent().getParcelableExtra("key_lat_lng");
        locationAddress = getIntent().getStringExtra("key_lat_lng_address");
        emergencyId = getIntent().getStringExtra(AppConstants.EMERGENCY_ID_KEY);
        conferenceCall = getIntent().getBooleanExtra("CONFERENCE_KEY", false);
    }

    private void bindViews() {
        TextView fullName = findViewById(R.id.tv_user_name);
        TextView contactNumber = findViewById(R.id.tv_user_number);
        TextView addressView = findViewById(R.id.tv_user_location);
        TextView callingHeading = findViewById(R.id.tv_call_911);
        progressBar = findViewById(R.id.call_progress_bar);
        progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.ab_dark_red)));
        speakerIcon = findViewById(R.id.iv_speaker);
        callingTimerView = findViewById(R.id.tv_calling_911);
        fullName.setText(SessionManager.getInstance().getFullName());
        contactNumber.setText(SessionManager.getInstance().getPhoneNumber());
        // Without an address extra, the saved location address is shown, or "Invalid location" if
        // none was stored.
        if (locationAddress == null) {
            addressView.setText(SessionManager.getInstance().getPreference("key_location_address", "Invalid location"));
        } else {
            addressView.setText(locationAddress);
        }
        findViewById(R.id.iv_end_call).setOnClickListener(this);
        speakerIcon.setOnClickListener(this);
        badConnectionView = findViewById(R.id.rl_bad_connection);
        badConnectionView.setOnClickListener(this);
        // The practice number takes precedence, so a practice call keeps the bad-connection button
        // even when it is flagged as a conference.
        if (phoneNumber != null && phoneNumber.equals("977")) {
            callingHeading.setText("911+ practice call");
        } else if (conferenceCall) {
            // Conference calls hide the bad-connection button, so they never fall back to the
            // dialer through it.
            badConnectionView.setVisibility(View.GONE);
            callingHeading.setText("Beaconline Conference Call");
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Listeners are cleared before hangUp so this activity's handlers are no longer
            // registered when the call is torn down. Errors are logged and ignored.
            if (dataObject.getAbtoPhone() != null) {
                dataObject.getAbtoPhone().setCallConnectedListener(null);
                dataObject.getAbtoPhone().setCallErrorListener(null);
                dataObject.getAbtoPhone().setCallDisconnectedListener(null);
                dataObject.getAbtoPhone().hangUp(callId);
            }
        } catch (Exception  e) {
            Log.d("SIP", "already unregistered");
        }
        PunchAlertApplication.getPunchApp().setAlertDataCallback(null);
        super.onDestroy();
    }

    @Override
    public void onResponse(Object response, String errorMessage) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_end_call:
                endCall();
                break;
            case R.id.iv_speaker:
                toggleSpeaker();
                break;
            // The report flag is set first so that endCall's end handling opens the dialer after
            // the summary.
            case R.id.rl_bad_connection:
                badConnectionReported = true;
                endCall();
                break;
        }
    }

    private void toggleSpeaker() {
        if (dataObject.getAbtoPhone() != null) {
            try {
                // Level 1 means off; any other level, including 10 from enableSpeaker, switches to
                // off. Example: after connect the level is 10, so the first tap sets level 1 and
                // shows the off icon.
                if (dataObject.getAbtoPhone().getSpeakerLevel() == 1) {
                    dataObject.getAbtoPhone().setSpeakerLevel(10);
                    dataObject.getAbtoPhone().setSpeakerphoneOn(true);
                    speakerIcon.setImageResource(R.drawable.ic_speaker_on);
                } else {
                    dataObject.getAbtoPhone().setSpeakerLevel(1);
                    dataObject.getAbtoPhone().setSpeakerphoneOn(false);
                    speakerIcon.setImageResource(R.drawable.ic_speaker_off);
                }
            } catch (RemoteException e) {
                Log.d("SIP", "call not running");
            }
        }
    }

    private void endCall() {
        if (dataObject.getAbtoPhone() != null) {
            try {
                // Hangs up first; callEnded then stops the later disconnect callback from
                // repeating the end handling.
                dataObject.getAbtoPhone().hangUp(callId);
                if (!callEnded) {
                    callEnded = true;
                    handleCallEnded(true);
                }
            } catch (RemoteException e) {
                Log.d("SIP", "call not running");
            }
        }
    }

    private void handleCallEnded(boolean initiatedByServer) {
        timerRunning = false;
        // Both callers pass true, so the summary is requested on every end path.
        if (initiatedByServer) {
            showSummaryDialog();
        }
        // Runs after the summary is requested; dialEmergencyNumber then finishes the activity.
        if (badConnectionReported) {
            dialEmergencyNumber();
        }
    }

    private void showSummaryDialog() {
        if (summaryDialog == null) summaryDialog = new CallSummaryDialog(this);
        // The isShowing check keeps a second call from resending the end status.
        if (!summaryDialog.isShowing()) {
            if (emergencyId != null) {
                // Sends "0" to mark the call finished, pairing with the "1" sent in onCreate.
                sendCallStatus(false);
                setResult(RESULT_OK);
            }
            // The start time is formatted as a time of day only; dismissing the summary finishes
            // the activity.
            summaryDialog.showSummary(DateFormat.getTimeInstance().format(new Date(callStartTime)), UiHelper.formatDurationText(callingTimerView.getText().toString()), new CallSummaryListener() {
                @Override
                public void onDismissed() {
                    finish();
                }
            }, conferenceCall);
        }
    }

    private void showErrorDialog(final String message) {
        // Keeps a second error from stacking another dialog on top of one that is already showing.
        if (errorDialog != null && errorDialog.isShowing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("Call 911", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                dialEmergencyNumber();
            }
        });
        builder.setNegativeButton("End call", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        errorDialog = builder.create();
        // A back press or tap outside closes the screen, the same as End call.
        errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                finish();
            }
        });
        // The fetch callback can report an error after the activity is destroyed, when showing the
        // dialog would fail.
        if (!isDestroyed()) {
            errorDialog.show();
        }
    }

    private void dialEmergencyNumber() {
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to press
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + EmergencyNumberUtil.getLocalEmergencyNumber()));
        startActivity(intent);
        finish();
    }

    private void sendCallStatus(boolean status) {
        Call911RequestModel requestModel = new Call911RequestModel();
        requestModel.setEmergencyID(emergencyId);
        // "1" marks the call as started, "0" as ended.
        requestModel.setStatus(status ? "1" : "0");
        requestModel.setCallType(conferenceCall ? "Conference" : "911+");
        Call911PutRequestBaseModel baseModel = new Call911PutRequestBaseModel(requestModel);
        ApiRequester.getInstance().sendRequest(SessionManager.getInstance().getUserId(), baseModel, "CALL_911_STATUS");
    }
}
