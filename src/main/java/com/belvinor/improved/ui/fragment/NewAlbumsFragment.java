/*
 * Shows the albums of one tab, as a two-column grid on phones or a divided list on tablets, and
 * reports the tapped album to a Listener. On a fresh start it fills the adapter from the local
 * album cache, then asks the album service and writes a successful answer back to the cache under
 * the same RID and tab index. On a restore it reuses the saved AlbumInfo and selected id instead.
 * The selected album id is kept in the fragment, and the adapter reads it while binding to colour
 * the chosen row on tablets. Theme colours and fonts come from ThemeInfo.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.albums.AlbumService;
import com.belvinor.API.network.albums.RetrofitAlbumService;
import com.belvinor.API.network.albums.response.Album;
import com.belvinor.API.network.albums.response.AlbumInfo;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.album.AlbumsCache;
import com.belvinor.cache.album.OrmliteAlbumsCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.ui.widget.recycler.RecyclerItemClickListener;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import belrinix.utils.MCLog;

public class NewAlbumsFragment extends NewBaseRecyclerViewFragment {

    /**
     * Packs every argument into a Bundle so they survive fragment re-creation. Only
     * ARGUMENT_ALBUM_ID is read back in this class, in onCreate. A null selectedAlbumId means no
     * row is highlighted until the user taps one.
     */
    public static NewAlbumsFragment newInstance(String RID, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, String selectedAlbumId) {
        NewAlbumsFragment fragment = new NewAlbumsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("rid", RID);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", isTabletSize);
        arguments.putString(ARGUMENT_ALBUM_ID, selectedAlbumId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // A nested fragment reports to its parent fragment, otherwise to the activity. The cast
        // throws ClassCastException when that host does not implement Listener.
        super.onAttach(context);
        if (getParentFragment() != null) {
            mListener = (Listener) getParentFragment();
        } else {
            mListener = (Listener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no click is reported to a detached host; the click handler checks for null.
        mListener = null;
    }

    /**
     * ARGUMENT_ALBUM_ID and STATE_ALBUM_ID share one key, but they live in different bundles: the
     * arguments and the saved state.
     */
    private static final String ARGUMENT_ALBUM_ID = "albumId";
    private static final String STATE_ALBUM_INFO = "albumInfo";
    private static final String STATE_ALBUM_ID = "albumId";

    private String mSelectedAlbumId;
    private Listener mListener;

    /**
     * Holds the albums currently shown. It stays null until the cache or the network supplies a
     * list.
     */
    private AlbumInfo mAlbumInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSelectedAlbumId = getArguments().getString(ARGUMENT_ALBUM_ID);
        // Created here, before onActivityCreated and the request callback read and write it.
        albumsCache = new OrmliteAlbumsCache(getContext());

        // Page views are tracked only for tabs that have a title.
        if (getTab().getTitle() != null) {
            GAUtils.trackDetailPageView(getTab().getTitle(), "Albums");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the list lets a re-created fragment show it without a new network request.
        outState.putParcelable(STATE_ALBUM_INFO, mAlbumInfo);
        outState.putString(STATE_ALBUM_ID, mSelectedAlbumId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean hasToolbar() {
        // Only phones get this fragment's own toolbar.
        return !isTabletSize();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isTabletSize()) {
            setupListRecyclerView();
            setupListDividers();
        } else {
            setupGridRecyclerView(2, 0);
        }

        // A fresh start shows cached albums at once and then refreshes from the network. A restore
        // reuses the saved AlbumInfo, and requests the albums again only when none was saved.
        if (savedInstanceState == null) {
            initCache();
            performAlbumsRequest();
        } else {
            mAlbumInfo = savedInstanceState.getParcelable(STATE_ALBUM_INFO);
            mSelectedAlbumId = savedInstanceState.getString(STATE_ALBUM_ID);
            // Passing true keeps mOnListItemsLoaded from firing again on restore. With a null
            // mAlbumInfo this only hides the loading view and shows the list.
            setAlbumInfoToAdapter(true);
            if (mAlbumInfo == null) {
                performAlbumsRequest();
            }
        }

        getRecyclerView().addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Album album = getAlbumsAdapter().getItem(position);

                GAUtils.trackCustomDetailEvent("Albums", String.format("Tap to select album <%s>", album.getName()), "Select album");

                // Storing the id and rebinding every row moves the highlight, which
                // onBindViewHolder draws only on tablets.
                mSelectedAlbumId = album.getId();
                getAlbumsAdapter().notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onAlbumItemClick(album);
                }
                // On phones the fragment removes itself once an album is chosen.
                if (!isTabletSize() && mFragmentNavigationListener != null) {
                    // NOTE: close menu
                    mFragmentNavigationListener.removeFragmentFromTop(NewAlbumsFragment.this);
                }
            }
        }));
        // applyTheme reaches the adapter through getAlbumsAdapter, which creates it if the earlier
        // steps have not.
        applyTheme(getThemeInfo());
    }

    @Override
    protected void setupToolBarButtons() {
        // Acts only on phones. The freestyle layout hands the click to a NewGalleryHostFragment
        // parent and does nothing under any other parent; other layouts toggle the navigation
        // drawer.
        if (hasToolbar()) {
            if (getThemeInfo().isLayoutFreestyle()) {
                getToolbar().setNavigationIcon(R.drawable.btn_freestyle_home_new);
                getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment parent = getParentFragment();
                        if (parent instanceof NewGalleryHostFragment) {
                            ((NewGalleryHostFragment) parent).navigationBtnOnClick();
                        }
                    }
                });

            } else {
                getToolbar().setNavigationIcon(R.drawable.btn_left_slider_new);
                getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleNavigationDrawer();
                    }
                });
            }
        }
    }


    /**
     * Starts empty and is replaced by the cache lookup, which may return null.
     */
    private List<Album> albumList = new ArrayList<>();
    private AlbumsCache albumsCache;

    private void initCache() {
        showLoadingView(true);
        // Cached albums are keyed by RID and tab index, the same key performAlbumsRequest saves
        // under.
        albumList = albumsCache.get(mRID, getTab().getIndex());

        // A null or empty cache leaves mAlbumInfo null and the loading view up until the request
        // ends.
        if (albumList != null && albumList.size() > 0) {
            mAlbumInfo = new AlbumInfo();
            // Wrapping the cached list in an AlbumInfo lets it go through the same display path as
            // a network result.
            mAlbumInfo.setAlbumsList((ArrayList)albumList);
            setAlbumInfoToAdapter(false);
        }
    }

    /**
     * Always shows the list and hides the loading view, but replaces the adapter contents only
     * when at least one album exists, so an empty result keeps the old rows. On a fresh start this
     * can run twice, for example with 3 cached albums and then 5 from the network.
     * mOnListItemsLoaded then receives the first cached album and afterwards the first network
     * album.
     */
    private void setAlbumInfoToAdapter(boolean isRestoring) {
        setListShown(true);
        showLoadingView(false);
        if (mAlbumInfo != null && mAlbumInfo.getAlbumsList().size() > 0) {
            getAlbumsAdapter().clear();
            getAlbumsAdapter().addAll(mAlbumInfo.getAlbumsList());

            if (mOnListItemsLoaded != null && !isRestoring) {
                mOnListItemsLoaded.onListItemsLoaded(mAlbumInfo.getAlbumsList().get(0));
            }
        }
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);

        getToolbar().setThemeInfo(themeInfo);
        getToolbar().showHeaderImage(getThemeInfo());
        // The header falls back to "Gallery" when the tab title is null or empty.
        getToolbar().setHeaderTitle(TextUtils.isEmpty(getTab().getTitle()) ? "Gallery" : getTab().getTitle());

        // Rebinding applies the theme's fonts and colours to rows already on screen.
        getAlbumsAdapter().notifyDataSetChanged();
    }

    private void performAlbumsRequest() {
        showLoadingView(true);
        // A new service object is made for each request.
        AlbumService albumsRequest = new RetrofitAlbumService();
        albumsRequest.getAlbumsRequest(mRID, getTab().getIndex(), new Callback<AlbumInfo>() {

            @Override
            public void onSuccess(AlbumInfo albumInfo) {
                // The answer can arrive after the fragment is detached, when getTab and getContext
                // are no longer usable, so it is dropped.
                if (!isAdded()) return;
                mAlbumInfo = albumInfo;
                if (mAlbumInfo != null) {
                    // A non-null answer replaces the cached albums for this RID and tab before it
                    // is shown.
                    albumsCache.save(mAlbumInfo.getAlbumsList(), mRID, getTab().getIndex());
                    setAlbumInfoToAdapter(false);
                } else {
                    MCLog.e("Parsing Exception: Invalid JSON response");
                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if (!isAdded()) return;
                // On failure a short toast appears; any rows already shown from the cache stay in
                // place.
                showLoadingView(false);

                PuttiExceptionHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * Creates the adapter on first use, so every caller gets the same instance. The cast relies on
     * no other adapter being set on this RecyclerView.
     */
    private AlbumsAdapter getAlbumsAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new AlbumsAdapter());
        }
        return (AlbumsAdapter) getRecyclerView().getAdapter();
    }

    private class AlbumsAdapter extends RecyclerArrayAdapter<Album, AlbumsAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The tablet layout lacks the check image and photo count views, which ViewHolder
            // reads only on phones.
            int layoutId = !isTabletSize() ? R.layout.album_grid_item : R.layout.album_item_tablet;
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            Album album = getItem(position);
            if (!TextUtils.isEmpty(album.getImageUrl())) {
                // The tag is the FileCache file name for the image URL with an "album_" prefix.
                String imageName = String.format("album_%s", FileCache.createFileName(album.getImageUrl()));
                holder.thumbImage.setTag(imageName);
                Picasso.with(getContext()).load(album.getImageUrl()).placeholder(getThemeInfo().getPlaceHolderImage()).into(holder.thumbImage);
            } else {
                // Cancelling stops an earlier load into this recycled view from painting a stale
                // image after it is cleared.
                Picasso.with(getContext()).cancelRequest(holder.thumbImage);
                holder.thumbImage.setImageDrawable(null);
            }
            holder.name.setText(album.getName());

            // NOTE: set fonts
            if (isTabletSize()) {
                holder.name.setTypeface(getThemeInfo().getTitleFontTypeface());
            } else {
                holder.name.setTypeface(getThemeInfo().getBodyFontTypeface());
                holder.photoCount.setTypeface(getThemeInfo().getBodyFontTypeface());
            }

            if (!isTabletSize()) {
                if (!TextUtils.isEmpty(mSelectedAlbumId) && mSelectedAlbumId.equalsIgnoreCase(album.getId())) {
                }
                // Exactly one photo uses the singular string. Any other count, 0 included, uses
                // the plural.
                if (album.getPhotoCount() == 1) {
                    holder.photoCount.setText(String.format(getString(R.string.photo_count), album.getPhotoCount()));
                } else {
                    holder.photoCount.setText(String.format(getString(R.string.photos_count), album.getPhotoCount()));
                }
            } else {// Tablet size
                // The selected id is matched case-insensitively. The matching row gets the
                // selected background and the menu category font colour; all others get the
                // deselected background and the title font colour. photoCount is null here, so it
                // is not touched.
                if (!TextUtils.isEmpty(mSelectedAlbumId) && mSelectedAlbumId.equalsIgnoreCase(album.getId())) {
                    holder.itemView.setBackgroundColor(onSelectedItemColor);
                    holder.imageBgView.setBackgroundColor(ALCUtils.getColorInt( getThemeInfo().getMenuCategoryFontColor()));
                    holder.name.setTextColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor()));
                } else {
                    holder.itemView.setBackgroundColor(deSelectedItemColor);
                    holder.imageBgView.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
                    holder.name.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
                }
            }
        }

        /**
         * Looks up the row's views once per holder. On tablets checkImage and photoCount stay
         * null.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbImage;
            public TextView name;
            public ImageView checkImage;
            public TextView photoCount;
            public View imageBgView;

            public ViewHolder(View vi) {
                super(vi);
                thumbImage = (ImageView) vi.findViewById(R.id.album_thumb);
                name = (TextView) vi.findViewById(R.id.album_name);
                imageBgView = vi.findViewById(R.id.image_bg_view);
                // Views that exist only in the non-tablet grid item layout
                if (!isTabletSize()) {
                    checkImage = (ImageView) vi.findViewById(R.id.album_check);
                    photoCount = (TextView) vi.findViewById(R.id.photo_count);
                }
            }
        }
    }

    /**
     * Implemented by the parent fragment or the activity, whichever onAttach finds; it receives
     * the album the user taps.
     */
    public interface Listener {

        void onAlbumItemClick(@NonNull Album album);
    }

}
