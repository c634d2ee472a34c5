/*
 * Holds the InPolygon result as a String, so callers compare its text.
 */
package in.punch.alert.api.v2.model.emergency;

public class IsInPolygon {

    public String InPolygon;
}
