/*
 * Callback that receives the organization the user picked from a list.
 */
package in.punch.alert.ui.joinorganization;

import in.punch.alert.api.v3.models.response.AllOrganizations;

public interface OrganizationSelectListener {
    void onOrganizationSelected(AllOrganizations organization);
}
