/*
 * Reads the device address book off the main thread and hands the result to a
 * ContactsLoadListener. doInBackground walks every contact, queries the phone table for those that
 * report a number, and fills the contacts field with one entry per number. onPostExecute then
 * passes that same list to the listener. The list travels in a field, not in the task's return
 * value, which is always null.
 */
package in.punch.alert.ui.emeregencycontacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import in.punch.alert.datamodels.EmergencyContactsDataModel;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.ArrayList;
import java.util.List;

class ContactsLoadTask extends AsyncTask<Object, Object, Object> {

    private ContactsLoadListener listener;
    private Context context;
    private List<EmergencyContactsDataModel> contacts = new ArrayList<>();

    ContactsLoadTask(Context context, ContactsLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        ContentResolver cr = context.getContentResolver();
        Cursor cur = null;
        if (cr != null)
            cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        if (cur != null) {
            // An empty contacts table skips the loop entirely, and the listener then receives an
            // empty list.
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String id = cur.getString(cur.getColumnIndex
                            ("_id"));
                    String name = cur.getString(cur.getColumnIndex
                            (ContactsContract.Contacts.DISPLAY_NAME));
                    // Contacts without a phone number are skipped, so the second query runs only
                    // for those that have one.
                    if (cur.getInt(cur.getColumnIndex(
                            ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                        // Selects the phone rows for this contact by its id; a contact with two
                        // numbers yields two entries that share the same name.
                        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        while (pCur != null && pCur.moveToNext()) {
                            String phoneNo = pCur.getString(pCur.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER));

                            EmergencyContactsDataModel contactsDataModel = new EmergencyContactsDataModel();
                            contactsDataModel.setContactName(name);
                            contactsDataModel.setContactNumber(phoneNo);
                            // Every loaded entry starts out as not chosen as an emergency contact.
                            contactsDataModel.setContactAddedAsEmergencyContact(false);
                            contacts.add(contactsDataModel);
                        }
                        if (pCur != null) {
                            // Each per-contact phone cursor is closed before moving on, and the
                            // outer cursor is closed after the walk.
                            pCur.close();
                        }
                    }
                }
            }
            cur.close();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object aVoid) {
        // With no listener, the loaded list is simply dropped.
        if (listener != null) {
            listener.onContactsLoaded(contacts);
        }
    }
}
