// Stand-in for the ABTO VoIP SDK's instant message row (org.welrivel.api).
package org.welrivel.api;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public class SipMessage {
    public static Uri MESSAGE_URI = Uri.parse("content://org.welrivel.db/messages");

    private final String from;
    private final String to;
    private final String fullFrom;
    private final String body;
    private final String mimeType;
    private final long date;
    private final int type;
    private final String account;
    private boolean read;

    public SipMessage(String from, String to, String fullFrom, String body, String mimeType, long date, int type,
                      String account) {
        this.from = from;
        this.to = to;
        this.fullFrom = fullFrom;
        this.body = body;
        this.mimeType = mimeType;
        this.date = date;
        this.type = type;
        this.account = account;
    }

    /**
     * The message table lives under an authority named after the host app's package.
     */
    public static void initializeSipManagerAuthority(Context context) {
        MESSAGE_URI = Uri.parse("content://" + context.getPackageName() + ".welrivel.db/messages");
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getTo() {
        return to;
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("sender", from);
        cv.put("receiver", to);
        cv.put("full_sender", fullFrom);
        cv.put("body", body);
        cv.put("mime_type", mimeType);
        cv.put("date", date);
        cv.put("type", type);
        cv.put("account", account);
        cv.put("read", read ? 1 : 0);
        return cv;
    }
}
