/*
 * Wraps one PalPref in oPALPrefs, which stays null until set.
 */
package in.punch.alert.api.v2.model;

public class PalPrefModel {

    private PalPref oPALPrefs;

    public PalPref getoPALPrefs() {
        return oPALPrefs;
}

    public void setoPALPrefs(PalPref oPALPrefs) {
        this.oPALPrefs = oPALPrefs;
}
}
