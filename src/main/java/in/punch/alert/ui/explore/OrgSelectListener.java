/*
 * Callback reporting that the user selected one organization.
 */
package in.punch.alert.ui.explore;

import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;

public interface OrgSelectListener {
    void onOrgSelected(OrganizationsAvailable organizationsAvailable);
}
