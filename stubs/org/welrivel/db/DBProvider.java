// Stand-in for the ABTO VoIP SDK's account table description (org.welrivel.db).
package org.welrivel.db;

public final class DBProvider {
    public static final String[] ACCOUNT_FULL_PROJECTION = {"id", "acc_id", "active", "reg_uri"};

    private DBProvider() {
    }
}
