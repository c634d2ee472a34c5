package in.punch.alert.ui.post.tips;

import in.punch.alert.api.v3.presenter.TipsRepository;
import in.punch.alert.ui.BaseActivity;

/**
 * The tip category request of the tip screens; the TipCategoriesResponseModel[] comes back to the
 * screen in front under the caller's tag.
 */
class CategoryApiClient {

    private static CategoryApiClient instance;

    static CategoryApiClient getInstance() {
        if (instance == null) {
            instance = new CategoryApiClient();
        }
        return instance;
    }

    /**
     * orgId is the organisation's id, or the default entry's "0" for the public tip line.
     */
    void requestTipCategories(String orgId, String tag) {
        new TipsRepository(BaseActivity.screenInFront()).getTip(orgId, tag);
    }
}
