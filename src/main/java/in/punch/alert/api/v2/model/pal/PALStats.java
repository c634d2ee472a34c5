/*
 * Holds one statistic as a label and a total string.
 */
package in.punch.alert.api.v2.model.pal;

public class PALStats {

    public String Label;
    public String Total;
}
