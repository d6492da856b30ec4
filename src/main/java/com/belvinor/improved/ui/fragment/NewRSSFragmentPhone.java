/*
 * Phone screen for RSS, made of a news list fragment in the main frame and a category list in a
 * right-side drawer. The toolbar comes from the parent NewRSSHostFragment. Its right button opens
 * and closes the category drawer, and its left button either calls the container's navigation
 * handler or toggles the navigation drawer. On a fresh start the category is taken from the last
 * one stored in preferences, or else the first category. After recreation the category comes from
 * the saved bundle. Picking a category in the drawer updates mRss, the drawer highlight and the
 * preference, and asks the list fragment to load that feed's URL.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belvinor.API.network.RSS.response.RSSInfo;
import com.belvinor.API.network.RSS.response.Rss;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.RSSWPRightDrawer;
import com.belvinor.util.ALCUtils;

public class NewRSSFragmentPhone extends FeatureFragment implements FragmentNavigationListener {
    private final static String TAG = NewRSSFragmentPhone.class.getSimpleName();
    private static final String ARGUMENT_RSS_INFO = "rssInfo";
    /**
     * Tag used to find the restored list fragment in the child fragment manager.
     */
    private static final String TAG_RSS_LIST_FRAGMENT = NewRSSListFragment.class.getSimpleName();

    private NewALCToolbar mToolbar;
    private View mLoadingIndicator;
    private RSSWPRightDrawer mRSSRightDrawer;
    private DrawerLayout mDrawerLayout;
    private RSSInfo mRSSInfo;
    /**
     * Current category. It is written to the saved state under "rss" and read back in
     * onActivityCreated.
     */
    private Rss mRss;
    private NewRSSListFragment mRSSListFragment;

    public static NewRSSFragmentPhone newInstance(String rid,
                                                  ThemeInfo themeInfo,
                                                  Tab tab,
                                                  boolean isTabletSize,
                                                  RSSInfo rssInfo) {
        NewRSSFragmentPhone fragment = new NewRSSFragmentPhone();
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored even when null. onActivityCreated then restores null and leaves the drawer
        // highlight unset.
        outState.putSerializable("rss", mRss);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_rss_phone, container, false);

        setupViews(rootView);
        // Runs after setupViews because applyTheme uses the drawer that setupViews looks up.
        applyTheme(getThemeInfo());

        return rootView;
    }

    private void setupViews(View rootView) {
        setupToolbar(rootView);

        mLoadingIndicator = rootView.findViewById(R.id.loading_indicator);
        mRSSRightDrawer = (RSSWPRightDrawer) rootView.findViewById(R.id.right_drawer);
        mDrawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        //Disable Swipe on open of drawer layout
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    }

    private void setupToolbar(View rootView) {
        getParentToolbar().setHeaderTitle(getTab().getTitle());

        // In freestyle layout the left button hands control to the ContainerFragment two levels
        // up. Otherwise it toggles the navigation drawer.
        if (getThemeInfo().isLayoutFreestyle()) {
            getParentToolbar().setNavigationIcon(R.drawable.btn_freestyle_home_new);
            getParentToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment hostFragment = getParentFragment().getParentFragment();
                    if (hostFragment instanceof ContainerFragment) {
                        ((ContainerFragment) hostFragment).navigationBtnOnClick();
                    }

                }
            });
        } else {
            getParentToolbar().setNavigationIcon(R.drawable.btn_left_slider_new);

            getParentToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleNavigationDrawer();
                }
            });
        }

        getParentToolbar().setToolbarRightButton1(R.drawable.btn_right_slider_new, getString(R.string.toolbar_btn_categories), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                    mDrawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.END);
                }

                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRSSRightDrawer.setRSSCategoryInfo(mRSSInfo.getRssList());
        mRSSRightDrawer.setDrawerItemClickListener(mDrawerItemClickListener);

        // A fresh start uses the stored preference, and recreation uses the saved bundle.
        mRss = savedInstanceState == null ? getPreviousSelectedRss() : (Rss) savedInstanceState.getSerializable("rss");

        if (savedInstanceState == null) {
            // Fresh start: the list fragment is created with the starting category, and it is
            // tagged so it can be found again after recreation.
            mRSSListFragment = NewRSSListFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), mRss);

            getChildFragmentManager().beginTransaction()
                    .replace(R.id.main_content_frame, mRSSListFragment, TAG_RSS_LIST_FRAGMENT)
                    .commit();
        } else {
            // The list fragment is restored by the child fragment manager
            mRSSListFragment = (NewRSSListFragment) getChildFragmentManager().findFragmentByTag(TAG_RSS_LIST_FRAGMENT);
            if (mRss != null) {
                mRSSRightDrawer.setSelectedId(mRss.getId());
            }
        }

        // Both branches must have set mRSSListFragment by now, because the loading indicator is
        // passed to it here.
        mRSSListFragment.setLoadingIndicator(mLoadingIndicator);
    }

    private AdapterView.OnItemClickListener mDrawerItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Rss rss = (Rss) parent.getItemAtPosition(position);
            // The drawer closes on every tap, including one on a position with no item.
            mDrawerLayout.closeDrawer(GravityCompat.END);
            if (rss != null) {
                loadSelectedRssItem(rss);
            }
        }
    };

    /**
     * Requires onActivityCreated to have run, since it uses mRSSListFragment and the drawer. The
     * preference write makes this category the default on the next fresh start.
     */
    public void loadSelectedRssItem(Rss rss) {
        mRss = rss;

        mRSSRightDrawer.setSelectedId(rss.getId());
        mRSSListFragment.performRSSFeedRequest(rss.getUrl());
        ALCUtils.setStringPreference("LAST_SELECTED_CAT_ID", rss.getId());
    }

    public NewALCToolbar getParentToolbar() {
        // Returns null when the parent is not a NewRSSHostFragment.
        return getParentFragment() instanceof NewRSSHostFragment ? ((NewRSSHostFragment) getParentFragment()).getHostToolbar() : null;
    }

    /**
     * Picks the starting category: the first list entry whose id matches the stored id
     * case-insensitively, else the first entry, else null for an empty list. For example, with ids
     * "a" and "b" and stored "B", it returns "b". With stored "c", it returns "a".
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

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        getParentToolbar().setThemeInfo(themeInfo);
        mRSSRightDrawer.setThemeInfo(themeInfo);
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
