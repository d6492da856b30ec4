/*
 * Backs the slide-out menu list, which shows one of three kinds of rows: WordPress categories, RSS
 * feeds or theme tabs. Whichever of the three setters ran last picks the mode, and getCount,
 * getItem and getView all branch on it. Every row uses one layout with a ViewHolder kept in the
 * view's tag, is restyled from ThemeInfo on each bind, and then gets its mode-specific text, icon
 * and badge. The selected row is matched by category ID for categories and feeds, and by tab type
 * and index for tabs, and its background switches to the selected colour.
 */
package com.belvinor.improved.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.API.network.RSS.response.Rss;
import com.belvinor.API.network.wordpress.response.Category;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import belrinix.utils.MCLog;

public class NewCategoryAdapter extends BaseAdapter {
    private Context mContext;
    private ThemeInfo mThemeInfo;
    /**
     * Starts in tab mode, so until a setter runs, getCount returns 0 because mTabList is still
     * null.
     */
    private Type mType = Type.TAB;

    private List<Category> mWPCategoryList = null;
    private List<Rss> mRssList = null;
    private List<Tab> mTabList = null;

    /**
     * Compared case-insensitively with each category or feed ID; the empty default only matches a
     * row whose ID is also empty.
     */
    private String selectedCategoryID = "";
    private Tab selectedTab;

    /**
     * Held per instance, so getDP uses the context this adapter was constructed with.
     */
    private LayoutInflater inflater = null;
    /**
     * The theme may be null here. Only setWPCategoryInfo falls back to the global theme, yet
     * getView reads mThemeInfo for every row.
     */
    public NewCategoryAdapter(Context aContext, ThemeInfo aThemeInfo) {
        inflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mThemeInfo = aThemeInfo;
        mContext = aContext;
    }

    /**
     * None of the setters calls notifyDataSetChanged, so the caller must refresh the list after
     * switching data or mode.
     */
    public void setRSSListInfo(List<Rss> aRSSList) {
        mRssList = aRSSList;
        mType = Type.RSS;
    }

    public void setWPCategoryInfo(List<Category> aCategoryList) {
        mWPCategoryList = aCategoryList;
        mType = Type.WP;

        if (mThemeInfo == null) {
            mThemeInfo = GlobalVariables.getInstance().getThemeInfo();
        }
    }

    /**
     * Replaces the theme as well, so rows are styled by this theme and tab rows are read from its
     * tab list.
     */
    public void setTabListInfo(final ThemeInfo aThemeInfo) {
        MCLog.d("", "setTabListInfo()");
        mThemeInfo = aThemeInfo;
        mTabList = aThemeInfo.getTabsList();
        mType = Type.TAB;
    }

