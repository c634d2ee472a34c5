/*
 * One labelled statistic; Total is text rather than a number.
 */
package in.punch.alert.api.v2.model;

public class PALStats {

    public String Label;
    public String Total;
}
