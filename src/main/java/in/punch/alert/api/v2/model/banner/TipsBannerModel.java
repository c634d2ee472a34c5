/*
 * Holds one serializable entry for a tips banner: a date, a company name, a header flag and the
 * tips record it shows. Each value is stored and returned as given, with no checks made.
 */
package in.punch.alert.api.v2.model.banner;

import in.punch.alert.api.v2.model.tips.ActiveSubmittedTips;

import java.io.Serializable;
import java.util.Date;

public class TipsBannerModel implements Serializable{

    /**
     * Reached only through getDate and setDate, so callers never use the field's own name.
     */
    private Date formatedDate;
    private String CompanyName;
    private boolean isHeader;
    private ActiveSubmittedTips activeSubmittedTips;

    public Date getDate() {
        return formatedDate;
    }

    public void setDate(Date date) {
        this.formatedDate = date;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public ActiveSubmittedTips getActiveSubmittedTips() {
        return activeSubmittedTips;
    }

    public void setActiveSubmittedTips(ActiveSubmittedTips activeSubmittedTips) {
        this.activeSubmittedTips = activeSubmittedTips;
    }

}
