/*
 * Shows a four-column photo grid for one album, loaded page by page from the gallery service. On a
 * fresh start, page one is first drawn from a JSON cache file. mGalleryInfo holds the last page
 * received and drives paging: load-more requests the page after its current one until the total
 * page count is reached. Page-one responses are compared with the cached JSON to decide whether to
 * rewrite the cache and rebuild the grid. The reload button and onAlbumSelected restart from page
 * one. Header titles go to the parent, which must be a GalleryHostFragment.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.gallery.GalleryService;
import com.belvinor.API.network.gallery.RetrofitGalleryService;
import com.belvinor.API.network.gallery.response.GalleryInfoResponse;
import com.belvinor.API.network.gallery.response.Photo;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.GalleryImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.GalleryType;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.SquareImageView;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.ui.widget.recycler.RecyclerItemClickListener;
import com.belvinor.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import belrinix.utils.MCLog;

public class GalleryFragment extends BaseRecyclerViewFragment {
    /**
     * Column count passed to setupGridRecyclerView; the two spacing values below are picked by
     * whether the container is tablet-sized.
     */
    private final int NUM_COLUMNS = 4;
    private final int ITEM_SPACING_TABLET = 8;
    private final int ITEM_SPACING_PHONE = 2;
    private GalleryImageLoader mImageLoader;
    private Tab mFeatureTab;
    private GalleryInfoResponse mGalleryInfo;
    /**
     * Raw JSON of the cached page one, or null when no cache file was read; page-one responses are
     * compared against it.
     */
    private String mCacheResponse = null;
    /**
     * True only after a cache file was read at startup; reload and album change clear it, so their
     * page-one response counts as uncached and overwrites the cache.
     */
    private boolean mIsCacheGalleryExits = false;
    private String mAlbumId;
    /**
     * One-based page number sent with the next request, converted to a string in
     * performGalleryRequest.
     */
    private int mCurrentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so this fragment has to be created with a bundle
        // holding these keys, as GalleryHostFragment's getBundle does.
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
        mAlbumId = getArguments().getString("key_album_id");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // mGalleryInfo holds only the last page received, so its photo list is replaced with every
        // loaded item. A restore can then re-add the whole grid at once. Nothing is saved for it
        // before the first response or cache load.
        if (mGalleryInfo != null) {
            // The adapter's items are copied into a new list, so the saved parcel does not share
            // the adapter's backing list.
            ArrayList<Photo> galleries = new ArrayList<>(getGalleryAdapter().getAllItems());
            mGalleryInfo.setPhotoList(galleries);
            outState.putParcelable("key_gallery_info", mGalleryInfo);
        }
        outState.putInt("current_page", mCurrentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showEmptyImageView(false);
        setHeaderButtons();
        /** Setup the Recycler view. */
        int itemSpacing = MainFragment.isFragmentContainerTabletSize ? ITEM_SPACING_TABLET : ITEM_SPACING_PHONE;
        setupGridRecyclerView(NUM_COLUMNS, itemSpacing);
        // On a fresh start the cache is shown before the request returns. On a restore the saved
        // list is used, and a request is made only when nothing was saved.
        if (savedInstanceState == null) {
            /** Preload From Cache */
            initCacheInfoIfAny();
            /** Perform Gallery request. */
            performGalleryRequest();
        } else {
            mGalleryInfo = savedInstanceState.getParcelable("key_gallery_info");
            mCurrentPage = savedInstanceState.getInt("current_page");
            if (mGalleryInfo != null) {
                setGalleryImagesToAdapter();
            } else {
                performGalleryRequest();
            }
        }
        mImageLoader = new GalleryImageLoader(getActivity());
        /** Item click listener to the Recycler view. */
        getRecyclerView().addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_theme_info", mThemeInfo);
                bundle.putInt("key_selected_image_position", position);
                bundle.putSerializable("key_gallery_type", GalleryType.GALLERY);
                // The full loaded list is passed along with the tapped position, which indexes
                // into that same list because it keeps adapter order.
                bundle.putParcelableArrayList("key_images", new ArrayList<>(getGalleryAdapter().getAllItems()));
                bundle.putString("key_tab_name", mFeatureTab.getTitle());
                AppClient.pushAddFragment(new GalleryDetailFragment(), bundle, true);
            }
        }));
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mGalleryInfo != null) {
                    // For example, with 3 total pages and current page 2, page 3 is requested.
                    // With current page 3, only the load-more indicator is stopped. With no
                    // response yet, nothing happens.
                    if (mGalleryInfo.getTotalPageCount() > mGalleryInfo.getCurrentPage()) {
                        mCurrentPage = mGalleryInfo.getCurrentPage() + 1;
                        performGalleryRequest();
                    } else {
                        onLoadMoreComplete();
                    }
                }
            }
        });
    }

    /**
     * Initialize Gallery Information from Cache, If it is exists.
     */
    private void initCacheInfoIfAny() {
        showLoadingView(true);
        // Page one is cached under index 0. The same file is used whatever album is selected.
        mCacheResponse = FileLoader.getCacheJSONResponseFileAsString(FileCache.GALLERY_JSON(0));
        mIsCacheGalleryExits = mCacheResponse != null;
        if (mIsCacheGalleryExits) {
            mGalleryInfo = JSONResponseParseHandler.parseGalleryResponse(mCacheResponse);
            setGalleryImagesToAdapter();
        }
    }

    /**
     * Add all the photo from the gallery response to the Recycler Array Adapter.
     */
    private void setGalleryImagesToAdapter() {
        setListShown(true);
        // A refresh replaces the grid rather than appending to it, so old items are dropped before
        // the new page is added.
        if (isFromSwipeToRefresh())
            getGalleryAdapter().clear();
        if (isLoadingMore())
            onLoadMoreComplete();
        /** End loading indicator. */
        showLoadingView(false);
        // Assumes a non-null photo list; an empty page adds nothing but still updates the header
        // titles.
        int imageCount = mGalleryInfo.getPhotoList().size();
        if (imageCount > 0) {
            getGalleryAdapter().addAll(mGalleryInfo.getPhotoList());
        }
        /** Update the Toolbar header titles. */
        ((GalleryHostFragment) getParentFragment()).setHeaderTitles(mGalleryInfo.getAlbumName(), mGalleryInfo.getTotalImageCount());
    }

    /**
     * Creates the adapter on first use, so clear and addAll never see a missing adapter even
     * before any data arrives.
     */
    private GalleryAdapter getGalleryAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new GalleryAdapter());
        }
        return (GalleryAdapter) getRecyclerView().getAdapter();
    }

    private class GalleryAdapter extends RecyclerArrayAdapter<Photo, GalleryAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Photo gallery = getItem(position);
            // The same derived name is set as the view tag and handed to the loader, linking the
            // view to the cached file for this thumbnail URL.
            String imageName = String.format("thumb_%s", FileCache.createFileName(gallery.getThumbnailImageUrl()));
            holder.imageView.setTag(imageName);
            // Sets the placeholder drawable shown for the thumbnail.
            mImageLoader.setDefaultImageStub(R.drawable.ic_thumbnail);
            mImageLoader.DisplayImage(gallery.getThumbnailImageUrl(), holder.imageView, imageName, new SimpleImageLoadingListener());
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public SquareImageView imageView;

            public ViewHolder(View vi) {
                super(vi);
                imageView = (SquareImageView) vi.findViewById(R.id.image);
            }
        }
    }

    /**
     * Gallery Info request.
     */
    private void performGalleryRequest() {
        GalleryService galleryRequest = new RetrofitGalleryService();
        // Album id and tab index come from the arguments or the latest album selection. The page
        // is mCurrentPage at the time of the call.
        galleryRequest.getGalleryRequest(mThemeInfo.getRID(), String.valueOf(mCurrentPage), mAlbumId, mFeatureTab.getIndex(), new Callback<GalleryInfoResponse>() {
            @Override
            public void onSuccess(GalleryInfoResponse galleryInfoResponse) {
                if (null != galleryInfoResponse) {
                    mGalleryInfo = galleryInfoResponse;
                    // Page 1 is checked against the cache. If the version changed, the cache is
                    // rewritten and the grid rebuilt. If there was no cache, the page is shown and
                    // cached. If the version is the same, the cached items already on screen stay
                    // as they are.
                    if (mGalleryInfo.getCurrentPage() == 1) {
                        // After a reload or album change the cache flag is false, so this is false
                        // and the no-cache branch below runs instead.
                        boolean isVersionChanged = mIsCacheGalleryExits && !JSONResponseParseHandler.isServerAndCacheVersionSame(new Gson().toJson(mGalleryInfo), mCacheResponse);
                        if (isVersionChanged) {
                            /** Saves the response into the cache file. */
                            FileLoader.cacheJSONResponseAsFile(new Gson().toJson(mGalleryInfo), FileCache.GALLERY_JSON(0));
                            getGalleryAdapter().clear();
                            setGalleryImagesToAdapter();
                        } else if (!mIsCacheGalleryExits) {
                            /** If Gallery Cache not available, just set the all image details to the adapter. */
                            FileLoader.cacheJSONResponseAsFile(new Gson().toJson(mGalleryInfo), FileCache.GALLERY_JSON(0));
                            setGalleryImagesToAdapter();
                        }
                        // When the versions match, only the loading view is hidden; the cached
                        // items already on screen stay.
                        showLoadingView(false);
                    } else {
                        showLoadingView(false);
                        // Later pages are always appended without touching the cache.
                        setGalleryImagesToAdapter();
                    }
                } else {
                    // mGalleryInfo is left as it was, so a later load-more asks for the same next
                    // page again.
                    MCLog.e(getString(R.string.response_error));
                    showLoadingView(false);
                    onLoadMoreComplete();
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                // mGalleryInfo is unchanged on failure. If page 3 fails after page 2 loaded, the
                // next load-more computes page 3 again, giving a retry.
                onLoadMoreComplete();
                showLoadingView(false);
                UIUtils.showMessageToast(getActivity(), e.getMessage());
            }
        });
    }

    private void setHeaderButtons() {
        /** Show reload button for tablet view. */
        if (MainFragment.isFragmentContainerTabletSize) {
            /** Setup the toolbar. */
            ((GalleryHostFragment) getParentFragment()).getMainFragmentToolbar().setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh), new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    /** GA event report. */
                    GAUtils.trackEvent(mFeatureTab.getTitle(), getString(R.string.button_reload));
                    // Clearing the flag makes the page-one response rewrite the cache and be shown
                    // in full. The swipe-refresh flag set below has setGalleryImagesToAdapter drop
                    // the old items first.
                    mIsCacheGalleryExits = false;
                    mCurrentPage = 1;
                    mIsSwipeToRefresh = true;
                    showLoadingView(true);
                    performGalleryRequest();
                    return true;
                }
            });
        }
    }

    /**
     * Called by the host when an album is picked. The grid is emptied at once and reloaded from
     * page one for the new album, skipping the version comparison against the cache.
     */
    public void onAlbumSelected(String albumId) {
        mAlbumId = albumId;
        getGalleryAdapter().clear();
        mCurrentPage = 1;
        mIsCacheGalleryExits = false;
        showLoadingView(true);
        performGalleryRequest();
    }
}
