/*
 * Shows WordPress categories as a vertical list that marks one category as selected. The caller
 * hands the list in through setCategoriesToAdapter, and a loading view stays up on first creation
 * until then. A click passes the category to the listener and moves the highlight to it. The list
 * and the selected id are saved with the instance state and restored on rebuild, and the single
 * lazily created adapter holds both.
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

import com.belvinor.API.network.wordpress.response.Category;
import com.belvinor.R;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;

import java.util.ArrayList;

public class WPCategoryFragment extends BaseRecyclerViewFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThemeInfo = getArguments().getParcelable("key_theme_info");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The whole list and the selected id are saved so a rebuild can redraw them without the
        // categories being passed in again.
        final ArrayList<Category> categories = new ArrayList<>(getWPCategoryAdapter().getAllItems());
        outState.putSerializable("wp_categories", categories);
        outState.putString("selected_category", getWPCategoryAdapter().getSelectedCategoryId());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setListShown(true);
        setupListDividers();
        setEnableSwipeToRefresh(false);// we dont need swipe to refresh here

        getWPCategoryAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                Category item = getWPCategoryAdapter().getItem(position);
                // Nothing happens without a listener or for a null item. The listener hears of the
                // click first, then the selection moves, and notifyDataSetChanged rebinds every
                // row so the old highlight is cleared too.
                if (mOnListItemSelectedListener != null && item != null) {
                    mOnListItemSelectedListener.onListItemSelected(item);
                    getWPCategoryAdapter().setSelectedCategoryId(item.getCategoryID());
                    getWPCategoryAdapter().notifyDataSetChanged();
                }
            }
        });

        // On first creation the list is empty, so the loading view stays until categories arrive.
        // On restore the saved list is refilled first, then its saved selection is set.
        if (savedInstanceState == null) showLoadingView(true);
        else {
            setCategoriesToAdapter((ArrayList<Category>) savedInstanceState.getSerializable("wp_categories"));
            getWPCategoryAdapter().setSelectedCategoryId(savedInstanceState.getString("selected_category"));
        }
    }

    public void setCategoriesToAdapter(ArrayList<Category> categories) {
        // The list is cleared first, so each call replaces the rows rather than adding to them. An
        // empty list leaves the adapter empty, and the argument must not be null because size() is
        // called on it.
        getWPCategoryAdapter().clear();
        if (categories.size() > 0) getWPCategoryAdapter().addAll(categories);
    }

    /**
     * The adapter is created only while the recycler view has none, so later calls return the same
     * instance and keep its listener and selection.
     */
    private WPCategoryAdapter getWPCategoryAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new WPCategoryAdapter());
        }
        return (WPCategoryAdapter) getRecyclerView().getAdapter();
    }

    private class WPCategoryAdapter extends RecyclerArrayAdapter<Category, WPCategoryAdapter.ViewHolder> {

        /**
         * Starts on the latest-articles id that WPArticlesFragment uses, so that row is
         * highlighted before any click.
         */
        private String selectedCategoryId = WPArticlesFragment.LATEST_ARTICLE_ID;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_item_tablet, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // get the category
            Category category = getItem(position);

            // set category name
            holder.categoryName.setText(category.getCategoryName());

            // The match ignores case. The selected row gets the menu category font colour and
            // every other row gets the title colour, so a recycled holder is always reset.
            if (selectedCategoryId.equalsIgnoreCase(category.getCategoryID())) {
                holder.itemView.setBackgroundColor(onSelectedItemColor);
                holder.categoryName.setTextColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));
            } else {
                holder.itemView.setBackgroundColor(deSelectedItemColor);
                holder.categoryName.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
            }

        }

        public void setSelectedCategoryId(String categoryId) {
            selectedCategoryId = categoryId;
        }

        public String getSelectedCategoryId() {
            return selectedCategoryId;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView categoryName;

            public ViewHolder(View vi) {
                super(vi);

                // The click is wired only if a listener exists when the holder is built.
                // onActivityCreated sets it before any rows are added, so holders made after that
                // get it.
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

                // In portrait the row has a fixed width of 150, converted by valueToDp, with
                // centred text. Otherwise it fills the width with text centred vertically.
                if (getResources().getBoolean(R.bool.is_portrait)) {
                    mainLayout.getLayoutParams().width = ALCUtils.valueToDp(150);
                    mainLayout.setGravity(Gravity.CENTER);
                    categoryName.setGravity(Gravity.CENTER);
                } else {
                    mainLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mainLayout.setGravity(Gravity.CENTER_VERTICAL);
                    categoryName.setGravity(Gravity.NO_GRAVITY);
                }

            }
        }

    }

}
