/*
 * Fills the slide menu with one of three row kinds: WordPress categories, RSS feeds or theme tabs.
 * Whichever setter ran last sets mType, and getCount, getItem and getView then read only that
 * kind's list. None of the setters calls notifyDataSetChanged, so the caller must refresh the
 * list. Selection is marked by a category ID for WordPress and RSS rows, and by a Tab's type and
 * index for tab rows. Icons come from the shared ImageLoader, and tab bitmaps are kept on each Tab
 * once loaded.
 */
package com.belvinor.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;

import java.util.List;

import belrinix.utils.MCLog;

public class CategoryAdapter extends BaseAdapter {

    /**
     * Held per instance; getDP and the tab fallback decode use its context.
     */
    private LayoutInflater inflater = null;
    /**
     * Defaults to TAB, so before any setter runs, getCount returns 0 because mTabList is still
     * null.
     */
    private enum Type {RSS,WP,TAB}

    private Tab selectedTab;
    private Type mType = Type.TAB;
    private List<Category> mWPCategoryList = null;
    private List<Rss> mRssList = null;
    private List<Tab> mTabList = null;
    private String selectedCategoryID = "";
    private ThemeInfo mThemeInfo;

    public CategoryAdapter(Context c, ThemeInfo themeInfo){
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mThemeInfo = themeInfo;
    }

    public void setRSSListInfo(List<Rss> rssList){
        mRssList = rssList;
        mType = Type.RSS;
    }

    /**
     * Falls back to the global theme only when the constructor was given none, because getView
     * needs a theme for colours.
     */
    public void setWPCategoryInfo(List<Category> categories){
        mWPCategoryList = categories;
        mType = Type.WP;
        if(mThemeInfo == null){
            mThemeInfo = GlobalVariables.getInstance().getThemeInfo();
        }
    }

    /**
     * Both the theme and the tab list come from the same ThemeInfo, which keeps getCount in step
     * with the list that getView reads.
     */
    public void setTabListInfo(ThemeInfo themeInfo){
        MCLog.d("", "setTabListInfo()");
        mThemeInfo = themeInfo;
        mTabList = mThemeInfo.getTabsList();
        mType = Type.TAB;
    }

