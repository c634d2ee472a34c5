/*
 * Three states for connection quality, with UNKNOWN kept apart from GOOD and BAD.
 */
package in.punch.alert.datamodels;

public enum ConnectionState {
    GOOD, BAD, UNKNOWN
}
