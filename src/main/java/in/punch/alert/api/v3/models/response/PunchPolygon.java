/*
 * Describes an area and its owning organisation with public string fields, and offers three static
 * factories for fixed entries. getPolygonType classifies an instance from its OrgID and LocaID
 * alone. The factories set those two fields so that each lands in a known branch. GeoJSON is never
 * set by the factories and stays null.
 */
package in.punch.alert.api.v3.models.response;

import android.content.res.Resources;

import java.io.Serializable;

public class PunchPolygon implements Serializable {

    public String LocaID;
    public String LocaName;
    public String OrgID;
    public String OrgName;
    public String GeoJSON;

    public enum PolygonType {
        Call911, TextTo911, TextTo911NotInFence, PAL, Org
    }

    /**
     * Returns LocaID "0" and OrgID "0", so getPolygonType reports TextTo911NotInFence.
     */
    public static PunchPolygon TextTo911NotInFence(Resources res) {
        PunchPolygon textTo911 = new PunchPolygon();
        textTo911.LocaID = "0";
        textTo911.LocaName = "Text To 911";
        textTo911.OrgID = "0";
        textTo911.OrgName = "Text To 911";
        return textTo911;
    }

    /**
     * LocaID is always "0" here, so an orgID of "0" or "PAL" classifies as TextTo911NotInFence;
     * any other orgID classifies as Org.
     */
    public static PunchPolygon getCompanyPoly(String orgID, String orgName) {
        PunchPolygon textTo911 = new PunchPolygon();
        textTo911.LocaID = "0";
        textTo911.LocaName = "";
        textTo911.OrgID = orgID;
        textTo911.OrgName = orgName;
        return textTo911;
    }

    public static PunchPolygon getPALCommunity() {
        PunchPolygon pal = new PunchPolygon();
        pal.LocaID = "1";
        pal.LocaName = "PAL Community";
        pal.OrgID = "PAL";
        pal.OrgName = "PAL Community";
        return pal;
    }

    public PolygonType getPolygonType() {

        // OrgID values other than null, "0" and "PAL" go straight to Org whatever LocaID holds.
        // Inside the branch, a null or "0" LocaID wins first. For example, OrgID "0" with LocaID
        // "5" gives TextTo911, OrgID "PAL" with LocaID "1" gives PAL, and OrgID "0" with LocaID
        // "0" gives TextTo911NotInFence. Call911 is not among the values returned.
        if (OrgID == null || OrgID.equals("0") || OrgID.equals("PAL")) {
            if (LocaID == null || LocaID.equals("0"))
                return PolygonType.TextTo911NotInFence;
            if (OrgID == null || OrgID.equals("0"))
                return PolygonType.TextTo911;
            if(OrgID.equals("PAL"))
                return PolygonType.PAL;
            else
                return PolygonType.Org;
        } else
            return PolygonType.Org;
    }
}
