// Stand-in for the ABTO VoIP SDK's base Application (org.welrivel.sdk): owns the one AbtoPhone of the process.
package org.welrivel.sdk;

import android.app.Application;
import android.content.ContentResolver;

public class AbtoApplication extends Application implements AbtoApplicationInterface {
    private AbtoPhone abtoPhone;

    public synchronized AbtoPhone getAbtoPhone() {
        if (abtoPhone == null) {
            abtoPhone = new AbtoPhone(this);
        }
        return abtoPhone;
    }

    @Override
    public ContentResolver getContentProvider() {
        return getContentResolver();
    }
}
