/*
 * Hosts the albums list and the gallery grid as child fragments and routes album choices between
 * them. On phones the albums fragment fills list_container, and picking an album replaces it with
 * a NewGalleryFragment added to the back stack, so back returns to the list. On tablets the albums
 * fragment sits in list_container with this fragment as its items-loaded listener, and the gallery
 * opens in detail_container once the list reports an album. mAlbumId carries the chosen album into
 * newly created gallery fragments. Navigation calls from children are forwarded to this fragment's
 * own listener or to base-class helpers, and the loading view and tablet toolbar are exposed to
 * the gallery.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.API.network.albums.response.Album;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;

/**
 * A Host fragment containing the albums fragment and the gallery fragment.
 */
public class NewGalleryHostFragment extends FeatureFragment implements FragmentNavigationListener,
        NewBaseRecyclerViewFragment.OnListItemsLoaded, NewAlbumsFragment.Listener {

    private NewALCToolbar mToolbar;
    private View mMainLayout;
    private View mLoadingView;

    private NewGalleryFragment mGalleryFragment;
    private NewAlbumsFragment mAlbumsFragment;
    private static final String TAG_GALLERY_FRAGMENT = NewGalleryFragment.class.getSimpleName();
    private static final String TAG_ALBUMS_FRAGMENT = NewAlbumsFragment.class.getSimpleName();
    private static final String ALL_ALBUM_ID = "-1";
    /**
     * Album id handed to newly created children; it starts as "-1" and is updated by album clicks
     * and by the albums list reporting an album.
     */
    private String mAlbumId = ALL_ALBUM_ID;

    public static NewGalleryHostFragment newInstance(
            String rid, ThemeInfo themeInfo, Tab feature, boolean isTabletSize) {
        NewGalleryHostFragment newGalleryHostFragment = new NewGalleryHostFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rid", rid);
        bundle.putParcelable("themeInfo", themeInfo);
        bundle.putParcelable("featureTab", feature);
        bundle.putBoolean("isTabletSize", isTabletSize);
        newGalleryHostFragment.setArguments(bundle);

        return newGalleryHostFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Phones get the one-pane layout; tablets get the layout with a top-left list pane and a
        // detail container.
        int layoutId = !isTabletSize()
                ? R.layout.fragment_new_onepane : R.layout.fragment_new_top_left_list_pane;
        View view = inflater.inflate(layoutId, container, false);

        setupViews(view);

        return view;
    }

    /**
     * Themes this fragment's own background and tablet toolbar, then forwards the theme to each
     * child that is currently attached, looked up by tag.
     */
    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        if (mMainLayout != null) {
            mMainLayout.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
        }

        if (isTabletSize()) {
            mToolbar.setThemeInfo(themeInfo);
        }

        Fragment albumsFragment = getChildFragmentManager().findFragmentByTag(TAG_ALBUMS_FRAGMENT);
        if (albumsFragment != null) {
            ((NewAlbumsFragment) albumsFragment).setTheme(themeInfo);
        }

        Fragment galleryFragment = getChildFragmentManager().findFragmentByTag(TAG_GALLERY_FRAGMENT);
        if (galleryFragment != null) {
            ((NewGalleryFragment) galleryFragment).setTheme(themeInfo);
        }
    }

    /**
     * Only the tablet layout's toolbar and main layout are used; on a portrait tablet the albums
     * container's height is set from ALCUtils.valueToDp(186).
     */
    private void setupViews(View v) {
        if (isTabletSize()) {
            mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
            mToolbar.setVisibility(View.VISIBLE);
            setUpToolbar();

            mMainLayout = v.findViewById(R.id.main_layout);

            if (getResources().getBoolean(R.bool.is_portrait)) {
                int height = ALCUtils.valueToDp(186);
                View albumsContainer = v.findViewById(R.id.list_container);
                albumsContainer.getLayoutParams().height = height;
            }
        }

        // Looked up in both layouts, because showParentLoadingView uses it without a null check
        // and so needs onCreateView to have run.
        mLoadingView = v.findViewById(R.id.loading_indicator);
    }

    private void setUpToolbar() {
        mToolbar.setNavigationIcon(R.drawable.btn_left_slider_new);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isTabletSize()) {
            addAlbumsFragment(true, savedInstanceState);
            // Looked up by tag so a gallery fragment restored by the child fragment manager is
            // reused rather than created twice.
            mGalleryFragment = (NewGalleryFragment) getChildFragmentManager()
                    .findFragmentByTag(TAG_GALLERY_FRAGMENT);
        } else {
            showAlbumsFragment();
            mGalleryFragment = (NewGalleryFragment) getChildFragmentManager()
                    .findFragmentByTag(TAG_GALLERY_FRAGMENT);
        }

        if (mMainLayout != null) {
            mMainLayout.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        }
        if (isTabletSize()) {
            mToolbar.setThemeInfo(getThemeInfo());
        }
    }

    /**
     * Creates the albums fragment only if none exists under its tag; on the phone path used here
     * it goes into list_container.
     */
    private void showAlbumsFragment() {
        FragmentManager fm = getChildFragmentManager();
        mAlbumsFragment = (NewAlbumsFragment) fm.findFragmentByTag(TAG_ALBUMS_FRAGMENT);
        if (mAlbumsFragment == null) {
            mAlbumsFragment = NewAlbumsFragment.newInstance(mRID, getThemeInfo(),
                    getTab(), isTabletSize(), mAlbumId);

            int containerId = isTabletSize() ? R.id.detail_container : R.id.list_container;

            fm.beginTransaction()
                    .replace(containerId, mAlbumsFragment, TAG_ALBUMS_FRAGMENT)
                    .commit();
        }
    }

    /**
     * Reuses an existing gallery fragment, so a later call keeps that fragment's album. A new one
     * replaces the albums list on phones, and the back-stack entry is what the gallery's
     * onBackPressed pops to return to the list.
     */
    private void setupGalleryFragment() {
        FragmentManager fm = getChildFragmentManager();
        mGalleryFragment = (NewGalleryFragment) fm.findFragmentByTag(TAG_GALLERY_FRAGMENT);
        if (mGalleryFragment == null) {
            mGalleryFragment = NewGalleryFragment.newInstance(mRID, getThemeInfo(), getTab(),
                    isTabletSize(), mAlbumId);
            int containerId = isTabletSize() ? R.id.detail_container : R.id.list_container;

            fm.beginTransaction()
                    .replace(containerId, mGalleryFragment, TAG_GALLERY_FRAGMENT)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * On a fresh start this registers as the items-loaded listener of a new albums fragment. After
     * recreation it re-registers on the restored instance, which is a new object.
     */
    private void addAlbumsFragment(boolean isTabletSize, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            NewAlbumsFragment albumsFragment = NewAlbumsFragment.newInstance(mRID, getThemeInfo(),
                    getTab(), isTabletSize(), mAlbumId);

            if (isTabletSize) {
                albumsFragment.setOnListItemsLoaded(this);
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.list_container, albumsFragment, TAG_ALBUMS_FRAGMENT)
                        .commit();
            } else {
                if (mFragmentNavigationListener != null) {
                    mFragmentNavigationListener.addFragmentOnTop(albumsFragment);
                }
            }
        } else {
            NewAlbumsFragment albumsFragment = (NewAlbumsFragment) getChildFragmentManager()
                    .findFragmentByTag(TAG_ALBUMS_FRAGMENT);

            if (isTabletSize) {
                albumsFragment.setOnListItemsLoaded(this);
            }
        }
    }

    public void setHeaderTitles(String title, int photoCount) {
    }

    /**
     * Called by the gallery fragment; it needs onCreateView to have set mLoadingView.
     */
    public void showParentLoadingView(boolean isShown) {
        mLoadingView.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    public NewALCToolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void onListItemsLoaded(Object object) {
        // The loaded item is cast to Album, and its id becomes the album of any gallery fragment
        // created next; if one already exists, it keeps its album.
        mAlbumId = ((Album) object).getId();
        setupGalleryFragment();

    }

    @Override
    public void addFragmentOnTop(Fragment fragment) {
        // Forwards to this host's own navigation listener, when one is set, so the fragment is
        // pushed above the whole host.
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.addFragmentOnTop(fragment);
        }
    }

    @Override
    public void replaceFragmentOnTop(Fragment fragment) {
        replaceFragmentOnTopContainer(fragment);
    }

    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.removeFragmentFromTop(fragment);
        }
    }

    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        replaceBottomFragment(fragment);
    }

    @Override
    public void removeNFragmentsFromTop(int n) {
        // do nothing
    }

    @Override
    public void toggleDrawer() {
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.toggleDrawer();
        }
    }

    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }

    /**
     * A gallery that is already attached switches albums in place. On phones a new gallery is
     * created instead; on tablets without one, only the id is stored for later creation.
     */
    @Override
    public void onAlbumItemClick(@NonNull final Album album) {
        mAlbumId = album.getId();
        if ((mGalleryFragment != null) && (mGalleryFragment.isAdded())) {
            mGalleryFragment.onAlbumSelected(album);
        } else if (!isTabletSize()) {
            setupGalleryFragment();
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean hasHandle = false;
        // Only phones delegate back to the gallery, which pops it and returns true; tablets and
        // phones without an attached gallery return false, leaving the press to the caller.
        if (!isTabletSize()) {
            if ((mGalleryFragment != null) && (mGalleryFragment.isAdded())) {
                hasHandle = mGalleryFragment.onBackPressed();
            }
        }

        return hasHandle;
    }

    public void navigationBtnOnClick() {
        Fragment fragment = getParentFragment();
        // Forwards only when the parent is a ContainerFragment; otherwise the click is ignored.
        if (fragment instanceof ContainerFragment) {
            ((ContainerFragment) fragment).navigationBtnOnClick();
        }
    }
}
