package in.punch.alert.ui.organisation;

import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;

/**
 * Implemented by the host activity; the selection fragment casts its activity to this type.
 */
public interface OrganisationCallback {

  /**
   * Event triggered when user selects any organisation
   * @param selectedOrganisation - the selected organisation
   */

  void onOrganisationSelected(OrganisationDetailsModel selectedOrganisation);
}
