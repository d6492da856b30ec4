/*
 * Shows a tab's event list, first from a local ORMLite cache and then from the network, with each
 * network result saved back to that cache and shown in its place. Both loads go through
 * setEventsToAdapter, which fills the adapter, sets list distances and decides which event to
 * select. A pending scanned item id in GlobalVariables can override that choice. The selected id
 * lives in the adapter and survives state saves under "key_event_id". The host learns of loads
 * through mOnListItemsLoaded and of picks through mOnListItemSelectedListener. The toolbar refresh
 * button or a swipe starts the request again.
 */
package com.belvinor.improved.ui.fragment;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.event.EventService;
import com.belvinor.API.network.event.RetrofitEventService;
import com.belvinor.API.network.event.response.EventListResponse;
import com.belvinor.API.network.event.response.EventResponse;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.event.EventResponseCache;
import com.belvinor.cache.event.OrmliteEventResponseCache;
import com.belvinor.error.PuttiException;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.EllipsizingTextView;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.ui.widget.recycler.RecyclerItemClickListener;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.LocationUtils;
import com.belvinor.util.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import belrinix.utils.MCLog;

public class NewEventFragment extends NewBaseRecyclerViewMapFragment {
    private static final String TAG = NewEventFragment.class.getSimpleName();

    private EventResponseCache mEventResponseCache;

    private EventService mEventService;
    /**
     * Events currently shown; set by the cache read and replaced by each non-null network
     * response, and it may be null or empty when nothing is stored.
     */
    private List<EventResponse> mEventResponses;

    // True only while the cached list is being shown, before the network list arrives.
    private boolean mIsCacheLoad;


    /**
     * Packs the feature's rid, theme, tab and layout flag into the argument bundle under fixed
     * keys; the host's own newInstance uses the same keys.
     */
    public static NewEventFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        NewEventFragment eventFragment = new NewEventFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        eventFragment.setArguments(args);
        return eventFragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both services are built here because initCacheInfoIfAny and performEventsVersionRequest
        // below use them straight away.
        mEventService = new RetrofitEventService();
        mEventResponseCache = new OrmliteEventResponseCache(getContext());

        setupListDividers();

        // Swipe-to-refresh is only enabled on the phone layout; the toolbar refresh button is
        // added on both.
        setEnableSwipeToRefresh(!isTabletSize());

        setEmptyViewImage(R.drawable.ic_table_no_events);

        applyTheme(getThemeInfo());

        // The saved id is restored before the cached load, so that load keeps it instead of
        // auto-selecting the first event.
        if (savedInstanceState != null) {
            String selectedEventId = savedInstanceState.getString("key_event_id");
            getEventsAdapter().setSelectedEventId(selectedEventId);
        }

        // The cached list is bound synchronously first, so something shows while the network
        // request below is pending.
        initCacheInfoIfAny();

        performEventsVersionRequest();

