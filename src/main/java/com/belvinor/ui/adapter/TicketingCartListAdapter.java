/*
 * Shows the cart's tickets with name, price, quantity and delete and edit buttons, coloring each
 * row from a ThemeInfo that applyTheme can replace. setTickets swaps the list by reference and
 * redraws. Every row is restyled on each bind, so recycled views pick up the current theme colors.
 * Button taps go straight from the view holder to the Callbacks with the row's adapter position.
 * The caller maps that position back to its own list, so that list must stay in step with the one
 * passed here.
 */
package com.belvinor.ui.adapter;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.R;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;
import java.util.Locale;

public class TicketingCartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public void setTickets(ArrayList<Ticket> tickets) {
        this.tickets = tickets;
        notifyDataSetChanged();
    }

    private ArrayList<Ticket> tickets;
    private final Callbacks callbacks;
    private ThemeInfo mThemeInfo;

    public TicketingCartListAdapter(Callbacks callbacks, ThemeInfo themeInfo) {
        this.callbacks = callbacks;
        mThemeInfo = themeInfo;
    }

    /**
     * Triggers a full rebind, since colors are applied only in onBindViewHolder.
     */
    public void applyTheme(ThemeInfo themeInfo) {
        mThemeInfo = themeInfo;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                              .inflate(R.layout.item_cart_ticket, parent, false);
        return new TicketCartViewHolder(v, callbacks);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Ticket ticket = tickets.get(position);
        TicketCartViewHolder vh = (TicketCartViewHolder) holder;
        vh.itemName.setText(ticket.name);

        // The text size is set after theme styling, so the ALCSettings title size is the one the
        // row ends up with.
        mThemeInfo.styleTitleTextView(vh.itemName);
        vh.itemName.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ALCSettings.TITLE_FONT_SIZE);
        vh.separator.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));

        vh.itemPrice.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
        vh.quantity.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
        // Uses the same per-ticket pattern as the ticket list. Symbol "$" with decimalFormat 2
        // gives "$%.2f", so a price of 12.5 shows "$12.50".
        vh.itemPrice.setText(String.format(Locale.US, ticket.currencySymbol + "%." + ticket.decimalFormat + "f",
                                           ticket.price));
        // Visibility of the price depends on isFree(). The text is still set first, so the view
        // holds the current ticket's value either way.
        UIUtils.setInVisible(vh.itemPrice, ticket.isFree());
        vh.quantity.setText(String.format("QTY: %d", ticket.cartQuantity));

        // The icon takes the header text color directly. The button background is tinted with the
        // header background color in SRC_IN mode, which keeps the drawable's shape and replaces
        // its color.
        vh.deleteButton.setColorFilter(ALCUtils.getColorInt(mThemeInfo.getHeaderColor()));
        vh.deleteButton.getBackground().setColorFilter(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()), PorterDuff.Mode.SRC_IN);
        vh.editItemButton.getBackground().setColorFilter(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()), PorterDuff.Mode.SRC_IN);
        vh.editItemButton.setColorFilter(ALCUtils.getColorInt(mThemeInfo.getHeaderColor()));

        // Hides the divider only under the last ticket; the else branch resets rows recycled from
        // that position.
        if (position == tickets.size() - 1)
            vh.separator.setVisibility(View.GONE);
        else
            vh.separator.setVisibility(View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return tickets == null ? 0 : tickets.size();
    }

    public interface Callbacks {
        void deletePressed(int position);

        void editPressed(int position);
    }

    /**
     * A non-static inner class, so each holder also keeps a reference to its adapter. The
     * listeners read getAdapterPosition at click time and report the row's current position.
     */
    class TicketCartViewHolder extends RecyclerView.ViewHolder {
        private TextView itemName;
        private TextView quantity;
        private TextView itemPrice;
        private ImageButton deleteButton;
        private ImageButton editItemButton;
        private LinearLayout separator;

        private final Callbacks mCallbacks;

        public TicketCartViewHolder(View itemView, final Callbacks callbacks) {
            super(itemView);
            mCallbacks = callbacks;

            itemName = (TextView) itemView.findViewById(R.id.ticket_cart_item_name);
            quantity = (TextView) itemView.findViewById(R.id.ticket_cart_item_quantity);
            itemPrice = (TextView) itemView.findViewById(R.id.ticket_cart_item_price);
            deleteButton = (ImageButton) itemView.findViewById(R.id.ticket_cart_item_button_delete);
            editItemButton = (ImageButton) itemView.findViewById(R.id.ticket_cart_item_button_edit);
            separator = (LinearLayout) itemView.findViewById(R.id.item_cart_ticket_separator);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallbacks.deletePressed(getAdapterPosition());
                }
            });

            editItemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallbacks.editPressed(getAdapterPosition());
                }
            });
        }
    }

}
