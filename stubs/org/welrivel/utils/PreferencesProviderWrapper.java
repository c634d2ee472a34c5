// Stand-in for the ABTO VoIP SDK's settings store (org.welrivel.utils): the SIP stack's settings in the app's
// SharedPreferences, with plain defaults.
package org.welrivel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PreferencesProviderWrapper {
    private final Context context;
    private final SharedPreferences prefs;

    public PreferencesProviderWrapper(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("org.welrivel.sip", Context.MODE_PRIVATE);
    }

    public void resetAllDefaultValues() {
        prefs.edit().clear().putBoolean("has_already_setup_service", true).apply();
    }

    public boolean getPreferenceBooleanValue(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public boolean getPreferenceBooleanValue(String key) {
        return getPreferenceBooleanValue(key, false);
    }

    public String getPreferenceStringValue(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public String getPreferenceStringValue(String key) {
        return getPreferenceStringValue(key, null);
    }

    public int getPreferenceIntegerValue(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public int getPreferenceIntegerValue(String key) {
        return getPreferenceIntegerValue(key, 0);
    }

    public float getPreferenceFloatValue(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public float getPreferenceFloatValue(String key) {
        return getPreferenceFloatValue(key, 0f);
    }

    public void setPreferenceStringValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setPreferenceBooleanValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setPreferenceFloatValue(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    /**
     * Both directions need a connected network; the stand-in has no per-network rules.
     */
    public boolean isValidConnectionForOutgoing() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isValidConnectionForIncoming() {
        return isValidConnectionForOutgoing();
    }

    public List<String> getAllIncomingNetworks() {
        List<String> networks = new ArrayList<>();
        if (isValidConnectionForIncoming()) networks.add("active");
        return networks;
    }

    public int getLogLevel() { return getPreferenceIntegerValue("log_level", 4); }
    public int getInCallMode() { return getPreferenceIntegerValue("in_call_mode", 3); }
    public long getClockRate() { return getPreferenceIntegerValue("clock_rate", 16000); }
    public boolean useRoutingApi() { return getPreferenceBooleanValue("use_routing_api"); }
    public boolean useModeApi() { return getPreferenceBooleanValue("use_mode_api"); }
    public boolean generateForSetCall() { return getPreferenceBooleanValue("set_audio_generate_tone"); }
    public float getInitialVolumeLevel() { return getPreferenceFloatValue("snd_stream_level", 8f); }
    public String getRingtone() { return getPreferenceStringValue("ringtone"); }
    public boolean isTCPEnabled() { return getPreferenceBooleanValue("enable_tcp", true); }
    public boolean isUDPEnabled() { return getPreferenceBooleanValue("enable_udp", true); }
    public boolean isTLSEnabled() { return getPreferenceBooleanValue("enable_tls"); }
    public boolean useIPv6() { return getPreferenceBooleanValue("use_ipv6"); }
    public int getUDPTransportPort() { return getPreferenceIntegerValue("network_udp_transport_port"); }
    public int getTCPTransportPort() { return getPreferenceIntegerValue("network_tcp_transport_port"); }
    public int getTLSTransportPort() { return getPreferenceIntegerValue("network_tls_transport_port"); }
    public int getUdpKeepAliveInterval() { return getPreferenceIntegerValue("keep_alive_interval_udp", 30); }
    public int getTcpKeepAliveInterval() { return getPreferenceIntegerValue("keep_alive_interval_tcp", 180); }
    public int getTlsKeepAliveInterval() { return getPreferenceIntegerValue("keep_alive_interval_tls", 180); }
    public int getRTPPort() { return getPreferenceIntegerValue("network_rtp_port", 4000); }
    public boolean enableDNSSRV() { return getPreferenceBooleanValue("enable_dns_srv"); }
    public int getDSCPVal() { return getPreferenceIntegerValue("dscp_val", 24); }
    public int getTLSMethod() { return getPreferenceIntegerValue("tls_method"); }
    public String getUserAgent() { return getPreferenceStringValue("user_agent", "ABTO VoIP SDK"); }
    public String getSystemProp(String key) { return System.getProperty(key); }
    public int getHeadsetAction() { return getPreferenceIntegerValue("headset_action"); }
    public int getAutoCloseTime() { return getPreferenceIntegerValue("auto_close_time"); }
    public boolean hasEchoCancellation() { return getPreferenceBooleanValue("echo_cancellation", true); }
    public long getEchoCancellationTail() { return getPreferenceIntegerValue("echo_cancellation_tail", 200); }
    public long getMediaQuality() { return getPreferenceIntegerValue("snd_media_quality", 4); }
    public int getIceEnabled() { return getPreferenceIntegerValue("enable_ice"); }
    public int getTurnEnabled() { return getPreferenceIntegerValue("enable_turn"); }
    public int getStunEnabled() { return getPreferenceIntegerValue("enable_stun"); }
    public String getTurnServer() { return getPreferenceStringValue("turn_server"); }
    public boolean useSipInfoDtmf() { return getPreferenceBooleanValue("use_sip_info_dtmf"); }
    public boolean forceDtmfInBand() { return getPreferenceBooleanValue("force_dtmf_in_band"); }
    public boolean forceDtmfRTP() { return getPreferenceBooleanValue("force_dtmf_rtp", true); }

    public void setLibCapability(String key, boolean value) {
        setPreferenceBooleanValue("lib_cap_" + key, value);
    }

    public void setCodecList(List<String> codecNames) {
        setPreferenceStringValue("codecs_list", TextUtils.join("|", codecNames));
    }

    public void setVideoCodecList(List<String> codecNames) {
        setPreferenceStringValue("video_codecs_list", TextUtils.join("|", codecNames));
    }

    public int getCodecPriority(String codec, String media, String defaultValue) {
        String value = getPreferenceStringValue("codec_" + media + "_" + codec, defaultValue);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setCodecPriority(String media, String codecName, String value) {
        setPreferenceStringValue("codec_" + media + "_" + codecName, value);
    }
}
