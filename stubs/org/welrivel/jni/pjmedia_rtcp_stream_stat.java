// Stand-in for the pjsua JNI per-direction RTCP statistics struct (org.welrivel.jni).
package org.welrivel.jni;

public class pjmedia_rtcp_stream_stat {
    private long pkt;

    public long getPkt() {
        return pkt;
    }
}
