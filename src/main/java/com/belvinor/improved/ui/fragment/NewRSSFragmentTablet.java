/*
 * Tablet screen for RSS, made of a category fragment in the list pane and a news list fragment in
 * the detail pane, both under the toolbar of the parent NewRSSHostFragment. On a fresh start both
 * children are created and given the category last stored in preferences, or else the first
 * category. After recreation the child fragment manager restores them, and they are found again by
 * container id. The fragment registers itself as the category fragment's listener, so a category
 * tap makes the list fragment load that feed's URL. The category fragment itself handles the
 * highlight and the preference write.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.API.network.RSS.response.RSSInfo;
import com.belvinor.API.network.RSS.response.Rss;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;

public class NewRSSFragmentTablet extends FeatureFragment implements FragmentNavigationListener, NewBaseRecyclerViewFragment.OnListItemSelectedListener {
    private static final String ARGUMENT_RSS_INFO = "rssInfo";

    private NewALCToolbar mToolbar;
    private View mLoadingIndicator;
    private RSSInfo mRSSInfo;
    private NewRSSListFragment mRSSListFragment;
    private NewRSSCategoryFragment mRSSCategoryFragment;
    /**
     * Declared for the list fragment, but the transactions here add that fragment without a tag,
     * so it is looked up by container id.
     */
    private static final String TAG_RSS_LIST_FRAGMENT = NewRSSListFragment.class.getSimpleName();


    public static NewRSSFragmentTablet newInstance(String rid,
                                                   ThemeInfo themeInfo,
                                                   Tab tab,
                                                   boolean isTabletSize,
                                                   RSSInfo rssInfo) {
        NewRSSFragmentTablet fragment = new NewRSSFragmentTablet();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putSerializable(ARGUMENT_RSS_INFO, rssInfo);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRSSInfo = (RSSInfo) getArguments().getSerializable(ARGUMENT_RSS_INFO);
    }


    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        getParentToolbar().setThemeInfo(themeInfo);

        // The children may not exist yet when the theme is applied, so each one is themed only if
        // it is set.
        if (mRSSListFragment != null) {
            mRSSListFragment.setTheme(themeInfo);
        }

        if (mRSSCategoryFragment != null) {
            mRSSCategoryFragment.setTheme(themeInfo);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_top_left_list_pane, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews(view);
    }

    private void setupViews(View container) {
        setupToolbar(container);

        mLoadingIndicator = container.findViewById(R.id.loading_indicator);
        container.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));

        // In portrait the category pane is cut down to a 60 dp strip. It matches the narrow,
        // centred rows that NewRSSCategoryFragment uses in portrait.
        if (getResources().getBoolean(R.bool.is_portrait)) {
            container.findViewById(R.id.list_container).getLayoutParams().height = ALCUtils.valueToDp(60);
        }
    }

    private void setupToolbar(View container) {
        getParentToolbar().setHeaderTitle(getTab().getTitle());
        getParentToolbar().setNavigationIcon(R.drawable.btn_left_slider_new);

        getParentToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNavigationDrawer();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            // Adds the list fragment only if none was created earlier in this instance.
            if (mRSSListFragment == null) {
                mRSSListFragment = NewRSSListFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), getPreviousSelectedRss());
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.detail_container, mRSSListFragment)
                        .commit();
            }

            // Receives the same default category as the list fragment, so the highlight matches
            // the feed being loaded.
            mRSSCategoryFragment = NewRSSCategoryFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), mRSSInfo, getPreviousSelectedRss());
            mRSSCategoryFragment.setOnListItemSelectedListener(this);

            getChildFragmentManager().beginTransaction()
                    .replace(R.id.list_container, mRSSCategoryFragment, NewRSSCategoryFragment.class.getSimpleName())
                    .commit();
        } else {
            mRSSListFragment = (NewRSSListFragment) getChildFragmentManager().findFragmentById(R.id.detail_container);
            mRSSCategoryFragment = (NewRSSCategoryFragment) getChildFragmentManager().findFragmentById(R.id.list_container);
            // The listener is a plain field and is not saved in the bundle, so it must be set
            // again on the restored category fragment or taps would be ignored.
            mRSSCategoryFragment.setOnListItemSelectedListener(this);
        }

        mRSSListFragment.setLoadingIndicator(mLoadingIndicator);
        mRSSCategoryFragment.setLoadingIndicator(mLoadingIndicator);
    }

    /**
     * Returns the first category whose id matches the stored "LAST_SELECTED_CAT_ID"
     * case-insensitively, else the first category, else null when the list is empty.
     */
    private Rss getPreviousSelectedRss() {
        String prevSelectedId = ALCUtils.getSharedPreference().getString("LAST_SELECTED_CAT_ID", "");
        Rss prevSelectedRss = null;

        for (Rss rss : mRSSInfo.getRssList()) {
            if (rss.getId().equalsIgnoreCase(prevSelectedId)) {
                prevSelectedRss = rss;
                break;
            }
        }

        if (prevSelectedRss == null && mRSSInfo.getRssList().size() > 0) {
            prevSelectedRss = mRSSInfo.getRssList().get(0);
        }

        return prevSelectedRss;
    }

    public NewALCToolbar getParentToolbar() {
        return getParentFragment() instanceof NewRSSHostFragment ? ((NewRSSHostFragment) getParentFragment()).getHostToolbar() : null;
    }

    /**
     * Called by NewRSSCategoryFragment after a tap. The item is the tapped Rss, and the cast
     * depends on that.
     */
    @Override
    public void onListItemSelected(Object item) {
        mRSSListFragment.performRSSFeedRequest(((Rss) item).getUrl());
    }

    /**
     * The navigation callbacks pass straight through to the container helpers inherited from
     * FeatureFragment.
     */
    @Override
    public void addFragmentOnTop(Fragment fragment) {
        addFragmentToTopContainer(fragment);
    }

    @Override
    public void replaceFragmentOnTop(Fragment fragment) {
        replaceFragmentOnTopContainer(fragment);
    }

    @Override
    public void removeNFragmentsFromTop(int n) {
    }

    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        removeFragmentFromTopContainer(fragment);
    }

    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        replaceBottomFragment(fragment);
    }

    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }

    @Override
    public void toggleDrawer() {
        toggleNavigationDrawer();
    }
}
