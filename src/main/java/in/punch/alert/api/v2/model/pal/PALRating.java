/*
 * Carries a rating: scorer, scoree, emergency ID, score and comments.
 */
package in.punch.alert.api.v2.model.pal;

public class PALRating {

    public String Scorer;
    public String Scoree;
    public String PALEmergencyID;
    public String Score;
    public String Comments;

}
