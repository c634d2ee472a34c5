/*
 * Holds shared Intent extra keys, request codes and push provider names, plus an app
 * foreground/background state enum.
 */
package in.punch.alert.util;

public class AppConstants {
    /**
     * These fields are public static but not final, so code can reassign them at run time and
     * every later reader sees the new value.
     */
    public static String EMERGENCY_ID_KEY = "emergency_id";
    public static String VIDEO_KEY = "video";
    public static String USER_ID_KEY = "user_id";
    public static String REPORTED_BY_KEY = "reported_by";
    public static String EMERGENCY_CHECKIN_TYPE = "emergency checckin";
    public static String VIDEO_STREAM_KEY = "key_video_strean";
    public static String ON_LOCKDOWN_KEY = "on_lockdown";
    /**
     * Request codes 1003 to 1006 differ so onActivityResult can tell which screen returned.
     */
    public static int EMERGENCY_REQUEST_CODE = 1003;
    public static int TICK_REQUEST_CODE = 1004;
    public static int CAPTURE_REQUEST_CODE = 1005;
    public static int EMERGENCY_NUMBER = 911;
    public static String TEXT_911_LABEL = "Text 911";
    public static String STOP_SERVICE_KEY = "stop_service";
    public static String PUSHWOOSH_NAME = "PushWoosh";
    public static String ONESIGNAL_NAME = "OneSignal";

    public enum ApplicationState {

        INFOREGROUND, INBACKGROUND

    }

    /**
     * Request code of the emergency detail screen opened from home.
     */
    public static int ALERT_TO_HOME = 1006;

    // Names some screens use for the extras above: each is the same key.
    public static String KEY_REPORTER_NAME = REPORTED_BY_KEY;
    /**
     * Each alias copies its source's value when the class loads, so assigning one of these fields
     * later leaves the others unchanged.
     */
    public static String KEY_REPORTED_BY_NAME = REPORTED_BY_KEY;
    public static String KEY_LOCKDOWN = ON_LOCKDOWN_KEY;
    public static String EXTRA_VIDEO_PATH = VIDEO_KEY;
    public static String KEY_VIDEO_PATH = VIDEO_KEY;
    public static String EXTRA_VIDEO_URL = VIDEO_STREAM_KEY;
    public static String KEY_VIDEO_URL = VIDEO_STREAM_KEY;
    public static String REPORTED_KEY = REPORTED_BY_KEY;
    public static String KEY_VIDEO = VIDEO_KEY;
}
