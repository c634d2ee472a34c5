// Stand-in for the pjsua JNI running statistic struct (org.welrivel.jni).
package org.welrivel.jni;

public class pj_math_stat {
    private int min;
    private int max;
    private int mean;

    int getMin() {
        return min;
    }

    int getMax() {
        return max;
    }

    int getMean() {
        return mean;
    }
}
