// Stand-in for the ABTO VoIP SDK's audio route state (org.welrivel.api).
package org.welrivel.api;

public class MediaState {
    public boolean isMicrophoneMute;
    public boolean isSpeakerphoneOn;
    public boolean isBluetoothScoOn;
}
