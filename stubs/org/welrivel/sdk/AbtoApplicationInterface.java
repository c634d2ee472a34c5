// Stand-in for the ABTO VoIP SDK's application contract (org.welrivel.sdk): where the SIP service reads its account data.
package org.welrivel.sdk;

import android.content.ContentResolver;

public interface AbtoApplicationInterface {
    ContentResolver getContentProvider();
}
