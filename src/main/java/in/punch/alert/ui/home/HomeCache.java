package in.punch.alert.ui.home;

import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.service.locationmonitor.EmergencyLocationMonitoringService;
import in.punch.alert.util.PreferencesHelper;

/**
 * What the home screen keeps for the signed-in user outside the session preferences: the saved
 * locations and organisation geofence models (default preferences), and the beacons and the
 * text-911 flag the monitoring service holds. Log out clears it along with the session.
 */
class HomeCache {

    static void clear() {
        new PreferencesHelper(PunchAlertApplication.getPunchApp()).clear();
        EmergencyLocationMonitoringService.punchBeacons.clear();
        EmergencyLocationMonitoringService.scanEnabled = false;
    }
}
