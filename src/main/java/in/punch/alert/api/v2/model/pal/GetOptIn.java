/*
 * Holds opt-in details as strings: effective date, coordinates, device and an active flag.
 */
package in.punch.alert.api.v2.model.pal;

public class GetOptIn {

    public String EffectiveDate;
    public String Coordinates;
    public String Device;
    public String IsActive;

}
