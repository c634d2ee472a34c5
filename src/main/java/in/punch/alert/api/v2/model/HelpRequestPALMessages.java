/*
 * Carries one message in a help request thread as public strings: IDs, date, participants, sender
 * and text.
 */
package in.punch.alert.api.v2.model;

public class HelpRequestPALMessages {
    public String DtlDate;
    public String DtlID;
    public String HdrID;
    public String ParticiapntNames;
    public String Participants;
    public String RequestID;
    public String SenderID;
    public String SenderName;
    public String Txt;
}
