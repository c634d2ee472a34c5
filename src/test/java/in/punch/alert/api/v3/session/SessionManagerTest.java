/*
 * Runs session checks under the core test application against the shared SessionManager. The first
 * test shows that an auth token alone makes a session, and that clearSession drops session values
 * such as the cached organisations. It also shows that the Bluetooth-permission flag survives
 * clearSession. The second test shows that role labels are stored per organisation and per level,
 * with fixed labels for the other cases.
 */
package in.punch.alert.api.v3.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import in.punch.alert.CoreTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class SessionManagerTest {

    @Test
    public void storedTokenMakesASessionAndClearingKeepsTheGlobalFlags() {
        SessionManager session = SessionManager.getInstance();
        // The manager is a singleton, so the test empties it first rather than trusting what
        // earlier tests left in it.
        session.clearData2();
        assertFalse(session.hasSession());

        session.setAuthToken("token-1");
        session.putString("key_orgs", "[]");
        session.markBluetoothPermissionAsked();
        assertTrue(session.hasSession());
        // A value stored with putString is read back through getPreference under the same key.
        assertEquals("[]", session.getPreference("key_orgs", ""));

        session.clearSession();

        assertFalse(session.hasSession());
        assertEquals("", session.getString("key_orgs", ""));
        assertTrue(session.isBluetoothPermissionAsked());
    }

    @Test
    public void roleLabelsAreKeptPerLevel() {
        SessionManager session = SessionManager.getInstance();
        session.saveUserLevelLabels("org-1", "Admin", "Teacher", "Staff", "Student", "Visitor");

        // UL2 to UL5 take the second to fifth labels saved, but UL1 reads Responder, not the first
        // label (Admin).
        assertEquals("Responder", session.getOrganizationRoleLabel("org-1", "UL1"));
        assertEquals("Teacher", session.getOrganizationRoleLabel("org-1", "UL2"));
        assertEquals("Visitor", session.getOrganizationRoleLabel("org-1", "UL5"));
        // An organisation with no saved labels gets Organization User.
        assertEquals("Organization User", session.getOrganizationRoleLabel("org-2", "UL2"));
    }
}
