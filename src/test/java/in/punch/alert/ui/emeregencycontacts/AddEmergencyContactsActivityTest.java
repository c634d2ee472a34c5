/*
 * Exercises AddEmergencyContactsActivity against a fake contacts provider and the server: one
 * phone contact is ticked, moves to the added list and is stored on the server, then is unticked
 * and goes back. PhoneContacts returns one contact (id "7") for the contacts query and one number
 * for that id on the phone query, so the screen lists exactly one phone contact. setUp signs in
 * with 911+, registers the provider and grants READ_CONTACTS before any test builds the screen.
 * The list helpers force a fixed measure and layout before reading children, because RecyclerView
 * rows exist as child views only after layout.
 */
package in.punch.alert.ui.emeregencycontacts;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import in.punch.alert.R;
import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.ui.SignedInSession;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Emergency contacts of a 911+ subscriber: picked from the phone's contacts, listed and removed,
 * held by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PunchAlertApplication.class)
public class AddEmergencyContactsActivityTest {

    /** The phone's contacts: Ann Lee with one number. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Returning true reports the provider as ready, so queries are routed to it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the contacts URI gets the contact list; every other URI is answered as the
            // phone-number lookup.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[]{"_id", ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER});
                // HAS_PHONE_NUMBER of 1 marks the contact as having numbers, which is what leads
                // to the second, per-contact number query.
                contacts.addRow(new Object[]{"7", "Ann Lee", 1});
                return contacts;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The first selection argument is taken as the contact id: "7" yields one number, and
            // any other id gets an empty cursor.
            if ("7".equals(selectionArgs[0])) phones.addRow(new Object[]{"(512) 555-0177"});
            return phones;
        }

        /**
         * The remaining provider methods only satisfy the abstract class: no MIME type and no
         * writes take effect.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Rule
    public SignedInSession session = new SignedInSession();

    @Before
    public void setUp() throws Exception {
        session.signIn("test@punch.example", "Test1234!").with911Plus();
        // Registered under the real contacts authority, so the screen's ContactsContract queries
        // are answered by PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void contactFromThePhoneIsAddedListedAndRemovedOnTheServer() throws Exception {
        AddEmergencyContactsActivity screen = Robolectric.buildActivity(AddEmergencyContactsActivity.class,
                AddEmergencyContactsActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        RecyclerView added = screen.findViewById(R.id.rv_emergency_contacts_added);
        RecyclerView phone = screen.findViewById(R.id.rv_all_contacts);
        // Contacts load after the screen is built, so the test waits until the phone list holds
        // exactly the one contact.
        idleUntil(() -> phone.getAdapter() != null && phone.getAdapter().getItemCount() == 1);
        assertEquals("Ann Lee", text(phone, 0, R.id.tv_contact_name));

        // Ticking a phone contact adds it as an emergency contact on the server.
        checkBox(phone, 0).performClick();
        idleUntil(() -> rows(added) == 1 && "Ann Lee".equals(text(added, 0, R.id.tv_contact_name)));

        assertEquals("Emergency contact added", ShadowToast.getTextOfLatestToast());
        // An added contact leaves the phone list, so it cannot be picked twice.
        assertEquals(0, phone.getAdapter().getItemCount());
        JsonElement held = session.get("platform/" + session.userId + "/911Plus/contacts");
        // The server keeps digits only with a leading country code: "(512) 555-0177" is stored as
        // "15125550177".
        assertEquals("15125550177", held.getAsJsonArray().get(0).getAsJsonObject().get("PhoneNumber").getAsString());

        // Unticking in the added list removes the contact, and it reappears in the phone list.
        checkBox(added, 0).performClick();
        idleUntil(() -> phone.getAdapter().getItemCount() == 1);

        assertEquals("Emergency contact removed", ShadowToast.getTextOfLatestToast());
        assertFalse(checkBox(phone, 0).isChecked());
        // With no contacts left, the added list's first row is the add-contacts prompt rather than
        // a contact.
        assertEquals(View.VISIBLE, added.getChildAt(0).findViewById(R.id.tv_add_contacts_with_plus).getVisibility());
        // Once the last contact is removed, the server's contacts endpoint answers with a JSON
        // object, not an array.
        assertTrue(session.get("platform/" + session.userId + "/911Plus/contacts").isJsonObject());
    }

    /**
     * Reports 0 while no adapter is attached, so it can be polled before loading finishes.
     */
    private static int rows(RecyclerView list) {
        layout(list);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Returns null when the row or the view is missing instead of throwing, so idleUntil
     * conditions can poll before the row is laid out.
     */
    private static String text(RecyclerView list, int row, int id) {
        layout(list);
        View item = list.getChildAt(row);
        TextView view = item == null ? null : item.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Expects the row to exist; callers only use it after a wait that proved the row is there.
     */
    private static CheckBox checkBox(RecyclerView list, int row) {
        layout(list);
        return list.getChildAt(row).findViewById(R.id.rb_emergency_contacts);
    }

    /**
     * Exact 480x800 measure specs and a layout pass make the RecyclerView create child views for
     * its visible rows.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
