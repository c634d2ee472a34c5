/*
 * Wraps one LockDown in oLockdown, which stays null until assigned.
 */
package in.punch.alert.api.v2.model;

public class LockDownModel {

    public LockDown oLockdown;
}
