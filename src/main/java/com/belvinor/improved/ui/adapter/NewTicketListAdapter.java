/*
 * Displays tickets in a RecyclerView, one row per Ticket, with an image, title, synopsis, price
 * and add-to-cart and buy-now buttons. The hosting list fragment does two jobs: it receives the
 * callbacks and supplies the Activity that Picasso loads images with. A tap on a whole row reaches
 * ticketSelected through onItemClick. The two buttons call ticketAddToCart and ticketBuyNow
 * directly from the holder. Theme colors and fonts are applied on every bind, so replacing the
 * theme or the ticket list calls notifyDataSetChanged to re-bind every row.
 */
package com.belvinor.improved.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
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
import com.belvinor.improved.ui.fragment.NewTicketingBaseFragment;
import com.belvinor.improved.ui.fragment.NewTicketingListFragment;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ClickableViewHolder;
import com.belvinor.ui.widget.EllipsizingTextView;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.ui.widget.ViewHolderItemClickListener;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This class 1) provides views for ticket item in ticket list 2) acts as an
 * adapter for ticket listing fragment
 * <p>
 * To show the details of a ticket, call the callback method of ticket list
 * 
 */
public class NewTicketListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
		ViewHolderItemClickListener {

	/** fragment whose activity is used for image loading */
	private Fragment mFragment;

	/** the list of tickets to list */
	private ArrayList<Ticket> tickets;
	/** holds theme info */
	private ThemeInfo themeInfo;
    /**
     * This is the same object as mFragment, seen through its callback interface; it is handed to
     * every holder so button taps reach the fragment.
     */
    private final TicketListCallbacks callbacks;

	/**
	 * Interface to communicate with the fragment hosting the ticket list. If
	 * something happens in the view and user needs to be informed, call a
	 * functions specified here
	 * 
	 * 
	 */
	public interface TicketListCallbacks {
		/**
		 * For all three methods, ticketIndex is the holder's adapter position at tap time, and it
		 * indexes into the list returned by getTickets.
		 */
		public void ticketAddToCart(int ticketIndex);

		public void ticketBuyNow(int ticketIndex);

		public void ticketSelected(int ticketIndex);
	}

	// --------------------------
	// Getter and Setters
	// --------------------------
	public void setTickets(ArrayList<Ticket> tickets) {
		// The list is kept by reference, so changes made later through that reference appear only
		// after another notify call.
		this.tickets = tickets;
		notifyDataSetChanged();
	}

	public ArrayList<Ticket> getTickets() {
		return this.tickets;
	}

    /**
     * Taking the concrete list fragment lets one argument act as both the callback target and the
     * fragment whose Activity Picasso uses.
     */
    public NewTicketListAdapter(NewTicketingListFragment fragment, ThemeInfo themeInfo) {
        super();
        this.themeInfo = themeInfo;
        this.callbacks = fragment;
        this.mFragment = fragment;
    }

    /**
	 * Sets the theme of the view
	 * @param themeInfo
	 */
	public void applyTheme(ThemeInfo themeInfo) {
		// Theme values are read only while binding, so a full notify is needed to repaint rows
		// already on screen.
		this.themeInfo = themeInfo;
		notifyDataSetChanged();
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket, parent, false);
        TicketItemViewHolder vh = new TicketItemViewHolder(v, callbacks, this);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // tickets is non-null here because getItemCount reports a null list as zero rows, so no
        // bind happens before setTickets.
        Ticket currentTicket = tickets.get(position);
        TicketItemViewHolder vh = (TicketItemViewHolder) holder;
        // The separator takes the body font color; further down it is hidden on the last row (with
        // 3 tickets, position 2) so no line trails the list.
        vh.separator.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBodyFontColor()));
        // title
        vh.title.setText(currentTicket.name);
        NewTicketingBaseFragment.styleTextView(themeInfo, vh.title, NewTicketingBaseFragment.TextViewStyle.Title);
        vh.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ALCSettings.TITLE_FONT_SIZE);
        // buttons
        vh.addToCart.setThemeInfo(themeInfo);
        vh.addToCart.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
        vh.addToCart.setTextColor(ALCUtils.getColorInt(themeInfo.getHeaderColor()));
        vh.buyNow.setThemeInfo(themeInfo);
        vh.buyNow.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
        vh.buyNow.setTextColor(ALCUtils.getColorInt(themeInfo.getHeaderColor()));
        // description
        NewTicketingBaseFragment.styleTextView(themeInfo, vh.description, NewTicketingBaseFragment.TextViewStyle.Body);
        vh.description.setText(currentTicket.synopsis);
        // price
        NewTicketingBaseFragment.styleTextView(themeInfo, vh.price, NewTicketingBaseFragment.TextViewStyle.BodyColorTitleLbl);
        // The format string is built per ticket: symbol "$", decimalFormat 2 and price 3.5 give
        // "$%.2f" and the text "$3.50"; Locale.US keeps the decimal separator a dot.
        vh.price.setText(String.format(Locale.US,
                currentTicket.currencySymbol + "%." + currentTicket.decimalFormat + "f", currentTicket.price));
        // hide the price for free tickets
        UIUtils.setInVisible(vh.price, currentTicket.isFree());
        // right arrow
        vh.rightArrow.setColorFilter(ALCUtils.getColorInt(themeInfo.getBodyFontColor()), PorterDuff.Mode.SRC_IN);

        // separator
        vh.separator.setVisibility(position == tickets.size() - 1 ? View.GONE : View.VISIBLE);

        // image
        Bitmap loadingThumb = GlobalVariables.getInstance().getLoadingThumbImage();
        // When a global loading thumb exists, it replaces whatever image a recycled row showed for
        // its previous ticket; Picasso then shows the theme placeholder until the thumbnail is
        // fetched.
        if (loadingThumb != null)
            vh.imageView.setImageBitmap(loadingThumb);
        // Rows without a thumbnail URL collapse the image view instead of showing the loading
        // thumb.
        if (!TextUtils.isEmpty(currentTicket.thumbImageURL)) {
            vh.imageView.setVisibility(View.VISIBLE);
            Picasso.with(mFragment.getActivity()).load(currentTicket.thumbImageURL)
                    .placeholder(themeInfo.getPlaceHolderImage()).into(vh.imageView);

        } else
            vh.imageView.setVisibility(View.GONE);
    }

    /**
     * ClickableViewHolder calls this for taps on the whole row, because the adapter is passed to
     * it as its click listener.
     */
    @Override
    public void onItemClick(View v, int position) {
        callbacks.ticketSelected(position);
    }

    @Override
    public int getItemCount() {
        return tickets == null ? 0 : tickets.size();
    }

    public void setThemeInfo(ThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
        notifyDataSetChanged();
    }
    /**
     * Looks up each child view once per inflated row and wires both buttons; taps on the row
     * itself go through the listener handed to the superclass.
     */
    static class TicketItemViewHolder extends ClickableViewHolder {
        private final TicketListCallbacks mCallbacks;
        private ImageView imageView;
        private EllipsizingTextView title;
        private EllipsizingTextView description;
        private TextView price;
        private LinearLayout separator;
        private MCIconButton addToCart;
        private MCIconButton buyNow;
        private ImageView rightArrow;

        public TicketItemViewHolder(View itemView,final TicketListCallbacks callbacks, ViewHolderItemClickListener clickListener) {
            super(itemView, clickListener);

            mCallbacks = callbacks;

            imageView = (ImageView) itemView.findViewById(R.id.ticket_list_image);
            title = (EllipsizingTextView) itemView.findViewById(R.id.ticket_list_title);
            description = (EllipsizingTextView) itemView.findViewById(R.id.ticket_list_description);
            price = (TextView) itemView.findViewById(R.id.item_ticket_price_label);
            separator = (LinearLayout) itemView.findViewById(R.id.item_ticket_separator);
            addToCart = (MCIconButton) itemView.findViewById(R.id.ticket_item_button_add);
            buyNow = (MCIconButton) itemView.findViewById(R.id.ticket_item_button_buy);
            rightArrow = (ImageView) itemView.findViewById(R.id.ticket_item_select);

            addToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so the index follows the row's
                    // current binding rather than the position the holder was created for.
                    mCallbacks.ticketAddToCart(getAdapterPosition());
                }
            });

            buyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the constructor argument captured by the anonymous class, which is the
                    // same object stored in mCallbacks.
                    callbacks.ticketBuyNow(getAdapterPosition());
                }
            });
        }
    }
}
