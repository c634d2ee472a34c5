/*
 * Builds the request body for adding a note to an emergency. The constructor fills the nested
 * oNoteWithDevice and picks the note kind from whichever optional argument is set. That nested
 * object also inherits device-info fields from BaseRequestWithDeviceInfo.
 */
package in.punch.alert.api.v2.model.emergency;

import android.graphics.Bitmap;
import android.util.Base64;

import in.punch.alert.datamodels.BaseRequestWithDeviceInfo;
import in.punch.alert.util.BitmapUtil;

public class CreateEmergencyNotesRequest {
    public CreateEmergencyNotes oNoteWithDevice = new CreateEmergencyNotes();

    public CreateEmergencyNotesRequest(String userID, String emergencyID, String company,
                                       String lat, Bitmap imgURL, String audioURL, String title, String audioTitle) {
        oNoteWithDevice.UserID = userID;
        oNoteWithDevice.EmergencyID = emergencyID;
        oNoteWithDevice.Company = company;
        // The checks run in the order image, lat, audioURL, then text, so a non-null bitmap wins
        // even when other arguments are set; an image sent with an audio URL produces only an
        // image note.
        if (imgURL != null) {
            oNoteWithDevice.Img = "1";
            oNoteWithDevice.Voice = "0";
            // BitmapUtil turns the bitmap into bytes, which are Base64-encoded with flags 0
            // (Base64.DEFAULT), so the picture travels inline in Notes.
            oNoteWithDevice.Notes = Base64.encodeToString(BitmapUtil.toByteArray(imgURL), 0);
            oNoteWithDevice.Label = title;

        }
        else if (lat != null) {
            oNoteWithDevice.Img = "0";
            oNoteWithDevice.Voice = "1";
            oNoteWithDevice.Notes = lat;
            oNoteWithDevice.Label = "VoiceNote";
        }

        else if (audioURL != null){
            oNoteWithDevice.Img = "2";
            oNoteWithDevice.Voice = "0";
            oNoteWithDevice.Notes = audioURL;;
            oNoteWithDevice.Label = title;
        }

        else {
            oNoteWithDevice.Img = "0";
            oNoteWithDevice.Voice = "0";
            oNoteWithDevice.Notes = audioTitle;
            oNoteWithDevice.Label = "TextNote";
        }

    }

    public class CreateEmergencyNotes extends BaseRequestWithDeviceInfo {
        public String UserID;
        public String EmergencyID;
        public String Img;
        public String Voice;
        public String Notes;
        public String Label;
        public String Company;

    }
}
