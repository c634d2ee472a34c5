// Stand-in for the ABTO VoIP SDK's platform checks (org.welrivel.utils).
package org.welrivel.utils;

import android.media.AudioManager;
import android.os.Build;

public final class Compatibility {
    private Compatibility() {
    }

    public static boolean isCompatible(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static int getInCallStream() {
        return AudioManager.STREAM_VOICE_CALL;
    }
}
