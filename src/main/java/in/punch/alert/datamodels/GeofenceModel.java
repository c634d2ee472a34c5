/*
 * Carries an emergency id, whether the device is inside its geofence, and the fence vertex sets,
 * and can pass between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package in.punch.alert.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import in.punch.alert.api.v2.model.emergency.SourceGeoFences;

public class GeofenceModel implements Parcelable {
    private boolean isInGeoFence;
    private SourceGeoFences[] allEmergencyGeoFenceVertices;
    private String emergencyID;

    public GeofenceModel() {
    }

    public SourceGeoFences[] getAllEmergencyGeoFenceVertices() {
        return allEmergencyGeoFenceVertices;
    }

    public void setAllEmergencyGeoFenceVertices(SourceGeoFences[] allEmergencyGeoFenceVertices) {
        this.allEmergencyGeoFenceVertices = allEmergencyGeoFenceVertices;
    }

    public String getEmergencyID() {
        return emergencyID;
    }

    public void setEmergencyID(String emergencyID) {
        this.emergencyID = emergencyID;
    }

    public boolean isInGeoFence() {
        return isInGeoFence;
    }

    public void setInGeoFence(boolean inGeoFence) {
        isInGeoFence = inGeoFence;
    }

    /**
     * Reads in the order writeToParcel writes: the id string, one byte flag where any non-zero
     * value means inside, then the typed array.
     */
    public GeofenceModel(Parcel in) {
        emergencyID = in.readString();
        isInGeoFence = in.readByte() != 0;
        allEmergencyGeoFenceVertices = in.createTypedArray(SourceGeoFences.CREATOR);
    }

    public static final Creator<GeofenceModel> CREATOR = new Creator<GeofenceModel>() {
        @Override
        public GeofenceModel createFromParcel(Parcel in) {
            return new GeofenceModel(in);
        }

        @Override
        public GeofenceModel[] newArray(int size) {
            return new GeofenceModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emergencyID);
        dest.writeByte((byte) (isInGeoFence ? 1 : 0));
        dest.writeTypedArray(allEmergencyGeoFenceVertices, flags);
    }
}
