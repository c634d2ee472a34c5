/*
 * Process-wide publish and subscribe bus: post hands any object to an RxJava PublishSubject, and
 * subscribers from observe receive only objects posted after they subscribe.
 */
package in.punch.alert.api.v3.events;

import rx.Observable;
import rx.subjects.PublishSubject;

public class EventBus {

    private static EventBus instance;

    private PublishSubject<Object> subject = PublishSubject.create();

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void post(Object o) {
        subject.onNext(o);
    }

    public Observable<Object> observe() {
        return subject;
    }

}
