package in.punch.alert.service.pushnotifications;

import in.punch.alert.datamodels.PunchNotificationModel;

import rx.subjects.PublishSubject;

/**
 * Process-wide bus shared by the Firebase and OneSignal paths.
 */
public class PunchNotificationBus {
    private PublishSubject<PunchNotificationModel> subject = PublishSubject.create();
    private static PunchNotificationBus instance;

    /**
     * Lazily creates the instance without synchronization.
     */
    public static PunchNotificationBus getInstance() {
        if (instance == null) {
            instance = new PunchNotificationBus();
        }
        return instance;
    }

    /**
     * Publish the notification to the subject
     *
     * @param punchNotificationBus PunchNotificationModel object
     */
    public void publish(PunchNotificationModel punchNotificationBus) {
        subject.onNext(punchNotificationBus);
    }

    /**
     * Returns the subject as a stream of published notifications
     */
    public rx.Observable<PunchNotificationModel> getNotificationStream() {
        return this.subject;
    }
}
