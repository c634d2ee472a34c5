// Stand-in for the ABTO VoIP SDK's pjsua wrapper (org.welrivel.voip): plain Java, no native stack and no sockets. It
// starts and stops, keeps its audio settings, and places no calls: call steps answer "no such call", lists are empty.
package org.welrivel.voip;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import org.welrivel.api.MediaState;
import org.welrivel.api.SipCallSession;
import org.welrivel.api.SipManager;
import org.welrivel.api.SipProfile;
import org.welrivel.api.SipProfileState;
import org.welrivel.service.ABTOSipService;

/**
 * Keeps session flags and audio settings in plain fields: sipStart reports created only after
 * tryToLoadStack has set hasSipStack, and sipStop clears it again. Mute and speaker choices go
 * both into the shared MediaState and to the system AudioManager, while the Bluetooth choice is
 * only recorded there. Tx and rx levels are one value each, whatever port is passed. setService
 * must come before any audio, volume or echo-cancellation call, since those read the service for
 * the AudioManager or the preferences.
 */
public class SipService {
    private static final int NOT_FOUND = 404;

    public static class MediaManager {
        private final MediaState state = new MediaState();

        public MediaState getMediaState() {
            return state;
        }
    }

    public static class ZrtpStateReceiver {
        public void updateZrtpInfos(int callId) {
        }
    }

    public boolean created;
    public boolean hasSipStack;
    public int[] accId = {-1};
    public MediaManager mediaManager = new MediaManager();
    public UAStateReceiver userAgentReceiver = new UAStateReceiver();
    public ZrtpStateReceiver zrtpReceiver = new ZrtpStateReceiver();
    private ABTOSipService service;
    private float txLevel = 1f;
    private float rxLevel = 1f;

    public void setService(ABTOSipService service) {
        this.service = service;
    }

    public boolean tryToLoadStack() {
        hasSipStack = true;
        return true;
    }

    public boolean sipStart() {
        created = hasSipStack;
        return created;
    }

    public boolean sipStop() {
        created = false;
        return true;
    }

    public boolean isCreated() {
        return created;
    }

    public void createTransports() {
    }

    /**
     * Accounts are kept by the SDK's account table; the stand-in stack registers none.
     */
    public int addAccount(SipProfile profile) {
        return NOT_FOUND;
    }

    public boolean setAccountRegistration(SipProfile profile, int renew, boolean sendReRegister) {
        return false;
    }

    public SipProfileState getProfileState(SipProfile profile) {
        return null;
    }

    public ABTOSipService.ToCall sanitizeSipUri(String callee, long accountId) {
        return callee == null || accountId < 0 ? null : new ABTOSipService.ToCall((int) accountId, callee);
    }

    public int makeCall(String callee, long accountId, Bundle options) {
        return -1;
    }

    public SipCallSession getActiveCallInProgress() {
        return userAgentReceiver.getActiveCallInProgress();
    }

    public SipCallSession getCallInfo(int callId) {
        return null;
    }

    public SipCallSession[] getCalls() {
        return new SipCallSession[0];
    }

    public int callAnswer(int callId, int code, boolean withVideo) { return NOT_FOUND; }
    public int callHangup(int callId, int code) { return NOT_FOUND; }
    public int callXfer(int callId, String callee) { return NOT_FOUND; }
    public int callXferReplace(int callId, int otherCallId, int options) { return NOT_FOUND; }
    public int callHold(int callId) { return NOT_FOUND; }
    public int callReinvite(int callId, boolean unhold) { return NOT_FOUND; }
    public int callUpdate(int callId, boolean withVideo, boolean withUpdate) { return NOT_FOUND; }
    public int sendDtmf(int callId, int keyCode) { return NOT_FOUND; }
    public boolean setCurrentCall(int callId) { return false; }
    public boolean canRecord(int callId) { return false; }
    public void updateCallOptions(int callId, Bundle options) { }
    public void startRecording(int callId, String path) { }
    public void stopRecording(int callId) { }
    public void playWaveFile(String fileName, int callId, int oppositeTo) { }
    public void stopPlaying(int callId) { }
    public void joinAllCallsToConf() { }
    public void zrtpSASVerified(int callId) { }
    public void zrtpSASRevoke(int callId) { }
    public void onGSMStateChanged(int state, String incomingNumber) { }
    public void sendMessage(String callee, String message, long accountId) { }
    public void sendNotify(String to, String body, long accountId, String contentType) { }
    public void setPresence(SipManager.PresenceStatus presence, String statusText, long accountId) { }
    public int addBuddy(String uri) { return -1; }
    public void removeBuddy(String uri) { }
    public void setNoSnd() { }
    public void setSnd() { }
    public void silenceRinger() { }

    public void confAdjustTxLevel(int port, float value) {
        txLevel = value;
    }

    public void confAdjustRxLevel(int port, float value) {
        rxLevel = value;
    }

    public float getTxLevel(int port) {
        return txLevel;
    }

    public float getRxLevel(int port) {
        return rxLevel;
    }

    public long getRxTxLevel(int port) {
        return 0;
    }

    public void setMicrophoneMute(boolean on) {
        mediaManager.state.isMicrophoneMute = on;
        audio().setMicrophoneMute(on);
    }

    public void setSpeakerphoneOn(boolean on) {
        mediaManager.state.isSpeakerphoneOn = on;
        audio().setSpeakerphoneOn(on);
    }

    public void setBluetoothOn(boolean on) {
        mediaManager.state.isBluetoothScoOn = on;
    }

    public void setEchoCancellation(boolean on) {
        service.getPrefs().setPreferenceBooleanValue("echo_cancellation", on);
    }

    public void adjustStreamVolume(int stream, int direction, int flags) {
        audio().adjustStreamVolume(stream, direction, flags);
    }

    private AudioManager audio() {
        return (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    }
}
