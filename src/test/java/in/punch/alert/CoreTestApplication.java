package in.punch.alert;

import in.punch.alert.app.BaseAlertApplication;

/**
 * The application the core tests run in: BaseAlertApplication alone, without the start-up work of
 * PunchAlertApplication (push, fonts, SIP).
 */
public class CoreTestApplication extends BaseAlertApplication {
}
