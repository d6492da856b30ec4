/*
 * Hosts the event list as a child fragment and, in the tablet layout, a detail pane next to it.
 * The layout, toolbar and tablet-only views are set up first. The list child is then created or
 * found again by tag, and this host registers as its listener for selections and loads. Both
 * callbacks lead to pushEventDetailFragment, which puts the detail on top through the navigation
 * listener on a phone, or replaces the detail container on a tablet. An empty-list signal removes
 * any shown detail and shows the host's empty image. Navigation calls from below are handed up the
 * chain.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvinor.API.network.event.response.EventResponse;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

public class NewEventHostFragment extends FeatureFragment
        implements NewBaseRecyclerViewMapFragment.OnListItemSelectedListener,
        NewBaseRecyclerViewMapFragment.OnListItemsLoaded,
        FragmentNavigationListener{

    private static final String TAG_EVENT_FRAGMENT = NewEventFragment.class.getSimpleName();

    private static final String TAG_EVENT_DETAIL_FRAGMENT = NewEventDetailFragment.class.getSimpleName();

    private NewALCToolbar mToolbar;

    private FrameLayout mEventListContainer;

    private View mLoadingIndicator;

    private NewEventFragment mEventFragment;

    private ImageView mHostEmptyImageView;

    private View mShadowView;


    public static NewEventHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        NewEventHostFragment eventHostFragment = new NewEventHostFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        eventHostFragment.setArguments(args);
        return eventHostFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tablet uses a list-plus-detail layout; phone uses a single pane.
        return inflater.inflate(isTabletSize() ? R.layout.fragment_new_top_left_list_pane : R.layout.fragment_new_onepane,
                container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews(view);
        mToolbar.setThemeInfo(getThemeInfo());
    }


    private void setupViews(View view) {
        setupToolbar(view);

        mLoadingIndicator = view.findViewById(R.id.loading_indicator);

        // These views exist only in the tablet layout, so on a phone the list container, shadow
        // and empty image fields stay null.
        if (isTabletSize()) {
            view.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));

            mHostEmptyImageView = (ImageView) view.findViewById(R.id.host_empty_image);
            mHostEmptyImageView.setImageResource(R.drawable.ic_table_no_events);

            mEventListContainer = (FrameLayout) view.findViewById(R.id.list_container);

            mShadowView = view.findViewById(R.id.shadow_view);

            if(getResources().getBoolean(R.bool.is_portrait)) {
                // In tablet portrait the list is limited to a fixed height of 170 converted with
                // valueToDp, leaving the rest of the screen for the detail pane.
                mEventListContainer.getLayoutParams().height = ALCUtils.valueToDp(170);
            }
        }
    }


    private void setupToolbar(View view) {
        mToolbar = (NewALCToolbar)view.findViewById(R.id.toolbar_base);
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setHeaderTitle(getTab().getTitle());

        // Freestyle layouts get a home button that calls navigationBtnOnClick on a parent
        // ContainerFragment; other layouts get a button that toggles the drawer.
        if (getThemeInfo().isLayoutFreestyle()) {
            mToolbar.setNavigationIcon(R.drawable.btn_freestyle_home_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = getParentFragment();
                    if (fragment instanceof ContainerFragment) {
                        ((ContainerFragment)fragment).navigationBtnOnClick();
                    }
                }
            });
        } else {
            mToolbar.setNavigationIcon(R.drawable.btn_left_slider_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleNavigationDrawer();
                }
            });
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On a fresh start the list child is created and added under its tag. After a restore the
        // child fragment manager has already recreated it, so it is found by tag, and listeners
        // are set again in both cases because they are not kept across recreation.
        if (savedInstanceState == null) {
            mEventFragment = NewEventFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize());
            // Hands over this host's own argument bundle in place of the one newInstance built;
            // both use the same keys.
            mEventFragment.setArguments(getArguments());
            mEventFragment.setOnListItemSelectedListener(this);
            mEventFragment.setOnListItemsLoaded(this);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.list_container, mEventFragment, TAG_EVENT_FRAGMENT)
                    .commit();
        } else {
            mEventFragment = (NewEventFragment) getChildFragmentManager().findFragmentByTag(TAG_EVENT_FRAGMENT);
            mEventFragment.setOnListItemSelectedListener(this);
            mEventFragment.setOnListItemsLoaded(this);
        }

        // Toolbar and loader belong to this host's current view, so they are passed to the list
        // each time the view is set up.
        mEventFragment.setToolbar(mToolbar);
        mEventFragment.setLoadingIndicator(mLoadingIndicator);
    }


    @Override
    public boolean onBackPressed() {
        // Handles back by popping this host's child back stack, returning false when there was
        // nothing to pop.
        return getChildFragmentManager().popBackStackImmediate();
    }


    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        // The theme goes to the list and, when one is shown, to the detail child.
        mEventFragment.setTheme(themeInfo);

        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_EVENT_DETAIL_FRAGMENT);
        if (fragment != null) {
            ((NewEventDetailFragment)fragment).setTheme(themeInfo);
        }
    }


    @Override
    public void onListItemSelected(Object object) {
        pushEventDetailFragment((EventResponse)object);
    }


    @Override
    public void onListItemsLoaded(Object object) {
        // only for Tablet layout !!
        if (isTabletSize() && object != null) {
            // The list sends the lbl_empty text for an empty result, so only that exact string
            // counts as empty. Any other non-null value hides the empty views, and only an
            // EventResponse opens a detail; for example the empty string sent for a non-empty list
            // just hides them.
            if (object instanceof String && object.toString().equals(getString(R.string.lbl_empty))) {

                NewEventDetailFragment eventDetailFragment =
                        (NewEventDetailFragment)getChildFragmentManager().findFragmentByTag(TAG_EVENT_DETAIL_FRAGMENT);

                if (eventDetailFragment != null) {
                    getChildFragmentManager().beginTransaction().remove(eventDetailFragment).commit();
                }

                showEmptyViews(true);
            } else {
                    showEmptyViews(false);

                    if (object instanceof EventResponse) {
                        pushEventDetailFragment((EventResponse)object);
                    }
            }
        }
    }


    public void pushEventDetailFragment(EventResponse event) {
        // The chosen event is also stored in this host's arguments under "key_event" before the
        // detail fragment is built.
        getArguments().putParcelable("key_event", event);

        NewEventDetailFragment eventDetailFragment =
                NewEventDetailFragment.newInstance(mRID, getThemeInfo(), getTab(), event, isTabletSize());

        if (!isTabletSize()) {
            // On a phone nothing opens unless a navigation listener has been set.
            if (mFragmentNavigationListener != null) {
                mFragmentNavigationListener.addFragmentOnTop(eventDetailFragment);
            }
        }
        else {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.detail_container, eventDetailFragment, TAG_EVENT_DETAIL_FRAGMENT)
                    .commit();
        }
    }


    private void showEmptyViews(boolean show) {
        UIUtils.setVisible(mEventListContainer, !show);
        UIUtils.setVisible(mShadowView, !show);
        UIUtils.setVisible(mHostEmptyImageView, show);
    }


    @Override
    public void addFragmentOnTop(Fragment fragment) {
        // Forwarded only when an outer navigation listener is set; otherwise the call is dropped.
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.addFragmentOnTop(fragment);
        }
    }


    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        // Uses the base class's bottom container instead of the outer listener.
        replaceBottomFragment(fragment);
    }


    @Override
    public void removeNFragmentsFromTop(int n) {

    }

    @Override
    public void replaceFragmentOnTop(Fragment fragment) {
        // Handled by the base class's top container.
        replaceFragmentOnTopContainer(fragment);
    }


    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        // Forwarded only when an outer navigation listener is set.
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.removeFragmentFromTop(fragment);
        }
    }


    @Override
    public void moveToBottomFragment() {
        // Handled by the base class's container logic.
        moveToBottomFragmentContainer();
    }


    @Override
    public void toggleDrawer() {
        // Forwarded only when an outer navigation listener is set.
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.toggleDrawer();
        }
    }
}
