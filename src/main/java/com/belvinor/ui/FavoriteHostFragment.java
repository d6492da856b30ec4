/*
 * Lays out the favorites screen: a FavoriteFragment goes into the list container, and this
 * fragment registers itself as that list's selection and load listener. In phone mode a selected
 * favorite opens a MenuDetailFragment pushed through AppClient. In tablet mode the detail replaces
 * the detail container beside the list, and the first favorite opens as soon as the list loads. An
 * empty list, signalled by the lbl_empty string, hides the list and shadow and shows the empty
 * image. The toolbar comes from the parent MainFragment, so this fragment must be nested inside
 * one.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

/**
 * Hosts a {@link FavoriteFragment} and a {@link MenuDetailFragment} if in 2-pane mode.
 */
public class FavoriteHostFragment extends Fragment implements
        BaseRecyclerViewFragment.OnListItemsLoaded, BaseRecyclerViewFragment.OnListItemSelectedListener {

    private ThemeInfo mThemeInfo;
    private Tab mFeatureTab;

    private FrameLayout mListItemContainer;
    private View mShadowView;
    private ImageView mHostEmptyImageView;
    /**
     * The most recent detail fragment, kept so removeFavoriteDetail can remove it; after
     * recreation it is found again by its tag.
     */
    private MenuDetailFragment menuDetailFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThemeInfo = (ThemeInfo) getArguments().getParcelable("key_theme_info");
        mFeatureTab = (Tab) getArguments().getParcelable("key_tab");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View v = inflater.inflate(MainFragment.isFragmentContainerPhoneSize
                ? R.layout.fragment_onepane : R.layout.fragment_top_left_list_pane, container, false);
        setupTabletViews(v);
        return v;
    }

    private void setupTabletViews(View v) {
        // The empty image, list container and shadow are looked up only in tablet mode. On phone
        // they stay null, and showEmptyViews is reached only through the tablet check in
        // onListItemsLoaded.
        if (MainFragment.isFragmentContainerTabletSize) {
            mHostEmptyImageView = (ImageView) v.findViewById(R.id.host_empty_image);
            mHostEmptyImageView.setImageResource(MainFragment.isFragmentContainerPhoneSize ? R.drawable.no_fav : R
                    .drawable.no_fav_tablet);

            mListItemContainer = (FrameLayout) v.findViewById(R.id.list_container);
            mShadowView = v.findViewById(R.id.shadow_view);

            v.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
            if (getResources().getBoolean(R.bool.is_portrait)) {
                // For portrait, set the list size to 170dp
                (v.findViewById(R.id.list_container)).getLayoutParams().height = ALCUtils.valueToDp(170);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String favoriteFragmentTag = FavoriteFragment.class.getSimpleName();
        // A null bundle means a first creation, so a new list fragment is added with the theme and
        // tab that it reads in onCreate.
        if (savedInstanceState == null) {
            FavoriteFragment favoriteFragment = new FavoriteFragment();
            Bundle args = new Bundle();
            args.putParcelable("key_theme_info", mThemeInfo);
            args.putParcelable("key_tab", mFeatureTab);
            favoriteFragment.setArguments(args);
            favoriteFragment.setOnListItemSelectedListener(this);
            favoriteFragment.setOnListItemsLoaded(this);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.list_container, favoriteFragment, favoriteFragmentTag)
                    .commit();
        } else {
            // Fragment already exists, just configure the callbacks
            FavoriteFragment favoriteFragment = (FavoriteFragment) getChildFragmentManager().findFragmentByTag
                    (favoriteFragmentTag);
            // The restored child is a new instance, and the listeners are not stored in its
            // arguments, so both callbacks must be set again or its clicks and loads would go
            // nowhere.
            favoriteFragment.setOnListItemSelectedListener(this);
            favoriteFragment.setOnListItemsLoaded(this);
            menuDetailFragment = (MenuDetailFragment) getChildFragmentManager().findFragmentByTag
                    (MenuDetailFragment.class.getSimpleName());
        }
    }

    @Override
    public void onListItemSelected(Object object) {
        // User clicked on a list item, load the selected item detail
        pushFavoriteDetailFragment((SubMenu) object);
    }

    @Override
    public void onListItemsLoaded(Object object) {
        if (MainFragment.isFragmentContainerTabletSize) {
            if (object != null) {
                // The instanceof check runs first, so a SubMenu never reaches equals; any object
                // other than the empty string is cast to SubMenu and opened.
                if (object instanceof String && object.toString().equals(getString(R.string.lbl_empty))) {
                    showEmptyViews(true);
                } else {
                    showEmptyViews(false);

                    // List items were loaded, the first item will be pushed/loaded in detail
                    pushFavoriteDetailFragment((SubMenu) object);
                }
            }
        }
    }

    /**
     * Each selection creates a new detail fragment. In tablet mode, replace swaps out the previous
     * one, and the class-name tag lets onActivityCreated find it again after recreation.
     */
    private void pushFavoriteDetailFragment(SubMenu subMenu) {
        menuDetailFragment = new MenuDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_theme_info", mThemeInfo);
        args.putParcelable("key_tab", mFeatureTab);
        args.putParcelable("key_sub_menu", subMenu);

        if (MainFragment.isFragmentContainerPhoneSize) {
            AppClient.pushAddFragment(menuDetailFragment, args, true);
        } else {
            menuDetailFragment.setArguments(args);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.detail_container, menuDetailFragment, MenuDetailFragment.class.getSimpleName())
                    .commit();
        }
    }

    private void showEmptyViews(boolean isEmpty) {
        UIUtils.setVisible(mListItemContainer, !isEmpty);
        UIUtils.setVisible(mShadowView, !isEmpty);
        UIUtils.setVisible(mHostEmptyImageView, isEmpty);
    }

    public void removeFavoriteDetail() {
        if (menuDetailFragment != null) {
            getChildFragmentManager().beginTransaction().remove(menuDetailFragment).commit();
            // Runs the removal now instead of queuing it, so the detail is gone before
            // FavoriteFragment goes on to show its empty image.
            getChildFragmentManager().executePendingTransactions();
        }
    }

    public ALCToolbar getMainFragmentToolbar() {
        return ((MainFragment) getParentFragment()).getToolbar();
    }

}
