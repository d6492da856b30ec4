/*
 * Builds each ticketing screen as a new fragment whose arguments Bundle carries the values that
 * screen reads, and turns a theme into a color map. Each builder creates the fragment, fills a new
 * Bundle, then attaches it with setArguments before returning. The values reach the fragment this
 * way, without constructor parameters. The listing, description, cart, checkout and option screens
 * share the keys "RID", "DEVICE" and "THEME", while the receipt screens use their own key names.
 * Fragments must read the values back under exactly these literal keys, and the public constants
 * give shared names to some of them.
 */
package com.belvinor.ui.factory;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belvinor.API.network.ticketing.response.OrderInfo;
import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.TicketReceiptDetailFragment;
import com.belvinor.ui.TicketReceiptFragment;
import com.belvinor.ui.TicketingCartFragment;
import com.belvinor.ui.TicketingCartOptionFragment;
import com.belvinor.ui.TicketingCheckoutFragment;
import com.belvinor.ui.TicketingDescriptionFragment;
import com.belvinor.ui.TicketingListFragment;
import com.belvinor.util.ALCUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Factory to create Ticketing Related Fragments
 */
public class TicketingFactory {

    /**
     * Key under which the receipt detail builder stores the transaction id; the stored value may
     * be null.
     */
    public static final String KEY_TRANSACTION_ID = "TRANS_ID";
    /**
     * Boolean argument key written by the option builder, telling the option screen whether it was
     * opened from the cart.
     */
    public static final String OPTION_IS_FROM_CART = "FROM_CART";
    public static final String OPTION_IS_FROM_ORDER_HISTORY = "FROM_HIST";
    public static final String FINISH_ON_BACK = "finish_on_back";
    public static final String KEY_FROM_CHECKOUT = "is_from_checkout";

    /**
     * Entry screen of the flow: only the rid, device and theme are passed, with no tickets.
     */
    public static TicketingListFragment getTicketingFragment(String rid, String device, @NonNull ThemeInfo themeInfo) {
        TicketingListFragment ticketingListFragment = new TicketingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("RID", rid);
        bundle.putString("DEVICE", device);
        bundle.putParcelable("THEME", themeInfo);
        ticketingListFragment.setArguments(bundle);

        return ticketingListFragment;
    }

    public static TicketingDescriptionFragment getTicketingDescriptionFragment(String rid, String device,
                                                                               @NonNull ThemeInfo themeInfo, Ticket ticket, ArrayList<Ticket> tickets) {
        TicketingDescriptionFragment ticketingDescriptionFragment = new TicketingDescriptionFragment();
        Bundle bundle = new Bundle();
        // Passes both the selected ticket and the whole list, so the screen gets one ticket plus
        // the full list under "ticket_list", a key no other builder writes.
        bundle.putParcelable("TICKET", ticket);
        bundle.putString("RID", rid);
        bundle.putString("DEVICE", device);
        bundle.putParcelable("THEME", themeInfo);
        bundle.putParcelableArrayList("ticket_list", tickets);
        ticketingDescriptionFragment.setArguments(bundle);

        return ticketingDescriptionFragment;

    }

    public static TicketingCartFragment getTicketingCartFragment(String rid, String device, @NonNull ThemeInfo themeInfo, @Nullable ArrayList<Ticket> tickets) {
        TicketingCartFragment ticketingCartFragment = new TicketingCartFragment();
        Bundle bundle = new Bundle();
        // A null list is left out rather than stored, so the cart screen finds the "TICKETS" key
        // absent and has to handle that case itself.
        if(tickets != null) {
            bundle.putParcelableArrayList("TICKETS", tickets);
        }
        bundle.putString("RID", rid);
        bundle.putString("DEVICE", device);
        bundle.putParcelable("THEME", themeInfo);
        ticketingCartFragment.setArguments(bundle);

        return ticketingCartFragment;
    }

    public static TicketingCheckoutFragment getTicketingCheckoutFragment(String rid, String device, @NonNull ThemeInfo themeInfo, ArrayList<Ticket> tickets) {
        TicketingCheckoutFragment ticketingCheckoutFragment = new TicketingCheckoutFragment();
        // Unlike the cart builder, a null list skips the whole Bundle: the fragment is returned
        // with no arguments at all, so rid, device and theme are not passed either.
        if (tickets != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("TICKETS", tickets);
            bundle.putString("RID", rid);
            bundle.putString("DEVICE", device);
            bundle.putParcelable("THEME", themeInfo);
            ticketingCheckoutFragment.setArguments(bundle);
        }

        return ticketingCheckoutFragment;
    }

