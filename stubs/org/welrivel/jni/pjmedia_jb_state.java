// Stand-in for the pjsua JNI jitter-buffer state struct (org.welrivel.jni).
package org.welrivel.jni;

/**
 * All zero here, unlike pjmedia's live figures.
 */
public class pjmedia_jb_state {
    private int min_delay, max_delay, avg_delay, dev_delay, burst, avg_burst;

    public int getMin_delay() { return min_delay; }
    public int getMax_delay() { return max_delay; }
    public int getAvg_delay() { return avg_delay; }
    public int getDev_delay() { return dev_delay; }
    public int getBurst() { return burst; }
    public int getAvg_burst() { return avg_burst; }
}
