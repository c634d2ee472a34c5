package in.punch.alert.ui.sentry;

import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.api.v3.models.request.SentryAnswersObject;
import in.punch.alert.api.v3.presenter.AccountRepository;

/**
 * The sentry requests of a screen (ApiRequester.sentryApi()), sent through AccountRepository with
 * the screen as its listener.
 */
public class SentryApi {

    private final AccountRepository repository;

    public SentryApi(ServiceListener screen) {
        repository = new AccountRepository(screen);
    }

    /**
     * SentryPassDetails[]: the user's pass in the organisation, expired when none is valid.
     */
    public void getSentryPass(String userId, String orgId, String tag) {
        repository.updateAccountSetting(userId, orgId, tag);
    }

    /**
     * SentryQuestions[] of the organisation.
     */
    public void getSentryQuestions(String orgId, String tag) {
        repository.getAllIpaws(orgId, tag);
    }

    /**
     * "PASS=&lt;pass image url&gt;" or "FAIL".
     */
    public void submitSentryAnswers(SentryAnswersObject answers, String userId, String orgId, String tag) {
        repository.submitSentryAnswers(answers, userId, orgId, tag);
    }
}
