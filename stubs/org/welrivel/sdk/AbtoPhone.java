// Stand-in for the ABTO VoIP SDK's phone (org.welrivel.sdk): no SIP stack and no sockets; initialise, register and call
// steps are reported through the app's listeners on the main thread, and the speaker is handed on to Android's AudioManager.
package org.welrivel.sdk;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

public class AbtoPhone {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AbtoPhoneCfg config = new AbtoPhoneCfg();

    private OnInitializeListener initializeListener;
    private OnRegistrationListener registrationListener;
    private OnCallConnectedListener callConnectedListener;
    private OnCallErrorListener callErrorListener;
    private OnCallDisconnectedListener callDisconnectedListener;

    private boolean initialized;
    private long currentAccountId = -1;
    private int lastCallId;
    private int activeCallId = -1;
    private String activeRemote;
    private float speakerLevel = 1.0f;

    public AbtoPhone(Context context) {
        this.context = context;
    }

    public AbtoPhoneCfg getConfig() {
        return config;
    }

    public void setInitializeListener(OnInitializeListener listener) {
        initializeListener = listener;
    }

    public void setRegistrationStateListener(OnRegistrationListener listener) {
        registrationListener = listener;
    }

    public void setCallConnectedListener(OnCallConnectedListener listener) {
        callConnectedListener = listener;
    }

    public void setCallErrorListener(OnCallErrorListener listener) {
        callErrorListener = listener;
    }

    public void setCallDisconnectedListener(OnCallDisconnectedListener listener) {
        callDisconnectedListener = listener;
    }

    public void initialize() {
        initialized = true;
        handler.post(() -> {
            if (initializeListener != null) {
                initializeListener.onInitializeState(OnInitializeListener.InitializeState.SUCCESS, "Initialized");
            }
        });
    }

    /**
     * Registers the configured account; it fails when the phone is not initialised or the account has no credentials.
     */
    public void register() throws RemoteException {
        final long accountId = config.getDefaultAccountId();
        AbtoPhoneCfg.Account account = config.getAccount(accountId);
        // No SIP REGISTER is sent here; the SDK's phone registers with the server and reports its
        // answer.
        final boolean ok = initialized && account != null
                && !TextUtils.isEmpty(account.user) && !TextUtils.isEmpty(account.password);
        if (ok) currentAccountId = accountId;
        handler.post(() -> {
            if (registrationListener == null) return;
            if (ok) {
                registrationListener.onRegistered(accountId);
            } else {
                registrationListener.onRegistrationFailed(accountId, 401, initialized ? "No SIP credentials" : "Not initialized");
            }
        });
    }

    public long getCurrentAccountId() {
        return currentAccountId;
    }

    /**
     * Returns the new call's id, or -1 (reported as a call error) when the account is not registered.
     */
    public int startCall(final String remote, long accountId) throws RemoteException {
        if (accountId < 0 || accountId != currentAccountId) {
            handler.post(() -> {
                if (callErrorListener != null) callErrorListener.onCallError(remote, 403, "Account not registered");
            });
            return -1;
        }
        final int callId = ++lastCallId;
        activeCallId = callId;
        activeRemote = remote;
        // The call counts as connected on the next main-loop turn with no INVITE sent; in the SDK
        // this callback waits for the remote side to answer.
        handler.post(() -> {
            if (callConnectedListener != null && activeCallId == callId) callConnectedListener.onCallConnected(callId, remote);
        });
        return callId;
    }

    public void hangUp(final int callId) throws RemoteException {
        if (callId < 0 || callId != activeCallId) return;
        final String remote = activeRemote;
        activeCallId = -1;
        activeRemote = null;
        handler.post(() -> {
            if (callDisconnectedListener != null) callDisconnectedListener.onCallDisconnected(callId, remote, 200, "Call ended");
        });
    }

    public void setSpeakerphoneOn(boolean on) throws RemoteException {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(on);
    }

    public void setSpeakerLevel(float level) throws RemoteException {
        speakerLevel = level;
    }

    public float getSpeakerLevel() {
        return speakerLevel;
    }
}
