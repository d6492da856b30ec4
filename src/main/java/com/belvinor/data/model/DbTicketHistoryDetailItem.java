/*
 * Stores one ticket's detail as an unparsed JSON string next to its reference code, in an ORMLite
 * row.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

public class DbTicketHistoryDetailItem extends DbBaseModel{

    @DatabaseField
    private String ticketDetailJsonString;

    /**
     * The column name comes from the compile-time constant below, so changing that constant's
     * value renames the column this field maps to.
     */
    @DatabaseField(columnName = COLUMN_TICKET_REFERENCE)
    private String referenceCode;

    public static final String COLUMN_TICKET_REFERENCE = "COLUMN_TICKET_REFERENCE";

    public String getTicketDetailJsonString() {
        return ticketDetailJsonString;
    }

    public void setTicketDetailJsonString(String ticketDetailJsonString) {
        this.ticketDetailJsonString = ticketDetailJsonString;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public void setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
    }
}
