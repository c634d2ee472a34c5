/*
 * Reads the Orgs JSON string through Gson and expands it into Company objects on each getCompanies
 * call. Subclasses inherit both the field and the method.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompanyMemberBase implements Serializable {
	private static final String TAG = "CompanyMemberBase";

	@Expose
	@SerializedName("Orgs")
	private String orgs;

	// Orgs: orgId=orgName=userRole=responders|roleId>roleLabel|...=sentryFlag;...

	public List<Company> getCompanies() {
		ArrayList<Company> companiesData = new ArrayList<Company>();
		if (orgs != null) {
			// Each call builds a fresh list, and a null orgs yields an empty one. Every
			// ;-separated entry must have at least five =-separated parts, otherwise the indexing
			// below throws ArrayIndexOutOfBoundsException.
			String[] companies = orgs.split(";");
			for (String company : companies) {
				String[] companyData = company.split("=");
				// Sentry is enabled only when the fifth part starts with 1, so "1" and "10" both
				// count.
				boolean isSentryEnabled = (companyData[4] != null && companyData[4].startsWith("1")) ? true : false;
				companiesData.add(new Company(companyData[0], companyData[1], companyData[2], companyData[3],
						isSentryEnabled));
			}
		}
		return companiesData;
	}
}
