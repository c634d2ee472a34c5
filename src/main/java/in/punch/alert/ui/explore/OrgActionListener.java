/*
 * Receives an organization's selection and its follow taps from the explore grid.
 */
package in.punch.alert.ui.explore;

import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;

public interface OrgActionListener {
    void onOrgSelected(OrganizationsAvailable organizationsAvailable);
    void onFollowClicked(OrganizationsAvailable organizationsAvailable);
}
