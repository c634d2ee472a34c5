/*
 * Keeps emergency stream entries in a local table and keeps that table in step with the server
 * through EmergencyService. New local entries are first saved as incomplete rows keyed by their
 * temp ID, then sent. Server replies arrive in onResult, which parses IDs out of the tag and
 * result strings and calls markSubmitted to flag the row complete and reload. Loading reads the
 * stored rows for one emergency, hands them to the shared callback, then may fetch the server
 * copy. That reply is merged in by syncEntries and reloaded without another fetch. All database
 * work is asynchronous, so each result reaches the callback later, not on return.
 */
package in.punch.alert.database;

import android.util.Log;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import in.punch.alert.api.v2.model.emergency.EmergencyStreamEntry;
import in.punch.alert.api.v3.services.EmergencyListener;
import in.punch.alert.api.v3.services.EmergencyService;

import java.util.ArrayList;
import java.util.List;

/**
 * Database store for emergency stream entries
 */

public class EmergencyStreamStore implements EmergencyListener {

    /**
     * Single shared store. Every caller gets this one object, and it passes itself to
     * EmergencyService as the listener for replies.
     */
    private static EmergencyStreamStore instance;

    /**
     * Creates the store on first use and replaces its callback on every call. Only the most recent
     * caller's callback receives later results, including replies to requests made by earlier
     * callers.
     */
    public static EmergencyStreamStore getInstance(DatabaseCallback callback) {
        if (instance == null) {
            instance = new EmergencyStreamStore();
        }
        instance.setCallback(callback);
        return instance;
    }

    /**
     * May be null. loadEmergencyStream checks it before calling it.
     */
    private DatabaseCallback callback;
    /**
     * False while syncEntries is saving a merged batch. A sync whose query returns during that
     * time is skipped.
     */
    private boolean unlocked = true;

    public void setCallback(DatabaseCallback callback) {
        this.callback = callback;
    }

    /**
     * Passes the stored stream entries of the emergency to the callback and,
     * when an orgID is given, fetches the stream from the server.
     */
    public void loadEmergencyStream(final String emergencyID, final String orgID) {
        // Reads every row for this emergency whatever its isComplete value, so unsent local
        // entries are handed over alongside synced ones.
        SQLite.select().from(EmergencyTable.class)
                .where(EmergencyTableAdapter.emergencyIDProperty.eq(emergencyID))
                .async()
                .queryListResultCallback(new QueryTransaction.QueryResultListCallback<EmergencyTable>() {
                    @Override
                    public void onListQueryResult(QueryTransaction f, List<EmergencyTable> list) {
                        // With no stored rows the callback is not called at all, so callers get
                        // nothing rather than an empty array.
                        if (list.size() > 0) {
                            // We got data
                            EmergencyStreamEntry[] entries = new EmergencyStreamEntry[list.size()];
                            for (int i = 0; i < list.size(); ++i) {
                                entries[i] = list.get(i).emergencyStreamEntry;
                            }
                            if (callback != null) {
                                callback.onDataReady(entries, PunchDatabaseConstants.STREAMDATA);
                            }
                        }
                        // A null orgID skips the server fetch. syncEntries reloads this way so
                        // that its own reload does not start another fetch and sync.
                        if (orgID != null) {
                            EmergencyService.getInstance(EmergencyStreamStore.this).fetchEmergencyStream(emergencyID, orgID);
                        }
                    }
                }).execute();
    }

