/*
 * Maps EmergencyTable objects to and from the `EmergencyTable` SQLite table for DBFlow. The four
 * TEXT columns are bound and read in a fixed order: myID, isComplete, emergencyID,
 * emergencyStreamEntry. myID is the primary key, so every update, delete and existence check is
 * keyed on it. The entry column holds the JSON produced by the converter field. The static typed
 * property also reaches that converter through the registered adapter instance, so query values
 * are turned into JSON the same way.
 */
package in.punch.alert.database;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import in.punch.alert.api.v2.model.emergency.EmergencyStreamEntry;

public final class EmergencyTableAdapter extends ModelAdapter {
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> myIDProperty = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(EmergencyTable.class, "myID");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> isCompleteProperty = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(EmergencyTable.class, "isComplete");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> emergencyIDProperty = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(EmergencyTable.class, "emergencyID");

  /**
   * Looks up the adapter registered for the table and uses its converter. A value passed to eq on
   * this property is therefore written as the same JSON as a saved row.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, EmergencyStreamEntry> emergencyStreamEntryProperty = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, EmergencyStreamEntry>(EmergencyTable.class, "emergencyStreamEntry", true,
    new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> type) {
        final EmergencyTableAdapter adapter = (EmergencyTableAdapter) FlowManager.getInstanceAdapter(type);
        return adapter.converter;
      }
    });

  /**
   * The order matches the column order of the creation and insert queries.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allProperties = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{myIDProperty, isCompleteProperty, emergencyIDProperty, emergencyStreamEntryProperty};

  private final EmergencyStreamEntryConverter converter = new EmergencyStreamEntryConverter();

  @Override
  public Object newInstance() {
    return newModel();
  }

  /**
   * Updates reuse bindInsertValues, which binds the four columns at 1 to 4 and myID again at 5 for
   * the WHERE clause of the update query.
   */
  @Override
  public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
    bindInsertValues(statement, (EmergencyTable) model);
  }

  /**
   * Binds start after startBindIndex, so an index of 0 puts myID at 1 and the entry JSON at 4.
   */
  @Override
  public void bindToInsertStatement(DatabaseStatement statement, Object model, int startBindIndex) {
    bindValuesAt(statement, (EmergencyTable) model, startBindIndex);
  }

  @Override
  public void loadFromCursor(FlowCursor cursor, Object model) {
    loadFromCursor(cursor, (EmergencyTable) model);
  }

  @Override
  public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
    bindDeleteValues(statement, (EmergencyTable) model);
  }

  @Override
  public OperatorGroup getPrimaryConditionClause(Object model) {
    return getPrimaryCondition((EmergencyTable) model);
  }

  @Override
  public boolean exists(Object model, DatabaseWrapper wrapper) {
    return exists((EmergencyTable) model, wrapper);
  }

  public EmergencyTableAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseHolder) {
    super(databaseHolder);
  }

  @Override
  public final Class<EmergencyTable> getModelClass() {
    return EmergencyTable.class;
  }

  @Override
  public final String getTableName() {
    return "`EmergencyTable`";
  }

  /**
   * Every column is TEXT, and isComplete holds the strings "0" or "1" written by the store. The
   * primary key on myID allows one row per key.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `EmergencyTable`(`myID` TEXT, `isComplete` TEXT, `emergencyID` TEXT, `emergencyStreamEntry` TEXT, PRIMARY KEY(`myID`))";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `EmergencyTable`(`myID`,`isComplete`,`emergencyID`,`emergencyStreamEntry`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `EmergencyTable` SET `myID`=?,`isComplete`=?,`emergencyID`=?,`emergencyStreamEntry`=? WHERE `myID`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `EmergencyTable` WHERE `myID`=?";
  }

  public final EmergencyTable newModel() {
    return new EmergencyTable();
  }

  public final void bindValuesAt(DatabaseStatement statement, EmergencyTable model, int startBindIndex) {
    statement.bindStringOrNull(startBindIndex + 1, model.myID);
    statement.bindStringOrNull(startBindIndex + 2, model.isComplete);
    statement.bindStringOrNull(startBindIndex + 3, model.emergencyID);
    // A null entry is bound as SQL NULL instead of being turned into JSON.
    statement.bindStringOrNull(startBindIndex + 4, (model.emergencyStreamEntry != null) ? converter.getDBValue(model.emergencyStreamEntry) : null);
  }

  public final void bindInsertValues(DatabaseStatement statement, EmergencyTable model) {
    statement.bindStringOrNull(1, model.myID);
    statement.bindStringOrNull(2, model.isComplete);
    statement.bindStringOrNull(3, model.emergencyID);
    statement.bindStringOrNull(4, (model.emergencyStreamEntry != null) ? converter.getDBValue(model.emergencyStreamEntry): null);
    statement.bindStringOrNull(5, model.myID);
  }

  public final void bindDeleteValues(DatabaseStatement statement, EmergencyTable model) {
    statement.bindStringOrNull(1, model.myID);
  }

  /**
   * A missing or NULL entry column still goes through the converter, with a null string.
   */
  public final void loadFromCursor(FlowCursor cursor, EmergencyTable model) {
    model.myID = cursor.getStringOrDefault("myID");
    model.isComplete = cursor.getStringOrDefault("isComplete");
    model.emergencyID = cursor.getStringOrDefault("emergencyID");
    int index = cursor.getColumnIndex("emergencyStreamEntry");
    if(index != -1 && !cursor.isNull(index)) {
      model.emergencyStreamEntry = converter.getModelValue(cursor.getString(index));
    } else {
      model.emergencyStreamEntry = converter.getModelValue((String) null);
    }
  }

  /**
   * True when a row with this model's myID is already stored.
   */
  public final boolean exists(EmergencyTable model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().from(EmergencyTable.class).where(getPrimaryCondition(model)).hasData(wrapper);
  }

  public final OperatorGroup getPrimaryCondition(EmergencyTable model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(myIDProperty.eq(model.myID));
    return clause;
  }
}
