/*
 * Shows a guest book tab as a paged list of posts with a companion map of markers, backed by a
 * local per-tab cache. On activity creation, cached posts for the tab are shown first and page 1
 * is then requested; load-more steps mCurrentPage forward, while swipe-to-refresh and a successful
 * new post reset it to 1. Each response replaces mPostInfo, is appended to the adapter by
 * setPostInfoToAdapter, and every adapter item is then redrawn as a map marker whose adapter
 * position is kept in mMarkerObjectMap. Tapping a row or a marker adds a detail fragment over the
 * list and rewires the toolbar for back navigation, and onBackClick pops it and rebuilds the
 * header buttons. Adding a post needs a login; without one, a dialog offers membership or Active
 * Directory sign-in, or Facebook.
 */
package com.belvinor.improved.ui.fragment;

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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.guestbook.response.Post;
import com.belvinor.API.network.guestbook.response.PostInfo;
import com.belvinor.AppClient;
import com.belvinor.MemberType;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.guestbook.OrmlitePostInfoCache;
import com.belvinor.cache.guestbook.PostInfoCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.active_directory.ui.fragment.ActiveDirectoryFragment;
import com.belvinor.improved.booking.utils.MemberUtils;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.EllipsizingTextView;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.CircleTransform;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belrinix.membership.ui.NewMembershipHostFragment;
import com.belrinix.membership.util.CustomEvent;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import belrinix.utils.MCLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles marker clicks for the map itself and implements FragmentNavigationListener, mostly by
 * forwarding each call to the matching container method of the base class.
 */
public class NewGuestBookFragment extends NewBaseGuestBook implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener, FragmentNavigationListener {

    private static final String TAG = NewGuestBookFragment.class.getSimpleName();

    /**
     * Tag under which detail fragments are added to the child fragment manager; setHeaderButtons
     * looks it up so an already shown detail keeps its back arrow when the toolbar is rebuilt.
     */
    private static final String TAG_GUEST_BOOK_DETAIL_FRAGMENT = NewGuestBookDetailFragment.class.getSimpleName();
    // Map Stuff
    private GoogleMap mMap;
    /**
     * Keys are the markers drawn by addMarkersToMap and values are the list indexes of their posts
     * in the adapter, so onMarkerClick can find the row; the map is cleared and refilled on every
     * redraw.
     */
    private HashMap<Marker, Integer> mMarkerObjectMap = new HashMap<>();

    /**
     * 1-based page used by the next request; page 1 decides whether the adapter is cleared and
     * whether an empty result shows the empty view, and onFailure undoes a failed increment.
     */
    private int mCurrentPage = 1;

    /**
     * Last page info received, from the cache or the network; it holds only that page's posts,
     * while its page counts drive load-more and its GPS flag is passed to the add-post screen.
     */
    private PostInfo mPostInfo;
    private PostInfoCache mPostInfoCache;

    /**
     * Arguments go into the fragment's Bundle, so they survive the system re-creating the
     * fragment, unlike constructor fields would.
     */
    public static NewGuestBookFragment newInstance(String rid, ThemeInfo themeInfo, Tab featureTab, boolean isTabletSize) {

        NewGuestBookFragment fragment = new NewGuestBookFragment();

        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", featureTab);
        args.putBoolean("isTabletSize", isTabletSize);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onActivityCreated reads it in initCacheInfoIfAny.
        mPostInfoCache = new OrmlitePostInfoCache(getContext());
        // Toolbar Settings
        setHasOptionsMenu(true);
        // Paired with the unregister call in onDestroy; the receiver only asks the adapter to
        // rebind its rows.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mNewPostCommentAddedReceiver, new IntentFilter("new_post_comment_added"));
        // Registration is needed for onEvent to receive the sticky CustomEvent; a sticky event
        // posted before this call is still delivered when registering.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("post_info", mPostInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
        setTintToToolbarMenuItems(getToolbar());
        // Re-tints the menu icons with the new header color and rebinds the rows, since bound
        // content reads the theme.
        getGuestBookPostAdapter().notifyDataSetChanged();
    }

