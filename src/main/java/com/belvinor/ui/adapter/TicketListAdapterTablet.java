/*
 * Tablet ticket list that shows only a thumbnail and title per row and keeps one row highlighted
 * as the current selection. Rows are colored from a ThemeInfo that applyTheme can swap at runtime.
 * The selected position comes from the constructor and is painted during binding. It moves on each
 * row tap, which recolors the old and new row views directly and then reports ticketSelected.
 * mPreviousView links binding and clicking: binding records the highlighted row's view so the next
 * tap can return it to the plain background.
 */
package com.belvinor.ui.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.improved.ui.fragment.NewTicketingBaseFragment;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.TicketingBaseFragment;
import com.belvinor.ui.widget.ClickableViewHolder;
import com.belvinor.ui.widget.ViewHolderItemClickListener;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Adapter to display ticket in a list.
 */
public class TicketListAdapterTablet extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ViewHolderItemClickListener {

    public void setTickets(ArrayList<Ticket> tickets) {
        this.tickets = tickets;
        notifyDataSetChanged();
    }

    public ArrayList<Ticket> getTickets() {
        return tickets;
    }

    private ArrayList<Ticket> tickets;

    private final TicketListCallbacks callbacks;
    /**
     * Position of the highlighted row; it is compared against each bound position in
     * onBindViewHolder.
     */
    private int mSelectedTicketPosition;
    /**
     * The view last painted with the selection color, either by binding the selected position or
     * by a tap. It is null until one of those happens, which is why onItemClick checks it.
     */
    private View mPreviousView;
    private ThemeInfo mThemeInfo;

    public TicketListAdapterTablet(TicketListCallbacks callbacks, int selectedTicketPosition, ThemeInfo themeInfo) {
        mSelectedTicketPosition = selectedTicketPosition;
        this.callbacks = callbacks;
        mThemeInfo = themeInfo;
    }

    /**
     * Rebinds every row so the new theme's colors reach all visible rows.
     */
    public void applyTheme(ThemeInfo themeInfo) {
        mThemeInfo = themeInfo;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ticket_tablet, parent, false);
        return new TicketItemViewHolder(v, callbacks, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Ticket currentTicket = tickets.get(position);
        TicketItemViewHolder vh = (TicketItemViewHolder) holder;

        // Both branches set a color because recycled views may still carry the highlight from an
        // earlier position.
        if (position == mSelectedTicketPosition) {
            vh.itemView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
            mPreviousView = vh.itemView;
        } else {
            vh.itemView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
        }

        vh.title.setText(currentTicket.name);
        // A zero TITLE_FONT_COLOR selects the theme-based title style; any other value uses the
        // global TicketingBaseFragment style.
        if (ALCSettings.TITLE_FONT_COLOR == 0) {
            NewTicketingBaseFragment.styleTextView(mThemeInfo, vh.title, NewTicketingBaseFragment.TextViewStyle.Title);
        } else {
            TicketingBaseFragment.styleTextView(vh.title, TicketingBaseFragment.TextViewStyle.Title);
        }
        vh.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ALCSettings.TITLE_FONT_SIZE);

        Bitmap loadingThumb = GlobalVariables.getInstance().getLoadingThumbImage();
        if (loadingThumb != null) vh.imageView.setImageBitmap(loadingThumb);
        if (!TextUtils.isEmpty(currentTicket.thumbImageURL)) {
            vh.imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(currentTicket.thumbImageURL, vh.imageView, null, null);
        } else {
            vh.imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Recolors the two affected views in place instead of notifying the adapter. Storing the
     * position first means rows bound later at this position are also drawn highlighted.
     */
    @Override
    public void onItemClick(View v, int position) {
        mSelectedTicketPosition = position;
        if (mPreviousView != null)
            mPreviousView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
        mPreviousView = v;
        v.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
        callbacks.ticketSelected(position);
    }

    @Override
    public int getItemCount() {
        return tickets == null ? 0 : tickets.size();
    }

    public interface TicketListCallbacks {
        void ticketSelected(int position);
    }

    static class TicketItemViewHolder extends ClickableViewHolder {
        private ImageView imageView;
        private TextView title;

        private final TicketListCallbacks mCallbacks;

        public TicketItemViewHolder(View itemView, final TicketListCallbacks callbacks, ViewHolderItemClickListener clickListener) {
            super(itemView, clickListener);
            mCallbacks = callbacks;

            imageView = (ImageView) itemView.findViewById(R.id.ticket_list_image);
            title = (TextView) itemView.findViewById(R.id.ticket_list_title);
        }
    }
}
