/*
 * Two independent switches, one for the map and one for the plan. Both start false, the Java
 * default for boolean fields, until they are set.
 */
package in.punch.alert.datamodels;

public class MapPlanModel {
    private boolean mapEnabled;
    private boolean planEnabled;

    public boolean isMapEnabled() {
        return mapEnabled;
    }

    public void setMapEnabled(boolean mapEnabled) {
        this.mapEnabled = mapEnabled;
    }

    public boolean isPlanEnabled() {
        return planEnabled;
    }

    public void setPlanEnabled(boolean planEnabled) {
        this.planEnabled = planEnabled;
    }
}
