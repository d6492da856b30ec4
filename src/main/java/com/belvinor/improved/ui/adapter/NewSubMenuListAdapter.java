package com.belvinor.improved.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.model.SubMenu;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.squareup.picasso.Picasso;

/**
 * Side list of sub menus beside the detail pane (tablets): title and thumbnail per row, with the
 * selected sub menu highlighted in the category colours.
 */
public class NewSubMenuListAdapter extends RecyclerArrayAdapter<SubMenu, NewSubMenuListAdapter.ViewHolder> {

    private final Fragment mFragment;
    private ThemeInfo mThemeInfo;

    private String mSelectedMenuId = "";

    /**
     * The list looks the same on every screen size, so isTabletSize is not used.
     */
    public NewSubMenuListAdapter(Fragment fragment, ThemeInfo themeInfo, boolean isTabletSize) {
        mFragment = fragment;
        mThemeInfo = themeInfo;
    }

    /**
     * Rebinds every row so the new fonts and colours reach rows already on screen.
     */
    public void applyTheme(ThemeInfo themeInfo) {
        mThemeInfo = themeInfo;
        notifyDataSetChanged();
    }

    public String getSelectedMenuId() {
        return mSelectedMenuId;
    }

    /**
     * Moves the highlight to the sub menu with this id.
     */
    public void setSelectedMenuId(String menuId) {
        mSelectedMenuId = menuId;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mFragment.getContext()).inflate(R.layout.submenu_category_list_item_tablet, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SubMenu subMenu = getItem(position);

        // Both colours are set on every bind because rows are recycled.
        if (mSelectedMenuId != null && mSelectedMenuId.equals(subMenu.getMenuID())) {
            holder.itemView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
            holder.title.setTextColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));
        } else {
            holder.itemView.setBackgroundColor(0x00000000);
            holder.title.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
        }
        holder.title.setTypeface(mThemeInfo.getTitleFontTypeface());
        holder.title.setText(subMenu.getTitle());

        boolean hasImage = !TextUtils.isEmpty(subMenu.getThumbnailImageURL());
        UIUtils.setVisible(holder.image, hasImage);
        if (hasImage) {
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
            // As in the sibling adapters, a holder gets click handling only if a listener exists
            // when it is created.
            if (mOnItemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClicked(getPosition(), ViewHolder.this.itemView);
                    }
                });
            }
            title = (TextView) itemView.findViewById(R.id.subcategory_title);
            image = (ImageView) itemView.findViewById(R.id.subcategory_image);
        }
    }
}
