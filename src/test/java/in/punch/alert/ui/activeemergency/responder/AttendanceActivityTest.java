/*
 * Drives the attendance screen through its own widgets and then reads back what the server stored,
 * so each test checks the whole path from clicks to a saved report. open builds the launch intent
 * with the organisation and emergency ids, and ritasReport fetches the newest report that RITA
 * filed for that emergency. Each test waits for the screen to finish before it queries the server,
 * because the screen finishes only after the report has been sent.
 */
package in.punch.alert.ui.activeemergency.responder;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Taking attendance, opened from the console: the report goes to the server, and the screen
 * closes with the code the console hands on once the server has it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PunchAlertApplication.class)
public class AttendanceActivityTest extends ResponderTestBase {

    /**
     * Both extras identify the emergency that the report is filed against. A reopened screen gets
     * the same pair, so it finds the report saved earlier.
     */
    private AttendanceActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceActivity.class);
        intent.putExtra("org_id", ORG);
        intent.putExtra("emergency_id", emergencyId);
        return start(AttendanceActivity.class, intent);
    }

    /**
     * The server returns every report for this user and emergency as an array, and the last
     * element is taken as the newest. If there is no report, the index is -1, the lookup throws
     * and the test fails.
     */
    private JsonObject ritasReport() throws Exception {
        JsonArray reports = call("GET", "org/103/emergency/attendance?id=" + emergencyId + "&user=" + RITA, ritaToken, null).getAsJsonArray();
        return reports.get(reports.size() - 1).getAsJsonObject();
    }

    @Test
    public void everyonePresentWithExtrasAndGuestsIsSent() throws Exception {
        AttendanceActivity screen = open();
        screen.findViewById(R.id.rl_attendance_all).performClick();
        screen.findViewById(R.id.rl_attendance_all_extra).performClick();
        ((EditText) screen.findViewById(R.id.et_extra_description)).setText("2 visitors");
        screen.findViewById(R.id.rl_guest).performClick();
        ((EditText) screen.findViewById(R.id.et_guests)).setText("3 parents");
        // Choosing all present, extras and guests before Done means each flag and note below must
        // arrive at the server.
        screen.findViewById(R.id.bt_done).performClick();
        // Submission is asynchronous. Waiting for isFinishing makes sure the result code is set
        // before it is read.
        idleUntil(screen::isFinishing);

        assertEquals(7898, shadowOf(screen).getResultCode());
        JsonObject report = ritasReport();
        // The flags come back as the strings "1" and "0", not as booleans. Missing stays "0"
        // because no absence option was picked.
        assertEquals("1", report.get("Everyone").getAsString());
        assertEquals("1", report.get("Extras").getAsString());
        assertEquals("2 visitors", report.get("ExtrasNotes").getAsString());
        assertEquals("1", report.get("Guests").getAsString());
        assertEquals("3 parents", report.get("GuestsNotes").getAsString());
        assertEquals("0", report.get("Missing").getAsString());
    }

    @Test
    public void someMissingIsSentAndShownWhenTheScreenOpensAgain() throws Exception {
        AttendanceActivity screen = open();
        screen.findViewById(R.id.rl_absent_some).performClick();
        ((EditText) screen.findViewById(R.id.et_missing_some)).setText("Room 4 not accounted for");
        // Only the "some absent" option and its note are set here, so Missing should be "1" and
        // MissingNotes should hold the typed text.
        screen.findViewById(R.id.bt_done).performClick();
        idleUntil(screen::isFinishing);
        assertEquals("1", ritasReport().get("Missing").getAsString());
        assertEquals("Room 4 not accounted for", ritasReport().get("MissingNotes").getAsString());

        // A fresh instance must load the saved report and restore the chosen option and its note.
        // The wait is needed because that load completes only after start returns.
        AttendanceActivity again = open();
        idleUntil(() -> ((RadioButton) again.findViewById(R.id.rb_some_absent)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_some_absent)).isChecked());
        assertEquals("Room 4 not accounted for", ((EditText) again.findViewById(R.id.et_missing_some)).getText().toString());
    }
}
