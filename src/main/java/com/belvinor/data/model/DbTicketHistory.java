/*
 * Stores one ticket transaction: reference, time, invoice texts, totals, currency, payment method
 * and member id as columns, plus two eager collections of DbTicketHistoryItem. Because the item
 * class has two foreign fields of this type, each collection names the field it follows. An item
 * appears in tickets when its dbTicketHistory link holds this row's id, and in soldTickets when
 * dbTicketHistoryAsSoldItem does. Neither collection is written when this row is saved; items are
 * stored as their own rows pointing here.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

/**
 * One ticket transaction. Its tickets and sold tickets are DbTicketHistoryItem rows that
 * point here through two different columns.
 */
public class DbTicketHistory extends DbBaseModel{

	@DatabaseField
	private String reference;

	/**
	 * A long column stored exactly as set, with the zone kept separately as text in timeZone.
	 */
	@DatabaseField
	private long date;

	@DatabaseField
	private String timeZone;

	@DatabaseField
	private String usedSt;

	@DatabaseField
	private String logoURL;

	@DatabaseField
	private String qrCode;

	@DatabaseField
	private String invoiceHeader;

	@DatabaseField
	private String invoiceFooter;

	@DatabaseField
	private String tncURL;

	@DatabaseField
	private String businessName;

	@DatabaseField
	private String decimalFormat;

	@DatabaseField
	private String billingInfo;

	/**
	 * Stored as a float beside currencyCode and currencySymbol; no sum of the items' subtotals is
	 * computed here, so total holds only what was set.
	 */
	@DatabaseField
	private float total;

	@DatabaseField
	private String currencyCode;

	@DatabaseField
	private String currencySymbol;

	@DatabaseField
	private String paymentMethod;

	/**
	 * The field name member_id is also the column name and fixes the accessor names getMember_id
	 * and setMember_id.
	 */
	@DatabaseField
	private long member_id;

	@DatabaseField
	private String message;

	/**
	 * Items linked through the ticketHistory column.
	 */
	@ForeignCollectionField(eager = true, foreignFieldName = "dbTicketHistory")
	private Collection<DbTicketHistoryItem> tickets;

	/**
	 * Items linked through the ticketHistoryAsSoldItem column.
	 */
	@ForeignCollectionField(eager = true, foreignFieldName = "dbTicketHistoryAsSoldItem")
	private Collection<DbTicketHistoryItem> soldTickets;

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getUsedSt() {
		return usedSt;
	}

	public void setUsedSt(String usedSt) {
		this.usedSt = usedSt;
	}

	public String getLogoURL() {
		return logoURL;
	}

	public void setLogoURL(String logoURL) {
		this.logoURL = logoURL;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getInvoiceHeader() {
		return invoiceHeader;
	}

	public void setInvoiceHeader(String invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}

	public String getInvoiceFooter() {
		return invoiceFooter;
	}

	public void setInvoiceFooter(String invoiceFooter) {
		this.invoiceFooter = invoiceFooter;
	}

	public String getTncURL() {
		return tncURL;
	}

	public void setTncURL(String tncURL) {
		this.tncURL = tncURL;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getDecimalFormat() {
		return decimalFormat;
	}

	public void setDecimalFormat(String decimalFormat) {
		this.decimalFormat = decimalFormat;
	}

	public String getBillingInfo() {
		return billingInfo;
	}

	public void setBillingInfo(String billingInfo) {
		this.billingInfo = billingInfo;
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public long getMember_id() {
		return member_id;
	}

	public void setMember_id(long member_id) {
		this.member_id = member_id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the eagerly loaded items whose dbTicketHistory link points here; foreignFieldName
	 * refers to that Java field in DbTicketHistoryItem, not to its column name ticketHistory.
	 */
	public Collection<DbTicketHistoryItem> getTickets() {
		return tickets;
	}

	public void setTickets(Collection<DbTicketHistoryItem> tickets) {
		this.tickets = tickets;
	}

	/**
	 * Same as getTickets but follows dbTicketHistoryAsSoldItem; renaming either field in
	 * DbTicketHistoryItem requires the matching foreignFieldName to change too.
	 */
	public Collection<DbTicketHistoryItem> getSoldTickets() {
		return soldTickets;
	}

	public void setSoldTickets(Collection<DbTicketHistoryItem> soldTickets) {
		this.soldTickets = soldTickets;
	}

}
