/*
 * Holds one ticket entry from a ticket-history response, which Gson fills by matching each
 * @SerializedName key to its field, and exposes each field through a plain getter and setter.
 * Nothing here checks or derives values, so every number and string is kept exactly as the server
 * sent it. A key missing from the JSON leaves its field at the Java default: 0 for int, 0.0f for
 * float and null for String.
 */
package com.belvinor.API.network.ticketing.response;

import com.google.gson.annotations.SerializedName;

public class TicketHistoryTicket {

    @SerializedName("id")
    private int id;

    @SerializedName("ticket_id")
    private int ticketId;

    /**
     * Kept as a binary float, so a price such as 0.10 is stored only approximately. Any sum or
     * comparison in money should allow for that rounding.
     */
    @SerializedName("price")
    private float price;

    @SerializedName("name")
    private String name;

    /**
     * Numeric code sent next to typeString. No mapping between the two happens in this class, so
     * they can disagree if the server sends them that way.
     */
    @SerializedName("type")
    private int type;

    @SerializedName("type_string")
    private String typeString;

    /**
     * Both counts are stored as received. Nothing here enforces that usagesLeft stays between 0
     * and usages.
     */
    @SerializedName("usages")
    private int usages;

    @SerializedName("usages_left")
    private int usagesLeft;

    /**
     * The day counts and the expiry ints beside them are taken as given. The matching period and
     * expiry type strings come as separate fields and are not combined with them here.
     */
    @SerializedName("period_days")
    private int periodDays;

    @SerializedName("expiry_days")
    private int expiryDays;

    @SerializedName("period_expiry")
    private int periodExpiry;

    @SerializedName("ticket_expiry")
    private int ticketExpiry;

    @SerializedName("period_type_string")
    private String periodTypeString;

    @SerializedName("expiry_type_string")
    private String expiryTypeString;

    @SerializedName("ticket_hash")
    private String ticketHash;

    @SerializedName("qr_code")
    private String qrCode;

    /**
     * The quantity and the subtotal below are independent inputs. The subtotal is not recomputed
     * from price times qty, so with price 2.5 and qty 4 it is whatever the server sent, not
     * necessarily 10.
     */
    @SerializedName("qty")
    private int qty;

    @SerializedName("subtotal")
    private float subtotal;

    public int getId() {
        return id;
    }

    public int getTicketId() {
        return ticketId;
    }

    public float getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getTypeString() {
        return typeString;
    }

    public int getUsages() {
        return usages;
    }

    public int getUsagesLeft() {
        return usagesLeft;
    }

    public int getPeriodDays() {
        return periodDays;
    }

    public int getExpiryDays() {
        return expiryDays;
    }

    public int getPeriodExpiry() {
        return periodExpiry;
    }

    public int getTicketExpiry() {
        return ticketExpiry;
    }

    public String getPeriodTypeString() {
        return periodTypeString;
    }

    public String getExpiryTypeString() {
        return expiryTypeString;
    }

    public String getTicketHash() {
        return ticketHash;
    }

    public String getQrCode() {
        return qrCode;
    }

    public int getQty() {
        return qty;
    }

    public float getSubtotal() {
        return subtotal;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }

    public void setUsages(int usages) {
        this.usages = usages;
    }

    public void setUsagesLeft(int usagesLeft) {
        this.usagesLeft = usagesLeft;
    }

    public void setPeriodDays(int periodDays) {
        this.periodDays = periodDays;
    }

    public void setExpiryDays(int expiryDays) {
        this.expiryDays = expiryDays;
    }

    public void setPeriodExpiry(int periodExpiry) {
        this.periodExpiry = periodExpiry;
    }

    public void setTicketExpiry(int ticketExpiry) {
        this.ticketExpiry = ticketExpiry;
    }

    public void setPeriodTypeString(String periodTypeString) {
        this.periodTypeString = periodTypeString;
    }

    public void setExpiryTypeString(String expiryTypeString) {
        this.expiryTypeString = expiryTypeString;
    }

    public void setTicketHash(String ticketHash) {
        this.ticketHash = ticketHash;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    /**
     * Setters only overwrite the field. No checks run, so a caller can leave the object in any
     * combination of values.
     */
    public void setSubtotal(float subtotal) {
        this.subtotal = subtotal;
    }
}
