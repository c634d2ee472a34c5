/*
 * Wraps one PALRating under oSetPALScore, which its setter assigns.
 */
package in.punch.alert.api.v2.model.pal;

public class PALRatingModel {

    PALRating oSetPALScore;

    public void setoSetPALScore(PALRating oSetPALScore) {
        this.oSetPALScore = oSetPALScore;
    }
}
