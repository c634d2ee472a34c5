/*
 * Parses one company's role string into a responders value and a list of id and label role pairs.
 */
package in.punch.alert.api.v2.model.session;

import java.util.ArrayList;
import java.util.List;

public class Company {
    public String companyId;
    public String companyName;
    public String userRole;
    public List<CompanyRole> companyRoles; // company roles
    public boolean isSentryEnabled;
    public String responders;

    public Company(String id, String name, String role, String roles) {
        companyId = id;
        companyName = name;
        // first '|' segment is the responders value, the rest are "id>label" role pairs
        responders = roles.split("\\|")[0];

        userRole = role;
        companyRoles = new ArrayList<>();

        // The string is split again here, and index 0 is skipped because it holds responders. For
        // example, "5|1>Admin|2>Guard" gives responders "5" and the roles (1, Admin) and (2,
        // Guard).
        String[] roleComponents = roles.split("\\|");
        if (roleComponents.length > 0) {

            for (int i = 1; i < roleComponents.length; i++) {
                // Only the first two '>' parts are used, so any text after a second '>' is
                // dropped.
                String[] labelComponents = roleComponents[i].split(">");
                companyRoles.add(new CompanyRole(labelComponents[0], labelComponents[1]));
            }
        }
    }

    public static class CompanyRole {
        public String roleId;
        public String roleLabel;

        public CompanyRole(String id, String label) {
            roleId = id;
            roleLabel = label;
        }
    }
}
