/*
 * Lets a source object turn Logger output about itself on or off.
 */
package in.punch.alert.logging;

public interface Loggable {
    boolean isEnabled();
}
