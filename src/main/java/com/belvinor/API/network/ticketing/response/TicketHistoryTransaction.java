/*
 * Holds one ticket-history transaction as Gson reads it: receipt details such as reference,
 * business name, invoice header and footer, currency and payment method, plus two lists of
 * TicketHistoryTicket. The date and the time zone fields are stored raw, and no conversion or
 * formatting happens here. The total is not computed from the ticket lists. Any key absent from
 * the JSON leaves a numeric field at 0 and an object field, including either list, at null.
 */
package com.belvinor.API.network.ticketing.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TicketHistoryTransaction {

    @SerializedName("reference")
    private String reference;

    /**
     * A long value whose unit and epoch are not fixed by this class. Callers must pair it with
     * timeZone and usedSt themselves, because no date conversion happens here.
     */
    @SerializedName("date")
    private long date;

    @SerializedName("timezone")
    private String timeZone;

    /**
     * Kept as a String, not a boolean, so callers compare its text themselves.
     */
    @SerializedName("usedst")
    private String usedSt;

    @SerializedName("logo_url")
    private String logoURL;

    @SerializedName("qr_code")
    private String qrCode;

    @SerializedName("invoice_header")
    private String invoiceHeader;

    @SerializedName("invoice_footer")
    private String invoiceFooter;

    @SerializedName("tnc_url")
    private String tncURL;

    @SerializedName("business_name")
    private String businessName;

    /**
     * A format pattern supplied by the server for showing amounts. This class only stores it and
     * applies it to nothing.
     */
    @SerializedName("decimal_format")
    private String decimalFormat;

    @SerializedName("billing_info")
    private String billingInfo;

    /**
     * Float, so amounts carry binary rounding. It holds the server's figure and is not a sum of
     * the tickets' prices or subtotals.
     */
    @SerializedName("total")
    private float total;

    @SerializedName("currency")
    private String currencyCode;

    /**
     * Unlike the other fields, the JSON key is currency_symbol_native, while currency holds the
     * code. Mixing the two up would show a code where a symbol is expected.
     */
    @SerializedName("currency_symbol_native")
    private String currencySymbol;

    @SerializedName("payment_method")
    private String paymentMethod;

    /**
     * Spelled with an underscore in the field and in its accessors, so code and reflection that
     * use this name must match it exactly.
     */
    @SerializedName("member_id")
    private long member_id;

    @SerializedName("message")
    private String message;

    /**
     * Both lists use the same TicketHistoryTicket shape but come from different keys. Either can
     * be null when its key is missing, so check for null before iterating.
     */
    @SerializedName("tickets")
    private ArrayList<TicketHistoryTicket> tickets;

    @SerializedName("sold_tickets")
    private ArrayList<TicketHistoryTicket> soldTickets;

    public String getReference() {
        return reference;
    }

    public long getDate() {
        return date;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getUsedSt() {
        return usedSt;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getInvoiceHeader() {
        return invoiceHeader;
    }

    public String getInvoiceFooter() {
        return invoiceFooter;
    }

    public String getTncURL() {
        return tncURL;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getDecimalFormat() {
        return decimalFormat;
    }

    public String getBillingInfo() {
        return billingInfo;
    }

    public float getTotal() {
        return total;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public long getMember_id() {
        return member_id;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * transaction's contents.
     */
    public ArrayList<TicketHistoryTicket> getTickets() {
        return tickets;
    }

    public void setTickets(ArrayList<TicketHistoryTicket> tickets) {
        this.tickets = tickets;
    }

    public ArrayList<TicketHistoryTicket> getSoldTickets() {
        return soldTickets;
    }

    public void setSoldTickets(ArrayList<TicketHistoryTicket> soldTickets) {
        this.soldTickets = soldTickets;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setUsedSt(String usedSt) {
        this.usedSt = usedSt;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public void setInvoiceHeader(String invoiceHeader) {
        this.invoiceHeader = invoiceHeader;
    }

    public void setInvoiceFooter(String invoiceFooter) {
        this.invoiceFooter = invoiceFooter;
    }

    public void setTncURL(String tncURL) {
        this.tncURL = tncURL;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setDecimalFormat(String decimalFormat) {
        this.decimalFormat = decimalFormat;
    }

    public void setBillingInfo(String billingInfo) {
        this.billingInfo = billingInfo;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getQrCode() {
        return qrCode;
    }
}
