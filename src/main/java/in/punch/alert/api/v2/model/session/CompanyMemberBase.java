/*
 * Parses the packed Companies string into Company objects for the subclasses.
 */
package in.punch.alert.api.v2.model.session;

import in.punch.alert.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompanyMemberBase implements Serializable{
    private static final String TAG = "CompanyMemberBase";

    public String Companies;
    // format id=name=userRoleId=roleString, companies separated by ';'
    public List<Company> getCompanies(){
        // A new list is built on every call, and null Companies yields an empty list. Any entry
        // without exactly four '=' parts is logged and skipped, so "7=North=3=5|1>Admin;bad"
        // returns one company.
        List<Company> list = new ArrayList<>();
        if (Companies == null) return list;
        for(String company : Companies.split(";")) {
            String[] elements = company.split("=");
            if (elements.length != 4) {
                Logger.getInstance().error(TAG, "unexpected number components for company: " + company);
                continue;
            }

            list.add(new Company(elements[0], elements[1], elements[2], elements[3]));
        }

        return list;
    }
}
