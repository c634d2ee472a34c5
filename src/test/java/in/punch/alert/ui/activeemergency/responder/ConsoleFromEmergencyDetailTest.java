/*
 * Starts the emergency detail screen with the extras the home screen supplies, and checks that the
 * manage button depends on alert_role. For a responder, the intent recorded by the click is
 * started by hand as ManageEmergencyActivity, because Robolectric records a started activity
 * instead of launching it. The lockdown choice leaves a result code on the console. That code is
 * fed back to the detail screen through receiveResult, and the test then polls the platform's
 * emergency list until this emergency shows as on lockdown.
 */
package in.punch.alert.ui.activeemergency.responder;

import static in.punch.alert.TestSession.idleUntil;
import static in.punch.alert.ui.activeemergency.ActiveEmergencyTestBase.entryWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.R;
import in.punch.alert.ui.activeemergency.EmergencyDetailActivity;
import in.punch.alert.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The console is reached from the emergency screen, opened as the home screen opens it: a
 * responder of the organisation gets it, anyone else does not, and what it hands back (a lockdown)
 * is carried out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PunchAlertApplication.class)
public class ConsoleFromEmergencyDetailTest extends ResponderTestBase {

    /**
     * Only alert_role differs between the tests. ON_LOCKDOWN_KEY starts at "0", so the lockdown
     * that follows is a change the server must record.
     */
    private Intent emergencyScreen(String alertRole) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmergencyDetailActivity.class);
        intent.putExtra("emergency_id", emergencyId);
        intent.putExtra("org_id", ORG);
        intent.putExtra("emergency_name", "Code red");
        intent.putExtra("org_name", "Harbor Hospital");
        intent.putExtra("emergency_location", new LatLng(30.505, -97.675));
        intent.putExtra(AppConstants.REPORTED_BY_KEY, "Sam Student");
        intent.putExtra("reported_by_role", "UL3");
        intent.putExtra("key_reported_id", SAM);
        intent.putExtra("plan_available", "0");
        intent.putExtra("key_attendance_enabled", "1");
        intent.putExtra(AppConstants.ON_LOCKDOWN_KEY, "0");
        intent.putExtra("alert_role", alertRole);
        return intent;
    }

    @Test
    public void aResponderOpensTheConsoleWithTheEmergencysReporterAndLocksItDown() throws Exception {
        // Under alert role "UL1" the manage button is expected to be visible.
        EmergencyDetailActivity detail = start(EmergencyDetailActivity.class, emergencyScreen("UL1"));
        View manage = detail.findViewById(R.id.iv_manage_emergency);
        assertEquals(View.VISIBLE, manage.getVisibility());

        manage.performClick();
        // Keeping the recorded request lets the console's result be routed back to it through
        // receiveResult further down.
        ShadowActivity.IntentForResult console = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ManageEmergencyActivity.class.getName(), console.intent.getComponent().getClassName());
        ManageEmergencyActivity screen = start(ManageEmergencyActivity.class, console.intent);
        assertEquals("Sam Student", text(screen.getWindow().getDecorView(), R.id.tv_user_name));

        screen.findViewById(R.id.rl_lockdown).performClick();
        // Draining the main looper lets the lockdown fragment create its view before its button is
        // looked up. Without this step getView could still be null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.getSupportFragmentManager().findFragmentById(R.id.ll_manage_emergency_parent).getView()
                .findViewById(R.id.bt_lockdown).performClick();
        // Hands the console's result code to the detail screen as the system would. The test
        // expects the lockdown to reach the server through the detail screen's handling of this
        // result.
        shadowOf(detail).receiveResult(console.intent, shadowOf(screen).getResultCode(), null);
        // A one-element array lets the lambda keep the matched entry for the assertions after the
        // wait, since a lambda cannot assign a local variable.
        JsonObject[] listed = new JsonObject[1];
        idleUntil(() -> {
            try {
                JsonArray list = call("GET", "platform/1002/emergency-list", ritaToken, null).getAsJsonArray();
                listed[0] = entryWith(list, "ID", emergencyId);
                // Polled until OnLockdown is "1". Until then the entry may be missing from the
                // list or may still read "0".
                return listed[0] != null && "1".equals(listed[0].get("OnLockdown").getAsString());
            } catch (Exception e) {
                // The wait predicate cannot throw checked exceptions, so a failed server call is
                // rethrown as an AssertionError.
                throw new AssertionError(e);
            }
        });

        assertNotNull(listed[0]);
        assertEquals("1", listed[0].get("OnLockdown").getAsString());
    }

    @Test
    public void someoneWithoutAResponderRoleGetsNoConsole() throws Exception {
        // Signing in as SAM makes the detail screen run as the reporter. With alert role "UL3" the
        // manage button must stay hidden.
        signInOnDevice(samToken, SAM);
        EmergencyDetailActivity detail = start(EmergencyDetailActivity.class, emergencyScreen("UL3"));

        assertEquals(View.GONE, detail.findViewById(R.id.iv_manage_emergency).getVisibility());
    }
}
