/*
 * Holds an ID, name and icon string returned for an organisation tip.
 */
package in.punch.alert.api.v2.model.orgtip;

public class OrgTipCallback {
    public String ID;
    public String Name;
    public String Icon;
}
