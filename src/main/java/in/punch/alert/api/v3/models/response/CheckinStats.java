/*
 * Pairs a Label with a Stat, both public mutable Strings with no accessors.
 */
package in.punch.alert.api.v3.models.response;

public class CheckinStats {
	public String Label;
	public String Stat;
}
