/*
 * Comment on an announcement, made of an announcement ID, a sender ID and text; the constructor
 * fills all three, and setters can replace each afterwards.
 */
package in.punch.alert.api.v3.models.request;

public class AnnouncementCommentRequestModel {

	/**
	 * Arguments map in order: annID to AnnouncementID, senderId to SenderID, txt to Txt.
	 */
	public AnnouncementCommentRequestModel(String annID, String senderId, String txt) {
	    this.AnnouncementID = annID;
	    this.SenderID = senderId;
	    this.Txt = txt;
	}

	private String AnnouncementID;
	private String SenderID;
	private String Txt;

	public String getAnnouncementID() {
		return AnnouncementID;
	}

	public void setAnnouncementID( String announcementID ) {
		AnnouncementID = announcementID;
	}

	public String getSenderID() {
		return SenderID;
	}

	public void setSenderID( String senderID ) {
		SenderID = senderID;
	}

	public String getTxt() {
		return Txt;
	}

	public void setTxt( String txt ) {
		Txt = txt;
	}
}
