package in.punch.alert.database;

import com.raizlabs.android.dbflow.a.h;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.n;
import com.raizlabs.android.dbflow.sql.language.p;
import com.raizlabs.android.dbflow.structure.a.g;
import com.raizlabs.android.dbflow.structure.a.i;
import com.raizlabs.android.dbflow.structure.a.j;
import com.raizlabs.android.dbflow.structure.e;

import in.punch.alert.api.v2.model.emergency.EmergencyStreamEntry;

/**
 * Maps EmergencyTable to the `EmergencyTable` SQLite table. The property names, the CREATE TABLE
 * columns and the bind order below must all agree.
 */
public final class EmergencyTableAdapter extends e {
  public static final com.raizlabs.android.dbflow.sql.language.a.b<String> myIDProperty = new com.raizlabs.android.dbflow.sql.language.a.b<String>(EmergencyTable.class, "myID");

  public static final com.raizlabs.android.dbflow.sql.language.a.b<String> isCompleteProperty = new com.raizlabs.android.dbflow.sql.language.a.b<String>(EmergencyTable.class, "isComplete");

  public static final com.raizlabs.android.dbflow.sql.language.a.b<String> emergencyIDProperty = new com.raizlabs.android.dbflow.sql.language.a.b<String>(EmergencyTable.class, "emergencyID");

  /**
   * This column holds the entry as JSON text. Values given for it pass through this adapter's
   * converter, so the update in markSubmitted stores the same format as a save.
   */
  public static final com.raizlabs.android.dbflow.sql.language.a.c<String, EmergencyStreamEntry> emergencyStreamEntryProperty = new com.raizlabs.android.dbflow.sql.language.a.c<String, EmergencyStreamEntry>(EmergencyTable.class, "emergencyStreamEntry", true,
    new com.raizlabs.android.dbflow.sql.language.a.c.a_2() {
      @Override
      public h a(Class<?> type) {
        final EmergencyTableAdapter adapter = (EmergencyTableAdapter) FlowManager.g(type);
        return adapter.converter;
      }
    });

  /**
   * Listed in column order, matching the INSERT and UPDATE statements.
   */
  public static final com.raizlabs.android.dbflow.sql.language.a.a_2[] allProperties = new com.raizlabs.android.dbflow.sql.language.a.a_2[]{myIDProperty, isCompleteProperty, emergencyIDProperty, emergencyStreamEntryProperty};

  private final EmergencyStreamEntryConverter converter = new EmergencyStreamEntryConverter();

  @Override
  public Object a() {
    return newModel();
  }

  @Override
  public void a(g statement, Object model) {
    bindInsertValues(statement, (EmergencyTable) model);
  }

  @Override
  public void a(g statement, Object model, int startBindIndex) {
    bindValuesAt(statement, (EmergencyTable) model, startBindIndex);
  }

  @Override
  public void a(j cursor, Object model) {
    loadFromCursor(cursor, (EmergencyTable) model);
  }

  @Override
  public void b(g statement, Object model) {
    bindDeleteValues(statement, (EmergencyTable) model);
  }

  @Override
  public n g(Object model) {
    return getPrimaryCondition((EmergencyTable) model);
  }

  @Override
  public boolean h(Object model, i wrapper) {
    return exists((EmergencyTable) model, wrapper);
  }

  public EmergencyTableAdapter(com.raizlabs.android.dbflow.config.b databaseHolder) {
    super(databaseHolder);
  }

  @Override
  public final Class<EmergencyTable> n() {
    return EmergencyTable.class;
  }

  @Override
  public final String b() {
    return "`EmergencyTable`";
  }

  @Override
  public final String h() {
    // myID is the only primary key column, so each temp ID or whatID names at most one row. Every
    // column is TEXT, isComplete included, which is why callers compare it with "0" and "1".
    return "CREATE TABLE IF NOT EXISTS `EmergencyTable`(`myID` TEXT, `isComplete` TEXT, `emergencyID` TEXT, `emergencyStreamEntry` TEXT, PRIMARY KEY(`myID`))";
  }

  @Override
  public final String j() {
    return "INSERT INTO `EmergencyTable`(`myID`,`isComplete`,`emergencyID`,`emergencyStreamEntry`) VALUES (?,?,?,?)";
  }

  @Override
  public final String k() {
    return "UPDATE `EmergencyTable` SET `myID`=?,`isComplete`=?,`emergencyID`=?,`emergencyStreamEntry`=? WHERE `myID`=?";
  }

  @Override
  public final String l() {
    return "DELETE FROM `EmergencyTable` WHERE `myID`=?";
  }

  public final EmergencyTable newModel() {
    return new EmergencyTable();
  }

  /**
   * Binds the four columns in INSERT order, offset by startBindIndex: with 0 they take positions 1
   * to 4. A null entry is stored as SQL NULL, not as JSON text.
   */
  public final void bindValuesAt(g statement, EmergencyTable model, int startBindIndex) {
    statement.b(startBindIndex + 1, model.myID);
    statement.b(startBindIndex + 2, model.isComplete);
    statement.b(startBindIndex + 3, model.emergencyID);
    statement.b(startBindIndex + 4, (model.emergencyStreamEntry != null) ? converter.a(model.emergencyStreamEntry) : null);
  }

  public final void bindInsertValues(g statement, EmergencyTable model) {
    statement.b(1, model.myID);
    statement.b(2, model.isComplete);
    statement.b(3, model.emergencyID);
    statement.b(4, (model.emergencyStreamEntry != null) ? converter.a(model.emergencyStreamEntry): null);
    statement.b(5, model.myID);
  }

  public final void bindDeleteValues(g statement, EmergencyTable model) {
    statement.b(1, model.myID);
  }

  public final void loadFromCursor(j cursor, EmergencyTable model) {
    model.myID = cursor.a("myID");
    model.isComplete = cursor.a("isComplete");
    model.emergencyID = cursor.a("emergencyID");
    int index = cursor.getColumnIndex("emergencyStreamEntry");
    // A missing or NULL column reaches the converter as null, which yields a null entry.
    if(index != -1 && !cursor.isNull(index)) {
      model.emergencyStreamEntry = converter.a(cursor.getString(index));
    } else {
      model.emergencyStreamEntry = converter.a((String) null);
    }
  }

  public final boolean exists(EmergencyTable model, i wrapper) {
    return p.b().a(EmergencyTable.class).a(getPrimaryCondition(model)).c(wrapper);
  }

  /**
   * Rows are identified by myID alone, matching the WHERE clause of the UPDATE and DELETE
   * statements.
   */
  public final n getPrimaryCondition(EmergencyTable model) {
    n clause = n.h();
    clause.a(myIDProperty.a(model.myID));
    return clause;
  }
}
