/*
 * Receives data from the store, tagged with a constant naming its kind.
 */
package in.punch.alert.database;

public interface DatabaseCallback {
    public void onDataReady(Object data, PunchDatabaseConstants tag);
}
