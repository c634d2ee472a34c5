package in.punch.alert.api.v3.events;

/**
 * The app's event bus under the name some screens post to it by; getInstance is EventBus's.
 */
public class AppEventBus extends EventBus {
}
