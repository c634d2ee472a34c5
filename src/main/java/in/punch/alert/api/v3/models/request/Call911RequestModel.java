/*
 * Call log entry made of a type ID, a call type and a status, all public strings that the getters
 * and setters also reach.
 */
package in.punch.alert.api.v3.models.request;

public class Call911RequestModel {

    public String TypeID;
    public String CallType;
    public String Status;

    public String getTypeID() {
        return TypeID;
    }

    public void setTypeID( String typeID ) {
        TypeID = typeID;
    }

    public String getCallType() {
        return CallType;
    }

    public void setCallType( String callType ) {
        CallType = callType;
    }

    /**
     * Reads and writes the same TypeID field as getTypeID and setTypeID, so a call to either
     * setter overwrites the value the other one stored.
     */
    public String getEmergencyID() {
        return TypeID;
    }

    public void setEmergencyID( String emergencyID ) {
        TypeID = emergencyID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus( String status ) {
        Status = status;
    }
}
