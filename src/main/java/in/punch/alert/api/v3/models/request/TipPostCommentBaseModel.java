/*
 * Wraps one TipPostCommentModel under the field oTipComment, set only at construction.
 */
package in.punch.alert.api.v3.models.request;

public class TipPostCommentBaseModel {

    private TipPostCommentModel oTipComment;

    public TipPostCommentBaseModel(TipPostCommentModel oTipComment) {
        this.oTipComment = oTipComment;
    }
}
