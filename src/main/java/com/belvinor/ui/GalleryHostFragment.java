package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.API.network.albums.response.Album;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

/**
 * Host Fragment for Gallery and Album List.
 */
public class GalleryHostFragment extends Fragment implements BaseRecyclerViewFragment.OnListItemSelectedListener, BaseRecyclerViewFragment.OnListItemsLoaded {
    private ThemeInfo mThemeInfo;
    private Tab mFeatureTab;
    /** Gallery Fragment reference. */
    private GalleryFragment mGalleryFragment;
    /**
     * "-1" selects all albums. It stays in use until an album is loaded or chosen.
     */
    private final String ALL_ALBUM_ID = "-1";
    private String mAlbumId = ALL_ALBUM_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /** Get the layout according to the view type. */
        int layoutId = MainFragment.isFragmentContainerPhoneSize ? R.layout.fragment_onepane : R.layout.fragment_top_left_list_pane;
        // Phone size uses a single pane. Other sizes use a list pane beside a detail pane.
        View view = inflater.inflate(layoutId, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Setup the View for tablet view.
     *
     * @param v The inflated view.
     */
    private void setupViews(View v) {
        /** Applies the background color to the main layout for tablet view. */
        if (MainFragment.isFragmentContainerTabletSize) {
            // The theme background and the portrait height change apply only at tablet size.
            v.findViewById(R.id.main_layout).setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
            /** Change the height of the album list container for portrait mode tablet. */
            if (getResources().getBoolean(R.bool.is_portrait)) {
                // Converts 186 with valueToDp before using it as the list container height.
                v.findViewById(R.id.list_container).getLayoutParams().height = ALCUtils.valueToDp(186);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On tablets the gallery is added only once the albums have loaded (onListItemsLoaded). On
        // a restore it is looked up by tag and may be null if the albums never loaded.
        if (MainFragment.isFragmentContainerTabletSize) {
            addAlbumsFragment(true, savedInstanceState);
            mGalleryFragment = (GalleryFragment) getChildFragmentManager().findFragmentByTag(GalleryFragment.class.getSimpleName());
        } else {
            /** Sets the buttons in the toolbar. */
            setHeaderButtons();
            // On phones the gallery fills the single pane and starts with the all-albums id.
            addGalleryFragment(savedInstanceState);
        }
    }

    /**
     * Create and add the Gallery Fragment as a child fragment to the Host Fragment.
     *
     * @param savedInstanceState Saved state of the host fragment.
     */
    private void addGalleryFragment(Bundle savedInstanceState) {
        String galleryFragmentTag = GalleryFragment.class.getSimpleName();
        // With no saved state a new gallery is created. Otherwise the one the child manager
        // restored is reused, so no second copy is added.
        if (savedInstanceState == null) {
            mGalleryFragment = new GalleryFragment();
            mGalleryFragment.setArguments(getBundle());
            int i = MainFragment.isFragmentContainerTabletSize ? R.id.detail_container : R.id.list_container;
            // Replace keeps a single gallery in the container even when onListItemsLoaded runs
            // again.
            getChildFragmentManager().beginTransaction().replace(i, mGalleryFragment, galleryFragmentTag).commit();
        } else {
            mGalleryFragment = (GalleryFragment) getChildFragmentManager().findFragmentByTag(galleryFragmentTag);
        }
    }

    /**
     * Create and add the Album List Fragment as a child fragment to the Host Fragment.
     *
     * @param isTablet           Flag to indicate tablet view or not.
     * @param savedInstanceState Saved state of the host fragment.
     */
    private void addAlbumsFragment(boolean isTablet, Bundle savedInstanceState) {
        String albumFragmentTag = AlbumsFragment.class.getSimpleName();
        // The toolbar passes null, so every tap on the phone pushes a fresh albums screen.
        if (savedInstanceState == null) {
            AlbumsFragment albumsFragment = new AlbumsFragment();
            albumsFragment.setOnListItemSelectedListener(this);
            albumsFragment.setArguments(getBundle());
            if (isTablet) {
                // The items-loaded callback is set only on tablets, so pushing the albums screen
                // on a phone does not add a gallery.
                albumsFragment.setOnListItemsLoaded(this);
                getChildFragmentManager().beginTransaction().replace(R.id.list_container, albumsFragment, albumFragmentTag).commit();
            } else {
                AppClient.pushAddFragment(albumsFragment, getBundle(), true);
            }
        } else {
            // Listeners set through setters are not part of saved state, so they are set again on
            // the restored fragment.
            AlbumsFragment albumsFragment = (AlbumsFragment) getChildFragmentManager().findFragmentByTag(albumFragmentTag);
            albumsFragment.setOnListItemSelectedListener(this);
            if (isTablet) {
                albumsFragment.setOnListItemsLoaded(this);
            }
        }
    }

    /**
     * Reads the current mAlbumId, so callers must set the album id before creating a child
     * fragment.
     */
    private Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("key_album_id", mAlbumId);
        bundle.putParcelable("key_theme_info", mThemeInfo);
        bundle.putParcelable("key_tab", mFeatureTab);
        return bundle;
    }

    /**
     * Sets the Menu buttons in the Toolbar.
     */
    private void setHeaderButtons() {
        /** Setup the Menu item (Album) in the toolbar. */
        getMainFragmentToolbar().setToolbarRightButton1(0, getString(R.string.btn_menu_album), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onToolbarAlbumsClick();
                return true;
            }
        });
        /** Hide Central Header image view. */
        getMainFragmentToolbar().showHeaderImageView(false);
    }

    /**
     * Update the toolbar header titles for the gallery view.
     *
     * @param title      Selected album name.
     * @param photoCount Total number of photos.
     */
    public void setHeaderTitles(String title, int photoCount) {
        getMainFragmentToolbar().setHeaderTitle(title);
        // -1 hides the subtitle. Counts of 0 and 1 use the singular string; 2 and above use the
        // plural.
        if (photoCount == -1) {
            /** Only Album title is visible. */
            getMainFragmentToolbar().setHeaderSubTitle("");
        } else {
            /** Update header subtitle for photo count. */
            String photoCountStr = String.format((photoCount > 1) ? getString(R.string.photos_count) : getString(R.string.photo_count), photoCount);
            getMainFragmentToolbar().setHeaderSubTitle(photoCountStr);
        }
    }

    public ALCToolbar getMainFragmentToolbar() {
        // Requires the parent fragment to be a MainFragment.
        return ((MainFragment) getParentFragment()).getToolbar();
    }

    /**
     * Pushes the Album Fragment with the Network availability check.
     */
    private void onToolbarAlbumsClick() {
        // Checks the connection before pushing the albums screen; without one, only a toast is
        // shown.
        if (ALCUtils.checkConnection(getActivity())) {
            addAlbumsFragment(false, null);
        } else {
            UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
        }
    }

    /**
     * Call back when Album selected.
     *
     * @param object Selected Album details.
     */
    @Override
    public void onListItemSelected(Object object) {
        mAlbumId = ((Album) object).getId();
        // On tablets this stays null until the albums have loaded and the gallery has been added.
        if (mGalleryFragment != null) {
            mGalleryFragment.onAlbumSelected(mAlbumId);
        }
    }

    /**
     * Callback when the albums are loaded; adds the Gallery fragment for the given album.
     *
     * @param object Album details.
     */
    @Override
    public void onListItemsLoaded(Object object) {
        // The album id is set first because getBundle reads it. Passing null forces a new gallery
        // for this album.
        mAlbumId = ((Album) object).getId();
        addGalleryFragment(null);
    }
}
