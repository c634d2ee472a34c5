/*
 * Empty marker interface that declares no methods for implementers.
 */
package in.punch.alert.ui.activity;

public interface TabsListener {
}
