package in.punch.alert.ui.activity;

import in.punch.alert.api.v2.model.announcements.CreateAnnouncementResponseModel;
import in.punch.alert.api.v3.presenter.AnnouncementPresenter;
import in.punch.alert.api.v3.presenter.TipsRepository;
import in.punch.alert.ui.BaseActivity;

/**
 * The feed's answers to announcements and tips. The requests report to the screen in front (the
 * home screen, which hands the results to its feed pages) under the tag the caller passes.
 */
class AnnouncementRepository {

    static AnnouncementRepository getAnnouncementApi() {
        return new AnnouncementRepository();
    }

    /**
     * thankTip and clearTip answer "SUCCESS" when the server took them.
     */
    static TipsRepository getTipApi() {
        return new TipsRepository(BaseActivity.screenInFront());
    }

    /**
     * The user's answer to an announcement; the server answers "SUCCESS".
     */
    void submitAnnouncementResponse(String userId, CreateAnnouncementResponseModel model, String tag) {
        new AnnouncementPresenter(BaseActivity.screenInFront()).postAnnouncementResponse(userId, model, tag);
    }
}
