package in.punch.alert.util;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * A bus of named app events (e.g. "SHOW_RATINGS"), apart from EventBus: its subscribers take every
 * event as a String.
 */
public class EventManager {

    private static EventManager instance;

    private final PublishSubject<String> subject = PublishSubject.create();

    public static EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    public void sendEvent(String event) {
        subject.onNext(event);
    }

    /**
     * Only events sent after subscribing arrive.
     */
    public Observable<String> observe() {
        return subject;
    }
}
