/*
 * Pairs a user ID with that user's image string in a public two-field record.
 */
package in.punch.alert.api.v2.model.company;

public class CompanyUserImage {
    public String UserID;
    public String Image;
}
