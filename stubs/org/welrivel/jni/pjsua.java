// Stand-in for the pjsua JNI bindings the ABTO VoIP SDK wraps (org.welrivel.jni): plain Java, no native code, no
// network; there are no accounts or calls, queries answer success with empty infos.
package org.welrivel.jni;

public class pjsua {
    public static final int PJ_SUCCESS = pjsuaConstants.PJ_SUCCESS;
    public static final int PJ_TRUE = 1;
    public static final int PJ_FALSE = 0;

    public static String strerror(String prefix, int status) {
        return prefix + (status == PJ_SUCCESS ? "Success" : "Error " + status);
    }

    /**
     * Always PJ_FALSE here, while pjsua answers PJ_TRUE for an account id that is in use.
     */
    public static int acc_is_valid(int accId) {
        return PJ_FALSE;
    }

    public static int acc_del(int accId) {
        return PJ_SUCCESS;
    }

    /**
     * Leaves info untouched, so its status stays 0; pjsua fills it with the account's state.
     */
    public static int acc_get_info(int accId, pjsua_acc_info info) {
        return PJ_SUCCESS;
    }

    /**
     * Reports success without filling info, so media_cnt stays 0; pjsua fills it from the live
     * call.
     */
    public static int call_get_info(int callId, pjsua_call_info info) {
        return PJ_SUCCESS;
    }

    public static boolean call_media_is_accessible(pjsua_call_info info, int index, pjmedia_type type) {
        return index < info.getMedia_cnt();
    }

    public static int call_get_stream_stat(int callId, int index, pjsua_stream_stat stat) {
        return PJ_SUCCESS;
    }

    public static int pj_math_stat_get_min(pj_math_stat stat) {
        return stat.getMin();
    }

    public static int pj_math_stat_get_max(pj_math_stat stat) {
        return stat.getMax();
    }

    public static int pj_math_stat_get_avg(pj_math_stat stat) {
        return stat.getMean();
    }

    public static int call_get_vid_stream_local_wnd_id(int callId) {
        return -1;
    }

    public static int call_set_vid_strm(int callId, pjsua_call_vid_strm_op op, Object param) {
        return PJ_SUCCESS;
    }

    public static int conf_connect(int source, int sink) {
        return PJ_SUCCESS;
    }

    public static int conf_disconnect(int source, int sink) {
        return PJ_SUCCESS;
    }

    public static boolean switch_video_camera(int wndId, boolean front) {
        return false;
    }

    public static int vid_set_video_rotation(int callId, int remote, int angle) {
        return PJ_SUCCESS;
    }

    public static int vid_set_capturer_rotation(int callId, int angle) {
        return PJ_SUCCESS;
    }

    public static int refresh_video_devices() {
        return PJ_SUCCESS;
    }

    public static int stop_sending_audio(int callId, int stop) {
        return PJ_SUCCESS;
    }

    public static int vid_set_android_renderer(int callId, Object surface) {
        return PJ_SUCCESS;
    }

    public static int vid_set_android_capturer(Object surface) {
        return PJ_SUCCESS;
    }

    public static int set_video_window(int wndId, Object surface) {
        return PJ_SUCCESS;
    }

    public static int start_video_preview(int wndId, boolean start, Object surface) {
        return PJ_SUCCESS;
    }

    public static pjmedia_rect_size get_raw_video_frame(int callId, boolean onCapture, long data, int dataSize) {
        return new pjmedia_rect_size();
    }

    public static pjmedia_rect_size get_raw_video_frame_size(int callId, boolean onCapture) {
        return new pjmedia_rect_size();
    }
}
