/*
 * Converts a whole ticket-history transaction between the stored DbTicketHistory and the network
 * TicketHistoryTransaction, in either direction. Each method returns null for null input. It then
 * copies the eighteen scalar header fields (date, totals, currency, invoice text and so on) one
 * setter at a time. Finally it rebuilds the two nested lists, tickets and sold tickets, by passing
 * each element through TicketHistoryItemMapper. Each list is mapped separately into a fresh
 * ArrayList in the source's iteration order, so sizes and element order match the source.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.ticketing.response.TicketHistoryTicket;
import com.belvinor.API.network.ticketing.response.TicketHistoryTransaction;
import com.belvinor.data.model.DbTicketHistory;
import com.belvinor.data.model.DbTicketHistoryItem;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Maps a {@link DbTicketHistory} to a {@link TicketHistoryTransaction } and vice versa
 * @see TicketHistoryTransaction
 * @see DbTicketHistory
 * @see TicketHistoryItemMapper
 *
 */
public class TicketHistoryMapper {


    /**
     * Converts a {@link DbTicketHistory } into a {@link TicketHistoryTransaction }
     * @param dbTicketHistory the {@link DbTicketHistory }
     * @return the equivalent {@link TicketHistoryTransaction }
     */
    @Nullable
    public static TicketHistoryTransaction from(DbTicketHistory dbTicketHistory) {

        if(dbTicketHistory == null) {

            return null;
        }

        TicketHistoryTransaction transaction = new TicketHistoryTransaction();

        // The eighteen header fields are copied one to one, and to() copies the same set back, so
        // a field added to both models must be added in both methods.
        transaction.setDate(dbTicketHistory.getDate());
        transaction.setTimeZone(dbTicketHistory.getTimeZone());
        transaction.setUsedSt(dbTicketHistory.getUsedSt());
        transaction.setLogoURL(dbTicketHistory.getLogoURL());
        transaction.setInvoiceHeader(dbTicketHistory.getInvoiceHeader());
        transaction.setInvoiceFooter(dbTicketHistory.getInvoiceFooter());
        transaction.setTncURL(dbTicketHistory.getTncURL());
        transaction.setBusinessName(dbTicketHistory.getBusinessName());
        transaction.setDecimalFormat(dbTicketHistory.getDecimalFormat());
        transaction.setBillingInfo(dbTicketHistory.getBillingInfo());
        transaction.setTotal(dbTicketHistory.getTotal());
        transaction.setCurrencyCode(dbTicketHistory.getCurrencyCode());
        transaction.setCurrencySymbol(dbTicketHistory.getCurrencySymbol());
        transaction.setPaymentMethod(dbTicketHistory.getPaymentMethod());
        transaction.setMember_id(dbTicketHistory.getMember_id());
        transaction.setMessage(dbTicketHistory.getMessage());
        transaction.setQrCode(dbTicketHistory.getQrCode());
        transaction.setReference(dbTicketHistory.getReference());

        // The loop below reads getTickets() directly with no null check, so a stored record must
        // carry an empty collection, not null, for its tickets.
        ArrayList<TicketHistoryTicket> tickets = new ArrayList<>();

        for(DbTicketHistoryItem dbTicketHistoryItem :
                dbTicketHistory.getTickets()) {

            TicketHistoryTicket ticketHistoryTicket = TicketHistoryItemMapper.from(dbTicketHistoryItem);

            // There is no null filter here: a null stored item maps to null and is added as a null
            // entry, so the result list has the same size as the source.
            tickets.add(ticketHistoryTicket);
        }

        transaction.setTickets(tickets);

        // Sold tickets are mapped separately by the same rule, so an item present in both stored
        // lists becomes two distinct TicketHistoryTicket objects.
        ArrayList<TicketHistoryTicket> soldTickets = new ArrayList<>();

        for(DbTicketHistoryItem dbTicketHistoryItem :
                dbTicketHistory.getSoldTickets()) {

            TicketHistoryTicket ticketHistoryTicket = TicketHistoryItemMapper.from(dbTicketHistoryItem);

            soldTickets.add(ticketHistoryTicket);
        }

        transaction.setSoldTickets(soldTickets);


        return transaction;
    }

    /**
     * Converts a {@link TicketHistoryTransaction } into a {@link DbTicketHistory }
     * @param ticketHistoryTransaction the {@link TicketHistoryTransaction }
     * @return the equivalent {@link DbTicketHistory }
     */
    @Nullable
    public static DbTicketHistory to(TicketHistoryTransaction ticketHistoryTransaction) {

        if(ticketHistoryTransaction == null) {

            return null;
        }

        DbTicketHistory dbTicketHistory = new DbTicketHistory();

        dbTicketHistory.setDate(ticketHistoryTransaction.getDate());
        dbTicketHistory.setTimeZone(ticketHistoryTransaction.getTimeZone());
        dbTicketHistory.setUsedSt(ticketHistoryTransaction.getUsedSt());
        dbTicketHistory.setLogoURL(ticketHistoryTransaction.getLogoURL());
        dbTicketHistory.setInvoiceHeader(ticketHistoryTransaction.getInvoiceHeader());
        dbTicketHistory.setInvoiceFooter(ticketHistoryTransaction.getInvoiceFooter());
        dbTicketHistory.setTncURL(ticketHistoryTransaction.getTncURL());
        dbTicketHistory.setBusinessName(ticketHistoryTransaction.getBusinessName());
        dbTicketHistory.setDecimalFormat(ticketHistoryTransaction.getDecimalFormat());
        dbTicketHistory.setBillingInfo(ticketHistoryTransaction.getBillingInfo());
        dbTicketHistory.setTotal(ticketHistoryTransaction.getTotal());
        dbTicketHistory.setCurrencyCode(ticketHistoryTransaction.getCurrencyCode());
        dbTicketHistory.setCurrencySymbol(ticketHistoryTransaction.getCurrencySymbol());
        dbTicketHistory.setPaymentMethod(ticketHistoryTransaction.getPaymentMethod());
        dbTicketHistory.setMember_id(ticketHistoryTransaction.getMember_id());
        dbTicketHistory.setMessage(ticketHistoryTransaction.getMessage());
        dbTicketHistory.setQrCode(ticketHistoryTransaction.getQrCode());
        dbTicketHistory.setReference(ticketHistoryTransaction.getReference());

        // The transaction's getTickets() is iterated with no null check, so it must return an
        // empty collection rather than null; null tickets become null entries, as in from().
        Collection<DbTicketHistoryItem> dbTicketHistoryItems = new ArrayList<>();

        for(TicketHistoryTicket ticketHistoryTicket :
                ticketHistoryTransaction.getTickets()) {

            DbTicketHistoryItem dbTicketHistoryItem = TicketHistoryItemMapper.to(ticketHistoryTicket);

            dbTicketHistoryItems.add(dbTicketHistoryItem);
        }


        dbTicketHistory.setTickets(dbTicketHistoryItems);

        // Sold tickets go into their own collection, built the same way, so the stored record
        // keeps tickets and sold tickets apart.
        Collection<DbTicketHistoryItem> soldDbTicketHistoryItems = new ArrayList<>();

        for(TicketHistoryTicket ticketHistoryTicket :
                ticketHistoryTransaction.getSoldTickets()) {

            DbTicketHistoryItem dbTicketHistoryItem = TicketHistoryItemMapper.to(ticketHistoryTicket);

            soldDbTicketHistoryItems.add(dbTicketHistoryItem);
        }

        dbTicketHistory.setSoldTickets(soldDbTicketHistoryItems);

        return dbTicketHistory;
    }

}
