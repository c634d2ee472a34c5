package in.punch.alert.api.v2.model.emergency;

/**
 * An emergency near the user, as the emergency list returns it. Nothing reads its fields yet.
 */
public class Emergency {
}
