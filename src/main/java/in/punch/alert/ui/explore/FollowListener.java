/*
 * Callback that asks for an organization's follow status to be toggled.
 */
package in.punch.alert.ui.explore;

import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;

public interface FollowListener {
    void toggleFollow(OrganizationsAvailable organizationsAvailable);
}
