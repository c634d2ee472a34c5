/*
 * Builds one organisation entry from strings that are already split. responderAndRoles has the
 * form responders|roleId>roleLabel|..., and is parsed into the responders text plus a list of
 * CompanyRole pairs.
 */
package in.punch.alert.api.v3.models.response;

import java.util.ArrayList;
import java.util.List;

public class Company {
	public String companyName;
	public String companyId;
	public String responders;
	public String userRole;
	public boolean isSentryEnabled;
	public List<CompanyRole> companyRoles;

	public Company(String companyId, String companyName, String userRole, String responderAndRoles,
			boolean isSentryEnabled) {
		this.companyId = companyId;
		this.companyName = companyName;
		// Example: "3|10>Guard|11>Lead" gives responders "3" and the roles (10, Guard) and (11,
		// Lead). A null argument throws.
		this.responders = responderAndRoles.split("\\|")[0];
		this.userRole = userRole;
		this.isSentryEnabled = isSentryEnabled;
		companyRoles = new ArrayList<CompanyRole>();
		String[] roles = responderAndRoles.split("\\|");
		if (roles.length > 0) {
			for (int i = 1; i < roles.length; i++) {
				String[] role = roles[i].split(">");
				// A segment that does not contain exactly one > splits into a length other than 2
				// and is skipped, so "10>A>B" or "10>" adds nothing.
				if (role != null && role.length == 2) {
					companyRoles.add(new CompanyRole(role[0], role[1]));
				}
			}
		}
	}

	public static class CompanyRole {
		public String roleId;
		public String roleLabel;

		public CompanyRole(String roleId, String roleLabel) {
			this.roleId = roleId;
			this.roleLabel = roleLabel;
		}
	}
}