	@Override
	public int getCount() {
        // A list that has not been set for the current type counts as empty rather than failing.
        int count = 0;
        if(mType==Type.WP){
            if(mWPCategoryList != null){
                count = mWPCategoryList.size();
            }
        } else if(mType==Type.RSS){
            if(mRssList != null){
                count = mRssList.size();
            }
        } else{
            if(mTabList != null){
                count = mTabList.size();
            }
        }
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns a Category, an Rss or a Tab depending on mType, so callers must cast to match
		// the current type.
		return mType==Type.WP?mWPCategoryList.get(position):(mType==Type.RSS?mRssList.get(position):mTabList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    public void setSelectedCategoryID(String catID){
        selectedCategoryID = catID;
    }

    public void setSelectedTab(Tab tab){
        selectedTab = tab;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;		
		// View lookups are done once per inflated row and cached in the tag; recycled rows reuse
		// them.
		if (convertView==null) {
			vi = inflater.inflate(R.layout.slide_menu_list_item, null);
			holder = new ViewHolder();
		    holder.categoryName = (TextView) vi.findViewById(R.id.category_name);
            holder.categoryIcon = (ImageView) vi.findViewById(R.id.cat_icon);
			holder.cellBottomDivider = vi.findViewById(R.id.cell_bottom_divider);
			holder.cellContainer = (LinearLayout) vi.findViewById(R.id.cell_container);
            holder.categoryBadge = (TextView) vi.findViewById(R.id.category_badge);
			vi.setTag(holder);
		}
		else{
			holder = (ViewHolder) vi.getTag();
		}
        // title font color
        holder.categoryName.setTextColor(ALCUtils.getColorInt(mThemeInfo.getSlideCellFont()));
        // The name typeface is a fixed default, not taken from the theme.
        holder.categoryName.setTypeface(ALCSettings.TITLE_FONT_DEFAULT_TYPEFACE);
		holder.cellBottomDivider.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getSlideCellLineShadow()));
		// The plain cell background is set on every call, so a recycled row loses an earlier
		// selection highlight before the type branches may apply it again.
		holder.cellContainer.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getSlideCellBG()));

        String categoryID = "";
        if(mType==Type.WP){
            categoryID = mWPCategoryList.get(position).getCategoryID();
            // Category icons are 36 by 40 dp; the first row gets the "latest" icon and all the
            // others get the generic category icon.
            holder.categoryIcon.getLayoutParams().width = getDP(36);
            holder.categoryIcon.getLayoutParams().height = getDP(40);
            if(position==0){
                holder.categoryIcon.setImageResource(R.drawable.ic_latest);
            } else{
                holder.categoryIcon.setImageResource(R.drawable.ic_category_list);
            }
            holder.categoryName.setText(mWPCategoryList.get(position).getCategoryName());
        }
        if(mType==Type.RSS){
            categoryID = mRssList.get(position).getId();
            holder.categoryName.setText(mRssList.get(position).getCaption());
            // image
            if(mRssList.get(position).getIcon().length()>0){
                // RSS icons are 24 dp square whether or not an icon URL exists.
                holder.categoryIcon.getLayoutParams().width = getDP(24);
                holder.categoryIcon.getLayoutParams().height = getDP(24);
                Bitmap loadingThumb = GlobalVariables.getInstance().getLoadingThumbImage();
                // The cache name joins the feed ID with its icon date, e.g. "rssc7_" plus the date
                // for feed 7, so a new icon date gives a new cache name.
                String rssIconName = String.format("rssc%s_%s", mRssList.get(position).getId(), mRssList.get(position).getIconDate());
                holder.categoryIcon.setImageResource(R.drawable.ic_blank_img);
                if(ImageLoader.getInstance().isFileExits(rssIconName)==false && loadingThumb!=null ){
                    holder.categoryIcon.setImageBitmap(loadingThumb);
                }
                holder.categoryIcon.setTag(rssIconName);
                ImageLoader.getInstance().DisplayImage(mRssList.get(position).getIcon(), holder.categoryIcon, rssIconName, new SimpleImageLoadingListener());
            } else{
                holder.categoryIcon.getLayoutParams().width = getDP(24);
                holder.categoryIcon.getLayoutParams().height = getDP(24);
                // The view is reset on the loader and set blank, so a recycled row shows no icon
                // from a feed it showed earlier.
                ImageLoader.getInstance().resetDisplayImage(holder.categoryIcon);
                holder.categoryIcon.setImageResource(R.drawable.ic_blank_img);
            }
        } else if(mType==Type.TAB){
            // The tab is read from the current theme's list, which setTabListInfo also stores as
            // mTabList.
            final Tab mTab = mThemeInfo.getTabsList().get(position);
            holder.categoryName.setText(mTab.getTitle());
            // For example, type "news" with image date D gives "news_tab_D.png".
            String tabImageName = String.format("%s_tab_%s.png", mTab.getType(), mTab.getImageDate());
            // A loaded bitmap is kept on the Tab, so later binds skip the loader; failed or
            // cancelled loads store the blank drawable, so those tabs are not fetched again.
            if(mTab.getTabBitmap() != null){
                holder.categoryIcon.setImageBitmap(mTab.getTabBitmap());
            } else{
                // The stub is set on the shared loader instance before this request.
                ImageLoader.getInstance().setDefualtStub(R.drawable.ic_blank_img);
                holder.categoryIcon.setTag(tabImageName);
                ImageLoader.getInstance().DisplayImage(mTab.getImgUrl2x(), holder.categoryIcon, tabImageName, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(Bitmap loadedImage) {
                            mTab.setTabBitmap(loadedImage);
                        }
                        @Override
                        public void onLoadingFailed() {
                            Bitmap bImage = BitmapFactory.decodeResource(inflater.getContext().getResources(), R.drawable.ic_blank_img);
                            mTab.setTabBitmap(bImage);
                        }
                        @Override
                        public void onLoadingCancelled() {
                            Bitmap bImage = BitmapFactory.decodeResource(inflater.getContext().getResources(), R.drawable.ic_blank_img);
                            mTab.setTabBitmap(bImage);
                        }
                        });
            }
            // A badge appears only for positive counts, and a count of exactly 2439 is shown as
            // "N" instead of digits.
            if(mTab.getTabBadgeCount()>0){
                String badgeValue = String.valueOf(mTab.getTabBadgeCount());
                if(mTab.getTabBadgeCount()==2439){
                    badgeValue = "N";
                }
                holder.categoryBadge.setText(badgeValue);
                holder.categoryBadge.setVisibility(View.VISIBLE);
            } else{
                holder.categoryBadge.setVisibility(View.GONE);
            }

            // A tab is treated as selected when its type matches ignoring case and its index is
            // equal.
            if(selectedTab!=null){
                if(selectedTab.getType().equalsIgnoreCase(mTab.getType()) &&
                    selectedTab.getIndex()==mTab.getIndex()){
                    // change selected cell color
                    holder.cellContainer.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getSlideCellSelected()));
                }
            }
        }
        // WordPress and RSS rows compare IDs ignoring case; the tab branch above does its own
        // matching.
        if(mType!=Type.TAB){
            if(categoryID.equalsIgnoreCase(selectedCategoryID)){
                // change selected cell color
                holder.cellContainer.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getSlideCellSelected()));
            }
        }
		return vi;
	}

    /**
     * Converts dp to pixels with the display density and truncates, e.g. 24 dp at density 1.5
     * gives 36 px.
     */
    public int getDP(int value){
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                inflater.getContext().getResources().getDisplayMetrics());
    }

	/**
	 * Caches the row's child views so getView avoids repeated findViewById calls.
	 */
	public static class ViewHolder {
        TextView categoryBadge;
		TextView categoryName;
		ImageView categoryIcon;
		View cellTopDivider, cellBottomDivider;
		LinearLayout cellContainer;
	}

}
