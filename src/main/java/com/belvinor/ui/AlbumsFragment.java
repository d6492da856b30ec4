/*
 * Shows one feature tab's albums as a tappable list and tracks which album is selected. onCreate
 * reads the theme, the tab and a preselected album id from the fragment arguments.
 * onActivityCreated builds a single-column list on tablet-size containers or a two-column grid
 * otherwise, then either requests albums or reuses saved ones. The adapter is created on first use
 * and reads mSelectedAlbumId to mark the chosen row. A tap updates that id, rebinds every row and
 * passes the album to the selection listener; on phone-size containers it then pops this fragment.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.albums.AlbumService;
import com.belvinor.API.network.albums.RetrofitAlbumService;
import com.belvinor.API.network.albums.response.Album;
import com.belvinor.API.network.albums.response.AlbumInfo;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.ui.widget.recycler.RecyclerItemClickListener;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import belrinix.utils.MCLog;

public class AlbumsFragment extends BaseRecyclerViewFragment {

    private Tab mFeatureTab;
    /**
     * Stays null until a request succeeds with a non-null response or saved state supplies it; it
     * is saved with the instance state so a restore can skip the network.
     */
    private AlbumInfo mAlbumInfo;
    /**
     * Compared case-insensitively with each album id while binding; a null or empty value marks no
     * row.
     */
    private String mSelectedAlbumId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mThemeInfo = (ThemeInfo) getArguments().getParcelable("key_theme_info");
        // The tab must be present: it is dereferenced just below and again for the request index.
        mFeatureTab = getArguments().getParcelable("key_tab");
        mSelectedAlbumId = getArguments().getString("key_album_id");

        // A page view is tracked only when the tab has a title.
        if (mFeatureTab.getTitle() != null)
            GAUtils.trackDetailPageView(mFeatureTab.getTitle(), "Albums");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("key_album_info", mAlbumInfo);
        outState.putString("key_album_id", mSelectedAlbumId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean hasToolbar() {
        // Only phone-size containers get a toolbar, so the header image in setupHeaderButtons
        // appears only there.
        return MainFragment.isFragmentContainerPhoneSize;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (MainFragment.isFragmentContainerTabletSize) {
            setupListRecyclerView();
            setupListDividers();
        }
        else {
            setupHeaderButtons();
            setupGridRecyclerView(2, 0);
        }

        // A fresh start fetches from the network; a restore reuses the saved album info and
        // selection without a request, unless no album info was saved.
        if (savedInstanceState == null) {
            performAlbumsRequest();
        }
        else {
            mAlbumInfo = (AlbumInfo) savedInstanceState.getParcelable("key_album_info");
            mSelectedAlbumId = savedInstanceState.getString("key_album_id");
            // Passing true keeps the first album from being reported as newly loaded a second time
            // after a restore.
            if (mAlbumInfo != null)
                setAlbumInfoToAdapter(true);
            else
                performAlbumsRequest();
        }

        getRecyclerView().addOnItemTouchListener(
            new RecyclerItemClickListener(
                getActivity(),
                new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // The tap position indexes the adapter's items in the same order the album
                        // list was added.
                        final Album album = getAlbumsAdapter().getItem(position);
                        GAUtils.trackCustomDetailEvent("Albums", String.format("Tap to select album <%s>",
                            album.getName()), "Select album");

                        // With no selection listener a tap changes nothing, not even the stored
                        // selection.
                        if (mOnListItemSelectedListener != null) {
                            mSelectedAlbumId = album.getId();
                            // Rebinding every row clears the old check mark or highlight and draws
                            // the new one.
                            getAlbumsAdapter().notifyDataSetChanged();
                            mOnListItemSelectedListener.onListItemSelected(album);

                            // On phone size the list is closed once an album is chosen.
                            if (MainFragment.isFragmentContainerPhoneSize)
                                AppClient.popTopFragment();
                        }
                    }
                }
            )
        );
    }

    private void setupHeaderButtons() {
        if (hasToolbar())
            getToolbar().showHeaderImage(mThemeInfo);
    }

    private void setAlbumInfoToAdapter(boolean isRestoring) {
        // The list is shown and loading hidden even when the response holds no albums. In that
        // case nothing is added and no listener is called.
        setListShown(true);
        showLoadingView(false);

        if (mAlbumInfo.getAlbumsList().size() > 0) {
            // addAll appends the albums to whatever the adapter already holds.
            getAlbumsAdapter().addAll(mAlbumInfo.getAlbumsList());

            // Only a fresh fetch reports its first album, so a listener can select it by default.
            if (mOnListItemsLoaded != null && !isRestoring)
                mOnListItemsLoaded.onListItemsLoaded(mAlbumInfo.getAlbumsList().get(0));
        }
    }


    /*--------------------------------------------------*
     |                     REQUESTS                     |
     *--------------------------------------------------*/

    private void performAlbumsRequest() {
        // Each callback path below hides this loading view again.
        showLoadingView(true);

        AlbumService albumsRequest = new RetrofitAlbumService();
        albumsRequest.getAlbumsRequest(
                mThemeInfo.getRID(),
                mFeatureTab.getIndex(),
                new Callback<AlbumInfo>() {
                    @Override
                    public void onSuccess(AlbumInfo response) {
                        // The response is stored even when null. The null path only logs and hides
                        // loading, so the list is never shown.
                        mAlbumInfo = response;

                        if (mAlbumInfo  != null) {
                            setAlbumInfoToAdapter(false);
                        }
                        else {
                            MCLog.e("Parsing Exception: Invalid JSON response");
                            showLoadingView(false);
                        }
                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        showLoadingView(false);
                        // On failure the list stays empty and the error message is shown as a
                        // toast.
                        UIUtils.showMessageToast(getActivity(), e.getMessage());
                    }
                }
        );
    }

    private AlbumsAdapter getAlbumsAdapter() {
        // The adapter is created on first access and attached to the recycler view, so every later
        // call returns that same instance.
        if (getRecyclerView().getAdapter() == null)
            getRecyclerView().setAdapter(new AlbumsAdapter());

        return (AlbumsAdapter) getRecyclerView().getAdapter();
    }

    private class AlbumsAdapter extends RecyclerArrayAdapter<Album, AlbumsAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The layout follows the container size, while ViewHolder chooses its lookups by the
            // is_tablet resource. The phone branch of binding uses checkImage and photoCount,
            // which are only looked up when is_tablet is false, so the two checks must agree.
            int layoutId = MainFragment.isFragmentContainerPhoneSize ? R.layout.album_grid_item : R.layout.album_item_tablet;
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Album album = getItem(position);

            if (!TextUtils.isEmpty(album.getImageUrl())) {
                // The name combines an album_ prefix with a name derived from the URL. It is set
                // as the view's tag and passed to the loader, so each URL gets its own cache name.
                String imageName = String.format("album_%s", FileCache.createFileName(album.getImageUrl()));
                holder.thumbImage.setTag(imageName);
                ImageLoader.getInstance().setDefualtStub(R.drawable.ic_thumbnail);
                ImageLoader.getInstance().DisplayImage(album.getImageUrl(), getActivity(),
                        holder.thumbImage, imageName, new SimpleImageLoadingListener());
            } else {
                // Because holders are recycled, an album with no image URL resets any pending load
                // and clears the image, so it does not show another album's thumbnail.
                ImageLoader.getInstance().resetDisplayImage(holder.thumbImage);
                holder.thumbImage.setImageDrawable(null);
            }

            holder.name.setText(album.getName());

            if (MainFragment.isFragmentContainerPhoneSize) {
                boolean isAlbumChecked = !TextUtils.isEmpty(mSelectedAlbumId) &&
                    mSelectedAlbumId.equalsIgnoreCase(album.getId());
                UIUtils.setVisible(holder.checkImage, isAlbumChecked);

                // The singular string is used only when the count is exactly 1. For example, 0 or
                // 2 photos use photos_count.
                if (album.getPhotoCount() == 1)
                    holder.photoCount.setText(String.format(getString(R.string.photo_count), album.getPhotoCount()));
                else
                    holder.photoCount.setText(String.format(getString(R.string.photos_count), album.getPhotoCount()));
            }
            else {
                // On tablets the selected row gets the selected item color, and its image
                // background and name take the menu category font color. Every other row uses the
                // deselected item color and the title font color.
                if (!TextUtils.isEmpty(mSelectedAlbumId) && mSelectedAlbumId.equalsIgnoreCase(album.getId())) {
                    holder.itemView.setBackgroundColor(onSelectedItemColor);
                    holder.imageBgView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));
                    holder.name.setTextColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));
                }
                else {
                    holder.itemView.setBackgroundColor(deSelectedItemColor);
                    holder.imageBgView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
                    holder.name.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
                }
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbImage, checkImage;
            public TextView name, photoCount;
            public View imageBgView;

            public ViewHolder(View vi) {
                super(vi);

                thumbImage = (ImageView) vi.findViewById(R.id.album_thumb);
                name = (TextView) vi.findViewById(R.id.album_name);
                imageBgView = vi.findViewById(R.id.image_bg_view);

                // Tablets use the title typeface for the name. Other devices use the body typeface
                // and also look up the check mark and photo count, which stay null on tablets.
                if (getResources().getBoolean(R.bool.is_tablet))
                    name.setTypeface(mThemeInfo.getTitleFontTypeface());
                else {
                    name.setTypeface(mThemeInfo.getBodyFontTypeface());

                    checkImage = (ImageView) vi.findViewById(R.id.album_check);
                    photoCount = (TextView) vi.findViewById(R.id.photo_count);
                    photoCount.setTypeface(mThemeInfo.getBodyFontTypeface());
                }
            }
        }
    }
}
