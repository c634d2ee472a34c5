// Stand-in for the ABTO VoIP SDK's SIP configuration binder contract (org.welrivel.api), as the SDK's AIDL would declare it.
package org.welrivel.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stub binder contract of the SIP configuration: preference lookups by key, plus transport, media
 * and codec settings.
 */
public interface ISipConfiguration extends IInterface {

    /**
     * This Stub only supplies asBinder, which returns itself. An AIDL-generated Stub also has a
     * descriptor, asInterface and onTransact, so this one cannot take calls from another process
     * or turn a binder into a proxy.
     */
    abstract class Stub extends Binder implements ISipConfiguration {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void resetAllDefaultValues() throws RemoteException;
    boolean getPreferenceBooleanValue2(String key, boolean defaultValue) throws RemoteException;
    boolean getPreferenceBooleanValue(String key) throws RemoteException;
    String getPreferenceStringValue(String key) throws RemoteException;
    String getPreferenceStringValue2(String key, String defaultValue) throws RemoteException;
    int getPreferenceIntegerValue(String key) throws RemoteException;
    int getPreferenceIntegerValue2(String key, int defaultValue) throws RemoteException;
    float getPreferenceFloatValue(String key) throws RemoteException;
    float getPreferenceFloatValue2(String key, float defaultValue) throws RemoteException;
    void setPreferenceStringValue(String key, String value) throws RemoteException;
    void setPreferenceBooleanValue(String key, boolean value) throws RemoteException;
    void setPreferenceFloatValue(String key, float value) throws RemoteException;
    boolean isValidConnectionForOutgoing() throws RemoteException;
    boolean isValidConnectionForIncoming() throws RemoteException;
    List<String> getAllIncomingNetworks() throws RemoteException;
    int getLogLevel() throws RemoteException;
    int getInCallMode() throws RemoteException;
    long getClockRate() throws RemoteException;
    boolean useRoutingApi() throws RemoteException;
    boolean useModeApi() throws RemoteException;
    boolean generateForSetCall() throws RemoteException;
    float getInitialVolumeLevel() throws RemoteException;
    String getRingtone() throws RemoteException;
    boolean isTCPEnabled() throws RemoteException;
    boolean isUDPEnabled() throws RemoteException;
    boolean isTLSEnabled() throws RemoteException;
    boolean useIPv6() throws RemoteException;
    int getUDPTransportPort() throws RemoteException;
    int getTCPTransportPort() throws RemoteException;
    int getTLSTransportPort() throws RemoteException;
    int getUdpKeepAliveInterval() throws RemoteException;
    int getTcpKeepAliveInterval() throws RemoteException;
    int getTlsKeepAliveInterval() throws RemoteException;
    int getRTPPort() throws RemoteException;
    boolean enableDNSSRV() throws RemoteException;
    int getDSCPVal() throws RemoteException;
    int getTLSMethod() throws RemoteException;
    String getUserAgent() throws RemoteException;
    String getSystemProp(String key) throws RemoteException;
    int getHeadsetAction() throws RemoteException;
    int getAutoCloseTime() throws RemoteException;
    boolean hasEchoCancellation() throws RemoteException;
    long getEchoCancellationTail() throws RemoteException;
    long getMediaQuality() throws RemoteException;
    int getIceEnabled() throws RemoteException;
    int getTurnEnabled() throws RemoteException;
    int getStunEnabled() throws RemoteException;
    String getTurnServer() throws RemoteException;
    void setLibCapability(String pjsipKey, boolean value) throws RemoteException;
    boolean useSipInfoDtmf() throws RemoteException;
    boolean forceDtmfInBand() throws RemoteException;
    boolean forceDtmfRTP() throws RemoteException;
    void setCodecList(List<String> codecNames) throws RemoteException;
    void setVideoCodecList(List<String> codecNames) throws RemoteException;
    int getCodecPriority(String codec, String media, String defaultValue) throws RemoteException;
    void setCodecPriority(String pjsipKey, String codecName, String value) throws RemoteException;
}
