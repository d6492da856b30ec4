/*
 * Shows a paged guest-book feed in a list and, when a map tab exists, as map markers, and opens a
 * post's detail, add-post and sign-in flows from the shared toolbar. On first start, a cached copy
 * of page one is shown while the server is asked for the current page. Each server response is
 * appended to the adapter and the markers are rebuilt from every adapter item, so a marker's
 * stored index is a list position. Load-more raises mCurrentPage, refresh resets it to 1, and only
 * page one is written back to the cache. The adapter, pages and page info survive recreation
 * through the saved-state bundle.
 */
package com.belvinor.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.guestbook.response.Post;
import com.belvinor.API.network.guestbook.response.PostInfo;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.EllipsizingTextView;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import belrinix.utils.MCLog;

/**
 * Listens to marker and info-window clicks itself, so setUpMap can pass this object to the map.
 */
public class GuestBookFragment extends BaseGuestBook implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    private static final String LOGID = GuestBookFragment.class.getSimpleName();

    private Tab mFeatureTab;
    private PostInfo mPostInfo;
    private GoogleMap mMap;
    private MapView mMapView;
    /**
     * Maps each marker to the index of its post in the list given to addMarkersToMap, which is
     * always the adapter's full item list, so the value is an adapter position; cleared and
     * refilled on every rebuild.
     */
    private HashMap<Marker, Integer> mMarkerObjectMap = new HashMap<>();
    /**
     * Raw JSON of the cached first page, kept so the first server response can be compared with
     * it.
     */
    private String cacheResponse;
    /**
     * True only while the cached first page is what the list shows; beginRefreshRequest clears it
     * so a refreshed response always replaces the list.
     */
    private boolean isCacheGuestBookJsonFileExits = false;

    /**
     * One-based page number sent with the next request; set from the server's page number plus one
     * on load-more and reset to 1 on refresh.
     */
    private int mCurrentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment instance and not just its view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mNewPostCommentAddedReceiver,
                new IntentFilter("new_post_comment_added"));

        // Both arguments are required: getArguments() is read without a null check and the tab and
        // theme are used by every request and screen this fragment opens.
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The adapter's items are copied into an ArrayList so the list can be stored as a
        // Serializable, and they are saved only while a view exists because the adapter is owned
        // by the RecyclerView.
        outState.putSerializable("post_info", mPostInfo);
        outState.putInt("current_page", mCurrentPage);
        if (getView() != null) {
            outState.putSerializable("post_list", new ArrayList<>(getGuestBookPostAdapter().getAllItems()));
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isDualScrollOnOrientation() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setBackgroundColor(getResources().getColor(R.color.black_opacity_25percent));
        setEnableSwipeToRefresh(true);
        setEmptyViewImage(R.drawable.table_no_posts2x);

        setHeaderButtons();

        setListShown(true);
        showLoadingView(true);

        if (hasMapTab()) {
            // The MapView needs its onCreate before MapsInitializer and getMap are used, so these
            // three calls must stay in this order.
            getMapView().onCreate(null);
            MapsInitializer.initialize(getActivity());
            setUpMapIfNeeded();
        }

        if (savedInstanceState == null) {

            Handler handler = new Handler();
            // Defers the first cache read and server request by 100 ms on the main thread, after
            // this callback has returned; runs only on a fresh start, not on recreation.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initCacheInfoIfAny();
                    performPostRequest();
                }
            }, 100);
        }
        else {
            // The add-post fragment may have survived recreation while its listener referred to
            // the old instance, so the listener is attached again to keep a successful post
            // triggering a refresh here.
            Fragment fr = getActivity().getSupportFragmentManager().findFragmentByTag(AddPostFragment.class.getSimpleName());
            if (fr != null) {
                ((AddPostFragment) fr).setOnPostAddedListener(onPostAddedListener);
            }

            mPostInfo = (PostInfo) savedInstanceState.getSerializable("post_info");
            mCurrentPage = savedInstanceState.getInt("current_page", 1);
            List<Post> savedPosts = (List<Post>) savedInstanceState.getSerializable("post_list");
            // With saved posts, the list and markers are rebuilt from the bundle without a
            // request; without them, setPostInfoToAdapter uses the restored page info, which may
            // be null and then shows the empty image on page one.
            if (savedPosts != null) {
                setListShown(true);
                showLoadingView(false);
                getGuestBookPostAdapter().addAll(savedPosts);
                showEmptyImageView(savedPosts.isEmpty());
                addMarkersToMap(getGuestBookPostAdapter().getAllItems());
            } else {
                setPostInfoToAdapter();
            }
        }

        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Nothing happens when no page has been received yet. Example: with 3 pages in
                // total and page 2 current, page 3 is requested; with page 3 current, the
                // load-more spinner is just closed.
                if (mPostInfo != null) {

                    if (mPostInfo.getTotalPageCount() > mPostInfo.getCurrentPage()) {
                        mCurrentPage = mPostInfo.getCurrentPage() + 1;
                        performPostRequest();
                    }
                    else {
                        onLoadMoreComplete();
                    }
                }
            }
        });

        getGuestBookPostAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                Post post = getGuestBookPostAdapter().getItem(position);
                // Detail opens inside this screen's list container, not as a pushed fragment; see
                // setFragmentToListContainer.
                setFragmentToListContainer(getFragmentToMessagePost(post, true), post);
            }
        });
    }

    /**
     * Both callers pass true, so the detail fragment is always told to hide its own toolbar while
     * this fragment drives the shared one.
     */
    private Fragment getFragmentToMessagePost(Post post, boolean hideToolbar) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_post", post);
        bundle.putParcelable("key_theme_info", mThemeInfo);
        bundle.putParcelable("key_tab", mFeatureTab);
        bundle.putBoolean("key_hide_toolbar", hideToolbar);

        GuestBookDetailFragment guestBookDetail = new GuestBookDetailFragment();
        guestBookDetail.setArguments(bundle);
        return guestBookDetail;
    }

    /**
     * Reads the cached first page; when it exists the parsed posts are shown at once, and the flag
     * makes performPostRequest compare the server's first page with it instead of adding it twice.
     */
    private void initCacheInfoIfAny() {
        cacheResponse = FileLoader.getCacheJSONResponseFileAsString(FileCache.GUESTBOOK_POSTS_JSON(0));
        isCacheGuestBookJsonFileExits = (cacheResponse != null);

        if (isCacheGuestBookJsonFileExits) {
            mPostInfo = JSONResponseParseHandler.parseGuestBookPostsResponse(cacheResponse);

            // Show cached posts until the server responds
            setPostInfoToAdapter();
        }
    }

    /**
     * Shared by cache load, server success and restore. It closes refresh and load-more states
     * first, then appends the current page's posts, so a refresh clears the list before adding and
     * load-more adds to the end.
     */
    private void setPostInfoToAdapter() {
        setListShown(true);
        showLoadingView(false);

        if (isFromSwipeToRefresh()) {
            getGuestBookPostAdapter().clear();
            setSwipeToRefreshComplete();
        }

        if (isLoadingMore()) {

            onLoadMoreComplete();
        }

        if (mPostInfo != null) {

            if (mPostInfo.getPostList().size() > 0) {
                showEmptyImageView(false);
                getGuestBookPostAdapter().addAll(mPostInfo.getPostList());
            }
            else {
                // An empty later page leaves existing rows alone; only an empty first page shows
                // the empty image.
                if (mCurrentPage == 1) {
                    showEmptyImageView(true);
                }
            }

            // Markers are rebuilt from all adapter items, not just this page, so their indexes
            // stay equal to list positions.
            addMarkersToMap(getGuestBookPostAdapter().getAllItems());

        } else {

            if (mCurrentPage == 1) {
                showEmptyImageView(true);
            }
        }


    }

    private boolean isLandscape() {
        return (getActivity().getResources() != null &&
                getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    private void setHeaderButtons() {

        // In landscape the right button of the parent toolbar is used for adding a post; in
        // portrait the guest-book menu is inflated fresh after clearing whatever the parent left
        // there.
        hideSlidingTabs();

        if (isLandscape()) {
            getMainFragmentToolbar().setToolbarRightButton1(R.drawable.btn_add_post, getString(R.string.header_add_new_post), new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return false;
                }
            });

        } else {
            getMainFragmentToolbar().getMenu().clear();
            getMainFragmentToolbar().inflateMenu(R.menu.menu_guestbook);
            setTintToToolbarMenuItems(getMainFragmentToolbar());
        }

        // Replaces any listener set above, so this one handles the landscape right button too; the
        // menu indexes 1 and 2 are taken to be the list and map items, as the icon swaps show.
        getMainFragmentToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.show_map) {
                    // Show Map
                    item.setIcon(R.drawable.btn_r_pin_on);
                    getMainFragmentToolbar().getMenu().getItem(1).setIcon(R.drawable.btn_r_list_off);
                    switchToMapTab();
                }
                else if (item.getItemId() == R.id.right_post || (isLandscape() && item.getItemId() == ALCToolbar.RIGHT_BUTTON1)) {
                    // Open add new post

                    GAUtils.trackEvent(mFeatureTab.getTitle(), getString(R.string.header_add_new_post));

                    // Posting needs an active Facebook session with stored user info; otherwise
                    // the sign-in alert starts a flow that ends in FBUserCallback and then opens
                    // the add-post screen.
                    if (ShareUtils.isFBUserInfoAndSessionActive()) {
                        pushAddNewPostFragment();
                    } else {
                        showAuthenticationAlert();
                    }
                }
                else if (item.getItemId() == R.id.show_list) {
                    // Show list
                    item.setIcon(R.drawable.btn_r_list_on);
                    getMainFragmentToolbar().getMenu().getItem(2).setIcon(R.drawable.btn_r_pin_off);
                    switchToListTab();
                }

                setTintToToolbarMenuItems(getMainFragmentToolbar());
                return false;
            }
        });

        // After recreation a detail fragment may still be showing under its class-name tag, so the
        // back arrow and comment actions are restored for it.
        if (getActivity().getSupportFragmentManager().findFragmentByTag("GuestBookDetailFragment") != null) {
            setBackArrowNavigation(getActivity().getSupportFragmentManager().findFragmentByTag("GuestBookDetailFragment"));
        }
    }

    /**
     * Tints every icon in the toolbar menu with the header colour; called again after each click
     * because icons are replaced by fresh drawables.
     */
    private void setTintToToolbarMenuItems(ALCToolbar toolbar) {
        int menuItemSize = toolbar.getMenu().size();
        for (int i = 0; i < menuItemSize; i++) {
            Drawable tintIcon = toolbar.getMenu().getItem(i).getIcon();
            if (tintIcon != null) {
                // mutate() gives this drawable its own state so the tint does not spread to other
                // users of the same resource; SRC_IN keeps the icon's alpha shape and replaces its
                // colour.
                tintIcon.mutate().setColorFilter(ALCSettings.HEADER_COLOR, PorterDuff.Mode.SRC_IN);
                toolbar.getMenu().getItem(i).setIcon(tintIcon);
            }
        }
    }

    private void pushGuestBookDetailFragment(Post post, boolean hideToolbar) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_post", post);
        bundle.putParcelable("key_theme_info", mThemeInfo);
        bundle.putParcelable("key_tab", mFeatureTab);
        bundle.putBoolean("key_hide_toolbar", hideToolbar);

        GuestBookDetailFragment guestBookDetailFragment = new GuestBookDetailFragment();

        AppClient.pushAddFragment(guestBookDetailFragment, bundle, true);
    }

    /**
     * The GPS flag is passed only once a page has been received, and the position only when a
     * location is available, so the add-post screen must accept both as absent.
     */
    private void pushAddNewPostFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_add_type", AddPostFragment.Type.POST);
        bundle.putParcelable("key_theme_info", mThemeInfo);
        bundle.putParcelable("key_tab", mFeatureTab);

        if (mPostInfo != null) {
            bundle.putBoolean("is_gps", mPostInfo.isGps());
        }

        Location location = getLocation();
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            bundle.putParcelable("lat_lng", latLng);
        }

        AddPostFragment addPostNewFragment = new AddPostFragment();
        addPostNewFragment.setOnPostAddedListener(onPostAddedListener);

        AppClient.pushAddFragment(addPostNewFragment, bundle, true);
    }

    /**
     * Any successful new post reloads the feed from page one.
     */
    private AddPostFragment.OnPostAddedListener onPostAddedListener = new AddPostFragment.OnPostAddedListener() {
        @Override
        public void onPostAddedSuccess() {
            beginRefreshRequest();
        }
    };

    /**
     * Requests the page in mCurrentPage for this theme and tab. On success with the cached first
     * page showing, the list is replaced only when the server and cache versions differ; any other
     * success goes through setPostInfoToAdapter.
     */
    private void performPostRequest() {

        guestBookRequests.getPostListRequest(mThemeInfo.getRID(), mFeatureTab.getIndex(), mCurrentPage,
                new Callback<PostInfo>() {
                    @Override
                    public void onSuccess(PostInfo postInfo) {

                        mPostInfo = postInfo;

                        showLoadingView(false);

                        if (mPostInfo != null) {

                            if (isCacheGuestBookJsonFileExits && mCurrentPage == 1) {
                                // Check for latest version
                                boolean isVersionUpdated = !(JSONResponseParseHandler.isServerAndCacheVersionSame(new Gson().toJson(postInfo), cacheResponse));

                                if (isVersionUpdated) {
                                    getGuestBookPostAdapter().clear();
                                    // Add with latest version
                                    setPostInfoToAdapter();
                                }
                            } else {

                                setPostInfoToAdapter();
                            }

                            // Cache view response
                            if (mPostInfo.getCurrentPage() == 1) {
                                FileLoader.cacheJSONResponseAsFile(new Gson().toJson(postInfo), FileCache.GUESTBOOK_POSTS_JSON(0));
                            }
                        }
                    }

                    @Override
                    public void onFailure(PuttiException exception) {
                        // Each pending UI state is closed on failure so spinners do not stay on
                        // after an error.
                        showLoadingView(false);
                        onLoadMoreComplete();
                        setSwipeToRefreshComplete();
                        UIUtils.showMessageToast(getActivity(), exception.getMessage());
                    }
                });
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();

        // Clearing the flag makes the next response skip the version check and replace the list.
        mCurrentPage = 1;
        isCacheGuestBookJsonFileExits = false;

        performPostRequest();
    }

    /**
     * Creates the adapter lazily the first time it is needed for the current RecyclerView, so a
     * new view gets a new, empty adapter.
     */
    private GuestBookPostAdapter getGuestBookPostAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new GuestBookPostAdapter());
        }

        return (GuestBookPostAdapter) getRecyclerView().getAdapter();
    }

    /**
     * Requires mMap to be non-null; called only from setUpMapIfNeeded.
     */
    private void setUpMap() {
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setMyLocationEnabled(true);
    }

    private void setUpMapIfNeeded() {

        if (mMap == null && hasMapTab()) {

            // Try to obtain the map from the MapView.
            mMap = getMapView().getMap();

            if (mMap != null) {
                setUpMap();
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        try {
            // The value is the list position stored by addMarkersToMap; -1 and positions beyond
            // the current item count are ignored.
            int position = mMarkerObjectMap.get(marker);
            int size = getGuestBookPostAdapter().getItemCount();

            if (position != -1 && position < size) {

                final Post post = getGuestBookPostAdapter().getItem(position);

                // In portrait the map and list are pages of one pager, so the list page is shown
                // before the detail opens in the list container; landscape shows both at once.
                if (!isLandscape()) {
                    // Show List
                    getMainFragmentToolbar().getMenu().getItem(1).setIcon(R.drawable.btn_r_list_on);
                    getMainFragmentToolbar().getMenu().getItem(2).setIcon(R.drawable.btn_r_pin_off);
                    switchToListTab();
                }

                setFragmentToListContainer(getFragmentToMessagePost(post, true), post);

            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // Returning false keeps the map's default marker behaviour after this handling.
        return false;
    }

    public void clearMap() {
        if (mMap != null) {
            mMap.clear();
        }
    }

    /**
     * Rebuilds all markers: clears the map and index map, then adds one marker per post with a
     * valid position, so posts without coordinates take no marker but keep their list index.
     */
    private void addMarkersToMap(List<Post> posts) {
        clearMap();
        mMarkerObjectMap.clear();

        try {
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            boolean shouldAnimateCamera = false;

            if (posts != null && posts.size() > 0) {
                for (int i = 0; i < posts.size(); i++) {

                    Post post = posts.get(i);
                    if (ALCUtils.isLatLngValid(post.getLatitude(), post.getLongitude())) {
                        shouldAnimateCamera = true;

                        BitmapDescriptor markerImage = BitmapDescriptorFactory.fromResource(R.drawable.ic_user_default);
                        // Same cache name as the avatar loaded in onBindViewHolder, so a marker
                        // shows the avatar only once the list has loaded it; otherwise the default
                        // icon is used.
                        String userImgName = String.format("guestbooku%s_post.png", post.getPid());
                        Bitmap bitmap = ImageLoader.getInstance().getBitmap(userImgName, "");
                        if (bitmap != null) {
                            markerImage = BitmapDescriptorFactory.fromBitmap(bitmap);
                        }

                        LatLng latLng = new LatLng(post.getLatitude(), post.getLongitude());
                        Marker marker = getMapView().getMap().addMarker(new MarkerOptions()
                                .position(latLng)
                                .title(post.getUserName())
                                .icon(markerImage));

                        builder.include(latLng);
                        mMarkerObjectMap.put(marker, i);
                    }
                }

                if (shouldAnimateCamera) {
                    // The camera fit waits for the first camera change, when the map has a size,
                    // because newLatLngBounds with padding throws if the map has not been laid
                    // out; the listener removes itself so the fit happens once per rebuild.
                    mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition arg0) {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
                            mMap.setOnCameraChangeListener(null);
                        }
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the Facebook user-info reply started by showAuthenticationAlert; a null user ends
     * the flow silently.
     */
    private class FBUserCallback implements Request.GraphUserCallback {
        @Override
        public void onCompleted(GraphUser user, Response response) {
            if (user != null) {
                // Store FB username, FB id and profile picture URL
                MCLog.d(LOGID, "Success - FB User info");
                // Stores first name, id and a profile-picture address built from the id in shared
                // preferences for later posting.
                ALCUtils.getSharedPreference().edit().putString("fb_username", user.getFirstName()).commit();
                ALCUtils.getSharedPreference().edit().putString("fb_username_id", user.getId()).commit();
                ALCUtils.getSharedPreference().edit().putString("fb_profile_pic_url",
                        String.format("https://graph.facebook.com/%s/picture?type=normal", user.getId())).commit();

                // The reply may arrive off the UI thread, so the view changes are posted to the
                // activity's UI thread.
                AppClient.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showLoadingView(false);
                        pushAddNewPostFragment();
                    }
                });
            }
        }
    }

    /**
     * On a new-comment broadcast all rows are rebound from the current items; nothing is fetched
     * from the server.
     */
    private BroadcastReceiver mNewPostCommentAddedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getGuestBookPostAdapter().notifyDataSetChanged();
        }
    };

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string as UTC, then compares its calendar day with today's in
     * the device's default zone. Same day gives a time such as "03:05 PM", another day gives "dd
     * MMM yyyy"; null, empty or unparseable input gives "".
     */
    public static String getFormattedPostTime(String dateTime) {

        SimpleDateFormat postTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        postTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat postDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date postDateTime;
        try {
            if (!TextUtils.isEmpty(dateTime)) {

                postDateTime = postTimeFormat.parse(dateTime);
                String postDateStr = postDateFormat.format(postDateTime);
                String currentDateStr = postDateFormat.format(new Date());

                if (postDateStr.equals(currentDateStr)) {

                    return new SimpleDateFormat("hh:mm aa").format(postDateTime);

                } else {
                    return new SimpleDateFormat("dd MMM yyyy").format(postDateTime);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    private void showAuthenticationAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.fb_login_alert_message));
        // The positive button starts the Facebook user-info request; the rest of the flow
        // continues in FBUserCallback.
        builder.setPositiveButton(getString(R.string.fb_login_alert_title), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                GAUtils.trackEvent(mFeatureTab.getTitle(), getString(R.string.fb_login_alert_title));

                ShareUtils shareUtils = new ShareUtils(getActivity());
                shareUtils.setFBGraphUserCallback(new FBUserCallback());
                shareUtils.newFBShare(ShareUtils.FBType.USER_INFO);
                dialog.dismiss();

            }
        });

        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();

            }
        });
        builder.show();
    }

    /**
     * Assumes the parent fragment is a MainFragment; the toolbar and its menu belong to the
     * parent, not to this fragment.
     */
    protected ALCToolbar getMainFragmentToolbar() {
        return ((MainFragment) getParentFragment()).getToolbar();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mNewPostCommentAddedReceiver);

        // The parent's toolbar outlives this fragment, so the guest-book menu items are removed
        // here.
        getMainFragmentToolbar().getMenu().clear();
        super.onDestroy();
    }

    /**
     * A detail fragment already present under the same tag is reused with the new post instead of
     * stacking another; otherwise one is added to the list container and back stack under its
     * class name, the tag setHeaderButtons looks for.
     */
    private void setFragmentToListContainer(final Fragment fr, final Post post) {

        final String tag = fr.getClass().getSimpleName();
        if (getActivity().getSupportFragmentManager().findFragmentByTag(tag) != null &&
                getActivity().getSupportFragmentManager().findFragmentByTag(tag) instanceof GuestBookDetailFragment) {
            // DO NOT replace

            ((GuestBookDetailFragment) getActivity().getSupportFragmentManager().findFragmentByTag(tag)).setPost(post);
        }
        else {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.listContainer, fr, tag);
            transaction.addToBackStack(tag);
            transaction.commit();
        }

        setBackArrowNavigation(fr);
    }

    /**
     * Switches the toolbar into detail mode: the back arrow calls onBackClick, and the add button
     * now adds a comment to the given detail fragment, so fr must be a GuestBookDetailFragment.
     */
    private void setBackArrowNavigation(final Fragment fr) {
        getMainFragmentToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
        getMainFragmentToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        if (isLandscape()) {
            // In landscape any menu item press goes to adding a comment, since the only item there
            // is the right button.
            getMainFragmentToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Open add new comment
                    if (ShareUtils.isFBUserInfoAndSessionActive()) {
                        ((GuestBookDetailFragment) fr).pushAddNewCommentFragment();
                    } else {
                        ((GuestBookDetailFragment) fr).showAuthenticationAlert();
                    }

                    return false;
                }
            });



        } else {
            // Portrait keeps the map and list switching of setHeaderButtons but sends the add
            // button to the detail fragment.
            getMainFragmentToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    if (item.getItemId() == R.id.show_map) {
                        // Show Map
                        item.setIcon(R.drawable.btn_r_pin_on);
                        getMainFragmentToolbar().getMenu().getItem(1).setIcon(R.drawable.btn_r_list_off);
                        switchToMapTab();
                    }
                    else if (item.getItemId() == R.id.right_post || (isLandscape() && item.getItemId() == ALCToolbar.RIGHT_BUTTON1)) {
                        // Open add new comment

                        GAUtils.trackEvent(mFeatureTab.getTitle(), getString(R.string.header_add_new_post));

                        if (ShareUtils.isFBUserInfoAndSessionActive()) {
                            ((GuestBookDetailFragment) fr).pushAddNewCommentFragment();
                        } else {
                            ((GuestBookDetailFragment) fr).showAuthenticationAlert();
                        }
                    }
                    else if (item.getItemId() == R.id.show_list) {
                        // Show list
                        item.setIcon(R.drawable.btn_r_list_on);
                        getMainFragmentToolbar().getMenu().getItem(2).setIcon(R.drawable.btn_r_pin_off);
                        switchToListTab();
                    }

                    setTintToToolbarMenuItems(getMainFragmentToolbar());
                    return false;
                }
            });
        }
    }

    /**
     * Restores the post-list toolbar after leaving detail, then lets the parent add its own
     * buttons.
     */
    private void resetToolbar() {
        setHeaderButtons();

        ((MainFragment) getParentFragment()).setupToolBarButtons();
    }

    public void onBackClick() {
        // In portrait, back from the map page returns to the list page; otherwise the top fragment
        // is popped and the list toolbar restored.
        if (!isLandscape() && getmViewPager().getCurrentItem() == 1) {
            switchToListTab();
        }
        else {
            AppClient.popTopFragment();
            resetToolbar();
        }
    }

    /**
     * Binds Post items to phone or tablet row layouts styled from the fragment's theme; as an
     * inner class it reads mThemeInfo, which must be set before the adapter is created.
     */
    public class GuestBookPostAdapter extends RecyclerArrayAdapter<Post, GuestBookPostAdapter.ViewHolder> {

        /**
         * Computed once per adapter from the body font colour with the alpha string passed to
         * getColorIntWithAlpha, and shared by every row's message box and arrow.
         */
        private int messageBorderColor = ALCUtils.getColorIntWithAlpha(mThemeInfo.getBodyFontColor(), "40");

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // create a new view
            View v;

            // Chooses the row layout from the parent's phone-size flag at the time each row is
            // created.
            int guestBookLayoutId = (MainFragment.isFragmentContainerPhoneSize) ? R.layout.guestbook_post_item_phone :
                    R.layout.guestbook_post_item_tablet;

            v = LayoutInflater.from(parent.getContext()).inflate(guestBookLayoutId, parent, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            final Post post = getItem(position);
            holder.userName.setText(post.getUserName());
            holder.dateTime.setText(getFormattedPostTime(post.getPostTime()));
            holder.numComments.setText(post.getCommentsCount());
            holder.synopsis.setText(post.getDescription());

            // User profile thumb image

            if (!TextUtils.isEmpty(post.getUserImageUrl())) {
                // Avatar and thumbnail cache names are keyed by post id, so the same post reuses
                // one cached file across rows and map markers.
                String userImgName = String.format("guestbooku%s_post.png", post.getPid());
                holder.userImage.setTag(userImgName);

                // The image loader is a shared instance with one default stub, so the stub is set
                // before every display to fit the kind of image being loaded.
                ImageLoader.getInstance().setDefualtStub(R.drawable.ic_user_default);
                ImageLoader.getInstance().DisplayImage(ALCUtils.getHttpsUrl(post.getUserImageUrl()), holder.userImage, userImgName, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed() {
                        holder.userImage.setImageResource(R.drawable.ic_user_default);
                    }
                });
            } else {
                // With no avatar address the row gets the default avatar, so a recycled row never
                // keeps the previous row's picture.
                ImageLoader.getInstance().resetDisplayImage(holder.userImage);
                holder.userImage.setImageResource(R.drawable.ic_user_default);
            }

            if (!TextUtils.isEmpty(post.getThumbImageUrl())) {
                UIUtils.setVisible(holder.image, true);
                String postImgName = String.format("guestbookpt%s_post.png", post.getPid());
                holder.image.setTag(postImgName);

                ImageLoader.getInstance().setDefualtStub(R.drawable.ic_blank_img);
                ImageLoader.getInstance().DisplayImage(post.getThumbImageUrl(), holder.image, postImgName, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed() {

                        // A failed thumbnail hides the image view instead of showing a blank
                        // placeholder.
                        ImageLoader.getInstance().setDefualtStub(R.drawable.ic_blank_img);
                        UIUtils.setVisible(holder.image, false);
                    }
                });

            } else {
                UIUtils.setVisible(holder.image, false);
            }
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView userName;
            public TextView dateTime;
            public TextView numComments;
            public TextView synopsis;
            public ImageView image;
            public ImageView userImage;
            public View messageView;
            public View arrowView;

            public ViewHolder(View vi) {
                super(vi);

                // The click listener is attached only if one is already set when the holder is
                // built, and it reports the holder's current adapter position.
                if (mOnItemClickListener != null) {
                    vi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClicked(getAdapterPosition(), itemView);
                        }
                    });
                }

                // Fonts, colours and box drawables are applied once per holder here rather than on
                // every bind, since they depend only on the theme.
                int titleFontColor = ALCUtils.getColorInt(mThemeInfo.getTitleFontColor());

                userName = (TextView) vi.findViewById(R.id.user_name);
                userName.setTextColor(titleFontColor);
                userName.setTypeface(mThemeInfo.getTitleFontTypeface());

                dateTime = (TextView) vi.findViewById(R.id.date);
                dateTime.setTextColor(ALCUtils.getColorIntWithAlpha(mThemeInfo.getBodyFontColor(), "CC"));
                dateTime.setTypeface(mThemeInfo.getBodyFontTypeface());

                numComments = (TextView) vi.findViewById(R.id.num_comments);
                numComments.setTextColor(titleFontColor);
                numComments.setTypeface(mThemeInfo.getTitleFontTypeface());

                // The synopsis view is cast to EllipsizingTextView, so both row layouts must use
                // that widget for post_synopsis.
                synopsis = (EllipsizingTextView) vi.findViewById(R.id.post_synopsis);
                synopsis.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
                synopsis.setTypeface(mThemeInfo.getBodyFontTypeface());

                image = (ImageView) vi.findViewById(R.id.post_image);
                userImage = (ImageView) vi.findViewById(R.id.user_image);

                messageView = vi.findViewById(R.id.message_view);
                // The message box and its arrow share the border colour and theme background so
                // they draw as one bubble.
                UIUtils.updateGradientDrawable(messageView, 1, messageBorderColor,
                        ALCUtils.getColorInt(mThemeInfo.getBgColor()));

                arrowView = vi.findViewById(R.id.arrow_left);
                UIUtils.updateLayerDrawable(arrowView, 1, messageBorderColor,
                        ALCUtils.getColorInt(mThemeInfo.getBgColor()));
            }
        }

    }

}
