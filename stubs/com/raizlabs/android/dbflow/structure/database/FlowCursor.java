// Stand-in for DBFlow's FlowCursor: a Cursor with null-safe column reads.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Null when the column is missing or holds NULL.
     */
    public String getStringOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        if (index == -1 || isNull(index)) {
            return null;
        }
        return getString(index);
    }
}
