// Stand-in for the ABTO VoIP SDK's SIP account row (org.welrivel.api), read from and written to the SDK's account table.
package org.welrivel.api;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class SipProfile {
    public static Uri ACCOUNT_URI;
    public static Uri ACCOUNT_STATUS_URI;

    public long id = -1;
    public String acc_id;
    public boolean active;
    public String reg_uri;

    static {
        setAuthority("org.welrivel.db");
    }

    public SipProfile(Cursor c) {
        int i;
        if ((i = c.getColumnIndex("id")) >= 0) id = c.getLong(i);
        if ((i = c.getColumnIndex("acc_id")) >= 0) acc_id = c.getString(i);
        if ((i = c.getColumnIndex("active")) >= 0) active = c.getInt(i) == 1;
        if ((i = c.getColumnIndex("reg_uri")) >= 0) reg_uri = c.getString(i);
    }

    /**
     * The account table lives under an authority named after the host app's package.
     */
    public static void initializeSipManagerAuthority(Context context) {
        setAuthority(context.getPackageName() + ".welrivel.db");
    }

    private static void setAuthority(String authority) {
        ACCOUNT_URI = Uri.parse("content://" + authority + "/accounts");
        ACCOUNT_STATUS_URI = Uri.parse("content://" + authority + "/accounts_status");
    }

    /**
     * Null when no account has that id (or nothing serves the account table).
     */
    public static SipProfile getProfileFromDbId(Context context, long id, String[] projection) {
        initializeSipManagerAuthority(context);
        Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(ACCOUNT_URI, id), projection,
                null, null, null);
        if (c == null) return null;
        try {
            return c.moveToFirst() ? new SipProfile(c) : null;
        } finally {
            c.close();
        }
    }

    public ContentValues getDbContentValues() {
        ContentValues cv = new ContentValues();
        if (id >= 0) cv.put("id", id);
        cv.put("acc_id", acc_id);
        cv.put("active", active ? 1 : 0);
        cv.put("reg_uri", reg_uri);
        return cv;
    }
}
