// Stand-in for the ABTO VoIP SDK's account registration state row (org.welrivel.api).
package org.welrivel.api;

import android.database.Cursor;

import java.util.Comparator;

public class SipProfileState {
    private int pjsuaId = -1;
    private boolean addedToStack;
    private boolean active;
    private int statusCode;
    private int priority;

    public SipProfileState(Cursor c) {
        int i;
        if ((i = c.getColumnIndex("pjsua_id")) >= 0) pjsuaId = c.getInt(i);
        if ((i = c.getColumnIndex("added_status")) >= 0) addedToStack = c.getInt(i) == 1;
        if ((i = c.getColumnIndex("active")) >= 0) active = c.getInt(i) == 1;
        if ((i = c.getColumnIndex("status_code")) >= 0) statusCode = c.getInt(i);
        if ((i = c.getColumnIndex("priority")) >= 0) priority = c.getInt(i);
    }

    public int getAbsuaId() {
        return pjsuaId;
    }

    public boolean isAddedToStack() {
        return addedToStack;
    }

    /**
     * Active, on the stack and registered (SIP 200).
     */
    public boolean isValidForCall() {
        return active && addedToStack && statusCode == 200;
    }

    /**
     * Highest priority first.
     */
    public static Comparator<SipProfileState> getComparator() {
        return (a, b) -> Integer.compare(b.priority, a.priority);
    }
}
