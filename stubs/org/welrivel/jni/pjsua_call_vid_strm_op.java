// Stand-in for the pjsua JNI video stream operation enum (org.welrivel.jni).
package org.welrivel.jni;

public enum pjsua_call_vid_strm_op {
    PJSUA_CALL_VID_STRM_START_TRANSMIT, PJSUA_CALL_VID_STRM_STOP_TRANSMIT
}
