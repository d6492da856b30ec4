/*
 * Maps one line of a ticket transaction: ticket id, name, price, type and period texts, usage
 * counts, expiry values, hash, QR code, quantity and subtotal. It carries two nullable foreign
 * links to DbTicketHistory, and the one that is set decides whether the parent lists the row under
 * tickets or under soldTickets.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * One ticket of a DbTicketHistory. A row is either a ticket or a sold ticket, so exactly
 * one of the two links is set.
 */
public class DbTicketHistoryItem extends DbBaseModel{

	/**
	 * id and ticketId are two separate int columns; nothing here ties one to the other.
	 */
	@DatabaseField
	private int id;

	@DatabaseField
	private int ticketId;

	@DatabaseField
	private String name;

	@DatabaseField
	private float price;

	@DatabaseField
	private int type;

	@DatabaseField
	private String typeString;

	@DatabaseField
	private int usages;

	/**
	 * usagesLeft is stored beside usages rather than derived from it, so changing one does not
	 * touch the other.
	 */
	@DatabaseField
	private int usagesLeft;

	@DatabaseField
	private int periodDays;

	@DatabaseField
	private int expiryDays;

	/**
	 * periodExpiry and ticketExpiry are plain ints kept exactly as set.
	 */
	@DatabaseField
	private int periodExpiry;

	@DatabaseField
	private int ticketExpiry;

	@DatabaseField
	private String periodTypeString;

	@DatabaseField
	private String expiryTypeString;

	@DatabaseField
	private String ticketHash;

	@DatabaseField
	private String qrCode;

	@DatabaseField
	private int qty;

	/**
	 * Stored as set, not computed from price times qty; for price 2.5 and qty 3 it holds 7.5 only
	 * if the caller wrote that value.
	 */
	@DatabaseField
	private float subtotal;

	public static final String COLUMN_TICKET_HISTORY = "ticketHistory";
	/**
	 * Both foreign columns allow null, which lets a row fill just one of them; a row with both
	 * links null is in neither of the parent's lists.
	 */
	@DatabaseField(columnName = COLUMN_TICKET_HISTORY, foreign = true)
	private DbTicketHistory dbTicketHistory;

	public static final String COLUMN_TICKET_HISTORY_AS_SOLD_ITEM = "ticketHistoryAsSoldItem";
	/**
	 * On a row read back, this link holds only the parent's id, because it is not auto-refreshed;
	 * the parent must be loaded on its own for its other fields.
	 */
	@DatabaseField(columnName = COLUMN_TICKET_HISTORY_AS_SOLD_ITEM, foreign = true)
	private DbTicketHistory dbTicketHistoryAsSoldItem;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTicketId() {
		return ticketId;
	}

	public void setTicketId(int ticketId) {
		this.ticketId = ticketId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeString() {
		return typeString;
	}

	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}

	public int getUsages() {
		return usages;
	}

	public void setUsages(int usages) {
		this.usages = usages;
	}

	public int getUsagesLeft() {
		return usagesLeft;
	}

	public void setUsagesLeft(int usagesLeft) {
		this.usagesLeft = usagesLeft;
	}

	public int getPeriodDays() {
		return periodDays;
	}

	public void setPeriodDays(int periodDays) {
		this.periodDays = periodDays;
	}

	public int getExpiryDays() {
		return expiryDays;
	}

	public void setExpiryDays(int expiryDays) {
		this.expiryDays = expiryDays;
	}

	public int getPeriodExpiry() {
		return periodExpiry;
	}

	public void setPeriodExpiry(int periodExpiry) {
		this.periodExpiry = periodExpiry;
	}

	public int getTicketExpiry() {
		return ticketExpiry;
	}

	public void setTicketExpiry(int ticketExpiry) {
		this.ticketExpiry = ticketExpiry;
	}

	public String getPeriodTypeString() {
		return periodTypeString;
	}

	public void setPeriodTypeString(String periodTypeString) {
		this.periodTypeString = periodTypeString;
	}

	public String getExpiryTypeString() {
		return expiryTypeString;
	}

	public void setExpiryTypeString(String expiryTypeString) {
		this.expiryTypeString = expiryTypeString;
	}

	public String getTicketHash() {
		return ticketHash;
	}

	public void setTicketHash(String ticketHash) {
		this.ticketHash = ticketHash;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public float getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(float subtotal) {
		this.subtotal = subtotal;
	}

	public DbTicketHistory getDbTicketHistory() {
		return dbTicketHistory;
	}

	public void setDbTicketHistory(DbTicketHistory dbTicketHistory) {
		this.dbTicketHistory = dbTicketHistory;
	}

	/**
	 * Returns the sold-ticket parent, or null for rows stored as plain tickets.
	 */
	public DbTicketHistory getDbTicketHistoryAsSoldItem() {
		return dbTicketHistoryAsSoldItem;
	}

	public void setDbTicketHistoryAsSoldItem(DbTicketHistory dbTicketHistoryAsSoldItem) {
		this.dbTicketHistoryAsSoldItem = dbTicketHistoryAsSoldItem;
	}

}