    /**
     * Saves an Emergency Stream Entry to the DB as incomplete, then submits it to the backend.
     */
    public void saveEntry(final EmergencyStreamEntry entry) {
        // The row is keyed by the temp ID, which the server reply carries back so markSubmitted
        // can find this row. isComplete "0" keeps the row picked up by sendPendingEntries until
        // that reply arrives.
        final EmergencyTable emergencyTable = new EmergencyTable();
        emergencyTable.emergencyID = entry.getEmergencyID();
        emergencyTable.myID = entry.getTempID();
        emergencyTable.emergencyStreamEntry = entry;
        emergencyTable.isComplete = "0";

        // We need to save this to the DB
        FlowManager.getDatabase(PunchDatabase.class).beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<EmergencyTable>() {
            // Each queued model is saved on its own; here the batch holds just this one row.
            public void processModel(EmergencyTable entry, DatabaseWrapper wrapper) {
                entry.save();
            }
        }).addAll(new EmergencyTable[]{emergencyTable}).build())
                .error(new Transaction.Error() {
                    @Override
                    public void onError(Transaction g, Throwable throwable) {
                        // On a failed save only a log line is written, and nothing is sent to the
                        // server.
                        Log.d("ERRORDB", "BIG ERROR");
                    }
                })
                .success(new Transaction.Success() {
                    @Override
                    public void onSuccess(Transaction g) {

                        // The entry is sent only after its row is stored, so an entry whose send
                        // fails is still on disk for sendPendingEntries. Kinds not listed here are
                        // stored but never sent from this method. getWhat must not be null, since
                        // a switch on a null String throws NullPointerException.
                        switch (entry.getWhat()) {
                            case "User Submitted Content - Image Message":
                            case "User Submitted Content - Audio Message":
                            case "User Submitted Content - Video Message":
                            case "User Submitted Content - Text Message":
                                EmergencyService.getInstance(EmergencyStreamStore.this).submitNote(entry.getWhat(), entry.getMediaData(), entry.getMediaPath(), entry.getLine1(), entry.getTempID(), entry.getEmergencyID(), entry.getOrgID());
                                break;
                            case "User Submitted Content - Attendance Report":
                                EmergencyService.getInstance(EmergencyStreamStore.this).submitAttendance(entry.getEmergencyID(), entry.getOrgID(), entry.getAttendanceDetailsRequestBaseModel());
                                break;
                            case "Lockdown":
                            case "Out of Lockdown":
                                EmergencyService.getInstance(EmergencyStreamStore.this).sendLockdown(entry.getEmergencyID(), entry.getOrgID(), entry.getTempID(), entry.getLockdownState());
                                break;
                        }
                    }
                }).build().execute();
    }

    /**
     * Saves a Responder Chat Entry/Attendance Report to the DB as incomplete, then submits it to the backend.
     */
    public void saveResponderEntry(final EmergencyStreamEntry entry) {
        final EmergencyTable emergencyTable = new EmergencyTable();
        emergencyTable.emergencyID = entry.getEmergencyID();
        emergencyTable.myID = entry.getTempID();
        emergencyTable.emergencyStreamEntry = entry;
        emergencyTable.isComplete = "0";

        // We need to save this to the DB
        FlowManager.getDatabase(PunchDatabase.class).beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<EmergencyTable>() {
            public void processModel(EmergencyTable entry, DatabaseWrapper wrapper) {
                entry.save();
            }
        }).addAll(new EmergencyTable[]{emergencyTable}).build())
                .error(new Transaction.Error() {
                    @Override
                    public void onError(Transaction g, Throwable throwable) {
                        Log.d("ERRORDB", "BIG ERROR");
                    }
                })
                .success(new Transaction.Success() {
                    @Override
                    public void onSuccess(Transaction g) {

                        // Same save-then-send flow as saveEntry, but chat entries go through
                        // sendChatMessage with the media type and line2, not submitNote with the
                        // kind and line1. Lockdown kinds are stored but not sent from here.
                        switch (entry.getWhat()) {
                            case "Responder/Reported By User Chat Message":
                                EmergencyService.getInstance(EmergencyStreamStore.this).sendChatMessage(entry.getMediaType(), entry.getMediaData(), entry.getMediaPath(), entry.getLine2(), entry.getTempID(), entry.getEmergencyID(), entry.getOrgID());
                                break;
                            case "User Submitted Content - Attendance Report":
                                EmergencyService.getInstance(EmergencyStreamStore.this).submitAttendance(entry.getEmergencyID(), entry.getOrgID(), entry.getAttendanceDetailsRequestBaseModel());
                                break;
                        }
                    }
                }).build().execute();
    }


    public void markSubmitted(String myID, final String theirID, final String emergencyID, final String orgID) {
        SQLite.select().from(EmergencyTable.class)
                .where(EmergencyTableAdapter.myIDProperty.eq(myID))
                .async()
                .queryListResultCallback(new QueryTransaction.QueryResultListCallback<EmergencyTable>() {
                    @Override
                    public void onListQueryResult(QueryTransaction f, List<EmergencyTable> list) {
                        // Only the first row with this temp ID is read. With none, nothing is
                        // updated or reloaded.
                        if (list.size() > 0) {
                            final EmergencyStreamEntry entry = list.get(0).emergencyStreamEntry;
                            // The entry's aged date becomes the text "Submitted" and is written
                            // back inside the JSON column together with isComplete "1". That value
                            // keeps the row out of sendPendingEntries from then on.
                            entry.setAgedDate("Submitted");
                            // The update is keyed on myID again rather than reusing the loaded
                            // object. emergencyStreamEntryProperty turns the entry into JSON with
                            // the adapter's converter.
                            SQLite.update(EmergencyTable.class)
                                    .set(EmergencyTableAdapter.emergencyStreamEntryProperty.eq(entry),
                                            EmergencyTableAdapter.isCompleteProperty.eq("1"))
                                    .where(EmergencyTableAdapter.myIDProperty.eq(myID))
                                    .async()
                                    .querySingleResultCallback(new QueryTransaction.QueryResultSingleCallback<EmergencyTable>() {
                                        @Override
                                        public void onSingleQueryResult(QueryTransaction f, EmergencyTable emergencyTable) {
                                            // Passing orgID both reloads the local rows and
                                            // fetches the server stream, so the server's copy of
                                            // the new entry is merged in by syncEntries.
                                            loadEmergencyStream(emergencyID, orgID);
                                        }
                                    }).execute();
                        }
                    }
                }).execute();
    }

    /**
     * Resends every row still marked incomplete, across all emergencies. Rows stay incomplete
     * until a reply reaches markSubmitted, so calling this twice before replies arrive sends the
     * same entries twice.
     */
    public void sendPendingEntries() {
        SQLite.select().from(EmergencyTable.class)
                .where(EmergencyTableAdapter.isCompleteProperty.eq("0"))
                .async()
                .queryListResultCallback(new QueryTransaction.QueryResultListCallback<EmergencyTable>() {
                    @Override
                    public void onListQueryResult(QueryTransaction f, List<EmergencyTable> list) {
                        if (list.size() > 0) {
                            for (EmergencyTable table : list) {
                                final EmergencyStreamEntry entry = table.emergencyStreamEntry;

                                // Chat and note kinds share one case, and isResponderChat picks
                                // the call. Responder chat rows go through sendChatMessage as in
                                // saveResponderEntry, and all others through submitNote as in
                                // saveEntry.
                                switch (entry.getWhat()) {
                                    case "User Submitted Content - Image Message":
                                    case "User Submitted Content - Audio Message":
                                    case "User Submitted Content - Video Message":
                                    case "User Submitted Content - Text Message":
                                    case "Responder/Reported By User Chat Message":
                                        if (!entry.isResponderChat()) {
                                            EmergencyService.getInstance(EmergencyStreamStore.this).submitNote(entry.getWhat(), entry.getMediaData(), entry.getMediaPath(), entry.getLine1(), entry.getTempID(), entry.getEmergencyID(), entry.getOrgID());
                                        } else {
                                            EmergencyService.getInstance(EmergencyStreamStore.this).sendChatMessage(entry.getMediaType(), entry.getMediaData(), entry.getMediaPath(), entry.getLine2(), entry.getTempID(), entry.getEmergencyID(), entry.getOrgID());
                                        }
                                        break;
                                    case "User Submitted Content - Attendance Report":
                                        EmergencyService.getInstance(EmergencyStreamStore.this).submitAttendance(entry.getEmergencyID(), entry.getOrgID(), entry.getAttendanceDetailsRequestBaseModel());
                                        break;
                                    case "Lockdown":
                                    case "Out of Lockdown":
                                        EmergencyService.getInstance(EmergencyStreamStore.this).sendLockdown(entry.getEmergencyID(), entry.getOrgID(), entry.getTempID(), entry.getLockdownState());
                                        break;
                                }
                            }
                        }
                    }
                }).execute();
    }

    /**
     * Dispatches an EmergencyService reply by the marker its tag contains. Branches are tried in
     * order and the first marker found wins. A tag or result that does not split into the expected
     * number of parts is ignored without error.
     */
    @Override
    public void onResult(Object result, String tag) {
        // Stream replies carry only the emergency ID, e.g. "EMERGENCY_GET_EMERGENCY_STREAM;E1"
        // gives E1. The result must be an entry array, and without an ID no merge happens.
        if (tag.contains("EMERGENCY_GET_EMERGENCY_STREAM")) {
            EmergencyStreamEntry[] entries = (EmergencyStreamEntry[]) result;
            String emergencyID = "";
            //split the tag up to get the emergencyID appended to it
            if (tag.contains(";")) {
                String[] tagSplit = tag.split(";");
                if (tagSplit.length == 2) {
                    emergencyID = tagSplit[1];
                }
            }

            if (!emergencyID.isEmpty())
                syncEntries(entries, emergencyID);
        } else if (tag.contains("EMERGENCY_SUBMIT_NOTE")) {
            // Note, chat, attendance and lockdown tags carry both IDs as marker;emergencyID;orgID,
            // e.g. "EMERGENCY_SUBMIT_NOTE;E1;O1" gives E1 and O1. Any other part count leaves both
            // empty, which blocks the mark below.
            String myID = "";
            String emergencyID = "";
            String orgID = "";
            String theirID = "";
            String result_str = (String) result;

            if (tag.contains(";")) {
                String[] tagSplit = tag.split(";");
                if (tagSplit.length == 3) {
                    emergencyID = tagSplit[1];
                    orgID = tagSplit[2];
                }
            }

            if (!result_str.isEmpty()) {
                //first entry is not used
                //second entry holds our temp ID, third entry their ID, each as "key=value"
                String[] resultSplit = result_str.split(";");
                // A result such as "x;tempID=t1;id=s1" gives myID t1 and theirID s1, because only
                // the text after each "=" is used. The key names are never checked, and a value
                // that itself contains "=" splits into three parts and is rejected.
                if (resultSplit.length == 3) {
                    String[] idSplit = resultSplit[2].split("=");
                    String[] idSplitTemp = resultSplit[1].split("=");
                    // Both tag IDs are required as well, since markSubmitted reloads and refetches
                    // with them.
                    if (!emergencyID.isEmpty() && !orgID.isEmpty() && idSplit.length == 2 && idSplitTemp.length == 2) {
                        myID = idSplitTemp[1];
                        theirID = idSplit[1];
                        markSubmitted(myID, theirID, emergencyID, orgID);
                    }
                }
            }
        } else if (tag.contains("EMERGENCY_SEND_CHAT_MESSAGE")) {
            String myID = "";
            String emergencyID = "";
            String orgID = "";
            String theirID = "";
            String result_str = (String) result;

            if (tag.contains(";")) {
                String[] tagSplit = tag.split(";");
                if (tagSplit.length == 3) {
                    emergencyID = tagSplit[1];
                    orgID = tagSplit[2];
                }
            }

            if (!result_str.isEmpty()) {
                //first entry holds our temp ID, second entry their ID, each as "key=value"
                String[] resultSplit = result_str.split(";");
                // Chat replies have no leading unused part: "tempID=t1;id=s1" splits into two
                // parts and gives myID t1 and theirID s1.
                if (resultSplit.length == 2) {
                    String[] idSplit = resultSplit[1].split("=");
                    String[] idSplitTemp = resultSplit[0].split("=");
                    if (!emergencyID.isEmpty() && !orgID.isEmpty() && idSplit.length == 2 && idSplitTemp.length == 2) {
                        myID = idSplitTemp[1];
                        theirID = idSplit[1];
                        markSubmitted(myID, theirID, emergencyID, orgID);
                    }
                }
            }
        } else if (tag.contains("EMERGENCY_SUBMIT_ATTENDANCE")) {
            String myID = "";
            String emergencyID = "";
            String orgID = "";
            String theirID = "";
            String result_str = (String) result;

            if (tag.contains(";")) {
                String[] tagSplit = tag.split(";");
                if (tagSplit.length == 3) {
                    emergencyID = tagSplit[1];
                    orgID = tagSplit[2];
                }
            }

            if (!result_str.isEmpty()) {
                //first entry is not used
                //second entry holds our temp ID, third entry their ID, each as "key=value"
                String[] resultSplit = result_str.split(";");
                if (resultSplit.length == 3) {
                    String[] idSplit = resultSplit[2].split("=");
                    String[] idSplitTemp = resultSplit[1].split("=");
                    if (!emergencyID.isEmpty() && !orgID.isEmpty() && idSplit.length == 2 && idSplitTemp.length == 2) {
                        myID = idSplitTemp[1];
                        theirID = idSplit[1];
                        markSubmitted(myID, theirID, emergencyID, orgID);
                        // Attendance replies are also passed to the callback as the raw result
                        // string. This happens right after the mark is started, so the mark and
                        // reload finish later.
                        callback.onDataReady(result_str, PunchDatabaseConstants.ATTENDANCE);
                    }
                }
            }
        } else if (tag.contains("LOCKDOWN")) {
            // Matched last, so a tag lands here only if it holds none of the earlier markers. It
            // uses the same three-part result layout as notes.
            String myID = "";
            String theirID = "";
            String emergencyID = "";
            String orgID = "";
            String result_str = (String) result;

            if (tag.contains(";")) {
                String[] tagSplit = tag.split(";");
                if (tagSplit.length == 3) {
                    emergencyID = tagSplit[1];
                    orgID = tagSplit[2];
                }
            }

            if (!result_str.isEmpty()) {
                //first entry is not used
                //second entry holds our temp ID, third entry their ID, each as "key=value"
                String[] resultSplit = result_str.split(";");
                if (resultSplit.length == 3) {
                    String[] idSplit = resultSplit[2].split("=");
                    String[] idSplitTemp = resultSplit[1].split("=");
                    if (!emergencyID.isEmpty() && !orgID.isEmpty() && idSplit.length == 2 && idSplitTemp.length == 2) {
                        myID = idSplitTemp[1];
                        theirID = idSplit[1];
                        markSubmitted(myID, theirID, emergencyID, orgID);
                    }
                }
            }
        }
    }

    /**
     * Merges a server stream into the stored rows for one emergency and saves the changed or new
     * rows in one transaction. Each server entry is matched first by what ID against the stored
     * entry, then by the stored row's myID against the entry's temp ID. Unmatched entries become
     * new complete rows keyed by their what ID.
     */
    private void syncEntries(final EmergencyStreamEntry[] entries, final String emergencyID) {
        // Check our current database and update the state of what we got back
        final List<EmergencyTable> tableList = new ArrayList<>();
        SQLite.select().from(EmergencyTable.class)
                .where(EmergencyTableAdapter.emergencyIDProperty.eq(emergencyID))
                .async()
                .queryListResultCallback(new QueryTransaction.QueryResultListCallback<EmergencyTable>() {
                    @Override
                    public void onListQueryResult(QueryTransaction f, List<EmergencyTable> list) {
                        // While an earlier batch is still saving, this sync is dropped, not
                        // queued.
                        if (!unlocked) {
                            Log.d("DBSTATUS", "LOCKED, RETURNING");
                            return;
                        }

                        Log.d("DBSTATUS", "LOCKING NOW");
                        unlocked = false;
                        if (list.size() > 0) {
                            // We got data
                            for (EmergencyStreamEntry entry : entries) {
                                boolean found = false;

                                for (EmergencyTable table : list) {
                                    // A what-ID match replaces the stored entry only when the
                                    // stored sharedBy is set and differs from the server's, and
                                    // either way the entry counts as found. Example: stored w1
                                    // shared by A and server w1 shared by B gives an update;
                                    // server w1 shared by A gives none.
                                    if (table.emergencyStreamEntry.getWhatID() != null && table.emergencyStreamEntry.getWhatID().equals(entry.getWhatID())) {
                                        // We might have entry, need to edit it
                                        if (table.emergencyStreamEntry.getSharedBy() != null && !table.emergencyStreamEntry.getSharedBy().equals(entry.getSharedBy())) {
                                            table.emergencyStreamEntry = entry;
                                            tableList.add(table);
                                        }
                                        found = true;
                                        break;
                                    } else if (table.myID != null && table.myID.equals(entry.getTempID())) {
                                        // We might have entry, need to edit it
                                        table.emergencyStreamEntry = entry;
                                        // A temp-ID match is a local entry that the server now
                                        // has. The server copy always replaces it, but the row
                                        // keeps its temp-ID key and its current isComplete value.
                                        tableList.add(table);

                                        found = true;
                                        break;
                                    }
                                }

                                if (!found) {
                                    // Not found, so we need to add it.
                                    final EmergencyTable emergencyTable = new EmergencyTable();
                                    emergencyTable.emergencyID = emergencyID;
                                    // Server entries are stored as complete so sendPendingEntries
                                    // never resends them.
                                    emergencyTable.isComplete = "1";
                                    // The what ID is the key here
                                    emergencyTable.myID = entry.getWhatID();
                                    emergencyTable.emergencyStreamEntry = entry;
                                    // Add it to the table
                                    tableList.add(emergencyTable);

                                    Log.d("DBSTATUSADDING", "NEW FOUND");
                                }
                            }
                        } else {
                            // With no stored rows, every server entry is inserted, keyed by its
                            // what ID like the new rows above.
                            for (EmergencyStreamEntry entry : entries) {
                                // Our DB is empty. Insert everything and move on
                                final EmergencyTable emergencyTable = new EmergencyTable();
                                emergencyTable.emergencyID = emergencyID;
                                emergencyTable.myID = entry.getWhatID();
                                emergencyTable.emergencyStreamEntry = entry;
                                emergencyTable.isComplete = "1";
                                tableList.add(emergencyTable);
                            }
                        }

                        // Pseudobatch the saves
                        if (tableList.size() > 0) {
                            // All changed and new rows are saved together. The lock is released
                            // once that save ends, and the stream reloaded only if it succeeds.
                            FlowManager.getDatabase(PunchDatabase.class).beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<EmergencyTable>() {
                                public void processModel(EmergencyTable entry, DatabaseWrapper wrapper) {
                                    entry.save();
                                }
                            }).addAll(tableList).build())
                                    .error(new Transaction.Error() {
                                        @Override
                                        public void onError(Transaction g, Throwable throwable) {
                                            Log.d("ERRORDB", "BIG ERROR");
                                            unlocked = true;
                                        }
                                    })
                                    .success(new Transaction.Success() {
                                        @Override
                                        public void onSuccess(Transaction g) {
                                            Log.d("DBSTATUS", "UNLOCKED");
                                            unlocked = true;
                                            // The reload comes after the lock is released, so the
                                            // callback receives the merged rows.
                                            loadEmergencyStream(emergencyID, null);
                                        }
                                    }).build().execute();
                        } else {
                            // Nothing changed, so the lock is released at once and no reload
                            // happens. The callback gets nothing from this sync.
                            unlocked = true;
                        }
                    }
                }).execute();
    }


    /**
     * Removes every row for the emergency, sent or not, without waiting or reporting when it is
     * done.
     */
    public void deleteEmergency(String emergencyID) {
        SQLite.delete(EmergencyTable.class).where(EmergencyTableAdapter.emergencyIDProperty.eq(emergencyID)).async().execute();
    }

    /**
     * Empties the whole table asynchronously, unsent pending entries included.
     */
    public void clearAll() {
        SQLite.delete(EmergencyTable.class).async().execute();
    }
}
