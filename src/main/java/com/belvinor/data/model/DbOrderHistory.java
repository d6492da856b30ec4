/*
 * ORMLite parent entity for a page of orders. The paging counters are plain columns. The
 * orderHistoryItems field is filled from the DbOrderHistoryItem rows whose order_history column
 * holds this row's id.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

/**
 * One page of order history. Its items are DbOrderHistoryItem rows that point here.
 * Paging values are text, as the server sends them.
 */
public class DbOrderHistory extends DbBaseModel{

	/**
	 * Text, so page arithmetic such as comparing currentPage with totalPageNumber needs parsing
	 * first; as strings, "10" sorts before "9".
	 */
	@DatabaseField
	private String currentPage;

	@DatabaseField
	private String totalCount;

	@DatabaseField
	private String totalPageNumber;

	/**
	 * Eager, so all linked items are loaded with the page. On a new object the collection is null
	 * until it is set.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<DbOrderHistoryItem> orderHistoryItems;

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getTotalPageNumber() {
		return totalPageNumber;
	}

	public void setTotalPageNumber(String totalPageNumber) {
		this.totalPageNumber = totalPageNumber;
	}

	public Collection<DbOrderHistoryItem> getOrderHistoryItems() {
		return orderHistoryItems;
	}

	public void setOrderHistoryItems(Collection<DbOrderHistoryItem> orderHistoryItems) {
		this.orderHistoryItems = orderHistoryItems;
	}

}
