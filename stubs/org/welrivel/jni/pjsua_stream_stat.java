// Stand-in for the pjsua JNI stream statistics struct (org.welrivel.jni): RTCP and jitter-buffer figures, all zero.
package org.welrivel.jni;

public class pjsua_stream_stat {
    private final pjmedia_rtcp_stat rtcp = new pjmedia_rtcp_stat();
    private final pjmedia_jb_state jbuf = new pjmedia_jb_state();

    public pjmedia_rtcp_stat getRtcp() {
        return rtcp;
    }

    public pjmedia_jb_state getJbuf() {
        return jbuf;
    }
}
