/*
 * Stores a ticket order by serialising the whole OrderInfo to a JSON string with Gson and parses
 * it back on read, so the entity keeps a single text field instead of one column per order field.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.ticketing.response.OrderInfo;
import com.belvinor.data.model.DbTicketHistoryDetailItem;
import com.google.gson.Gson;

public class TicketHistoryDetailItemMapper {
    @Nullable
    public static OrderInfo from(DbTicketHistoryDetailItem dbItem) {
        OrderInfo item = null;
        if (dbItem != null) {
            item = new OrderInfo();
            Gson gson = new Gson();
            // The result is whatever Gson parses from the stored string, so its fields follow
            // OrderInfo's field names, and malformed JSON makes Gson throw JsonSyntaxException.
            item = gson.fromJson(dbItem.getTicketDetailJsonString(), OrderInfo.class);
        }

        return item;
    }

    @Nullable
    public static DbTicketHistoryDetailItem to(OrderInfo item) {
        DbTicketHistoryDetailItem dbItem = null;
        if (item != null) {
            dbItem = new DbTicketHistoryDetailItem();
            Gson gson = new Gson();
            String jsonString = gson.toJson(item);
            dbItem.setTicketDetailJsonString(jsonString);
        }

        return dbItem;
    }
}
