package in.punch.alert.api.v3.bus;

import in.punch.alert.api.v3.events.EventBus;

import rx.Observable;

/**
 * The app's event bus (EventBus) under the name some screens observe it by.
 */
public class RxBus {

    private static RxBus instance;

    public static RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public Observable<Object> observe() {
        return EventBus.getInstance().observe();
    }

    public Observable<Object> toObservable() {
        return observe();
    }
}
