// Stand-in for the ABTO VoIP SDK's task wake lock (org.welrivel.service): a partial wake lock held while SIP tasks run,
// handed on to Android's PowerManager.
package org.welrivel.service;

import android.os.PowerManager;

import java.util.HashSet;
import java.util.Set;

public class SipWakeLock {
    private final PowerManager powerManager;
    private final Set<Object> holders = new HashSet<>();
    private PowerManager.WakeLock wakeLock;

    public SipWakeLock(PowerManager powerManager) {
        this.powerManager = powerManager;
    }

    public synchronized void acquire(Object holder) {
        holders.add(holder);
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "org.welrivel:SipWakeLock");
            wakeLock.setReferenceCounted(false);
        }
        if (!wakeLock.isHeld()) wakeLock.acquire();
    }

    public synchronized void release(Object holder) {
        holders.remove(holder);
        if (holders.isEmpty() && wakeLock != null && wakeLock.isHeld()) wakeLock.release();
    }

    public synchronized void reset() {
        holders.clear();
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        wakeLock = null;
    }
}
