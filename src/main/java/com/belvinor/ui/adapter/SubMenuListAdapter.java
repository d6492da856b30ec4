/*
 * Keeps one selected menu id, and each bind compares a row's menu id with it to choose the
 * highlight colours or the plain ones. Row clicks go to mOnItemClickListener, inherited from
 * RecyclerArrayAdapter, through the ViewHolder. Every item is cast to SubMenu in onBindViewHolder,
 * so any other MultiTierMenu in the list makes binding throw.
 */
package com.belvinor.ui.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.SubMenu;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.squareup.picasso.Picasso;

/**
 * The classic screens' side list of sub menus beside the detail pane: title and thumbnail per
 * row, with the selected sub menu highlighted in the category colours. Items are sub menus.
 */
public class SubMenuListAdapter extends RecyclerArrayAdapter<MultiTierMenu, SubMenuListAdapter.ViewHolder> {

    private final Fragment mFragment;
    private final ThemeInfo mThemeInfo;

    /**
     * A null id highlights no row, because the bind checks for null before comparing.
     */
    private String mSelectedMenuId = "";

    public SubMenuListAdapter(Fragment fragment, ThemeInfo themeInfo) {
        mFragment = fragment;
        mThemeInfo = themeInfo;
    }

    public String getSelectedMenuId() {
        return mSelectedMenuId;
    }

    /**
     * Moves the highlight to the sub menu with this id.
     */
    public void setSelectedMenuId(String menuId) {
        mSelectedMenuId = menuId;
        // Rebinds every row, because both the previously highlighted row and the new one must
        // change, and their positions are not tracked.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so the row gets RecyclerView layout params, but left
        // unattached because the RecyclerView adds it itself.
        View view = LayoutInflater.from(mFragment.getContext()).inflate(R.layout.submenu_category_list_item_tablet, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Throws ClassCastException if the item at this position is not a SubMenu.
        SubMenu subMenu = (SubMenu) getItem(position);

        // Both colours are set on every bind because rows are recycled.
        if (mSelectedMenuId != null && mSelectedMenuId.equals(subMenu.getMenuID())) {
            holder.itemView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
            holder.title.setTextColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.title.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
        }
        holder.title.setTypeface(mThemeInfo.getTitleFontTypeface());
        holder.title.setText(subMenu.getTitle());

        // A null or empty URL hides the image view, and no Picasso load is started for that row.
        boolean hasImage = !TextUtils.isEmpty(subMenu.getThumbnailImageURL());
        UIUtils.setVisible(holder.image, hasImage);
        if (hasImage) {
            // The theme's placeholder is shown until the thumbnail loads.
            Picasso.with(mFragment.getContext()).load(subMenu.getThumbnailImageURL())
                    .placeholder(mThemeInfo.getPlaceHolderImage())
                    .into(holder.image);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            // A holder gets click handling only if a listener exists when it is created.
            if (mOnItemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getPosition() is read when the click happens, not when the holder is
                        // created, so a recycled holder reports the row it currently shows.
                        mOnItemClickListener.onItemClicked(getPosition(), ViewHolder.this.itemView);
                    }
                });
            }
            title = (TextView) itemView.findViewById(R.id.subcategory_title);
            image = (ImageView) itemView.findViewById(R.id.subcategory_image);
        }
    }
}
