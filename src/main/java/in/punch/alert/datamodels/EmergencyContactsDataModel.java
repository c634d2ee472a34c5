/*
 * Carries one phone contact (id, name, number, and whether it is an emergency contact) through
 * Android's Parcel. writeToParcel and the Parcel constructor must read and write the same fields
 * in the same order, and CREATOR rebuilds instances from that stream.
 */
package in.punch.alert.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone contact offered as an emergency contact: its name and number, the server's id once it
 * is added, and whether it is added. Parcelable so the contact screens can pass lists of them.
 */
public class EmergencyContactsDataModel implements Parcelable {

    private String id;
    private String contactName;
    private String contactNumber;
    private boolean contactAddedAsEmergencyContact;

    /**
     * Every field is null or false until its setter runs.
     */
    public EmergencyContactsDataModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, number, then the flag byte. If
     * the two orders differ, the fields come back shifted.
     */
    protected EmergencyContactsDataModel(Parcel in) {
        id = in.readString();
        contactName = in.readString();
        contactNumber = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written below.
        contactAddedAsEmergencyContact = in.readByte() != 0;
    }

    /**
     * Android uses this to recreate instances and arrays on the receiving side.
     */
    public static final Creator<EmergencyContactsDataModel> CREATOR = new Creator<EmergencyContactsDataModel>() {
        @Override
        public EmergencyContactsDataModel createFromParcel(Parcel in) {
            return new EmergencyContactsDataModel(in);
        }

        @Override
        public EmergencyContactsDataModel[] newArray(int size) {
            return new EmergencyContactsDataModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(contactName);
        dest.writeString(contactNumber);
        dest.writeByte((byte) (contactAddedAsEmergencyContact ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero, because no field holds a file descriptor.
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public boolean isContactAddedAsEmergencyContact() {
        return contactAddedAsEmergencyContact;
    }

    public void setContactAddedAsEmergencyContact(boolean contactAddedAsEmergencyContact) {
        this.contactAddedAsEmergencyContact = contactAddedAsEmergencyContact;
    }
}
