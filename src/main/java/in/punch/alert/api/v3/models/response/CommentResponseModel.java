/*
 * Holds one comment read from JSON, with each field bound by Gson to its @SerializedName key.
 * getAgedDate turns SentDate into a relative label such as "3 minutes ago" by comparing it with
 * the current UTC time. The label is recomputed on every call. SentDate must follow the pattern
 * MM/dd/yyyy hh:mm:ss a z, which ends in a time-zone name.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CommentResponseModel {

	@Expose
	@SerializedName("ID")
	private String id;
	@Expose
	@SerializedName("SenderID")
	private String senderID;
	@Expose
	@SerializedName("SentDate")
	private String sentDate;
	@Expose
	@SerializedName("Txt")
	private String txt;
	@Expose
	@SerializedName("FirstName")
	private String firstName;
	@Expose
	@SerializedName("RoleLabel")
	private String roleLabel;
	@Expose
	@SerializedName("AgedDate")
	private String agedDate;
	@Expose
	@SerializedName("Approved")
	private String approved;

	public String getSentDate() {
		return sentDate;
	}

	public void setSentDate(String sentDate) {
		this.sentDate = sentDate;
	}

	public String getID() {
		return id;
	}

	public void setID(String ID) {
		this.id = ID;
	}

	public String getSenderID() {
		return senderID;
	}

	public void setSenderID(String senderID) {
		this.senderID = senderID;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getRoleLabel() {
		return roleLabel;
	}

	public void setRoleLabel(String roleLabel) {
		this.roleLabel = roleLabel;
	}

	/**
	 * Computed from sentDate at each call, so the same object returns a later label as time
	 * passes.
	 */
	public String getAgedDate() {

		return getCalculatedDate(getSentDate());
	}

	public void setAgedDate(String agedDate) {
		this.agedDate = agedDate;
	}

	public String getApproved() {
		return approved;
	}

	public void setApproved(String approved) {
		this.approved = approved;
	}

	// Returns a relative "... ago" label; falls back to "Just now" on zero/negative age or parse failure.
	private String getCalculatedDate(String sentDate) {
		String createdDate = "Just now";
		// The trailing z requires sentDate to end with a zone name such as UTC; a value without
		// one fails to parse. hh is the 12-hour clock, paired with the AM/PM marker a.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a z", Locale.US);

		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Formatting now and parsing it back truncates the current time to whole seconds, the same
		// precision as sentDate.
		String serverTime = dateFormat.format(new Date());
		try {
			Date fullDate = dateFormat.parse(sentDate);
			Date newFullServerDate = dateFormat.parse(serverTime);

			long diff = newFullServerDate.getTime() - fullDate.getTime();
			// Each unit is the remainder left after the larger unit. A diff of 90,061,000 ms gives
			// 1 day, 1 hour, 1 minute and 1 second, and the chain below reports only "1 day ago".
			long seconds = diff / 1000 % 60;
			long minutes = diff / (60 * 1000) % 60;
			long hours = diff / (60 * 60 * 1000) % 24;
			long days = diff / (24 * 60 * 60 * 1000);

			// Only the largest nonzero unit is shown, with singular wording at exactly 1. For
			// example, 7,500,000 ms gives days 0 and hours 2, so the label is "2 hours ago".
			if (days > 0) {
				if (days == 1) {
					createdDate = days + " day ago";
				} else {
					createdDate = days + " days ago";
				}
			} else if (hours > 0) {
				if (hours == 1) {
					createdDate = hours + " hour ago";
				} else {
					createdDate = hours + " hours ago";
				}
			} else if (minutes > 0) {
				if (minutes == 1) {
					createdDate = minutes + " minute ago";
				} else {
					createdDate = minutes + " minutes ago";
				}
			} else if (seconds > 0) {
				if (seconds == 1) {
					createdDate = seconds + " second ago";
				} else {
					createdDate = seconds + " seconds ago";
				}
			} else {
				createdDate = "Just now";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return createdDate;
	}
}
