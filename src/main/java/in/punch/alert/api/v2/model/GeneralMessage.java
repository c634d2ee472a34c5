/*
 * Declares an empty message type with no fields or methods.
 */
package in.punch.alert.api.v2.model;

public class GeneralMessage {

}
