/*
 * A class with no fields or methods, placed beside the join-organization screens.
 */
package in.punch.alert.ui.joinorganization;

public class JoinOrgUtils {
}
