/*
 * Describes a company and location pair, with a GeoJSON string, and offers static factories for
 * fixed pseudo-entries. getPolygonType classifies an instance purely from CompanyID and LocaID, so
 * the IDs each factory assigns decide its type. getCall911Poly yields Call911 and getPALCommunity
 * yields PAL. getCompanyPoly yields Org unless companyID is null, "0" or "PAL", which yield
 * Call911.
 */
package in.punch.alert.api.v2.model.emergency;

import android.content.res.Resources;

import in.punch.alert.R;
import in.punch.alert.util.EmergencyNumberUtil;

import java.io.Serializable;
import java.util.List;

public class PunchPolygon implements Serializable {
    public String CompanyID;
    public String CompanyName;
    public String GeoJSON;
    public String LocaID;
    public String LocaName;


    /**
     * Uses the same localized text for both names and sets both IDs to "0", which getPolygonType
     * maps to Call911.
     */
    public static PunchPolygon getCall911Poly(Resources r) {
        PunchPolygon poly = new PunchPolygon();
        String destination = EmergencyNumberUtil.getLocalizedEmergencyText(R.string.main_destination_call, r);

        poly.LocaID = "0";
        poly.LocaName = destination;
        poly.CompanyID = "0";
        poly.CompanyName = destination;

        return poly;
    }

    public static PunchPolygon getCompanyPoly(String companyID, String companyName) {
        PunchPolygon poly = new PunchPolygon();
        poly.LocaID = "0";
        poly.LocaName = "";
        poly.CompanyID = companyID;
        poly.CompanyName = companyName;

        return poly;
    }

    /**
     * Returns true only when no element of the list shares tempPoly's CompanyID, and the instance
     * it is called on plays no part. Each element's CompanyID must be non-null, since equals is
     * called on it. With list IDs "12" and "PAL", a tempPoly of "12" gives false and "7" gives
     * true. An empty list gives true.
     */
    public boolean checkPoly(List<PunchPolygon> oAvailablePolygons, PunchPolygon tempPoly){
        int polycount = 0;
        for(int i=0; i<oAvailablePolygons.size();i++){
            if(oAvailablePolygons.get(i).CompanyID.equals(tempPoly.CompanyID)){
                polycount=polycount+1;
            }
        }

        if(polycount==0){
            return true;
        }else{
            return false;
        }
    }

    public static PunchPolygon getPALCommunity() {
        PunchPolygon poly = new PunchPolygon();

        poly.LocaID = "1";
        poly.LocaName = "PAL Community";
        poly.CompanyID = "PAL";
        poly.CompanyName = "PAL Community";

        return poly;
    }

    /**
     * A null or "0" LocaID wins first, so CompanyID "PAL" with LocaID "0" is Call911. CompanyID
     * "0" with LocaID "5" is TextTo911, "PAL" with "1" is PAL, and any other CompanyID is Org.
     */
    public PolygonType getPolygonType() {
        if (CompanyID == null || CompanyID.equals("0") || CompanyID.equals("PAL")) {
            if (LocaID == null || LocaID.equals("0")) {
                return PolygonType.Call911;
            } else {
                if (CompanyID == null || CompanyID.equals("0")) {
                    return PolygonType.TextTo911;
                } else {
                    if (CompanyID.equals("PAL")) {
                        return PolygonType.PAL;
                    } else {
                        return PolygonType.Org;
                    }
                }
            }
        } else {
            return PolygonType.Org;
        }
    }

    public enum PolygonType {
        Call911,
        TextTo911,
        PAL,
        Org
    }
}
