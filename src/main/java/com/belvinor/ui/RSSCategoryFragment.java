/*
 * Shows the RSS categories from the "rss_info" argument as a selectable list and highlights the
 * current Rss. The current selection comes from the "rss" argument, or from saved state after
 * recreation. Tapping a row passes that Rss to the list-selection listener, moves the highlight,
 * and stores its id under "LAST_SELECTED_CAT_ID".
 */
package com.belvinor.ui;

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
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;

public class RSSCategoryFragment extends BaseRecyclerViewFragment {
    private Rss mRss;
    private RSSInfo mRSSInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mThemeInfo = (ThemeInfo) getArguments().getParcelable("key_theme_info");
        mRSSInfo = (RSSInfo) getArguments().getSerializable("rss_info");
        mRss = (Rss) getArguments().getSerializable("rss");
    }

    /**
     * Saving mRss lets a recreated fragment restore the last tapped category instead of the one in
     * the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mRss != null) {
            outState.putSerializable("rss", mRss);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListShown(true);
        setupListDividers();
        setEnableSwipeToRefresh(false);

        // The rows are added before the selected id is set. Setting the id does not notify the
        // adapter, so it only affects rows bound after this point.
        getRSSCategoryAdapter().addAll(mRSSInfo.getRssList());

        if (savedInstanceState != null) {
            mRss = (Rss) savedInstanceState.getSerializable("rss");
        }

        if (mRss != null) {
            getRSSCategoryAdapter().setSelectedRSSId(mRss.getId());
        }

        getRSSCategoryAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                mRss = getRSSCategoryAdapter().getItem(position);

                // Without a listener the tap is ignored: the highlight does not move and nothing
                // is stored.
                if (mOnListItemSelectedListener != null && mRss != null) {
                    mOnListItemSelectedListener.onListItemSelected(mRss);
                    getRSSCategoryAdapter().setSelectedRSSId(mRss.getId());
                    // A full refresh re-binds every row, so the old row loses its highlight and
                    // the new one gains it.
                    getRSSCategoryAdapter().notifyDataSetChanged();
                    ALCUtils.setStringPreference("LAST_SELECTED_CAT_ID", mRss.getId());
                }
            }
        });
    }

    /**
     * Creates the adapter on first use and installs it on the RecyclerView, so every later call
     * returns that same instance.
     */
    private RSSCategoryAdapter getRSSCategoryAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new RSSCategoryAdapter());
        }
        return (RSSCategoryAdapter) getRecyclerView().getAdapter();
    }

    private class RSSCategoryAdapter extends RecyclerArrayAdapter<Rss, RSSCategoryAdapter.ViewHolder> {
        /**
         * Starts empty, so no row is highlighted until a selection is set. The comparison ignores
         * case.
         */
        private String selectedRssId = "";

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item_tablet, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Rss rss = getItem(position);
            holder.categoryName.setText(rss.getCaption());

            if (selectedRssId.equalsIgnoreCase(rss.getId())) {
                holder.itemView.setBackgroundColor(onSelectedItemColor);
                holder.categoryName.setTextColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));
            }
            else {
                holder.itemView.setBackgroundColor(deSelectedItemColor);
                holder.categoryName.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
            }
        }

        public void setSelectedRSSId(String rssId) {
            selectedRssId = rssId;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView categoryName;

            public ViewHolder(View vi) {
                super(vi);

                // The click handler is attached only if the item listener already exists when the
                // holder is built. A holder built earlier never forwards taps.
                if (mOnItemClickListener != null) {
                    vi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mOnItemClickListener.onItemClicked(getPosition(), itemView);
                        }
                    });
                }
                categoryName = (TextView) vi.findViewById(R.id.category_name);
                categoryName.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
                categoryName.setTypeface(mThemeInfo.getTitleFontTypeface());

                LinearLayout mainLayout = (LinearLayout) itemView;
                // The portrait resource flag picks the layout: a fixed width of 150 passed through
                // valueToDp with centred text in portrait, or full width with left-aligned,
                // vertically centred text otherwise.
                if (getResources().getBoolean(R.bool.is_portrait)) {
                    mainLayout.getLayoutParams().width = ALCUtils.valueToDp(150);
                    mainLayout.setGravity(Gravity.CENTER);
                    categoryName.setGravity(Gravity.CENTER);
                }
                else {
                    mainLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mainLayout.setGravity(Gravity.CENTER_VERTICAL);
                    categoryName.setGravity(Gravity.NO_GRAVITY);
                }
            }
        }
    }
}
