/*
 * The row gets a click listener at construction only when one is passed; with null, the row stays
 * unclickable.
 */
package com.belvinor.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A view holder whose whole row reports clicks, with its adapter position, to the listener.
 */
public class ClickableViewHolder extends RecyclerView.ViewHolder {

    public ClickableViewHolder(View itemView, final ViewHolderItemClickListener itemClickListener) {
        super(itemView);
        if (itemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back while the holder is being removed or a data change is
                    // still waiting for layout; such clicks are dropped.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }
}
