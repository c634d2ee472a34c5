// Stand-in for the pjsua JNI RTCP statistics struct (org.welrivel.jni).
package org.welrivel.jni;

/**
 * Always zero here; pjmedia fills these from RTCP.
 */
public class pjmedia_rtcp_stat {
    private final pj_math_stat rtt = new pj_math_stat();
    private final pjmedia_rtcp_stream_stat rx = new pjmedia_rtcp_stream_stat();
    private final pjmedia_rtcp_stream_stat tx = new pjmedia_rtcp_stream_stat();

    public pj_math_stat getRtt() {
        return rtt;
    }

    public pjmedia_rtcp_stream_stat getRx() {
        return rx;
    }

    public pjmedia_rtcp_stream_stat getTx() {
        return tx;
    }
}
