/*
 * Shows one album's photos as a paged thumbnail grid inside NewGalleryHostFragment and opens a
 * detail view when a thumbnail is tapped. On a fresh start it shows any cached response for the
 * rid, tab index and album id at once, then requests the page held in mCurrentPage from
 * RetrofitGalleryService. Each successful response is cached and its photos go into the adapter:
 * page 1 replaces the grid, while later pages requested by load-more are appended. mGalleryInfo
 * and mCurrentPage carry the paging state across calls and are saved with the instance state. The
 * parent host supplies the loading indicator and, on tablets, the toolbar.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.albums.response.Album;
import com.belvinor.API.network.gallery.GalleryService;
import com.belvinor.API.network.gallery.RetrofitGalleryService;
import com.belvinor.API.network.gallery.response.GalleryInfoResponse;
import com.belvinor.API.network.gallery.response.Photo;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.gallery.GalleryResponseCache;
import com.belvinor.cache.gallery.OrmliteGalleryResponseCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.GalleryType;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.SquareImageView;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.ui.widget.recycler.RecyclerItemClickListener;
import com.belvinor.util.PuttiExceptionHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import belrinix.utils.MCLog;

public class NewGalleryFragment extends NewBaseRecyclerViewFragment {
    private final int NUM_COLUMNS = 4;
    /**
     * Gap between grid cells passed to setupGridRecyclerView; onActivityCreated picks the tablet
     * or phone value.
     */
    private final int ITEM_SPACING_TABLET = 8;
    private final int ITEM_SPACING_PHONE = 2;

    private static final String STATE_CURRENT_PAGE = "currentPage";
    private static final String STATE_GALLERY_INFO = "galleryInfo";
    private static final String ARGUMENT_ALBUM_ID = "albumId";
    private static final String TAG_ALBUMS_FRAGMENT = NewAlbumsFragment.class.getSimpleName();

    /**
     * Most recent response, whether cached, restored or from the network; its current page and
     * total page count drive load-more, and every use below assumes it is non-null.
     */
    private GalleryInfoResponse mGalleryInfo;

    /**
     * Page number sent with the next request: starts at 1, is reset to 1 by refresh or album
     * change, and is advanced by load-more.
     */
    private int mCurrentPage = 1;

    private GalleryResponseCache mGalleryInfoCache;

    /**
     * Album whose photos are requested; it is also part of the cache key, and onAlbumSelected
     * replaces it.
     */
    private String mAlbumId;

    /**
     * Only the album id is read back by this class, in onCreate; the other keys are stored
     * alongside it in the same arguments bundle.
     */
    public static NewGalleryFragment newInstance(String rid, ThemeInfo themeInfo,
                                                 Tab feature, boolean isTabletSize, final String albumId) {
        NewGalleryFragment newGalleryFragment = new NewGalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rid", rid);
        bundle.putParcelable("themeInfo", themeInfo);
        bundle.putParcelable("featureTab", feature);
        bundle.putBoolean("isTabletSize", isTabletSize);
        bundle.putString(ARGUMENT_ALBUM_ID, albumId);
        newGalleryFragment.setArguments(bundle);

        return newGalleryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment instance gets its own cache object, used by both the cache lookup and the
        // save after every successful response.
        mGalleryInfoCache = new OrmliteGalleryResponseCache(getContext());
        final Bundle args = getArguments();
        mAlbumId = args.getString(ARGUMENT_ALBUM_ID);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // mGalleryInfo holds only the last page's photos, so its list is swapped for everything in
        // the adapter; after pages 1 and 2 of 20 photos each, 40 photos are saved and re-added in
        // one go on restore.
        ArrayList<Photo> loadedPhotos = new ArrayList<>(getGalleryAdapter().getAllItems());

        if (mGalleryInfo != null) {
            mGalleryInfo.setPhotoList(loadedPhotos);
            outState.putParcelable(STATE_GALLERY_INFO, mGalleryInfo);
        }
        outState.putInt(STATE_CURRENT_PAGE, mCurrentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showEmptyImageView(false);
        setupToolbar();

        // Set number of columns to the grid recyclerview
        int itemSpacing;
        if (isTabletSize()) {
            itemSpacing = ITEM_SPACING_TABLET;
        } else {
            itemSpacing = ITEM_SPACING_PHONE;
        }
        setupGridRecyclerView(NUM_COLUMNS, itemSpacing);

        // A fresh start shows cached data first and then asks for page 1; a restore reuses the
        // saved response and asks the network only if no response had arrived before the state was
        // saved.
        if (savedInstanceState == null) {
            initCacheInfoIfAny();
            performGalleryRequest();
        } else {
            mGalleryInfo = savedInstanceState.getParcelable(STATE_GALLERY_INFO);
            mCurrentPage = savedInstanceState.getInt(STATE_CURRENT_PAGE);
            if (mGalleryInfo != null) {
                setGalleryImagesToAdapter();
            } else {
                performGalleryRequest();
            }
        }

        // The tapped position indexes into the full adapter list passed along, so the detail view
        // opens on the same photo; nothing happens when no navigation listener is set.
        getRecyclerView().addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(),
                        new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                NewGalleryDetailFragment newFragment = NewGalleryDetailFragment.newInstance(
                                        mRID, getThemeInfo(), getTab(), isTabletSize(),
                                        getGalleryAdapter().getAllItems(), GalleryType.GALLERY, position);
                                if (mFragmentNavigationListener != null) {
                                    mFragmentNavigationListener.addFragmentOnTop(newFragment);
                                }
                            }
                        })
        );

        setOnLoadMoreListener(new NewBaseRecyclerViewFragment.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mGalleryInfo != null) {
                    // Paging follows the response's own counters: current 2 of 5 requests page 3,
                    // while 5 of 5 only ends the load-more state; with no response held, nothing
                    // happens.
                    if (mGalleryInfo.getTotalPageCount() > mGalleryInfo.getCurrentPage()) {
                        mCurrentPage = mGalleryInfo.getCurrentPage() + 1;
                        performGalleryRequest();
                    } else {
                        onLoadMoreComplete();
                    }
                }
            }
        });
        applyTheme(getThemeInfo());
    }

    /**
     * On tablets the parent must be a NewGalleryHostFragment, because the refresh button is put on
     * its toolbar; on phones this fragment's own toolbar gets a back arrow instead.
     */
    private void setupToolbar() {
        getToolbar().setHeaderTitle(getTab().getTitle());

        if (isTabletSize()) {
            ((NewGalleryHostFragment) getParentFragment()).getToolbar()
                    .setToolbarRightButton1(R.drawable.btn_reload_square_new,
                            getString(R.string.toolbar_btn_refresh),
                            new Toolbar.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Track event
                                    GAUtils.trackEvent(getTab().getTitle(), getString(R.string.button_reload));

                                    // swipe to refresh event
                                    mIsSwipeToRefresh = true;
                                    // Restarting at page 1 makes the success path clear the grid
                                    // before adding the fresh photos.
                                    mCurrentPage = 1;
                                    showHostLoadingView(true);
                                    performGalleryRequest();

                                    return true;
                                }
                            });
        } else {
            getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pops the host's child back stack, which removes this fragment and brings the
                    // albums list back.
                    onBackPressed();
                }
            });
        }
    }

    /**
     * On a cache hit the grid is replaced with the cached photos, and setGalleryImagesToAdapter
     * hides the loading view; on a miss the view stays shown until the network answers.
     */
    private void initCacheInfoIfAny() {
        showHostLoadingView(true);
        GalleryInfoResponse galleryInfoResponse = mGalleryInfoCache.get(mRID, getTab().getIndex(), mAlbumId);
        if (galleryInfoResponse != null) {
            mGalleryInfo = galleryInfoResponse;
            getGalleryAdapter().clear();
            setGalleryImagesToAdapter();
        }
    }

    @Override
    public boolean hasToolbar() {
        // Tablets use the host's toolbar, so this fragment shows its own only on phones.
        return !isTabletSize();
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
        getToolbar().setThemeInfo(themeInfo);
    }

    /**
     * Appends mGalleryInfo's photo list to the grid and writes the album name and photo count into
     * the toolbar header. It also clears the grid first after a refresh and closes any pending
     * load-more state.
     */
    private void setGalleryImagesToAdapter() {
        setListShown(true);
        String albumTitle = mGalleryInfo.getAlbumName();
        String photoCountTxt = "";
        // Only a total above 1 takes the plural string, so totals of 0 and 1 both use the singular
        // form; a total of 12 formats photos_count with 12.
        if(mGalleryInfo.getTotalImageCount() > 1)
            photoCountTxt = getString(R.string.photos_count);
        else
            photoCountTxt = getString(R.string.photo_count);
        photoCountTxt = String.format(photoCountTxt, mGalleryInfo.getTotalImageCount());

        if (isFromSwipeToRefresh()) { // We need to clear the adapter first
            getGalleryAdapter().clear();
            setSwipeToRefreshComplete();
        }

        if (isLoadingMore()) {
            onLoadMoreComplete();
        }

        showHostLoadingView(false);

        int photoCount = mGalleryInfo.getPhotoList().size();

        if (photoCount > 0) {
            getGalleryAdapter().addAll(mGalleryInfo.getPhotoList());
        }

        if (!isTabletSize()) {
            getToolbar().setHeaderTitle(albumTitle);
            getToolbar().setHeaderSubTitle(photoCountTxt);
        } else {
            ((NewGalleryHostFragment) getParentFragment()).getToolbar().setHeaderTitle(albumTitle);
            ((NewGalleryHostFragment) getParentFragment()).getToolbar().setHeaderSubTitle(photoCountTxt);
        }
    }

    /**
     * Creates and installs the adapter on first use, so every caller, including
     * onSaveInstanceState, works on the same instance.
     */
    private GalleryAdapter getGalleryAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new GalleryAdapter());
        }

        return (GalleryAdapter) getRecyclerView().getAdapter();
    }

    /**
     * Requests page mCurrentPage for the current rid, album and tab index; the page goes out as a
     * string, so page 3 is sent as "3".
     */
    private void performGalleryRequest() {
        GalleryService galleryService = new RetrofitGalleryService();
        galleryService.getGalleryRequest(mRID, String.valueOf(mCurrentPage), mAlbumId, getTab().getIndex(),
                new Callback<GalleryInfoResponse>() {
                    @Override
                    public void onSuccess(GalleryInfoResponse galleryInfoResponse) {
                        // Callbacks that arrive after the fragment is detached are dropped, so no
                        // cache save or view update happens then.
                        if (isAdded()) {
                            if (galleryInfoResponse != null) {
                                mGalleryInfo = galleryInfoResponse;
                                // Every non-null response is saved under the rid, tab index and
                                // album id key, so initCacheInfoIfAny can show it on the next
                                // start.
                                mGalleryInfoCache.save(mGalleryInfo, mRID, getTab().getIndex(), mAlbumId);

                                // Page 1 replaces the grid, which covers a first load, a refresh
                                // and an album switch; any later page is appended after the photos
                                // already shown.
                                if (mGalleryInfo.getCurrentPage() == 1) {
                                    getGalleryAdapter().clear();
                                    setGalleryImagesToAdapter();
                                    showHostLoadingView(false);
                                } else {
                                    showHostLoadingView(false);
                                    setGalleryImagesToAdapter();
                                }
                            } else {
                                // A null response leaves the grid and mGalleryInfo as they were
                                // and only ends the loading and load-more states.
                                MCLog.e(getString(R.string.response_error));
                                showHostLoadingView(false);
                                onLoadMoreComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(PuttiException exception) {
                        if (isAdded()) {
                            onLoadMoreComplete();
                            showHostLoadingView(false);
                            PuttiExceptionHandler.showErrorToast(getContext(), exception, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Called by the host when another album is picked while this fragment is shown: it empties the
     * grid, shows any cached copy and then fetches page 1 of the new album.
     */
    public void onAlbumSelected(@NonNull final Album album) {
        mAlbumId = album.getId();
        getGalleryAdapter().clear();
        mCurrentPage = 1;

        showHostLoadingView(true);
        initCacheInfoIfAny();
        performGalleryRequest();
    }

    /**
     * Does nothing unless the parent is a NewGalleryHostFragment.
     */
    private void showHostLoadingView(boolean isShown) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof NewGalleryHostFragment) {
            ((NewGalleryHostFragment) parentFragment).showParentLoadingView(isShown);
        }
    }

    /**
     * Always reports the back press as handled, even when there is no parent to pop.
     */
    @Override
    public boolean onBackPressed() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            getParentFragment().getChildFragmentManager().popBackStackImmediate();
        }
        return true;
    }

    private class GalleryAdapter extends RecyclerArrayAdapter<Photo, GalleryAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_item, parent, false);

            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final Photo gallery = getItem(position);

            // Tags each thumbnail view with "thumb_" plus the FileCache file name derived from the
            // thumbnail URL, then loads the image with Picasso, showing the theme's placeholder
            // until it arrives.
            final String imageName = String.format("thumb_%s", FileCache.createFileName(gallery.getThumbnailImageUrl()));
            holder.imageView.setTag(imageName);
            Picasso.with(getContext()).load(gallery.getThumbnailImageUrl()).
                    placeholder(getThemeInfo().getPlaceHolderImage()).into(holder.imageView);
        }

        /**
         * Holds the SquareImageView found under R.id.image in the gallery_item layout.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public SquareImageView imageView;

            public ViewHolder(View vi) {
                super(vi);
                imageView = (SquareImageView) vi.findViewById(R.id.image);
            }
        }
    }
}
