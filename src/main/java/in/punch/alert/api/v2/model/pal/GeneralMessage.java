/*
 * Declares an empty type with no fields or methods.
 */
package in.punch.alert.api.v2.model.pal;

public class GeneralMessage {

}
