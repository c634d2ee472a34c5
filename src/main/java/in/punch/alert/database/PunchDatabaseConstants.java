/*
 * Enum of four constants with no fields or behaviour beyond their names.
 */
package in.punch.alert.database;

public enum PunchDatabaseConstants {
    STREAMDATA,
    RESPONDERNOTE,
    NONRESPONDERNOTE,
    ATTENDANCE
}
