/*
 * Shows a scrollable list of booking categories under a search bar that summarises the current
 * filter, and keeps the list and filter across recreation. onCreate injects the shopping cart,
 * then either loads the cart and starts an empty Filter or restores the saved categories and
 * filter; onCreateView builds the views, themes them and shows the cart count. Filter changes from
 * the search screen or the clear button go through onFilterChanged, which redraws the bar and asks
 * the presenter to load categories. The presenter answers through onCategoriesLoaded or
 * onNoResults, which refill the one mCategories list given to the adapter. The bar reports its
 * height so the adapter keeps a header of that size and a scroll listener slides the bar away.
 */
package com.belvinor.improved.booking.ui.booking.fragment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.improved.booking.di.components.DaggerBookingComponent;
import com.belvinor.improved.booking.model.BookingCategory;
import com.belvinor.improved.booking.model.Filter;
import com.belvinor.improved.booking.service.ShoppingCart;
import com.belvinor.improved.booking.ui.booking.adapter.CategoryListRecyclerViewAdapter;
import com.belvinor.improved.booking.ui.booking.presenter.CategoryListPresenter;
import com.belvinor.improved.booking.ui.booking.presenter.contract.ContractCategoryList;
import com.belvinor.improved.booking.ui.view.HidingScrollListener;
import com.belvinor.improved.booking.ui.view.SimpleDividerItemDecoration;
import com.belvinor.improved.booking.utils.PixelUtil;
import com.belvinor.improved.booking.utils.UIUtils;
import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(CategoryListPresenter.class)
public class CategoryListFragment extends BaseFragment<ContractCategoryList.View, ContractCategoryList.Presenter>
                                  implements ContractCategoryList.View, BookingSearchFragment.Listener, CategoryListRecyclerViewAdapter.Listener {

    /**
     * Bundle keys shared by onSaveInstanceState and restoreSavedInstanceState; both must use the
     * same key or the restore reads null.
     */
    private static final String STATE_CATEGORIES = "categories";
    private static final String STATE_FILTER = "filter";

    /**
     * Set by the DaggerBookingComponent injection in onCreate, before any view exists, so the cart
     * can be loaded there and counted in onCreateView.
     */
    @Inject
    ShoppingCart mShoppingCart;

    private CategoryListRecyclerViewAdapter mAdapter;
    private SearchBar mSearchBar;
    /**
     * The same list instance is handed to the adapter and cleared and refilled in place; on
     * restore it is swapped for the saved list.
     */
    private ArrayList<BookingCategory> mCategories = new ArrayList<>();

    private RecyclerView mRecyclerView;
    /**
     * Held so the previous HidingScrollListener can be removed when the bar height changes;
     * without that, several listeners would move the bar at once.
     */
    private RecyclerView.OnScrollListener mScrollListener;

    /**
     * Null until onCreate, which sets it to a new Filter or to the saved one.
     */
    private Filter mFilter;

    /**
     * Arguments go into a Bundle so they survive recreation; the keys are plain strings, so
     * whatever reads them must use the same spelling.
     */
    public static CategoryListFragment newInstance(String rid, ThemeInfo themeInfo, Tab feature, boolean isTabletSize) {
        CategoryListFragment fragment = new CategoryListFragment();

        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", feature);
        args.putBoolean("isTabletSize", isTabletSize);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before restoreSavedInstanceState, whose fresh-start branch calls
        // mShoppingCart.loadCartIfNeeded().
        DaggerBookingComponent.builder().build().inject(this);

        restoreSavedInstanceState(savedInstanceState);

        setHasOptionsMenu(true);
    }

    /**
     * A null bundle means first creation: the cart is loaded if needed and the filter starts
     * empty. Otherwise the saved list and filter replace the current ones.
     */
    private void restoreSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mShoppingCart.loadCartIfNeeded();
            mFilter = new Filter();
        } else {
            mCategories = savedInstanceState.getParcelableArrayList(STATE_CATEGORIES);
            mFilter = savedInstanceState.getParcelable(STATE_FILTER);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList(STATE_CATEGORIES, mCategories);
        outState.putParcelable(STATE_FILTER, mFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_category_list, container, false);

        // setupViews must run first, because applyTheme styles mSearchBar, which only exists after
        // setupViews.
        setupViews(view);
        applyTheme(getThemeInfo());
        setCartNumber(mShoppingCart.getItemCount());

        return view;
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);

        mSearchBar = (SearchBar)view.findViewById(R.id.search_bar);
        // The bar shows the current filter at once, including one restored from saved state.
        mSearchBar.setupWithFilter(mFilter);
        mSearchBar.setListener(mSearchBarListener);

        mAdapter = new CategoryListRecyclerViewAdapter(getActivity(), this);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this.getActivity(), getThemeInfo()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void applyTheme(ThemeInfo theme) {
        super.applyTheme(theme);

        mSearchBar.applyTheme(theme);
    }

    @Override
    protected void setupToolbar(View view) {
        super.setupToolbar(view);

        mToolbar.setTitle(R.string.title_booking);

        // A freestyle layout uses a home button that reports to a container two levels up; other
        // layouts open or close the navigation drawer.
        if (getThemeInfo().isLayoutFreestyle()) {
            mToolbar.setNavigationIcon(R.drawable.btn_freestyle_home_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the grandparent fragment is not a ContainerFragment, the click does
                    // nothing.
                    Fragment parentFragment = getParentFragment().getParentFragment();
                    if (parentFragment instanceof ContainerFragment)
                        ((ContainerFragment)parentFragment).navigationBtnOnClick();
                }
            });
        } else {
            mToolbar.setNavigationIcon(R.drawable.btn_left_slider_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleNavigationDrawer();
                }
            });
        }
    }

    private SearchBar.Listener mSearchBarListener = new SearchBar.Listener() {
        @Override
        public void onHeightChanged(final int height) {
            // Example: a bar 120 px tall gives the adapter a 120 px header and a new
            // HidingScrollListener built with 120.
            mAdapter.setHeaderHeight(height);
            if (mScrollListener != null)
                mRecyclerView.removeOnScrollListener(mScrollListener);
            mScrollListener = new HidingScrollListener(height) {
                @Override
                public void onMoved(int distance) {
                    // The bar follows the scroll. After 40 px of movement it sits 40 px above its
                    // rest position.
                    mSearchBar.setTranslationY(-distance);
                }

                @Override
                public void onShow() {
                    mSearchBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2f)).start();
                }

                @Override
                public void onHide() {
                    // Hiding slides the bar up by mToolbarHeight, not by the height the listener
                    // was built with.
                    mSearchBar.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2f)).start();
                }
            };
            mRecyclerView.addOnScrollListener(mScrollListener);
        }

        @Override
        public void onModifySearch() {
            modifySearch();
        }

        @Override
        public void onClearSearch() {
            clearSearch();
        }
    };

    /**
     * Empties the same Filter object, then reuses onFilterChanged to redraw the bar and reload the
     * list.
     */
    public void clearSearch() {
        mFilter.clear();
        onFilterChanged(mFilter);
    }

    /**
     * Opens the search screen seeded with the current filter. Registering this fragment as its
     * listener routes the result back through onFilterChanged.
     */
    public void modifySearch() {
        BookingSearchFragment fragment = BookingSearchFragment
                .newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), mFilter);
        fragment.setListener(this);
        addFragmentToTopContainer(fragment);
    }

    @Override
    public void onCategoriesLoaded(List<BookingCategory> categories) {
        // clear plus addAll keeps the list instance shared with the adapter and the saved state.
        mCategories.clear();
        mCategories.addAll(categories);
        mAdapter.setItems(mCategories);
    }

    @Override
    public void onNoResults() {
        mCategories.clear();
        mAdapter.setItems(mCategories);
    }

    @Override
    public void onFilterChanged(Filter filter) {
        // Storing the new filter here is what onSaveInstanceState later saves.
        mFilter = filter;
        mSearchBar.setupWithFilter(filter);
        getPresenter().loadCategories(filter);
    }

    /**
     * BookingCategory Click Event
     */

    @Override
    public void onViewCategoryDetail(BookingCategory category) {
        // Opens the detail screen for the tapped category over the list.
        addFragmentToTopContainer(CategoryDetailFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), category));
    }

    @Override
    public ThemeInfo fetchAdapterTheme() {
        return getThemeInfo();
    }

    /**
     * A bar built from XML, hence the AttributeSet-only constructor. It finds its child views in
     * onFinishInflate and reports taps and size changes to one Listener.
     */
    public static class SearchBar extends LinearLayout {
        public interface Listener {
            void onHeightChanged(int height);
            void onModifySearch();
            void onClearSearch();
        }

        private TextView mLblModifySearch;
        private TextView mLblSearch;
        private TextView mLblDate;
        private Button mBtnClear;

        private Listener mListener;

        public SearchBar(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            setupView();
        }

        public void setupView() {
            mLblModifySearch = (TextView)findViewById(R.id.text_modify_search);
            mLblSearch = (TextView)findViewById(R.id.text_search);
            mLblDate = (TextView)findViewById(R.id.text_date);
            mBtnClear = (Button)findViewById(R.id.button_clear);

            // A tap anywhere on the bar asks to modify the search and the clear button asks to
            // clear it. mListener must be set before the first tap or these calls throw.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onModifySearch();
                }
            });

            mBtnClear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onClearSearch();
                }
            });
        }

        /**
         * Example: a date range with no search text shows the date label and hides the search
         * label. showFilter is then true, so the search label's container shows and the
         * modify-search prompt's container hides. With neither value, only the prompt's container
         * shows.
         */
        public void setupWithFilter(Filter filter) {
            if (filter.hasDateValue()) {
                mLblDate.setText(filter.stringDateRange());
                mLblDate.setVisibility(VISIBLE);
            } else {
                mLblDate.setVisibility(GONE);
            }

            if (TextUtils.isEmpty(filter.getSearchText())) {
                mLblSearch.setVisibility(GONE);
            } else {
                mLblSearch.setText(filter.getSearchText());
                mLblSearch.setVisibility(VISIBLE);
            }

            boolean showFilter = (mLblDate.getVisibility() == VISIBLE) || (mLblSearch.getVisibility() == VISIBLE);
            UIUtils.showView((View)mLblModifySearch.getParent(), !showFilter);
            UIUtils.showView((View)mLblSearch.getParent(), showFilter);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Size changes before setListener are not reported.
            if (mListener != null)
                mListener.onHeightChanged(h);
        }

        public void setListener(Listener listener) {
            mListener = listener;
        }

        /**
         * Assumes the date label's background is a GradientDrawable and that both labels have a
         * left compound drawable at index 0; the 1 dp stroke is converted to pixels for this
         * screen.
         */
        public void applyTheme(ThemeInfo theme) {
            setBackgroundColor(theme.colorCategoryBg());
            GradientDrawable dateBackground = (GradientDrawable)mLblDate.getBackground();
            dateBackground.setStroke(PixelUtil.dpToPx(getContext(), 1), ALCUtils.getColorInt(theme.getHeaderBGColor()));
            dateBackground.setColor(theme.colorBg());
            theme.styleCategoryTextView(mBtnClear);
            theme.styleCategoryTextView(mLblSearch);
            theme.styleCategoryTextView(mLblModifySearch);
            theme.styleBodyTextView(mLblDate);
            DrawableCompat.setTint(mLblModifySearch.getCompoundDrawables()[0], theme.colorCategoryText());
            DrawableCompat.setTint(mLblDate.getCompoundDrawables()[0], theme.colorBodyText());
        }
    }
}
