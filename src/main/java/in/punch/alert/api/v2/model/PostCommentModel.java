/*
 * Can hold a PostTipComment in either of two fields, oPALTipComment or oOrgTipComment, and both
 * start null.
 */
package in.punch.alert.api.v2.model;

public class PostCommentModel {
    private PostTipComment oPALTipComment;

    public PostTipComment getoPALTipComment() {
        return oPALTipComment;
    }

    public void setoPALTipComment(PostTipComment oPALTipComment) {
        this.oPALTipComment = oPALTipComment;
    }


    /**
     * This second field has a setter only.
     */
    private PostTipComment oOrgTipComment;

    public void setoOrgTipComment(PostTipComment oOrgTipComment) {
        this.oOrgTipComment = oOrgTipComment;
    }

}
