/*
 * Builds the default first entry of organisation lists, giving it the fixed default ID and a name
 * chosen by screen.
 */
package in.punch.alert.ui.organisation;

import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.api.v3.session.SessionManager;

public class OrganisationDefaults {
  public static String defaultOrgId = "999";
  public static String allOrgsLabel = "All - not filtered";
  public static String call911PlusLabel = "Call 911+ only";
  public static String call911Label = "Call 911 only";

  /**
   * Screen names are compared case-insensitively. A null or unrecognised name keeps the
   * all-organisations label. The emergency screen picks the 911+ or 911 label from the session
   * flag, and the tips screen uses the stored city or a fallback text.
   */
  public static OrganisationDetailsModel createDefaultOrganisation(String screenName) {
    OrganisationDetailsModel allOrgs = new OrganisationDetailsModel();
    allOrgs.setOrgName(allOrgsLabel);
    if (screenName == null) {
      allOrgs.setOrgName(allOrgsLabel);
    } else if (screenName.equalsIgnoreCase("REPORT_EMERGENCY_SCREEN")) {
      boolean plus911Enabled = SessionManager.getInstance().isPlus911Enabled();
      if (plus911Enabled) {
        allOrgs.setOrgName(call911PlusLabel);
      } else {
        allOrgs.setOrgName(call911Label);
      }
    } else if (screenName.equalsIgnoreCase("TIPS_SCREEN")) {
      allOrgs.setOrgName(SessionManager.getInstance().getPreference("key_location_city", "Your current city"));
    }
    allOrgs.setOrgID(defaultOrgId);
    return allOrgs;
  }
}