    @Override
    public int getCount() {
        int resultCount = 0;

        // A missing list for the current mode counts as empty instead of failing.
        if (mType == Type.WP) {
            if (mWPCategoryList != null) {
                resultCount = mWPCategoryList.size();
            }
        } else if (mType == Type.RSS) {
            if (mRssList != null) {
                resultCount = mRssList.size();
            }
        } else {
            if (mTabList != null) {
                resultCount = mTabList.size();
            }
        }
        return resultCount;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount there is no null check, so this is only valid for positions below
        // getCount.
        return (mType == Type.WP) ? mWPCategoryList.get(position) :
               ((mType == Type.RSS) ? mRssList.get(position) : mTabList.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an ID does not stay with its item when the list
        // changes.
        return position;
    }

    public void setSelectedCategoryID(String aCatID) {
        selectedCategoryID = aCatID;
    }

    public void setSelectedTab(Tab aTab) {
        selectedTab = aTab;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.slide_menu_list_item, null);
            holder = new ViewHolder();
            holder.categoryName = (TextView) vi.findViewById(R.id.category_name);
            holder.categoryIcon = (ImageView) vi.findViewById(R.id.cat_icon);
            holder.cellBottomDivider = vi.findViewById(R.id.cell_bottom_divider);
            holder.cellContainer = (LinearLayout) vi.findViewById(R.id.cell_container);
            holder.categoryBadge = (TextView) vi.findViewById(R.id.category_badge);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // Theme styling runs on every bind and resets the cell background, so a recycled row that
        // was highlighted before is cleared before the selection checks below.
        holder.categoryName.setTextColor(ALCUtils.getColorInt(mThemeInfo.getSlideCellFont()));
        holder.categoryName.setTypeface(ALCSettings.TITLE_FONT_DEFAULT_TYPEFACE);
        holder.cellBottomDivider.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getSlideCellLineShadow()));
        holder.cellContainer.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getSlideCellBG()));

        String categoryID = "";
        if (mType == Type.WP) {
            categoryID = mWPCategoryList.get(position).getCategoryID();
            // Category icons are sized 36 by 40 dp. The first category gets the latest-posts icon
            // and all others the generic list icon.
            holder.categoryIcon.getLayoutParams().width = getDP(36);
            holder.categoryIcon.getLayoutParams().height = getDP(40);

            if (position == 0) {
                holder.categoryIcon.setImageResource(R.drawable.ic_latest);
            } else {
                holder.categoryIcon.setImageResource(R.drawable.ic_category_list);
            }

            holder.categoryName.setText(mWPCategoryList.get(position).getCategoryName());
        }

        if (mType == Type.RSS) {
            categoryID = mRssList.get(position).getId();
            holder.categoryName.setText(mRssList.get(position).getCaption());

            // A feed with a non-empty icon URL gets a 24 dp square icon, cleared to a blank image
            // before Picasso loads the URL with the theme placeholder. The tag is a name built
            // from the feed ID and icon date; for example, ID 7 and icon date d give rssc7_d.
            if (mRssList.get(position).getIcon().length() > 0) {
                holder.categoryIcon.getLayoutParams().width = getDP(24);
                holder.categoryIcon.getLayoutParams().height = getDP(24);

                GlobalVariables.getInstance().getLoadingThumbImage();
                final String rssIconName = String.format("rssc%s_%s", mRssList.get(position).getId(), mRssList.get(position).getIconDate());

                holder.categoryIcon.setImageResource(R.drawable.ic_blank_img);
                Picasso.with(mContext).load(mRssList.get(position).getIcon())
                        .placeholder(mThemeInfo.getPlaceHolderImage()).into(holder.categoryIcon);
                holder.categoryIcon.setTag(rssIconName);
            }
        } else if (mType == Type.TAB) {
            // Tabs come from the current theme's list, the same list setTabListInfo stored in
            // mTabList.
            final Tab mTab = mThemeInfo.getTabsList().get(position);
            holder.categoryName.setText(mTab.getTitle());

                // A bitmap already cached on the tab is shown at once. Otherwise Picasso fetches
                // the 2x image, and onSuccess stores the decoded bitmap on the tab so later binds
                // skip the download.
                if (mTab.getTabBitmap() != null) {
                    holder.categoryIcon.setImageBitmap(mTab.getTabBitmap());
                } else {
                    Picasso.with(mContext).load(mTab.getImgUrl2x()).placeholder(R.drawable.ic_blank_img)
                            .error(R.drawable.ic_blank_img).fit().into(holder.categoryIcon, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Cache the loaded icon on the tab so later binds skip the download
                            mTab.setTabBitmap(((BitmapDrawable) holder.categoryIcon.getDrawable()).getBitmap());
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

            // A count of zero or less hides the badge; a positive count shows the number.
            if (mTab.getTabBadgeCount() > 0) {
                String badgeValue = String.valueOf(mTab.getTabBadgeCount());
                // This badge count marks a "new" tab instead of a number
                if (mTab.getTabBadgeCount() == 2439) {
                    badgeValue = "N";
                }
                holder.categoryBadge.setText(badgeValue);
                holder.categoryBadge.setVisibility(View.VISIBLE);
            } else
                holder.categoryBadge.setVisibility(View.GONE);

            // A tab counts as selected when its type matches ignoring case and its index is equal.
            if (selectedTab != null && selectedTab.getType().equalsIgnoreCase(mTab.getType()) &&
                selectedTab.getIndex() == mTab.getIndex()) {
                holder.cellContainer.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getSlideCellSelected()));
            }

            // Hidden tabs still take up a position; only their container and divider are hidden
            // through UIUtils.
            boolean hide = mTab.shouldHide();
            UIUtils.setVisible(holder.cellContainer,!hide);
            UIUtils.setVisible(holder.cellBottomDivider,!hide);
        }

        // Categories and feeds compare IDs case-insensitively, so two IDs that differ only in case
        // would both be highlighted.
        if (mType != Type.TAB && categoryID.equalsIgnoreCase(selectedCategoryID)) {
            holder.cellContainer.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getSlideCellSelected()));
        }

        return vi;
    }

    /**
     * Kept in the row's tag so reused views skip the findViewById lookups.
     */
    public static class ViewHolder {

        TextView categoryName;
        ImageView categoryIcon;
        View cellTopDivider;
        View cellBottomDivider;
        LinearLayout cellContainer;
        TextView categoryBadge;

    }

    /**
     * Converts dp to pixels using the display metrics of the inflater's context and truncates the
     * result; 24 dp at density 1.5 gives 36 px.
     */
    public int getDP(int dp) {
        Resources r = inflater.getContext().getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    private enum Type {
        RSS,
        WP,
        TAB
    }
}
