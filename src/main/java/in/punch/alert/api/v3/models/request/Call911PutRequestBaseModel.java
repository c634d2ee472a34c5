/*
 * Envelope nesting one Call911RequestModel under oInAppCallLogEntry, set only through the
 * constructor.
 */
package in.punch.alert.api.v3.models.request;

public class Call911PutRequestBaseModel {

    private Call911RequestModel oInAppCallLogEntry;

    public Call911PutRequestBaseModel( Call911RequestModel oInAppCallLogEntry ) {
        this.oInAppCallLogEntry = oInAppCallLogEntry;
    }

}
