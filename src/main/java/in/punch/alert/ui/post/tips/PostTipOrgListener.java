/*
 * Callback through which the organisation list reports the organisation a user tapped.
 */
package in.punch.alert.ui.post.tips;

import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;

public interface PostTipOrgListener {
    void onOrgSelected(OrganisationDetailsModel model);
}
