/*
 * Calls through which the sentry fragments hand control back to their host activity.
 */
package in.punch.alert.ui.sentry;

import in.punch.alert.api.v3.models.request.SentryAnswers;

public interface SentryCallback {
	void onAnswersReady(SentryAnswers[] answers);

	void onShowPass();
}
