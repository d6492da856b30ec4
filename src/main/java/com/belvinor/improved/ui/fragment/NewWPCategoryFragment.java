/*
 * Shows WordPress categories as a selectable list and highlights the selected one. Items come in
 * through setCategoriesToAdapter, and a loading view stays up until they arrive. A click passes
 * the Category to mOnListItemSelectedListener and moves the highlight. The categories and the
 * selected id are saved with the instance state and restored when the activity is recreated.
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

import com.belvinor.API.network.wordpress.response.Category;
import com.belvinor.R;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;

import java.util.ArrayList;

public class NewWPCategoryFragment extends NewBaseRecyclerViewFragment {

    public static NewWPCategoryFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        NewWPCategoryFragment fragment = new NewWPCategoryFragment();
        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", isTabletSize);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The items are copied into an ArrayList so the whole list can be stored as a
        // Serializable.
        ArrayList<Category> categories = new ArrayList<>(getWPCategoryAdapter().getAllItems());

        outState.putSerializable("wp_categories", categories);
        outState.putString("selected_category", getWPCategoryAdapter().getSelectedCategoryId());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListShown(true);
        setupListDividers();
        setEnableSwipeToRefresh(false);
        // This loading view stays until setCategoriesToAdapter hides it.
        showLoadingView(true);
        getWPCategoryAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                Category category = getWPCategoryAdapter().getItem(position);
                // The highlight only moves when a selection listener exists, so what is shown
                // always matches the category that was passed on.
                if (mOnListItemSelectedListener != null && category != null) {
                    mOnListItemSelectedListener.onListItemSelected(category);
                    getWPCategoryAdapter().setSelectedCategoryId(category.getCategoryID());
                    // Every row is rebound so the row that was highlighted before loses its
                    // background.
                    getWPCategoryAdapter().notifyDataSetChanged();

                }
            }
        });

        if (savedInstanceState != null) {
            // The saved list must be there whenever a state bundle is, because
            // setCategoriesToAdapter reads its size without a null check.
            setCategoriesToAdapter((ArrayList<Category>) savedInstanceState.getSerializable("wp_categories"));
            getWPCategoryAdapter().setSelectedCategoryId(savedInstanceState.getString("selected_category"));
        }

        applyTheme(getThemeInfo());
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
        getWPCategoryAdapter().notifyDataSetChanged();

    }


    /**
     * The adapter is always cleared first, so each call replaces the list instead of adding to it.
     * The argument must not be null.
     */
    public void setCategoriesToAdapter(ArrayList<Category> categories) {
        setListShown(true);
        getWPCategoryAdapter().clear();
        if (categories.size() > 0) {
            getWPCategoryAdapter().addAll(categories);
        }
        showLoadingView(false);
    }

    private WPCategoryAdapter getWPCategoryAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new WPCategoryAdapter());
        }

        return (WPCategoryAdapter) getRecyclerView().getAdapter();
    }

    private class WPCategoryAdapter extends RecyclerArrayAdapter<Category, WPCategoryAdapter.ViewHolder> {
        /**
         * It starts at the latest id, the same category the articles fragment starts with, so the
         * "Latest" row is highlighted first.
         */
        private String selectedCategoryId = NewWPArticlesFragment.LATEST_ARTICLE_ID;

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView categoryName;

            public ViewHolder(View vi) {
                super(vi);
                // The click handler is only attached if a listener exists when the row is created.
                // Rows created before the listener is set stay unclickable.
                if (mOnItemClickListener != null) {
                    vi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mOnItemClickListener.onItemClicked(getPosition(), itemView);
                        }
                    });
                }
                categoryName = (TextView) vi.findViewById(R.id.category_name);
                LinearLayout mainLayout = (LinearLayout) itemView;

                // In portrait each row gets a fixed width from ALCUtils.valueToDp(150) with
                // centred text. Otherwise it fills the parent and keeps its text at the start.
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

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item_tablet, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Category category = getItem(position);


            holder.categoryName.setText(category.getCategoryName());
            holder.categoryName.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
            holder.categoryName.setTypeface(getThemeInfo().getTitleFontTypeface());

            // Ids are compared without regard to case. The selected row gets onSelectedItemColor
            // and the menu font colour, and every other row gets deSelectedItemColor and the title
            // colour.
            if (selectedCategoryId.equalsIgnoreCase(category.getCategoryID())) {
                holder.itemView.setBackgroundColor(onSelectedItemColor);
                holder.categoryName.setTextColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor()));
            } else {
                holder.itemView.setBackgroundColor(deSelectedItemColor);
                holder.categoryName.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
            }
        }


        public void setSelectedCategoryId(String catId) {
            selectedCategoryId = catId;
        }

        public String getSelectedCategoryId() {
            return selectedCategoryId;
        }

    }


}
