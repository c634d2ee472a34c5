/*
 * Holds one comment on a tip as strings: the comment ID, sender alias and sender ID, sent date,
 * owning tip ID and text, each with a getter and setter.
 */
package in.punch.alert.api.v2.model;

public class CommentModel {
private String CommentID;
private String SenderAlias;
private String SenderID;
/**
 * The sent date is kept as text, with no parsing or format check here.
 */
private String SentDate;
private String TipID;
private String Txt;
public String getCommentID() {
return CommentID;
}

public void setCommentID(String commentID) {
CommentID = commentID;
}

public String getSenderAlias() {
return SenderAlias;
}

public void setSenderAlias(String senderAlias) {
SenderAlias = senderAlias;
}

public String getSenderID() {
return SenderID;
}

public void setSenderID(String senderID) {
SenderID = senderID;
}

public String getSentDate() {
return SentDate;
}

public void setSentDate(String sentDate) {
SentDate = sentDate;
}

public String getTipID() {
return TipID;
}

public void setTipID(String tipID) {
TipID = tipID;
}

public String getTxt() {
return Txt;
}

public void setTxt(String txt) {
Txt = txt;
}
}
