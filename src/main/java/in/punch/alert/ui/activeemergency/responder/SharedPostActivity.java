/*
 * Extends the active emergency base activity and ignores every data-change callback it receives.
 */
package in.punch.alert.ui.activeemergency.responder;

import in.punch.alert.ui.activeemergency.ActiveEmergencyBaseActivity;

public class SharedPostActivity extends ActiveEmergencyBaseActivity {

    @Override
    public void onDataChanged(Object response, String key) {
    }
}