    @Override
    public void setupListDividers() {
        // Remove default dividers
    }

    @Override
    public boolean isDualScrollOnOrientation() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup order matters: list and loading view are shown before any data, and the map exists
        // before cached posts try to draw markers.
        setBackgroundColor(getResources().getColor(R.color.black_opacity_25percent));
        setEnableSwipeToRefresh(true);
        setEmptyViewImage(R.drawable.table_no_posts2x);
        setHeaderButtons();

        setListShown(true);
        showLoadingView(true);
        // The MapView must get onCreate before MapsInitializer and getMap are used; without a map
        // tab no map is set up and mMap stays null.
        if (hasMapTab()) {
            getMapView().onCreate(null);
            MapsInitializer.initialize(getActivity());
            setUpMapIfNeeded();
        }

        // Show cached posts first, if any
        initCacheInfoIfAny();
        // Get guest book list - setup adapter, and initiate network request
        performPostRequest();

        // With no page info yet this does nothing and does not end the load-more state. Example:
        // total 3 pages, current 2 makes mCurrentPage 3 and requests it; current 3 of 3 just ends
        // load-more.
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // If there are further pages, perform request.  Otherwise disable load more
                if (mPostInfo != null) {
                    if (mPostInfo.getTotalPageCount() > mPostInfo.getCurrentPage()) {
                        // Perform next request
                        mCurrentPage++;
                        performPostRequest();
                    } else {
                        // No more pages
                        onLoadMoreComplete();
                    }
                }
            }
        });


        // The ViewHolder constructor only wires the row click when a listener is already set, so
        // this must be in place before the adapter creates its holders.
        this.getGuestBookPostAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                // Push Fragment
                Post post = getGuestBookPostAdapter().getItem(position);
                setFragmentToListContainer(getFragmentToMessagePost(post, true));

            }
        });

        // Called after the adapter exists, since applyTheme rebinds it.
        applyTheme(getThemeInfo());
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    /**
     * Builds a detail screen for one post with this fragment's rid, theme, tab and tablet flag.
     */
    private NewGuestBookDetailFragment getFragmentToMessagePost(Post post, boolean hideToolbar) {

        return NewGuestBookDetailFragment
                .newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), post, hideToolbar);
    }

    /**
     * Cache is keyed by rid and tab index, the same key performPostRequest writes when the server
     * reports page 1.
     */
    private void initCacheInfoIfAny() {
        mPostInfo = mPostInfoCache.get(mRID, getTab().getIndex());
        if (mPostInfo != null) {
            setPostInfoToAdapter();
        }
    }

    /**
     * Shared by cached and network results: ends any refresh or load-more state, appends the
     * page's posts, and shows the empty view only for page 1, so an empty later page keeps earlier
     * rows visible.
     */
    private void setPostInfoToAdapter() {
        setListShown(true);
        if (isFromSwipeToRefresh()) {
            // A swipe refresh starts from an empty list so the fresh page 1 replaces the old rows
            // instead of following them.
            getGuestBookPostAdapter().clear();
            setSwipeToRefreshComplete();
        }
        if (isLoadingMore()) {
            onLoadMoreComplete();
        }

        if (mPostInfo != null) {
            if (mPostInfo.getPostList().size() > 0) {
                showEmptyImageView(false);
                // Add all items to adapter
                getGuestBookPostAdapter().addAll(mPostInfo.getPostList());
            } else {
                // If this was a response to page 1 - show empty view
                if (mCurrentPage == 1) {
                    showEmptyImageView(true);
                }
            }

            // Update Map with data elements
            addMarkersToMap(getGuestBookPostAdapter().getAllItems());
        } else {
            // If this was a response to page 1 - show empty view
            if (mCurrentPage == 1) {
                showEmptyImageView(true);
            }
        }
    }

    private boolean isLandscape() {
        // Reports false when the activity has no resources, so the portrait toolbar is used then.
        return getActivity().getResources() != null && getActivity().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * create and set the buttons to the action bar
     */
    private void setHeaderButtons() {

        // Freestyle layouts hand the navigation button to the parent when it is a
        // ContainerFragment (otherwise the tap does nothing); other layouts toggle the drawer.
        getToolbar().setHeaderTitle(getTab().getTitle());
        if (getThemeInfo().isLayoutFreestyle()) {
            getToolbar().setNavigationIcon(R.drawable.btn_freestyle_home_new);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = getParentFragment();
                    if (fragment instanceof ContainerFragment) {
                        ((ContainerFragment) fragment).navigationBtnOnClick();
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

        hideSlidingTabs();

        // Landscape gets a single add-post button whose own handler returns false; its tap is
        // handled by the listener set below, which treats item id 1 in landscape as add post.
        if (isLandscape()) {
            // Add post button
            getToolbar()
                    .setToolbarRightButton1(R.drawable.btn_add_post, getString(R.string.header_add_new_post), new
                            Toolbar.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {
                                    return false;
                                }
                            });
        } else {
            // Setup Toolbar menu
            getToolbar().getMenu().clear();
            // Portrait clears any previous items first so rebuilding the toolbar does not
            // duplicate the menu.
            getToolbar().inflateMenu(R.menu.menu_guestbook);
            setTintToToolbarMenuItems(getToolbar());
        }

        // Set up small button functionality
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Icon swaps address items by menu position, expecting the list item at position 1
                // and the map item at position 2.
                if (item.getItemId() == R.id.show_map) {
                    item.setIcon(R.drawable.btn_r_pin_on);
                    getToolbar().getMenu().getItem(1).setIcon(R.drawable.btn_r_list_off);
                    switchToMapTab();
                } else if (item.getItemId() == R.id.right_post ||
                        (isLandscape() && item.getItemId() == 1)) {

                    GAUtils.trackEvent(getTab().getTitle(), getString(R.string.header_add_new_post));

                    // Without any login type the user gets the sign-in dialog instead of the
                    // add-post screen.
                    if (isLoggedIn(getThemeInfo())) {
                        pushAddNewPostFragment();
                    } else {
                        // Show Dialog
                        showAuthenticationAlert();
                    }
                } else if (item.getItemId() == R.id.show_list) {
                    item.setIcon(R.drawable.btn_r_list_on);
                    getToolbar().getMenu().getItem(2).setIcon(R.drawable.btn_r_pin_off);
                    switchToListTab();
                }
                // Force update toolbar menu to re-tint
                setTintToToolbarMenuItems(getToolbar());
                return false;
            }
        });

        // Check if GuestBook detail fragment is in backstack to set up back arrow navigation
        Fragment guestBookFragment = getChildFragmentManager().findFragmentByTag(TAG_GUEST_BOOK_DETAIL_FRAGMENT);
        if (guestBookFragment != null) {
            setBackArrowNavigation(guestBookFragment);
        }
    }

    /**
     * Tints every menu icon with the theme header color; mutate keeps the filter off other users
     * of the same drawable, and SRC_IN keeps the icon shape in the new color.
     */
    private void setTintToToolbarMenuItems(NewALCToolbar toolbar) {
        int size = toolbar.getMenu().size();

        Drawable tintDrawable;
        for (int i = 0; i < size; i++) {
            tintDrawable = toolbar.getMenu().getItem(i).getIcon();
            if (tintDrawable != null) {
                int color = ALCUtils.getColorInt(getThemeInfo().getHeaderColor());
                tintDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                toolbar.getMenu().getItem(i).setIcon(tintDrawable);
            }
        }
    }

    /**
     * Opens a detail screen through AppClient, passing the post, theme, tab and toolbar flag under
     * key_ argument names.
     */
    private void pushGuestBookDetailFragment(Post post, boolean hideToolbar) {
        Bundle args = new Bundle();
        args.putSerializable("key_post", post);
        args.putParcelable("key_theme_info", getThemeInfo());
        args.putParcelable("key_tab", getTab());
        args.putBoolean("key_hide_toolbar", hideToolbar);
        AppClient.pushAddFragment(new NewGuestBookDetailFragment(), args, true);
    }

    /**
     * Passes the current location, or null when none is known, and whether the last page info asks
     * for GPS (false when no page has loaded); the listener refreshes the list once a post is
     * added.
     */
    private void pushAddNewPostFragment() {
        LatLng currentLatLng = null;
        Location location = getLocation();
        if (location != null) {
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        NewAddPostFragment newAddPostFragment = NewAddPostFragment.forAddingPost(mRID, getThemeInfo(), getTab(),
                isTabletSize(), currentLatLng, mPostInfo != null && mPostInfo.isGps());
        newAddPostFragment.setOnPostAddedListener(onPostAddedListener);
        addFragmentToTopContainer(newAddPostFragment);
    }

    /**
     * Requests page mCurrentPage for this tab; callbacks check isAdded so a response arriving
     * after the fragment is detached touches no views.
     */
    private void performPostRequest() {
        guestBookService.getPostListRequest(mRID, mCurrentPage, getTab().getIndex(), new Callback<PostInfo>() {
            @Override
            public void onSuccess(PostInfo postInfo) {
                if (NewGuestBookFragment.this.isAdded()) {
                    mPostInfo = postInfo;
                    if (mPostInfo != null) {
                        // Page 1 clears the adapter first so a refresh replaces rows; later pages
                        // append.
                        if (mCurrentPage == 1) {
                            getGuestBookPostAdapter().clear();
                            setPostInfoToAdapter();
                        } else {
                            setPostInfoToAdapter();
                        }
                        // Only the first page is cached, so the cache always starts the list from
                        // the top.
                        if (mPostInfo.getCurrentPage() == 1) {
                            mPostInfoCache.save(mPostInfo, mRID, getTab().getIndex());
                        }
                    }
                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(PuttiException exception) {
                // Undoes the load-more increment before the isAdded check, so a retry asks for the
                // same page; for example, a failed request for page 3 leaves mCurrentPage at 2.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                }
                if (NewGuestBookFragment.this.isAdded()) {
                    showLoadingView(false);
                    onLoadMoreComplete();
                    setSwipeToRefreshComplete();
                    PuttiExceptionHandler.showErrorToast(getContext(), exception, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        mCurrentPage = 1;
        performPostRequest();
    }

    /**
     * Creates the adapter lazily on first use; every caller goes through here, so one adapter
     * instance serves the list, map markers and clicks.
     */
    private GuestBookPostAdapter getGuestBookPostAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new GuestBookPostAdapter());
        }
        return (GuestBookPostAdapter) getRecyclerView().getAdapter();
    }

    /**
     * Routes marker and info-window clicks to this fragment and turns on the my-location layer.
     */
    private void setUpMap() {
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setMyLocationEnabled(true);
    }

    /**
     * Runs once per map; if getMap returns null, mMap stays null and clearMap and the camera code
     * skip the map.
     */
    private void setUpMapIfNeeded() {
        if (mMap == null && hasMapTab()) {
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
    public boolean onMarkerClick(Marker marker) {
        try {
            // Looks up the tapped marker's adapter position and opens that post only if the index
            // is still inside the adapter.
            int index = mMarkerObjectMap.get(marker);
            int size = getGuestBookPostAdapter().getItemCount();
            if (index != -1 && index < size) {
                Post post = getGuestBookPostAdapter().getItem(index);
                // In portrait the map and list share a pager, so the view switches back to the
                // list and the toolbar icons are updated before the detail is shown.
                if (!isLandscape()) {
                    getToolbar().getMenu().getItem(1).setIcon(R.drawable.btn_r_list_on);
                    getToolbar().getMenu().getItem(2).setIcon(R.drawable.btn_r_pin_off);
                    switchToListTab();
                }
                setFragmentToListContainer(getFragmentToMessagePost(post, true));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Returning false keeps the map's default marker behavior, such as showing the info
        // window.
        return false;
    }

    public void clearMap() {
        if (mMap != null) mMap.clear();
    }

    /**
     * Redraws all markers from scratch, so markers of posts removed from the adapter do not
     * linger; posts with invalid coordinates get no marker and no map entry.
     */
    private void addMarkersToMap(List<Post> posts) {
        clearMap();
        mMarkerObjectMap.clear();
        try {
            // Builder for setting boundary
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            boolean shouldAnimateCamera = false;
            if (posts != null && posts.size() > 0) {
                for (int i = 0; i < posts.size(); i++) {
                    Post post = posts.get(i);
                    if (ALCUtils.isLatLngValid(post.getLatitude(), post.getLongitude())) {
                        shouldAnimateCamera = true;
                        Marker marker;
                        // Uses the default user icon unless the image loader already has a bitmap
                        // stored under a name built from the post id.
                        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_user_default);
                        String fileName = String.format("guestbooku%s_post.png", post.getPid());
                        Bitmap bmp = ImageLoader.getInstance().getBitmap(fileName, "");
                        if (bmp != null) {
                            descriptor = BitmapDescriptorFactory.fromBitmap(bmp);
                        }
                        LatLng latlng = new LatLng(post.getLatitude(), post.getLongitude());
                        marker = getMapView().getMap().addMarker(new MarkerOptions().position(latlng)
                                .title(post.getUserName()).icon
                                        (descriptor));
                        builder.include(latlng);
                        // Map marker to its adapter position
                        mMarkerObjectMap.put(marker, i);
                    }
                }
                // Move camera around markers
                if (shouldAnimateCamera) {
                    // The bounds animation waits for the next camera change; the padding of 50
                    // pixels keeps edge markers off the map border.
                    mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
                            // Remove listener to prevent position reset on camera move.
                            mMap.setOnCameraChangeListener(null);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure while building markers is printed and swallowed, so the list still
            // shows.
            e.printStackTrace();
        }
    }

    @Override
    public void addFragmentOnTop(Fragment fragment) {
        addFragmentToTopContainer(fragment);
    }

    @Override
    public void replaceFragmentOnTop(Fragment fragment) {
        replaceFragmentOnTopContainer(fragment);
    }

    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        removeFragmentFromTopContainer(fragment);
    }

    @Override
    public void toggleDrawer() {
        toggleNavigationDrawer();
    }

    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }

    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        // Forwarded only when a navigation listener is set; otherwise the call does nothing.
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.replaceFragmentAtBottom(fragment);
        }
    }

    @Override
    public void removeNFragmentsFromTop(int n) {
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.removeNFragmentsFromTop(n);
        }
    }

    private BroadcastReceiver mNewPostCommentAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebinds visible rows from the adapter's current posts; no new request is made.
            getGuestBookPostAdapter().notifyDataSetChanged();
        }
    };

    private NewAddPostFragment.OnPostAddedListener onPostAddedListener = new NewAddPostFragment.OnPostAddedListener() {
        @Override
        public void onPostAddedSuccess() {
            // Refreshing from page 1 brings the new post into the list and the cache.
            beginRefreshRequest();
        }
    };

    /**
     * Parses the UTC server time, then compares days in the device time zone. A post from the same
     * local day shows a 12-hour time with AM/PM, any other day shows day, short month and year;
     * empty, null or unparseable input gives an empty string.
     */
    public static String getFormattedPostTime(String postTime) {
        // Server time is UTC; posts from today show the time of day, older posts show the date
        SimpleDateFormat serverPostFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        serverPostFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        try {
            if (!TextUtils.isEmpty(postTime)) {
                Date postDate = serverPostFormat.parse(postTime);
                String postDateString = day.format(postDate);
                // get the local date
                String localDateString = day.format(new Date());
                // compare the date of the post time and the current date
                if (postDateString.equals(localDateString)) {
                    return new SimpleDateFormat("hh:mm aa").format(postDate);
                } else {
                    return new SimpleDateFormat("dd MMM yyyy").format(postDate);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The first option's text is replaced for Active Directory themes. Choice 0 opens Active
     * Directory login or the membership container, choice 1 starts Facebook login, and other
     * choices do nothing.
     */
    private void showAuthenticationAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] options = getResources().getStringArray(R.array.message_board_login_options);
        if (getThemeInfo().isActiveDirectory()) {
            options[0] = getString(R.string.sign_in_ad);
        }
        builder.setTitle(R.string.message_board_login);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // ActiveDirectoryRegistration
                        if (getThemeInfo().isActiveDirectory()) {
                            // Show fragment
                            ActiveDirectoryFragment activeDirectoryFragment = ActiveDirectoryFragment
                                    .newInstanceWithLogin(getThemeInfo(), getTab(), false);
                            addFragmentToTopContainer(activeDirectoryFragment);
                        } else {
                            NewMembershipContainerFragment newMembershipContainerFragment = NewMembershipContainerFragment
                                    .newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), NewMembershipHostFragment
                                            .EntryType.FROM_NEW_TICKET_CHECKOUT);
                            addFragmentToTopContainer(newMembershipContainerFragment);
                        }
                        break;
                    case 1:
                        loginToFacebook();
                        break;
                }
            }
        });
        builder.show();
    }

    private void loginToFacebook() {
        String appId = getThemeInfo().getFbAppId();
        // Without a Facebook app id in the theme, a toast is shown and no login starts.
        if (TextUtils.isEmpty(appId)) {
            UIUtils.showMessageToast(getContext(), "Invalid Facebook App ID");
            return;
        }
        ShareUtils.loginToFacebookForUserInfo(getActivity(), appId, new FBUserCallback());
    }

    /**
     * Receives the Facebook user after login; a callback arriving after the fragment is detached
     * is logged and ignored.
     */
    private class FBUserCallback implements Request.GraphUserCallback {
        @Override
        public void onCompleted(GraphUser user, Response response) {
            if (!isAdded()) {
                Log.v(TAG, "isAdded() is false");
                return;
            } else if (user != null) {
                MCLog.d(TAG, "Success - FB User info");
                // Name, id and profile picture address are each written in their own edit and
                // commit; the picture address is built from the configured Facebook domain and the
                // user id.
                ALCUtils.getSharedPreference().edit().putString("fb_username", user.getName()).commit();
                ALCUtils.getSharedPreference().edit().putString("fb_username_id", user.getId()).commit();
                ALCUtils.getSharedPreference().edit()
                        .putString("fb_profile_pic_url",
                                String.format("https://graph." + ALCSettings.FACEBOOK_DOMAIN + "/%s/picture?type=normal", user.getId())).commit();
                // UI changes are posted to the main thread before opening the add-post screen.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingView(false);
                        pushAddNewPostFragment();
                    }
                });
            } else {
                Log.e(TAG, "Facebook User unavailable");
            }
        }
    }

    /**
     * Priority 1 and sticky delivery let this subscriber see the membership result even if it was
     * posted before registration; it acts only when Consume returns true, and opens the add-post
     * screen on a success message.
     */
    @Subscribe(priority = 1, sticky = true)
    public void onEvent(CustomEvent event) {
        // We grabbed the event, now cancel it
        if (event.Consume()) {
            if (event.getMessage().equals("success")) {
                pushAddNewPostFragment();
            }
        }
    }

    /** The Facebook login screen answers here; its session completes the sign-in. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no active Facebook session only the base class handles the result.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mNewPostCommentAddedReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //*****************************************************************************************//
    // 								DETAIL FRAGMENT STUFF		                               //
    //*****************************************************************************************//


    private void setFragmentToListContainer(NewGuestBookDetailFragment fragment) {
        // Adds the detail over the list instead of replacing it, and puts it on the back stack so
        // onBackClick can pop it and reveal the unchanged list.
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.listContainer, fragment, TAG_GUEST_BOOK_DETAIL_FRAGMENT);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        // Setup Toolbar
        setBackArrowNavigation(fragment);
    }

    /**
     * Each login type carries a numeric code; toString returns that code instead of the constant
     * name, so string conversion yields the code.
     */
    public enum LoginType {
        UNDEFINED("-1"),
        FACEBOOK("1"),
        TWITTER("2"),
        PUTTI("3"),
        ACTIVE_DIRECTORY("4");

        private final String value;

        LoginType(String type) {
            value = type;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * True for any login type except UNDEFINED.
     */
    public static boolean isLoggedIn(ThemeInfo themeInfo) {
        return getLoginType(themeInfo) != LoginType.UNDEFINED;
    }

    /**
     * A member login takes precedence over Facebook; a logged-in member of another MemberType
     * falls through to the Facebook check. The method returns only PUTTI, ACTIVE_DIRECTORY,
     * FACEBOOK or UNDEFINED.
     */
    public static LoginType getLoginType(ThemeInfo themeInfo) {
        if (MemberUtils.isLoggedIn()) {
            switch (MemberType.get()) {
                case PUTTI:
                    return LoginType.PUTTI;
                case ACTIVE_DIRECTORY:
                    return LoginType.ACTIVE_DIRECTORY;
            }
        }

        if (ShareUtils.isFBUserInfoAndSessionActive(themeInfo)) {
            return LoginType.FACEBOOK;
        }

        return LoginType.UNDEFINED;
    }

    /**
     * Inner class so rows can read the fragment's theme, context and view width.
     */
    public class GuestBookPostAdapter extends RecyclerArrayAdapter<Post, GuestBookPostAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.guestbook_post_item_phone, parent, false);
            return new ViewHolder(root);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            Post post = getItem(position);

            holder.userName.setText(post.getUserName());

            String postTime = getFormattedPostTime(post.getPostTime());
            holder.dateTime.setText(postTime);

            // The comment count row is hidden when there are no comments; the singular string is
            // used for exactly one comment and the plural string otherwise.
            UIUtils.setVisible((View) holder.numComments.getParent(), post.getCommentCountInt() != 0);
            holder.numComments.setText(String.format("%s %s", post.getCommentsCount(),
                    getString(post.getCommentCountInt() == 1 ? R.string.comment : R.string.comments)));

            holder.synopsis.setText(post.getDescription());

            // The avatar is loaded over https and cropped to a circle, with the default user icon
            // when the post has no avatar address.
            if (!TextUtils.isEmpty(post.getUserImageUrl())) {
                Picasso.with(getContext())
                        .load(ALCUtils.getHttpsUrl(post.getUserImageUrl()))
                        .placeholder(getThemeInfo().getPlaceHolderImage())
                        .transform(new CircleTransform()).into(holder.userImage);
            } else {
                holder.userImage.setImageResource(R.drawable.ic_user_default);
            }

            boolean gotImage = !TextUtils.isEmpty(post.getPostImage());
            UIUtils.setVisible(holder.image, gotImage);
            if (holder.image.getVisibility() == View.VISIBLE) {
                // Image height follows the post's aspect ratio at the fragment's full width; for
                // example, width 1080 and aspect 1.5 give a height of 720, and the image is
                // resized to 1080 by 720.
                float viewWidth = getView().getWidth();
                float viewHeight = viewWidth / post.getPostImageAspect();
                holder.image.getLayoutParams().height = (int) viewHeight;
                holder.image.requestLayout();

                Picasso.with(getContext())
                        .load(post.getPostImage())
                        .resize((int) viewWidth, (int) viewHeight)
                        .placeholder(getThemeInfo().getPlaceHolderImage())
                        .into(holder.image);
            }
        }

        /**
         * Colors and typefaces come from the theme once, when a holder is created, not on each
         * bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView userName;
            public TextView dateTime;
            public TextView numComments;
            public TextView synopsis;
            public ImageView image;
            public ImageView userImage;

            public ViewHolder(View root) {
                super(root);

                // The click handler is wired only if a listener exists at creation;
                // getAdapterPosition is read at click time so the position matches the current
                // data.
                if (mOnItemClickListener != null) {
                    root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mOnItemClickListener.onItemClicked(getAdapterPosition(), itemView);
                        }
                    });
                }

                ImageView speechbubbleImage = (ImageView) root.findViewById(R.id.image_speechbubble);
                speechbubbleImage.setColorFilter(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));

                int titleColor = ALCUtils.getColorInt(getThemeInfo().getTitleFontColor());

                userName = (TextView) root.findViewById(R.id.user_name);
                userName.setTextColor(titleColor);
                userName.setTypeface(getThemeInfo().getTitleFontTypeface());

                dateTime = (TextView) root.findViewById(R.id.date);
                dateTime.setTextColor(ALCUtils.getColorIntWithAlpha(getThemeInfo().getBodyFontColor(), "CC"));
                dateTime.setTypeface(getThemeInfo().getBodyFontTypeface());

                numComments = (TextView) root.findViewById(R.id.num_comments);
                numComments.setTextColor(titleColor);
                numComments.setTypeface(getThemeInfo().getTitleFontTypeface());

                synopsis = (EllipsizingTextView) root.findViewById(R.id.post_synopsis);
                synopsis.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
                synopsis.setTypeface(getThemeInfo().getBodyFontTypeface());

                image = (ImageView) root.findViewById(R.id.post_image);

                userImage = (ImageView) root.findViewById(R.id.user_image);
            }
        }
    }

    /**
     * Replaces the navigation button with a back arrow that calls onBackClick, and points the add
     * action at the shown detail post.
     */
    private void setBackArrowNavigation(final Fragment detailFragment) {
        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });

        // In landscape every menu tap becomes add comment, or the sign-in dialog when not logged
        // in.
        if (isLandscape()) {
            getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (isLoggedIn(getThemeInfo())) {
                        ((NewGuestBookDetailFragment) detailFragment).pushAddNewCommentFragment();
                    } else {
                        // Show Dialog
                        ((NewGuestBookDetailFragment) detailFragment).showAuthenticationAlert();
                    }
                    return false;
                }
            });
        } else {
            // In portrait map and list switching works as in the header, but the add item now adds
            // a comment to the detail post instead of a new post.
            getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.show_map) {
                        item.setIcon(R.drawable.btn_r_pin_on);
                        getToolbar().getMenu().getItem(1).setIcon(R.drawable.btn_r_list_off);
                        // Setup Map
                        switchToMapTab();
                    } else if (item.getItemId() == R.id.right_post ||
                            (isLandscape() && item.getItemId() == 1)) {

                        GAUtils.trackEvent(getTab().getTitle(), getString(R.string.header_add_new_post));

                        if (isLoggedIn(getThemeInfo())) {
                            ((NewGuestBookDetailFragment) detailFragment).pushAddNewCommentFragment();
                        } else {
                            // Show Dialog
                            ((NewGuestBookDetailFragment) detailFragment).showAuthenticationAlert();
                        }
                    } else if (item.getItemId() == R.id.show_list) {
                        item.setIcon(R.drawable.btn_r_list_on);
                        getToolbar().getMenu().getItem(2).setIcon(R.drawable.btn_r_pin_off);
                        switchToListTab();
                    }

                    // Force update toolbar menu to re-tint
                    setTintToToolbarMenuItems(getToolbar());
                    return false;
                }
            });
        }
    }

    /**
     * Rebuilding the header restores list-level navigation and the add-post menu handler.
     */
    private void resetToolbar() {
        setHeaderButtons();
    }

    /**
     * In portrait, when the pager is on page 1, back only returns to the list and keeps the
     * detail. Otherwise it pops the top detail; if another detail remains, setHeaderButtons finds
     * it by tag and keeps the back arrow.
     */
    public void onBackClick() {
        if (!isLandscape() && getmViewPager().getCurrentItem() == 1) {
            switchToListTab();
        } else {
            getChildFragmentManager().popBackStackImmediate();
            resetToolbar();
        }
    }
}
