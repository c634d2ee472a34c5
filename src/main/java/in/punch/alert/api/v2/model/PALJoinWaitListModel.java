/*
 * Wraps one PALJoinWaitList from the pal subpackage; it is settable but not readable here.
 */
package in.punch.alert.api.v2.model;

import in.punch.alert.api.v2.model.pal.PALJoinWaitList;

public class PALJoinWaitListModel {

    private PALJoinWaitList oPALJoinWaitlist;

    public void setoPALJoinWaitlist(PALJoinWaitList oPALJoinWaitlist) {
        this.oPALJoinWaitlist = oPALJoinWaitlist;
    }

}
