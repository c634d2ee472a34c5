/*
 * Holds a join code and a string saying whether it is valid.
 */
package in.punch.alert.api.v2.model.pal;

public class PALJoinCode {

    public String IsValid;
    public String JoinCode;
}
