/*
 * Shows the RSS categories as a selectable list and reports each tap to a listener. The category
 * list comes from the fragment arguments and fills a RecyclerView adapter that is created lazily.
 * The chosen Rss is kept in mRss and survives recreation through the saved-state bundle. On each
 * tap the listener is told, the row highlight moves to the new item, and the category id is
 * written to the "LAST_SELECTED_CAT_ID" preference. The host fragments read that preference to
 * choose the default category on a fresh start.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.API.network.RSS.response.RSSInfo;
import com.belvinor.API.network.RSS.response.Rss;
import com.belvinor.R;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;

public class NewRSSCategoryFragment extends NewBaseRecyclerViewFragment {
    /**
     * The same key is used both in the arguments bundle and in the saved-state bundle.
     */
    private static final String ARGUMENT_RSS_INFO = "rssInfo";
    private static final String ARGUMENT_RSS = "rss";

    /**
     * Holds the full category list that fills the adapter; read from the arguments in onCreate.
     */
    private RSSInfo mRSSInfo;
    /**
     * The current selection. It starts as the default passed to newInstance, is replaced by the
     * saved value after recreation, and is updated on every tap.
     */
    private Rss mRss;

    public static NewRSSCategoryFragment newInstance(String rid,
                                                     ThemeInfo themeInfo,
                                                     Tab tab,
                                                     boolean isTabletSize,
                                                     RSSInfo rssInfo,
                                                     Rss defaultSelectedRss) {
        NewRSSCategoryFragment fragment = new NewRSSCategoryFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putSerializable(ARGUMENT_RSS_INFO, rssInfo);
        args.putSerializable(ARGUMENT_RSS, defaultSelectedRss);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRSSInfo = (RSSInfo) getArguments().getSerializable(ARGUMENT_RSS_INFO);
        mRss = (Rss) getArguments().getSerializable(ARGUMENT_RSS);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored only when a selection exists. With no entry, onActivityCreated keeps the value
        // taken from the arguments.
        if (mRss != null) {
            outState.putSerializable(ARGUMENT_RSS, mRss);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setListShown(true);
        setupListDividers();
        setEnableSwipeToRefresh(false);
        // The adapter is created here on first use.
        getRSSCategoryAdapter().addAll(mRSSInfo.getRssList());

        // Saved state wins over the argument default, so a selection made before rotation is kept.
        if (savedInstanceState != null) {
            mRss = (Rss) savedInstanceState.getSerializable(ARGUMENT_RSS);
        }

        if (mRss != null) {
            getRSSCategoryAdapter().setSelectedRSSId(mRss.getId());
        }

        getRSSCategoryAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {

            @Override
            public void onItemClicked(int position, View v) {
                Rss rss = getRSSCategoryAdapter().getItem(position);

                // A tap is ignored unless a listener is attached, so mRss, the highlight and the
                // preference stay unchanged.
                if (null != mOnListItemSelectedListener && rss != null) {
                    mRss = rss;
                    mOnListItemSelectedListener.onListItemSelected(mRss);

                    getRSSCategoryAdapter().setSelectedRSSId(mRss.getId());
                    // Refreshes every row, both to clear the old highlight and to draw the new
                    // one.
                    getRSSCategoryAdapter().notifyDataSetChanged();

                    // Persisted so that NewRSSFragmentPhone and NewRSSFragmentTablet can pick this
                    // category again on a fresh start.
                    ALCUtils.setStringPreference("LAST_SELECTED_CAT_ID", mRss.getId());
                }
            }
        });

        // This is an override, so only the adapter refresh below runs on top of the base theming.
        applyTheme(getThemeInfo());
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
        // Rebinds the rows so that onBindViewHolder picks up the new theme colours and typeface.
        getRSSCategoryAdapter().notifyDataSetChanged();
    }

    /**
     * Lazily attaches a single RSSCategoryAdapter to the RecyclerView and returns it on every
     * later call. This lets it be used before any adapter is set.
     */
    private RSSCategoryAdapter getRSSCategoryAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new RSSCategoryAdapter());
        }
        return (RSSCategoryAdapter) getRecyclerView().getAdapter();
    }

    private class RSSCategoryAdapter extends RecyclerArrayAdapter<Rss, RSSCategoryAdapter.ViewHolder> {
        /**
         * Compared case-insensitively with each item's id in onBindViewHolder to decide which row
         * is drawn as selected.
         */
        private String selectedRssId = "";

        @Override
        public RSSCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_item_tablet, parent, false);

            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Rss rss = getItem(position);
            // The text colour set here is always overwritten in one of the branches below.
            holder.categoryName.setText(rss.getCaption());
            holder.categoryName.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
            holder.categoryName.setTypeface(getThemeInfo().getTitleFontTypeface());

            // For example, a selected id "News" matches an item id "news". That row gets the
            // selected background and the menu-category font colour, and all other rows get the
            // deselected look.
            if (selectedRssId.equalsIgnoreCase(rss.getId())) {
                holder.itemView.setBackgroundColor(onSelectedItemColor);
                holder.categoryName.setTextColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor()));
            } else {
                holder.itemView.setBackgroundColor(deSelectedItemColor);
                holder.categoryName.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
            }
        }

        public void setSelectedRSSId(String rssId) {
            selectedRssId = rssId;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView categoryName;

            public ViewHolder(View vi) {
                super(vi);
                // The click handler is wired only if the listener already exists when the holder
                // is created. Holders built before setOnItemClickListener get none.
                if (mOnItemClickListener != null) {
                    vi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClicked(getPosition(), itemView);
                        }
                    });
                }

                categoryName = (TextView) vi.findViewById(R.id.category_name);

                LinearLayout mainLayout = (LinearLayout) itemView;
                // In portrait the row is 150 dp wide with centred content. In landscape it fills
                // the width, with text left in its natural position and centred vertically.
                if (getResources().getBoolean(R.bool.is_portrait)) {
                    mainLayout.getLayoutParams().width = ALCUtils.valueToDp(150);
                    mainLayout.setGravity(Gravity.CENTER);
                    categoryName.setGravity(Gravity.CENTER);
                } else {
                    mainLayout.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                    mainLayout.setGravity(Gravity.CENTER_VERTICAL);
                    categoryName.setGravity(Gravity.NO_GRAVITY);
                }
            }
        }
    }
}
