/*
 * Copies a ticket-history item field by field between the stored model DbTicketHistoryItem and the
 * network model TicketHistoryTicket, in either direction. Both static methods return null for null
 * input. Otherwise they build a new target object and call one setter for each getter on the
 * source. TicketHistoryMapper calls these methods once per entry in a transaction's ticket and
 * sold-ticket lists. Any field added to both models must therefore be copied in from and in to
 * alike, or it will be lost on a round trip.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.ticketing.response.TicketHistoryTicket;
import com.belvinor.data.model.DbTicketHistoryItem;

/**
 * Maps a
 * {@link DbTicketHistoryItem} to a {@link TicketHistoryTicket} and vice versa
 *
 * @see TicketHistoryTicket
 * @see DbTicketHistoryItem
 * @see TicketHistoryTransaction
 * @see DbTicketHistory
 * @see TicketHistoryMapper
 */
public class TicketHistoryItemMapper {


    /**
     * Converts a {@link DbTicketHistoryItem} into a {@link TicketHistoryTicket}
     * @param dbTicketHistoryItem the {@link DbTicketHistoryItem}
     * @return the equivalent {@link TicketHistoryTicket}
     */
    @Nullable
    public static TicketHistoryTicket from(DbTicketHistoryItem dbTicketHistoryItem) {

        // Null input gives null output rather than an empty ticket, and TicketHistoryMapper adds
        // that null straight into its list, so a null stored item becomes a null list entry.
        if(dbTicketHistoryItem == null) {

            return null;
        }

        // A new target is built on every call, and the source object itself is not modified.
        TicketHistoryTicket ticketHistoryTicket = new TicketHistoryTicket();

        ticketHistoryTicket.setExpiryDays(dbTicketHistoryItem.getExpiryDays());

        ticketHistoryTicket.setExpiryTypeString(dbTicketHistoryItem.getExpiryTypeString());

        // Id and TicketId are separate fields and both are copied; neither is derived from the
        // other here.
        ticketHistoryTicket.setId(dbTicketHistoryItem.getId());

        ticketHistoryTicket.setName(dbTicketHistoryItem.getName());

        ticketHistoryTicket.setPeriodDays(dbTicketHistoryItem.getPeriodDays());

        ticketHistoryTicket.setPeriodExpiry(dbTicketHistoryItem.getPeriodExpiry());

        ticketHistoryTicket.setPrice(dbTicketHistoryItem.getPrice());

        ticketHistoryTicket.setQrCode(dbTicketHistoryItem.getQrCode());

        ticketHistoryTicket.setQty(dbTicketHistoryItem.getQty());

        ticketHistoryTicket.setSubtotal(dbTicketHistoryItem.getSubtotal());

        ticketHistoryTicket.setTicketExpiry(dbTicketHistoryItem.getTicketExpiry());

        ticketHistoryTicket.setTicketHash(dbTicketHistoryItem.getTicketHash());

        ticketHistoryTicket.setTicketId(dbTicketHistoryItem.getTicketId());

        ticketHistoryTicket.setUsagesLeft(dbTicketHistoryItem.getUsagesLeft());

        ticketHistoryTicket.setUsages(dbTicketHistoryItem.getUsages());

        ticketHistoryTicket.setType(dbTicketHistoryItem.getType());

        ticketHistoryTicket.setTypeString(dbTicketHistoryItem.getTypeString());

        ticketHistoryTicket.setPeriodTypeString(dbTicketHistoryItem.getPeriodTypeString());

        return ticketHistoryTicket;
    }


    /**
     * Converts a {@link TicketHistoryTicket} into a {@link DbTicketHistoryItem}
     * @param ticketHistoryTicket the {@link TicketHistoryTicket}
     * @return the equivalent {@link DbTicketHistoryItem}
     */
    @Nullable
    public static DbTicketHistoryItem to(TicketHistoryTicket ticketHistoryTicket) {

        // Mirror of from: null gives null, and otherwise the same eighteen fields that from copies
        // are copied back, so the two methods stay symmetric.
        if(ticketHistoryTicket == null) {

            return null;
        }

        DbTicketHistoryItem dbTicketHistoryItem = new DbTicketHistoryItem();

        dbTicketHistoryItem.setExpiryDays(ticketHistoryTicket.getExpiryDays());

        dbTicketHistoryItem.setExpiryTypeString(ticketHistoryTicket.getExpiryTypeString());

        dbTicketHistoryItem.setId(ticketHistoryTicket.getId());

        dbTicketHistoryItem.setName(ticketHistoryTicket.getName());

        dbTicketHistoryItem.setPeriodDays(ticketHistoryTicket.getPeriodDays());

        dbTicketHistoryItem.setPeriodExpiry(ticketHistoryTicket.getPeriodExpiry());

        dbTicketHistoryItem.setPrice(ticketHistoryTicket.getPrice());

        dbTicketHistoryItem.setQrCode(ticketHistoryTicket.getQrCode());

        dbTicketHistoryItem.setQty(ticketHistoryTicket.getQty());

        dbTicketHistoryItem.setSubtotal(ticketHistoryTicket.getSubtotal());

        dbTicketHistoryItem.setTicketExpiry(ticketHistoryTicket.getTicketExpiry());

        dbTicketHistoryItem.setTicketHash(ticketHistoryTicket.getTicketHash());

        dbTicketHistoryItem.setTicketId(ticketHistoryTicket.getTicketId());

        dbTicketHistoryItem.setUsagesLeft(ticketHistoryTicket.getUsagesLeft());

        dbTicketHistoryItem.setUsages(ticketHistoryTicket.getUsages());

        dbTicketHistoryItem.setType(ticketHistoryTicket.getType());

        dbTicketHistoryItem.setTypeString(ticketHistoryTicket.getTypeString());

        dbTicketHistoryItem.setPeriodTypeString(ticketHistoryTicket.getPeriodTypeString());

        // The new item is returned without being saved; persisting it is up to the caller.
        return dbTicketHistoryItem;
    }



}
