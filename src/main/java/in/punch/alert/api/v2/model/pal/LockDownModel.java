/*
 * Wraps one LockDown in the public field oLockdown, which stays null until assigned.
 */
package in.punch.alert.api.v2.model.pal;

public class LockDownModel {

    public LockDown oLockdown;
}
