/*
 * Exercises the emergency offline-queue table through DBFlow's asynchronous API, on a Robolectric
 * database that is set up before each test and torn down after it. The single test saves two rows
 * through save, reads them back through select, updates one with an async update query, then saves
 * one key again. row builds each row around an entry that carries the same ids. Every async call
 * fills an AtomicReference from its callback, and await pumps the main looper until that reference
 * is set, so each step has finished before the next assertion reads the table.
 */
package in.punch.alert.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import in.punch.alert.api.v2.model.emergency.EmergencyStreamEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The emergency stream's offline queue rests on these steps, made the way EmergencyStreamStore
 * makes them: a pending row saved in a transaction, the rows of one emergency read back, and the
 * row marked complete with its entry rewritten.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmergencyTableTest {

    @Before
    public void initDatabase() {
        // Each test gets a freshly initialised FlowManager, without which getDatabase and the
        // SQLite queries below have no database to run on.
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());
    }

    @After
    public void closeDatabase() {
        // Destroying the manager after each test keeps one test's rows and open database out of
        // the next Robolectric run.
        FlowManager.destroy();
    }

    @Test
    public void pendingEntryIsStoredFoundByEmergencyAndMarkedComplete() {
        // Two pending rows ("0") in different emergencies, so the query on E1 below must leave T2
        // out.
        save(row("T1", "E1", "0", "first note"), row("T2", "E2", "0", "other emergency"));

        // Only T1 matches E1, and its entry comes back with the line1 it was saved with.
        List<EmergencyTable> stored = select(EmergencyTableAdapter.emergencyIDProperty.eq("E1"));
        assertEquals(1, stored.size());
        assertEquals("T1", stored.get(0).myID);
        assertEquals("0", stored.get(0).isComplete);
        assertEquals("first note", stored.get(0).emergencyStreamEntry.getLine1());

        // The entry read back is changed and then written whole as the new column value, while its
        // line1 stays "first note", which is checked further down.
        EmergencyStreamEntry entry = stored.get(0).emergencyStreamEntry;
        entry.setAgedDate("Submitted");
        // Only the update callback sets this to true, and await keeps polling while it is null, so
        // a callback that never fires ends in the ten-second failure.
        final AtomicReference<Boolean> updated = new AtomicReference<>();
        // A single statement sets both the stored entry and the completion flag, and only on the
        // row whose myID is T1.
        SQLite.update(EmergencyTable.class)
                .set(EmergencyTableAdapter.emergencyStreamEntryProperty.eq(entry),
                        EmergencyTableAdapter.isCompleteProperty.eq("1"))
                .where(EmergencyTableAdapter.myIDProperty.eq("T1"))
                .async()
                .querySingleResultCallback(new QueryTransaction.QueryResultSingleCallback<EmergencyTable>() {
                    @Override
                    public void onSingleQueryResult(QueryTransaction transaction, EmergencyTable table) {
                        updated.set(true);
                    }
                }).execute();
        // Without this wait the selects below could run before the update is written.
        await(updated);

        // After the update only T2 is still pending, and T1 reads back with flag "1" and its line1
        // unchanged.
        List<EmergencyTable> pending = select(EmergencyTableAdapter.isCompleteProperty.eq("0"));
        assertEquals(1, pending.size());
        assertEquals("T2", pending.get(0).myID);
        EmergencyTable done = select(EmergencyTableAdapter.myIDProperty.eq("T1")).get(0);
        assertEquals("1", done.isComplete);
        assertEquals("first note", done.emergencyStreamEntry.getLine1());

        // Saving a row whose key is stored already replaces it.
        save(row("T1", "E1", "1", "edited by the server"));
        // Still one row for E1, so the second save replaced T1 rather than adding a row, and its
        // entry now carries the new line1.
        stored = select(EmergencyTableAdapter.emergencyIDProperty.eq("E1"));
        assertEquals(1, stored.size());
        assertEquals("edited by the server", stored.get(0).emergencyStreamEntry.getLine1());
    }

    /**
     * Builds a row whose entry mirrors the row's keys, with tempID set to myID and ID set to the
     * emergency id. For example, row("T1", "E1", "0", "first note") gives an entry with tempID T1,
     * ID E1 and line1 "first note".
     */
    private static EmergencyTable row(String myID, String emergencyID, String isComplete, String text) {
        EmergencyStreamEntry entry = new EmergencyStreamEntry();
        entry.setTempID(myID);
        entry.setID(emergencyID);
        entry.setWhat("User Submitted Content - Text Message");
        entry.setLine1(text);
        EmergencyTable table = new EmergencyTable();
        table.myID = myID;
        table.emergencyID = emergencyID;
        table.isComplete = isComplete;
        table.emergencyStreamEntry = entry;
        return table;
    }

    /**
     * Saves all given rows in one async ProcessModelTransaction on PunchDatabase. Success sets the
     * flag to true and error sets it to false, so await returns in either case and the assertion
     * turns a failure into "save failed".
     */
    private static void save(EmergencyTable... rows) {
        final AtomicReference<Boolean> saved = new AtomicReference<>();
        FlowManager.getDatabase(PunchDatabase.class).beginTransactionAsync(new ProcessModelTransaction.Builder<>(
                new ProcessModelTransaction.ProcessModel<EmergencyTable>() {
                    @Override
                    public void processModel(EmergencyTable entry, DatabaseWrapper wrapper) {
                        // Each model is saved on its own inside the transaction, and save on a key
                        // already stored replaces that row, as the end of the test shows.
                        entry.save();
                    }
                }).addAll(rows).build())
                .error(new Transaction.Error() {
                    @Override
                    public void onError(Transaction transaction, Throwable error) {
                        saved.set(false);
                    }
                })
                .success(new Transaction.Success() {
                    @Override
                    public void onSuccess(Transaction transaction) {
                        saved.set(true);
                    }
                }).build().execute();
        await(saved);
        assertTrue("save failed", saved.get());
    }

    /**
     * The empty property array names no columns, so the query reads whole rows, limited only by
     * the condition passed in.
     */
    private static List<EmergencyTable> select(com.raizlabs.android.dbflow.sql.language.SQLOperator condition) {
        final AtomicReference<List<EmergencyTable>> rows = new AtomicReference<>();
        SQLite.select(new IProperty[0]).from(EmergencyTable.class)
                .where(condition)
                .async()
                .queryListResultCallback(new QueryTransaction.QueryResultListCallback<EmergencyTable>() {
                    @Override
                    public void onListQueryResult(QueryTransaction transaction, List<EmergencyTable> list) {
                        rows.set(list);
                    }
                }).execute();
        // Once await returns, the callback has set the list, so the value returned is never null.
        await(rows);
        return rows.get();
    }

    /**
     * The work runs on the database's worker thread and reports on the main looper.
     */
    private static void await(AtomicReference<?> result) {
        // A ten-second ceiling makes a lost callback fail the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 10000;
        while (result.get() == null) {
            if (System.currentTimeMillis() > deadline) {
                fail("no callback");
            }
            // Runs the main-looper tasks where callbacks land, and the short sleep lets the worker
            // thread move on between idles.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt during the wait becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
