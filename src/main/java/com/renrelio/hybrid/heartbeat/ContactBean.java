/*
 * Holds a contact's name, both phone numbers, registration flag, image text and data version as
 * plain fields. All of them start as null, false or 0 until they are set, and isEmptyContact is
 * the only method that computes anything from them.
 */
package com.renrelio.hybrid.heartbeat;

/**
 * A contact: a heartbeat recipient or the logged-in user, as kept in the local contacts table.
 */
public class ContactBean {

    private String name;
    private String phoneNo;
    private String isoPhoneNo;
    private boolean registered;
    private String bArray_image;
    private int dataVersion;
    private boolean hasAcceptedRequest;
    private boolean selectedManually;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getIsoPhoneNo() {
        return isoPhoneNo;
    }

    public void setIsoPhoneNo(String isoPhoneNo) {
        this.isoPhoneNo = isoPhoneNo;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public String getbArray_image() {
        return bArray_image;
    }

    public void setbArray_image(String bArray_image) {
        this.bArray_image = bArray_image;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public boolean isHasAcceptedRequest() {
        return hasAcceptedRequest;
    }

    public boolean isSelectedManually() {
        return selectedManually;
    }

    /** A contact with neither a plain nor an ISO phone number cannot be messaged. */
    public boolean isEmptyContact() {
        // Null and "" count alike. For example, phoneNo "" with isoPhoneNo null is empty, while a
        // non-empty value in either field makes the contact not empty. A number made only of
        // spaces has a length above 0, so it does not count as empty.
        return (phoneNo == null || phoneNo.length() == 0)
                && (isoPhoneNo == null || isoPhoneNo.length() == 0);
    }
}
