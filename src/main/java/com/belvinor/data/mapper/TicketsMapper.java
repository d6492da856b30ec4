/*
 * Copies a ticket definition field by field between the stored DbTicket and the network Ticket, in
 * either direction. Each static method returns null for null input. Otherwise it builds a new
 * target and calls one setter per source getter, including the cart quantity.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.data.model.DbTicket;

/**
 * Maps a {@link DbTicket} to a {@link Ticket} and vice versa
 *
 */
public class TicketsMapper {


    /**
     * Converts DbTicket into Ticket
     *
     * @param dbTicket the DbTicket
     *
     * @return an equivalent Ticket
     */
    @Nullable
    public static Ticket from(DbTicket dbTicket) {

        // Null in, null out; no empty Ticket is made for a missing stored row.
        if(dbTicket == null) {

            return null;
        }

        Ticket ticket = new Ticket();

        // Fields are copied in the same order as in to(), which lets the two methods be compared
        // line by line when a field is added or renamed.
        ticket.setId(dbTicket.getId());
        ticket.setName(dbTicket.getName());
        ticket.setDescription(dbTicket.getDescription());
        ticket.setPrice(dbTicket.getPrice());
        ticket.setCurrency(dbTicket.getCurrency());
        ticket.setCurrencySymbol(dbTicket.getCurrencySymbol());
        ticket.setDecimalFormat(dbTicket.getDecimalFormat());
        ticket.setType(dbTicket.getType());
        ticket.setUsages(dbTicket.getUsages());
        ticket.setPeriodType(dbTicket.getPeriodType());
        ticket.setPeriodDays(dbTicket.getPeriodDays());
        ticket.setPeriodTypeStr(dbTicket.getPeriodTypeStr());
        ticket.setExpiryType(dbTicket.getExpiryType());
        ticket.setPeriodTypeStr(dbTicket.getPeriodTypeStr());
        ticket.setExpiryDays(dbTicket.getExpiryDays());
        ticket.setOrder(dbTicket.getOrder());
        ticket.setImageURL(dbTicket.getImageURL());
        ticket.setThumbImageURL(dbTicket.getThumbImageURL());
        ticket.setSynopsis(dbTicket.getSynopsis());
        // CartQuantity is copied like any other field, so the resulting Ticket carries the cart
        // quantity held in the DbTicket.
        ticket.setCartQuantity(dbTicket.getCartQuantity());

        return ticket;
    }



    /**
     * Converts Ticket into DbTicket
     *
     * @param ticket the Ticket
     *
     * @return an equivalent DbTicket
     */
    @Nullable
    public static DbTicket to(Ticket ticket) {

        // Mirror of from: null gives null; otherwise the same setter sequence runs on a new
        // DbTicket, which is returned without being stored.
        if(ticket == null) {

            return null;
        }

        DbTicket dbTicket = new DbTicket();

        dbTicket.setId(ticket.getId());
        dbTicket.setName(ticket.getName());
        dbTicket.setDescription(ticket.getDescription());
        dbTicket.setPrice(ticket.getPrice());
        dbTicket.setCurrency(ticket.getCurrency());
        dbTicket.setCurrencySymbol(ticket.getCurrencySymbol());
        dbTicket.setDecimalFormat(ticket.getDecimalFormat());
        dbTicket.setType(ticket.getType());
        dbTicket.setUsages(ticket.getUsages());
        dbTicket.setPeriodType(ticket.getPeriodType());
        dbTicket.setPeriodDays(ticket.getPeriodDays());
        dbTicket.setPeriodTypeStr(ticket.getPeriodTypeStr());
        dbTicket.setExpiryType(ticket.getExpiryType());
        dbTicket.setPeriodTypeStr(ticket.getPeriodTypeStr());
        dbTicket.setExpiryDays(ticket.getExpiryDays());
        dbTicket.setOrder(ticket.getOrder());
        dbTicket.setImageURL(ticket.getImageURL());
        dbTicket.setThumbImageURL(ticket.getThumbImageURL());
        dbTicket.setSynopsis(ticket.getSynopsis());
        dbTicket.setCartQuantity(ticket.getCartQuantity());

        return dbTicket;
    }


}
