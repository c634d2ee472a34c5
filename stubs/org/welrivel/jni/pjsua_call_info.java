// Stand-in for the pjsua JNI call info struct (org.welrivel.jni).
package org.welrivel.jni;

public class pjsua_call_info {
    private long media_cnt;

    public long getMedia_cnt() {
        return media_cnt;
    }
}
