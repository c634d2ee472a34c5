/*
 * Wraps one ONote under the field name oEmergencyNote, set through setONote and read through
 * getONote.
 */
package in.punch.alert.api.v2.model.emergency;

public class SubmitNoteModel {

    private ONote oEmergencyNote;

    public ONote getONote() {
        return oEmergencyNote;
    }

    public void setONote(ONote oEmergencyNote) {
        this.oEmergencyNote = oEmergencyNote;
    }

}
