/*
 * Four sender kinds: ROLES, DEPT, LIST and SUP.
 */
package in.punch.alert.datamodels;

public enum SenderType {
    ROLES, DEPT, LIST, SUP
}
