/*
 * Uses public fields for a share request; DeviceID starts at a preset value and the rest start
 * null.
 */
package in.punch.alert.api.v3.models.request;

public class SharePostRequestModel {
    public String DeviceID = "9999";
    public String UserID;
    public String What;
    public String WhatID;
    public String EmergencyID;
    public String Roles;
    public String RB;

}
