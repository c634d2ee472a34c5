/*
 * Holds details of an accepted PAL: its ID, acceptance time, score text, distance and emergency
 * ID.
 */
package in.punch.alert.api.v2.model.pal;

import java.io.Serializable;

public class AcceptedPALDetails implements Serializable {

    public String PALID;
    public String AcceptedTimestamp;
    public String ScoreLanguage;
    public String DistanceFrom;
    public String PAL;
    public String PALEmergencyID;
}