    public static TicketingCartOptionFragment getTicketingOptionFragment(String rid, String device,
                                                                         @NonNull ThemeInfo themeInfo, int ticketId,
                                                                         ArrayList<Ticket> tickets,
                                                                         boolean isFromCart) {
        TicketingCartOptionFragment ticketingCartOptionFragment = new TicketingCartOptionFragment();
        Bundle bundle = new Bundle();
        // The ticket is passed by id, not as an object, so the option screen has to find it within
        // the list stored under "TICKETS".
        bundle.putInt("TICKET_ID", ticketId);
        bundle.putParcelableArrayList("TICKETS", tickets);
        bundle.putBoolean(OPTION_IS_FROM_CART, isFromCart);
        bundle.putString("RID", rid);
        bundle.putString("DEVICE", device);
        bundle.putParcelable("THEME", themeInfo);
        ticketingCartOptionFragment.setArguments(bundle);

        return ticketingCartOptionFragment;
    }

    public static TicketReceiptFragment getTicketingReceiptFragment(String transactionLocatorReference,
                                                                    String currencySymbol,
                                                                    @NonNull ThemeInfo themeInfo, boolean isFromCheckout) {
        TicketReceiptFragment ticketReceiptFragment = new TicketReceiptFragment();
        Bundle bundle = new Bundle();
        // Receipt arguments use their own literal keys, and the checkout flag goes under
        // "fromCheckout" rather than under the value of KEY_FROM_CHECKOUT, so readers must use
        // this exact string.
        bundle.putString("transactionReference", transactionLocatorReference);
        bundle.putSerializable("currencySymbol", currencySymbol);
        bundle.putParcelable("THEME", themeInfo);
        bundle.putBoolean("fromCheckout", isFromCheckout);
        ticketReceiptFragment.setArguments(bundle);

        return ticketReceiptFragment;
    }

    public static TicketReceiptDetailFragment getTicketReceiptDetailFragment(@Nullable String transactionId, ArrayList<OrderInfo.UsableTicket> tickets,
                                                                             @NonNull ThemeInfo themeInfo) {
        TicketReceiptDetailFragment ticketReceiptDetailFragment = new TicketReceiptDetailFragment();
        Bundle bundle = new Bundle();
        // Stores the usable tickets under lowercase "tickets", which is a different key from the
        // "TICKETS" read by the purchase screens.
        bundle.putParcelableArrayList("tickets", tickets);
        bundle.putString(KEY_TRANSACTION_ID, transactionId);
        ticketReceiptDetailFragment.setArguments(bundle);

        return ticketReceiptDetailFragment;
    }

    /**
     * Flattens the theme into a map of ints keyed by name, converting each color string with
     * ALCUtils.getColorInt. The force_login entry is a flag encoded as 1 when getForceLogin() is
     * true and 0 otherwise, so it fits the same Integer-valued map. themeInfo must not be null,
     * since every getter is called on it.
     */
    public static Map<String, Integer> getMembershipTheme(ThemeInfo themeInfo) {
        Map<String, Integer> theme = new HashMap<>();

        theme.put("header_bg", ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
        theme.put("header_font", ALCUtils.getColorInt(themeInfo.getHeaderColor()));
        theme.put("menu_header_bg", ALCUtils.getColorInt(themeInfo.getSlideHeaderBG()));
        theme.put("menu_header_font", ALCUtils.getColorInt(themeInfo.getSlideHeaderFont()));
        theme.put("menu_header_line", ALCUtils.getColorInt(themeInfo.getSlideHeaderLine()));
        theme.put("menu_cell_bg", ALCUtils.getColorInt(themeInfo.getSlideCellBG()));
        theme.put("menu_cell_font", ALCUtils.getColorInt(themeInfo.getSlideCellFont()));
        theme.put("menu_cell_line", ALCUtils.getColorInt(themeInfo.getSlideCellLine()));
        theme.put("force_login", themeInfo.getForceLogin() ? 1 : 0);

        return theme;
    }

}
