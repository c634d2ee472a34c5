/*
 * Opens NotifyRolesActivity after the responder has already notified UL2 through the server. It
 * checks the role labels and that the notified role is locked on, then picks two more targets and
 * reads back the server's flags. header() returns the first element of the info array, which
 * carries one flag per role and one for official responders.
 */
package in.punch.alert.ui.activeemergency.responder;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;

import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Notifying more of the organisation's roles, and its official responders, of the emergency.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PunchAlertApplication.class)
public class NotifyRolesActivityTest extends ResponderTestBase {

    private JsonObject header() throws Exception {
        return call("GET", "org/103/emergency/" + emergencyId + "/info", ritaToken, null).getAsJsonArray().get(0).getAsJsonObject();
    }

    @Test
    public void notifiesThePickedRoleAndTheOfficialResponders() throws Exception {
        // Releasing UL2 beforehand means its box must load checked and disabled.
        call("PUT", "org/103/emergency/notify", ritaToken, "{\"oRelease\":{\"EmergencyID\":\"" + emergencyId + "\",\"UL2\":\"1\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifyRolesActivity.class);
        intent.putExtra("org_id", ORG);
        intent.putExtra("emergency_id", emergencyId);
        NotifyRolesActivity screen = start(NotifyRolesActivity.class, intent);
        // The official-responder row and the role labels fill in after load, so both are polled.
        idleUntil(() -> screen.findViewById(R.id.rl_official_responder).getVisibility() == View.VISIBLE
                && text(screen.getWindow().getDecorView(), R.id.tv_ul3).equals("Nurse"));

        View root = screen.getWindow().getDecorView();
        assertEquals("Security", text(root, R.id.tv_ul2));
        assertEquals("Staff", text(root, R.id.tv_ul4));
        assertEquals("Official responders", text(root, R.id.tv_official_responder));
        // The UL5 row is hidden on this screen for this organisation.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_ul5).getVisibility());
        CheckBox security = screen.findViewById(R.id.cb_notifiy_ul2);
        assertTrue(security.isChecked());
        assertFalse(security.isEnabled());

        ((CheckBox) screen.findViewById(R.id.cb_notifiy_ul3)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.cb_notifiy_official_responders)).setChecked(true);
        // The Notify click comes after UL3 and official responders are checked.
        screen.findViewById(R.id.btn_notify).performClick();
        // The test waits until the screen has finished and the server reports OF1 as set, so the
        // header read below is current.
        idleUntil(() -> {
            try {
                return screen.isFinishing() && header().get("OF1").getAsString().equals("1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        assertEquals(2343, shadowOf(screen).getResultCode());
        JsonObject header = header();
        assertEquals("1", header.get("UL3").getAsString());
        // UL4 was not picked and stays "0", so only chosen roles change.
        assertEquals("0", header.get("UL4").getAsString());
        assertEquals("1", header.get("OF1").getAsString());
    }
}
