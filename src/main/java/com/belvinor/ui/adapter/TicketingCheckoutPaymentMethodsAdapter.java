/*
 * Lists checkout payment methods as a single-choice radio list themed from ThemeInfo. The adapter
 * owns the selected index. setItems resets it to the first item and reports that item at once.
 * Each row tap moves the index, rebinds the rows so only the chosen one shows the "on" radio
 * drawable, and reports the tapped method to the Callback. As a result, the callback hears of a
 * default choice as soon as a non-empty list is set.
 */
package com.belvinor.ui.adapter;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.API.network.ticketing.response.PaymentMethod;
import com.belvinor.R;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ClickableViewHolder;
import com.belvinor.ui.widget.ViewHolderItemClickListener;
import com.belvinor.util.ALCUtils;

import java.util.ArrayList;

public class TicketingCheckoutPaymentMethodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ViewHolderItemClickListener {
    private ArrayList<PaymentMethod> paymentMethods;
    /**
     * Index into paymentMethods of the row drawn as checked; it is reset to 0 by every setItems
     * call.
     */
    private int selectedIndex;
    private Callback callback;
    private ThemeInfo mThemeInfo;

    public TicketingCheckoutPaymentMethodsAdapter(TicketingCheckoutPaymentMethodsAdapter.Callback callback, ThemeInfo themeInfo) {
        this.callback = callback;
        mThemeInfo = themeInfo;
    }

    public void setItems(ArrayList<PaymentMethod> items) {
        this.paymentMethods = items;
        selectedIndex = 0;
        notifyDataSetChanged();
        // An empty list selects nothing and triggers no callback, though selectedIndex still reads
        // 0.
        if (items.size() > 0) callback.paymentItemSelected(items.get(0));
    }

    public void applyTheme(ThemeInfo themeInfo) {
        mThemeInfo = themeInfo;
        notifyDataSetChanged();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                               .inflate(R.layout.item_ticket_payment_method, parent, false);

        return new TicketingCheckoutViewHolder(v, this);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        String item = paymentMethods.get(position).getCaption();

        TicketingCheckoutViewHolder vh = (TicketingCheckoutViewHolder) holder;
        vh.name.setText(item);
        vh.name.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
        // Only the row whose position matches selectedIndex gets the "on" drawable. MULTIPLY
        // tinting then blends the header background color into whichever drawable is shown.
        vh.image.setImageResource((position == selectedIndex) ? R.drawable.ticketing_radio_on : R.drawable.ticketing_radio_off);
        vh.image.setColorFilter(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()), PorterDuff.Mode.MULTIPLY);
        vh.separator.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
        // INVISIBLE keeps the last divider's space in the layout, unlike GONE.
        if (position == paymentMethods.size() - 1) vh.separator.setVisibility(View.INVISIBLE);
        else vh.separator.setVisibility(View.VISIBLE);
    }

    @Override public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override public int getItemCount() {
        return paymentMethods == null ? 0 : paymentMethods.size();
    }

    /**
     * Rebinds only when the choice changes but reports the method on every tap, so tapping the
     * current choice notifies the callback again.
     */
    @Override public void onItemClick(View v, int position) {
        if (position != selectedIndex) {
            selectedIndex = position;
            notifyDataSetChanged();
        }
        callback.paymentItemSelected(paymentMethods.get(position));
    }

    public interface Callback {
        void paymentItemSelected(PaymentMethod paymentMethod);
    }

    class TicketingCheckoutViewHolder extends ClickableViewHolder {
        public TextView name;
        public ImageView image;
        public LinearLayout separator;

        public TicketingCheckoutViewHolder(View itemView, ViewHolderItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            name = (TextView) itemView.findViewById(R.id.ticketing_payment_item_name);
            image = (ImageView) itemView.findViewById(R.id.ticketing_payment_method_radio);
            separator = (LinearLayout) itemView.findViewById(R.id.ticketing_payment_separator);
        }
    }
}
