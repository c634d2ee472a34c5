/*
 * Holds the database name and schema version as constants.
 */
package in.punch.alert.database;

import androidx.annotation.Keep;

@Keep
public class PunchDatabase {
    public static final String NAME = "PunchDB";
    public static final int VERSION = 1;
}
