// Stand-in for the ABTO VoIP SDK's SIP service binder contract (org.welrivel.api), as the SDK's AIDL would declare it.
package org.welrivel.api;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stub binder contract of the SIP service: stack start and stop, accounts, calls, media,
 * recording, presence and video.
 */
public interface ISipService extends IInterface {

    /**
     * This Stub only supplies asBinder, which returns itself. An AIDL-generated Stub also has a
     * descriptor, a static asInterface and onTransact, so these methods can only be reached
     * through a subclass in the same process, never through a proxy across processes.
     */
    abstract class Stub extends Binder implements ISipService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void updateCallOptions(int callId, Bundle options) throws RemoteException;
    int addAccount(SipProfile profile) throws RemoteException;
    int getActiveCallIdInProgress() throws RemoteException;
    void sendEventMessage(int what, Bundle bundle) throws RemoteException;
    SipCallSession[] getCalls() throws RemoteException;
    void restartSipStack() throws RemoteException;
    void sipStart() throws RemoteException;
    void sipStop() throws RemoteException;
    void forceStopService() throws RemoteException;
    void askThreadedRestart() throws RemoteException;
    boolean isCreated() throws RemoteException;
    void addAllAccounts() throws RemoteException;
    void removeAllAccounts() throws RemoteException;
    void removeAccount(long accountId) throws RemoteException;
    void reAddAllAccounts() throws RemoteException;
    void setAccountRegistration(long accountId, int renew) throws RemoteException;
    int getPresence(long accountId) throws RemoteException;
    String getPresenceStatus(long accountId) throws RemoteException;
    SipProfileState getSipProfileState(long accountId) throws RemoteException;
    void switchToAutoAnswer() throws RemoteException;
    int makeCall(String callee, long accountId) throws RemoteException;
    int makeCallWithOptions(String callee, long accountId, Bundle options) throws RemoteException;
    void sendMessage(String sms, String callee, long accountId) throws RemoteException;
    int answer(int callId, int code, boolean withVideo) throws RemoteException;
    int hangup(int callId, int code) throws RemoteException;
    int xfer(int callId, String callee) throws RemoteException;
    int xferReplace(int callId, int otherCallId, int options) throws RemoteException;
    MediaState getCurrentMediaState() throws RemoteException;
    AbtoPhoneMediaQuality readCallMediaQuality(int callId, boolean isVideo) throws RemoteException;
    boolean switchCameraToFront(int wndId, boolean on) throws RemoteException;
    int sendDtmf(int callId, int keyCode) throws RemoteException;
    int hold(int callId) throws RemoteException;
    int reinvite(int callId, boolean unhold) throws RemoteException;
    int callUpdate(int callId, boolean withVideo, boolean withUpdate) throws RemoteException;
    SipCallSession getCallInfo(int callId) throws RemoteException;
    void setBluetoothOn(boolean on) throws RemoteException;
    void setMicrophoneMute(boolean on) throws RemoteException;
    void setSpeakerphoneOn(boolean on) throws RemoteException;
    void createTransports() throws RemoteException;
    void confAdjustTxLevel(int port, float value) throws RemoteException;
    void confAdjustRxLevel(int port, float value) throws RemoteException;
    void adjustVolume(SipCallSession call, int direction, int flags) throws RemoteException;
    void setEchoCancellation(boolean on) throws RemoteException;
    void startRecording(int callId, String path) throws RemoteException;
    void stopRecording(int callId) throws RemoteException;
    boolean isRecording(int callId) throws RemoteException;
    boolean canRecord(int callId) throws RemoteException;
    void addBuddy(String to) throws RemoteException;
    void removeBuddy(String to) throws RemoteException;
    void setPresence(int locPresenceInt, String statusText, long accountId) throws RemoteException;
    void setVideoMuteOn(int callId, boolean on) throws RemoteException;
    void rotateVideo(int callId, boolean remote, int angle) throws RemoteException;
    void rotateCapturer(int callId, int angle) throws RemoteException;
    void refreshVideoDevices() throws RemoteException;
    void setSendingRtpVideo(int callId, boolean val) throws RemoteException;
    void setSendingRtpAudio(int callId, boolean val) throws RemoteException;
    int getLocalWndId(int callId) throws RemoteException;
    void zrtpSASVerified(int callId) throws RemoteException;
    void zrtpSASRevoke(int callId) throws RemoteException;
    boolean setCurrentCall(int callId) throws RemoteException;
    void playWaveFile(String fileName, int callId, int oppositeTo) throws RemoteException;
    void stopForeground() throws RemoteException;
    void stopWaveFile(int callId) throws RemoteException;
    String showCallInfosDialog(int callId) throws RemoteException;
    int startLoopbackTest() throws RemoteException;
    int stopLoopbackTest() throws RemoteException;
    long confGetRxTxLevel(int port) throws RemoteException;
    float confGetTxLevel(int port) throws RemoteException;
    float confGetRxLevel(int port) throws RemoteException;
    void ignoreNextOutgoingCallFor(String phone) throws RemoteException;
    void addMessenger(Intent intent) throws RemoteException;
    void removeMessenger(Intent intent) throws RemoteException;
    void destroy() throws RemoteException;
    void initialize() throws RemoteException;
    void startForeground() throws RemoteException;
}