        // Taps do nothing unless a selection listener is set; the tapped event is marked selected,
        // which redraws the highlight, before the listener is told.
        getRecyclerView().addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        if (mOnListItemSelectedListener != null) {
                            EventResponse event = getEventsAdapter().getItem(position);
                            getEventsAdapter().setSelectedEventId(event.getNewsID());

                            mOnListItemSelectedListener.onListItemSelected(event);
                        }
                    }
                }));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the key that onActivityCreated reads back on restore.
        outState.putString("key_event_id", getEventsAdapter().getSelectedEventId());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean hasMapTab() {
        return false;
    }


    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);

        // Dividers are rebuilt and every row is rebound, so row colours and fonts pick up the new
        // theme in onBindViewHolder.
        setupListDividers();

        getEventsAdapter().notifyDataSetChanged();
    }


    /**
     * mIsCacheLoad is raised only around this synchronous bind, so processEventsLoad neither shows
     * the "no scanned item" toast nor clears an unmatched scanned id for cached data.
     */
    private void initCacheInfoIfAny() {
        mEventResponses = mEventResponseCache.get(mRID, getTab().getIndex());
        mIsCacheLoad = true;
        setEventsToAdapter(false);
        mIsCacheLoad = false;
    }


    /**
     * Rebuilds the adapter from mEventResponses. A non-empty list sends the host an empty string,
     * which does not equal the lbl_empty text, so the host's empty views are hidden. An empty or
     * null list sends the lbl_empty text and resets the selection to "". The refresh button is
     * re-added in both cases.
     */
    private void setEventsToAdapter(boolean isRestoring) {
        setListShown(true);
        showLoadingView(false);

        getEventsAdapter().clear();

        if (mEventResponses != null && !mEventResponses.isEmpty()) {
            showEmptyImageView(false);

            if (mOnListItemsLoaded != null) {
                mOnListItemsLoaded.onListItemsLoaded("");
            }

            // Distances are written into the same event objects that are then handed to the
            // adapter.
            updateDistanceForEventItems(mEventResponses);
            getEventsAdapter().addAll(mEventResponses);

            processEventsLoad(isRestoring);

        } else {

            if (mOnListItemsLoaded != null) {
                mOnListItemsLoaded.onListItemsLoaded(getString(R.string.lbl_empty));
            }

            showEmptyImageView(true);

            getEventsAdapter().setSelectedEventId("");
        }

        setHeaderButtons();
    }


    private void processEventsLoad(final boolean isRestoring) {
        // Defaults to the first event; a scanned match below replaces it.
        EventResponse requiredEvent = (mEventResponses!= null && mEventResponses.size() > 0 )? mEventResponses.get(0) : null;

        boolean found = false;
        if(isFromScannedItem()) { /* Check whether a scanned item is pending */
            String eventId = GlobalVariables.getInstance().getScannedItemId();

            for (EventResponse event : mEventResponses) {
                // Scanned ids match case-insensitively; for example "ab12" matches an event id
                // "AB12".
                if (event.getNewsID().equalsIgnoreCase(eventId)) {
                    found = true;
                    requiredEvent = event; /* Re-assign the EventResponse with scanner item available */
                    break;
                }
            }/* for loop for finding matched or unmatched scanned item with current feature */
            if(!found && !mIsCacheLoad) {
                UIUtils.showMessageToast(getActivity(), getString(R.string.alert_message_no_scanned_item));
                MCLog.e(getString(R.string.alert_message_no_scanned_item));
            }

            // A matched scanned id is cleared at once. An unmatched one waits for the network list,
            // which clears it whether or not it matched.
            if (found || !mIsCacheLoad) {
                GlobalVariables.getInstance().setScannedItemId(null); /* Remove the scanned item after using it */
            }

            // On a phone, a scanned match opens its detail at once through the selection listener.
            if (!isTabletSize() && found && requiredEvent != null) { /* This will happen only in phone */
                mOnListItemSelectedListener.onListItemSelected(requiredEvent);
            }

        } /* Check any Scanned item available */

        // only for Tablet layout -- call to select first event on list
        // check if valid event list is loaded, and the fragment is not coming from an orientation change
        if (mOnListItemsLoaded != null && !isRestoring && (found || !isSelectedItemExist()) && requiredEvent != null) {

            // Example: a kept selection "12" that is still in the new list leaves the choice
            // alone. If "12" is gone, or a scanned item matched, the required event becomes
            // selected and the host gets it.
            getEventsAdapter().setSelectedEventId(requiredEvent.getNewsID());

            mOnListItemsLoaded.onListItemsLoaded(requiredEvent);
        }

    }


    /**
     * Exact, case-sensitive scan of the current list; an empty or null selected id returns false
     * without scanning.
     */
    private boolean isSelectedItemExist() {
        boolean isSelectedItemExist = false;
        String itemId = getEventsAdapter().getSelectedEventId();

        if (!TextUtils.isEmpty(itemId)) {
            for (EventResponse eventResponse : mEventResponses) {
                if (eventResponse.getNewsID().equals(itemId)) {
                    isSelectedItemExist = true;
                    break;
                }
            }
        }
        return isSelectedItemExist;
    }


    private boolean isFromScannedItem() {
        return GlobalVariables.getInstance().getScannedItemId() != null;
    }


    /**
     * Only events whose coordinates pass isLatLngValid get a distance, always formatted in
     * kilometres from the current location; the others keep whatever distance they already had.
     */
    private void updateDistanceForEventItems(List<EventResponse> eventList) {
        Location location = getLocation();

        for (EventResponse event : eventList) {
            if (ALCUtils.isLatLngValid(event.getLatitude(), event.getLongitude())) {
                double dist = LocationUtils.getDistanceInMeters(event.getLatitude(), event.getLongitude(), location);
                event.setDistanceWithUnit(LocationUtils.getDistance(dist, LocationUtils.DISTANCE_KM));
            }
        }
    }


    // Adds the refresh button to the toolbar
    private void setHeaderButtons() {
        getToolbar().setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh),
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Marks the reload like a swipe refresh so the base class's swipe
                        // completion handling applies, then shows the loader and requests again.
                        mIsSwipeToRefresh = true;
                        showLoadingView(true);
                        performEventsVersionRequest();
                        return true;
                    }
                });
    }


    @Override
    protected void beginRefreshRequest() {
        // Lets the base class start its refresh handling before the list is requested again.
        super.beginRefreshRequest();

        performEventsVersionRequest();
    }


    private void performEventsVersionRequest() {
        // Delegates directly; no separate version check is made here.
        performEventsRequest();
    }


    private void performEventsRequest() {
        showLoadingView(true);

        mEventService.getEventListRequest(mRID, getTab().getIndex(), new Callback<EventListResponse>() {
            @Override
            public void onSuccess(EventListResponse eventListResponse) {
                // The isAdded guard matters because getString and getTab need an attached
                // fragment, and the response can arrive after the fragment has been removed.
                if (isAdded()) {
                    if (eventListResponse != null) {
                        mEventResponses = eventListResponse.getEventList();
                        // The fresh list is stored under the same rid and tab index that
                        // initCacheInfoIfAny reads on the next start.
                        mEventResponseCache.save(mEventResponses, mRID, getTab().getIndex());
                        setEventsToAdapter(false);
                    } else {
                        MCLog.e(getString(R.string.response_error));
                        // A null response keeps the current list, possibly the cached one, and
                        // only hides the loader.
                        showLoadingView(false);
                    }
                    setSwipeToRefreshComplete();
                }
            }


            @Override
            public void onFailure(PuttiException error) {
                // On failure the current list stays as it is; only the refresh and loading
                // indicators are stopped.
                setSwipeToRefreshComplete();
                showLoadingView(false);
            }
        });
    }


    /**
     * Created lazily on first use, so callers share one adapter for as long as the RecyclerView
     * keeps it; the cast expects that only an EventAdapter is ever set.
     */
    private EventAdapter getEventsAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new EventAdapter());
        }

        return (EventAdapter)getRecyclerView().getAdapter();
    }


    public void showNetworkErrorToast(boolean isCacheAvailable, int status) {
        if (!isCacheAvailable) {
            // Nothing is shown when cached data is available; status 1 picks the server error text
            // and any other value picks the general network error.
            String s = status == 1 ? getString(R.string.server_error) : getString(R.string.general_network_error_mssg);
            UIUtils.showMessageToast(getActivity(), s);
        }
    }


    /*
     * ************************************************************
 	 * ADAPTER CLASS
 	 * ***********************************************************
 	 */
    private class EventAdapter extends RecyclerArrayAdapter<EventResponse, EventAdapter.ViewHolder> {

        /**
         * An empty string means no selection; it is reset to "" when a load finds no events.
         */
        private String selectedEventId = "";


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row layout follows the tablet flag, so phone rows and tablet rows use different
            // views.
            int layoutId = isTabletSize() ? R.layout.event_list_item_tablet : R.layout.event_list_item_phone;
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            EventResponse event = getItem(position);


            if (isTabletSize()) {
                // Only the tablet layout highlights the selection, comparing ids without regard to
                // case.
                if (selectedEventId.equalsIgnoreCase(event.getNewsID())) {
                    holder.itemView.setBackgroundColor(onSelectedItemColor);
                    holder.title.setTextColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor()));
                } else {
                    holder.itemView.setBackgroundColor(deSelectedItemColor);
                    holder.title.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
                }
            } else {
                holder.title.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
            }

            holder.title.setText(event.getTitle());
            holder.title.setTypeface(getThemeInfo().getTitleFontTypeface());

            holder.synopsis.setText(event.getSynopsis());
            holder.synopsis.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
            holder.synopsis.setTypeface(getThemeInfo().getBodyFontTypeface());

            boolean isImageURLAvailable = !TextUtils.isEmpty(event.getThumbnailImageURL());
            if (!isTabletSize()) {
                UIUtils.setVisible(holder.imageFrame, isImageURLAvailable);
            }
            else {
                UIUtils.setVisible(holder.imageFrame, isImageURLAvailable);
            }
            // Synopsis text is bound on both layouts but only shown on phones.
            UIUtils.setVisible(holder.synopsis, !isTabletSize());


            if (isImageURLAvailable) {
                Bitmap loadingImageBitmap = GlobalVariables.getInstance().getLoadingThumbImage();

                // Example: event id "7" with image date "20" gives "event7_thumbnail_20.png", the
                // name checked against the image loader's stored files.
                String eventImageName = String.format("event%s_thumbnail_%s.png", event.getNewsID(), event.getImageDate());

                ImageLoader.getInstance().setDefualtStub(-1);
                /* Show the loading image only when the thumbnail file isn't stored yet */
                if (!ImageLoader.getInstance().isFileExits(eventImageName) && loadingImageBitmap != null) {
                    holder.image.setImageBitmap(loadingImageBitmap);
                }

                holder.image.setTag(eventImageName);

                Picasso.with(getContext())
                        .load(event.getThumbnailImageURL())
                        .placeholder(getThemeInfo().getPlaceHolderImage())
                        .into(holder.image);

                // The video overlay is only updated for rows that have a thumbnail and is shown
                // when the event has a media URL.
                boolean isImageVideoForEvent = !TextUtils.isEmpty(event.getMediaURL());
                UIUtils.setVisible(holder.imageVideoOverlay, isImageVideoForEvent);
            }
        }


        /**
         * Every row is rebound so the old highlight is cleared and the new one drawn.
         */
        public void setSelectedEventId(String eventId) {
            this.selectedEventId = eventId;
            notifyDataSetChanged();
        }


        public String getSelectedEventId() {
            return selectedEventId;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public EllipsizingTextView title;
            public EllipsizingTextView synopsis;
            public ImageView image;
            public ImageView imageVideoOverlay;
            public FrameLayout imageFrame;


            /**
             * Looks up each row's views once when the row is inflated so binding can reuse them.
             */
            public ViewHolder(View vi) {
                super(vi);
                title = (EllipsizingTextView) vi.findViewById(R.id.title);
                synopsis = (EllipsizingTextView) vi.findViewById(R.id.synopsis);
                image = (ImageView) vi.findViewById(R.id.image);
                imageVideoOverlay = (ImageView) vi.findViewById(R.id.image_video_overlay);
                imageFrame = (FrameLayout) vi.findViewById(R.id.image_frame);
            }
        }
    }
}
