package in.punch.alert.api.v3.services;

/**
 * Takes the replies EmergencyService gets, under tags that carry the request's IDs after ';'
 * (e.g. "EMERGENCY_SUBMIT_NOTE;E1;O1").
 */
public interface EmergencyListener {

    void onResult(Object result, String tag);
}
