/*
 * Shows location branches in a recycler list, with name, address and distance per row. Theme
 * colours and fonts are reapplied on every bind, so applyTheme can restyle visible rows through
 * notifyDataSetChanged. The tablet flag is fixed at construction and only changes holder layout:
 * wider title margins and a hidden address line.
 */
package com.belvinor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.API.network.location.response.LocationBranch;
import com.belvinor.R;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

public class BranchListAdapter extends RecyclerArrayAdapter<LocationBranch, BranchListAdapter.ViewHolder> {

    private Context mContext;
    private ThemeInfo mThemeInfo;
    /**
     * Read only while holders are built, so changing layout mode means creating a new adapter.
     */
    private boolean isTabletSize;

    public BranchListAdapter(Context c, ThemeInfo themeInfo, boolean isTabletSize) {
        mContext = c;
        mThemeInfo = themeInfo;
        this.isTabletSize = isTabletSize;
    }

    /**
     * Unlike setThemeInfo, this forces a rebind, so rows already on screen pick up the new theme
     * at once.
     */
    public void applyTheme(ThemeInfo mThemeInfo) {
        this.mThemeInfo = mThemeInfo;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.branch_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Stores the theme without notifying; rows change only when they are next bound.
     */
    public void setThemeInfo(ThemeInfo themeInfo) {
        mThemeInfo = themeInfo;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Styling on every bind lets a recycled holder follow whatever theme is current.
        int bodyFontColor = ALCUtils.getColorInt(mThemeInfo.getBodyFontColor());
        holder.title.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
        holder.title.setTypeface(mThemeInfo.getTitleFontTypeface());
        holder.location.setTextColor(bodyFontColor);
        holder.location.setTypeface(mThemeInfo.getBodyFontTypeface());
        holder.distance.setTextColor(bodyFontColor);


        LocationBranch branch = getItem(position);
        holder.title.setText(branch.getBranchName());
        holder.location.setText(branch.getAddress());
        holder.distance.setText(branch.getDistanceWithUnit());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView location;
        public TextView distance;

        public ViewHolder(View vi) {
            super(vi);
            // Wired only when a listener exists at holder creation; getAdapterPosition is read at
            // click time, so the reported index follows later inserts or removals.
            if (mOnItemClickListener != null) {
                vi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.onItemClicked(getAdapterPosition(), itemView);
                    }
                });
            }

            title = (TextView) vi.findViewById(R.id.branch_title);
            if (isTabletSize) {
                // Edits the title's existing margin params in place, giving 10 converted by
                // ALCUtils.valueToDp above and below.
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
                mlp.setMargins(0, ALCUtils.valueToDp(10), 0, ALCUtils.valueToDp(10));
            }
            location = (TextView) vi.findViewById(R.id.location);
            // On tablets the address is hidden, though onBindViewHolder still sets its text.
            UIUtils.setVisible(location, !isTabletSize);
            distance = (TextView) vi.findViewById(R.id.distance);
        }
    }

}
