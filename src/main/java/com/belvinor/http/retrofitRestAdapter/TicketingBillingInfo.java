package com.belvinor.http.retrofitRestAdapter;

/**
 * Billing details of a ticket payment. TicketingCheckoutPresenter sends it to the server as Gson
 * JSON in the billing_info field, so the field names are the JSON keys.
 */
public class TicketingBillingInfo {

    private String name;

    private String email;

    private String phone;

    private String address;

    private String notes;

    /**
     * The payment gateway's transaction reference, if any.
     */
    private String txnID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getTxnID() {
        return txnID;
    }

    public void setTxnID(String txnID) {
        this.txnID = txnID;
    }
}
