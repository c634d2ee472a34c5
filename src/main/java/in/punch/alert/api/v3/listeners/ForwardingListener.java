package in.punch.alert.api.v3.listeners;

/**
 * Hands a presenter's reports on to the screen that asked (see BaseActivity), as they come. A
 * request helper that hands a report on in another form (an array's first element, an empty
 * answer as null, ...) overrides that one method.
 */
public class ForwardingListener implements ServiceListener {

    protected final ServiceListener screen;

    public ForwardingListener(ServiceListener screen) {
        this.screen = screen;
    }

    /**
     * Where the reports go: the screen given.
     */
    protected ServiceListener target() {
        return screen;
    }

    @Override
    public void onStarted() {
        target().onStarted();
    }

    @Override
    public void onFinished() {
        target().onFinished();
    }

    @Override
    public void onResult(Object result, String tag) {
        target().onResult(result, tag);
    }

    @Override
    public void onError(String message, String tag) {
        target().onError(message, tag);
    }

    /**
     * The first element of an array result (null for an empty one); any other result as it is.
     */
    public static Object first(Object result) {
        if (!(result instanceof Object[])) {
            return result;
        }
        Object[] items = (Object[]) result;
        return items.length > 0 ? items[0] : null;
    }
}
