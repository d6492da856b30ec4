/*
 * Shows a list of tickets as rows with a thumbnail, title, synopsis, formatted price and
 * add-to-cart and buy-now buttons, styled from the global ALCSettings values and
 * TicketingBaseFragment text styles. The caller supplies the data through setTickets, which
 * replaces the list reference and redraws every row. Row taps reach onItemClick through the
 * ClickableViewHolder listener and become ticketSelected. The two buttons in each row call
 * ticketAddToCart and ticketBuyNow directly from the view holder. All three report the adapter
 * position, so callers index into the same list that getTickets returns.
 */
package com.belvinor.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.ui.TicketingBaseFragment;
import com.belvinor.ui.widget.ClickableViewHolder;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.ui.widget.ViewHolderItemClickListener;
import com.belvinor.util.ALCSettings;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter to display ticket in a list.
 */
public class TicketListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ViewHolderItemClickListener {

    /**
     * The list is kept by reference, so later changes the caller makes to it show only after
     * another notify call.
     */
    public void setTickets(ArrayList<Ticket> tickets) {
        this.tickets = tickets;
        notifyDataSetChanged();
    }

    public ArrayList<Ticket> getTickets() {
        return tickets;
    }

    /**
     * Null until setTickets is first called; getItemCount treats null as an empty list, so the
     * adapter can be attached before any data arrives.
     */
    private ArrayList<Ticket> tickets;

    private final TicketListCallbacks callbacks;

    public TicketListAdapter(TicketListCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ticket, parent, false);
        return new TicketItemViewHolder(v, callbacks, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Ticket currentTicket = tickets.get(position);
        TicketItemViewHolder vh = (TicketItemViewHolder) holder;

        vh.separator.setBackgroundColor(ALCSettings.DESCRIPTION_FONT_COLOR);

        vh.title.setText(currentTicket.name);
        TicketingBaseFragment.styleTextView(vh.title, TicketingBaseFragment.TextViewStyle.Title);
        vh.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ALCSettings.TITLE_FONT_SIZE);

        vh.addToCart.setBackgroundColor(ALCSettings.HEADER_BG_COLOR);
        vh.addToCart.setTextColor(ALCSettings.HEADER_COLOR);

        vh.buyNow.setBackgroundColor(ALCSettings.HEADER_BG_COLOR);
        vh.buyNow.setTextColor(ALCSettings.HEADER_COLOR);

        TicketingBaseFragment.styleTextView(vh.description, TicketingBaseFragment.TextViewStyle.Body);
        vh.description.setText(currentTicket.synopsis);

        TicketingBaseFragment.styleTextView(vh.price, TicketingBaseFragment.TextViewStyle.BodyColorTitleLbl);
        // The pattern is built from the ticket's own symbol and digit count. With currencySymbol
        // "$" and decimalFormat 2 it becomes "$%.2f", so a price of 5 prints as "$5.00". Locale.US
        // keeps the decimal point a period whatever the device locale.
        vh.price.setText(String.format(Locale.US, currentTicket.currencySymbol + "%." + currentTicket.decimalFormat + "f", currentTicket.price));

        vh.rightArrow.setColorFilter(ALCSettings.DESCRIPTION_FONT_COLOR, PorterDuff.Mode.SRC_IN);

        // Every row but the last shows its divider, so no line trails below the final ticket. Both
        // branches are needed because recycled holders keep the visibility from their previous
        // binding.
        if (position == tickets.size() - 1) vh.separator.setVisibility(View.GONE);
        else vh.separator.setVisibility(View.VISIBLE);

        // The shared loading thumbnail, when one exists, is set first so a recycled row has a
        // placeholder while ImageLoader fetches the new image. Rows without a URL hide the image
        // view entirely.
        Bitmap loadingThumb = GlobalVariables.getInstance().getLoadingThumbImage();
        if (loadingThumb != null) vh.imageView.setImageBitmap(loadingThumb);
        if (!TextUtils.isEmpty(currentTicket.thumbImageURL)) {
            vh.imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(currentTicket.thumbImageURL, vh.imageView, null, null);
        } else {
            vh.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Row taps forward the position unchanged; no selection state is kept in this adapter.
        callbacks.ticketSelected(position);
    }

    @Override
    public int getItemCount() {
        return tickets == null ? 0 : tickets.size();
    }

    public interface TicketListCallbacks {
        void ticketSelected(int position);

        /**
         * Called when add to cart is pressed.
         * @param position Position of the ticket.
         */
        void ticketAddToCart(int position);

        /**
         * Called when buy now is pressed.
         * @param position Position of the ticket.
         */
        void ticketBuyNow(int position);
    }

    /**
     * Looks up every child view once at creation so onBindViewHolder only sets values. The button
     * listeners read getAdapterPosition at click time rather than a position captured at bind
     * time, so they report where the row currently sits even after items move.
     */
    static class TicketItemViewHolder extends ClickableViewHolder {
        private ImageView imageView;
        private TextView title;
        private TextView description;
        private TextView price;
        private LinearLayout separator;
        private MCIconButton addToCart;
        private MCIconButton buyNow;
        private ImageView rightArrow;

        private final TicketListCallbacks mCallbacks;

        public TicketItemViewHolder(View itemView, final TicketListCallbacks callbacks, ViewHolderItemClickListener clickListener) {
            super(itemView, clickListener);
            mCallbacks = callbacks;

            imageView = (ImageView) itemView.findViewById(R.id.ticket_list_image);
            title = (TextView) itemView.findViewById(R.id.ticket_list_title);
            description = (TextView) itemView.findViewById(R.id.ticket_list_description);
            price = (TextView) itemView.findViewById(R.id.item_ticket_price_label);
            separator = (LinearLayout) itemView.findViewById(R.id.item_ticket_separator);
            addToCart = (MCIconButton) itemView.findViewById(R.id.ticket_item_button_add);
            buyNow = (MCIconButton) itemView.findViewById(R.id.ticket_item_button_buy);
            rightArrow = (ImageView) itemView.findViewById(R.id.ticket_item_select);

            addToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallbacks.ticketAddToCart(getAdapterPosition());
                }
            });
            buyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the captured constructor argument, which is the same object stored in
                    // mCallbacks.
                    callbacks.ticketBuyNow(getAdapterPosition());
                }
            });
        }
    }
}
