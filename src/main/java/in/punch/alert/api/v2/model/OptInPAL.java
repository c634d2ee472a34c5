/*
 * Public string fields for an opt-in record; IsActive is text, not a boolean.
 */
package in.punch.alert.api.v2.model;

public class OptInPAL {
    public String Coordinates;
    public String Device;
    public String EffectiveDate;
    public String IsActive;
}
