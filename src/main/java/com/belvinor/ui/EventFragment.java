package com.belvinor.ui;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.http.HttpConnection;
import com.belvinor.model.Event;
import com.belvinor.model.EventInfo;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.PuttiService;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.EllipsizingTextView;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.ui.widget.recycler.RecyclerItemClickListener;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.LocationUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;

import belrinix.utils.MCLog;

/**
 * Shows the event list for one tab. The cached JSON is shown first, then a version-only request
 * runs, and the full list is fetched only when there is no cache or the server version differs.
 */
public class EventFragment extends BaseRecyclerViewMapFragment {

  //class members
  private String                               cacheResponse             = null;
  private boolean                              isCacheEventJsonFileExits = false;
  private EventInfo                            mEventInfo;
  private Tab                                  mFeatureTab;

  @Override
  public void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    //getting theme info used for items styling
    mThemeInfo = (ThemeInfo) getArguments().getParcelable( "key_theme_info" );
    //tab Feature is receive to log in ganalytics
    mFeatureTab = (Tab) getArguments().getParcelable( "key_tab" );
  }

  @Override
  public void onActivityCreated( @Nullable Bundle savedInstanceState ) {
    super.onActivityCreated( savedInstanceState );

    //setting divider for tablet and phone listview items
    setupListDividers();

    //enabling swiperefresh for phone and disabling for tablet
    setEnableSwipeToRefresh( MainFragment.isFragmentContainerPhoneSize );

    //setting empty image
    setEmptyViewImage( R.drawable.ic_table_no_events );

    //sending request to load list if none and showing saved ones if there are saved
    if ( savedInstanceState == null ) {
      // Must run before the version request, because it fills cacheResponse and the cache flag
      // that the version check compares against.
      initCacheInfoIfAny();
      performEventsVersionRequest();
    } else { //restoring instance states
      // Restoring does no network request; the list is rebuilt only from the saved EventInfo.
      mEventInfo = (EventInfo) savedInstanceState.getParcelable( "key_event_info" );
      String selectedId = savedInstanceState.getString( "key_event_id" );
      //loading restored data into the list
      setEventsToAdapter( true );
      //set this after set data to adapter
      getEventsAdapter().setSelectedEventId( selectedId );
    }

    //event for item click of recycler
    getRecyclerView().addOnItemTouchListener( new RecyclerItemClickListener( getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
      @Override public void onItemClick( View view, int position ) {
        if ( mOnListItemSelectedListener != null ) {
          Event event = getEventsAdapter().getItem( position );
          //marking the clicked item as selected before loading its detail
          getEventsAdapter().setSelectedEventId( event.getNewsID() );
          // Only runs when a listener is set; without one, a click does not change the selection
          // either.
          mOnListItemSelectedListener.onListItemSelected( event );
        }
      }
    } ) );
  }

  @Override public void onSaveInstanceState( Bundle outState ) {
    outState.putParcelable( "key_event_info", mEventInfo );
    // Saving the id keeps the tablet highlight; onActivityCreated reapplies it only after the
    // restored items are in the adapter.
    outState.putString( "key_event_id", getEventsAdapter().getSelectedEventId() );
    super.onSaveInstanceState( outState );
  }

  private void initCacheInfoIfAny() {
    // The loading view stays up while there is no cache; setEventsToAdapter hides it once cached
    // data is shown.
    showLoadingView( true );
    //getting json cache from cache-file
    cacheResponse = FileLoader.getCacheJSONResponseFileAsString( FileCache.EVENT_JSON( Integer.valueOf( mFeatureTab.getIndex() ) ) );

    //checking if cache file exists to show events even while the data is syncing
    isCacheEventJsonFileExits = ( cacheResponse != null );
    // This flag also controls whether network errors show a toast; with cached data on screen,
    // errors stay silent.
    if ( isCacheEventJsonFileExits ) {
      mEventInfo = JSONResponseParseHandler.parseEventResponse( cacheResponse );
      setEventsToAdapter( false );
    }
  }

  /**
   * Items are appended, so the adapter is cleared first on a swipe or reload refresh to avoid
   * duplicates. A null or empty EventInfo shows the empty view instead.
   */
  private void setEventsToAdapter( boolean isRestoring ) {
    //hiding the loading progress bar if not
    setListShown( true );
    showLoadingView( false );

    //removing list items if from swipeToRefresh
    if ( isFromSwipeToRefresh() ) getEventsAdapter().clear();

    //adding events to adapter list or showing empty view
    if ( mEventInfo != null && mEventInfo.getEventsList().size() > 0 ) {
      showEmptyImageView( false );
      ArrayList<Event> eventList = mEventInfo.getEventsList();
      //setting distance for event list items
      updateDistanceForEventItems( eventList );
      getEventsAdapter().addAll( eventList );
      // Only reached with a non-empty list, so taking item 0 in processEventsLoad cannot go out of
      // range.
      processEventsLoad( isRestoring );
    } else { //showing message on empty list-view
      //invoking method of interface so parent can load the detail fragment in case of tablet
      if ( mOnListItemsLoaded != null ) mOnListItemsLoaded.onListItemsLoaded( getString( R.string.lbl_empty ) );
      showEmptyImageView( true );
    }

    setHeaderButtons();
  }

  /**
   * Chooses the item to select and show: the first event, or the event whose id matches the
   * scanned id, ignoring case. The scanned id is cleared whether or not it matched, so later loads
   * fall back to the first item.
   */
  private void processEventsLoad( boolean isRestoring ) {
    //getting first item
    Event event = mEventInfo.getEventsList().get( 0 );
    //checking whether the request comes from a scanned item
    //so we can highlight the requested item
    if ( isFromScannedItem() ) {
      String scannedItemId = GlobalVariables.getInstance().getScannedItemId();
      boolean foundScannedItem = false;

      for ( Event tempEvent : mEventInfo.getEventsList() ) {
        if ( tempEvent.getNewsID().equalsIgnoreCase( scannedItemId ) ) {
          event = tempEvent;
          foundScannedItem = true;
          break;
        }
      }

      //scanned item is not found in list
      if ( !foundScannedItem ) {
        UIUtils.showMessageToast( getActivity(), getString( R.string.alert_message_no_scanned_item ) );
        MCLog.e( getString( R.string.alert_message_no_scanned_item ) );
      }

      //making scanned id again null so fresh request can proceed
      GlobalVariables.getInstance().setScannedItemId( null );

      //pushing event-detail on phone so we don't have to wait for swipe
      if ( MainFragment.isFragmentContainerPhoneSize && foundScannedItem ) {
        ( (EventHostFragment) getParentFragment() ).pushEventDetailFragment( event );
      }
    }

    //on fragment recreation we will not call this, onActivity created will take care of that
    if ( mOnListItemsLoaded != null && !isRestoring ) {
      //this is set after adding data to adapter in previous method
      getEventsAdapter().setSelectedEventId( event.getNewsID() );
      //this will not load the event detail fragment in one pane
      mOnListItemsLoaded.onListItemsLoaded( event );
    }
  }

  private boolean isFromScannedItem() {
    return GlobalVariables.getInstance().getScannedItemId() != null;
  }

  //This method adds distance to each item from current location
  private void updateDistanceForEventItems( ArrayList<Event> eventList ) {
    // Events with invalid coordinates are skipped and keep their previous distance text.
    Location location = getLocation();
    for ( Event event : eventList ) {
      if ( ALCUtils.isLatLngValid( event.getLatitude(), event.getLongitude() ) ) {
        double distance = LocationUtils.getDistanceInMeters( event.getLatitude(), event.getLongitude(), location );
        String distanceWithUnit = LocationUtils.getDistance( distance, LocationUtils.DISTANCE_KM );
        event.setDistanceWithUnit( distanceWithUnit );
      }
    }
  }

  private void setHeaderButtons() {
    //we only have refresh button for event
    getMainFragmentToolbar().setToolbarRightButton1( R.drawable.btn_reload_square_new, getString( R.string.toolbar_btn_refresh ), new Toolbar.OnMenuItemClickListener() {
      @Override public boolean onMenuItemClick( MenuItem item ) {
        //logging event and its values in ganalytics
        GAUtils.trackEvent( mFeatureTab.getTitle(), getString( R.string.button_reload ) );
        // Clearing the cache flag makes the version check always fall through to a full fetch, and
        // lets error toasts show. The swipe flag makes the adapter clear before the new items are
        // added.
        isCacheEventJsonFileExits = false;
        mIsSwipeToRefresh = true;
        showLoadingView( true );
        //after check of events version we will fetch the new data
        performEventsVersionRequest();
        return true;
      }
    } );
  }

  private void performEventsVersionRequest() {
    //calling restful service and waiting for result
    HttpConnection httpEventsVersion = new HttpConnection( getActivity() );
    httpEventsVersion.setHandler( new Handler() {
      @Override public void handleMessage( Message msg ) {
        // 1 and 3 are errors; the toast text treats 1 as a server error and 3 as a network error.
        // 2 is success, and any other value is ignored.
        switch ( msg.what ) {
          //error cases
          case HttpConnection.DID_ERROR:
          case HttpConnection.NO_NETWORK_CONNECTIVITY:
            setSwipeToRefreshComplete();
            showLoadingView( false );
            showNetworkErrorToast( isCacheEventJsonFileExits, msg.what );
            break;

          //success case
          case HttpConnection.DID_SUCCEED:
            //compare server json version with cache-file version
            String serverResponse = (String) msg.obj;
            // cacheResponse is only read when the fragment is first created. A reload or refresh
            // clears the flag, so this comparison only avoids the download on first load.
            if ( isCacheEventJsonFileExits && JSONResponseParseHandler.isServerAndCacheVersionSame( serverResponse, cacheResponse ) ) {
              //cache-data is latest best to do nothing, simply hide loading view
              showLoadingView( false );
            } else { //cache is missing or outdated so requesting the events
              performEventsRequest();
            }
            break;
        }
      }
    } );

    //its time to use web-service for events version check
    String url = String.format( PuttiService.getCompleteURL( "v2/events.php?api_ver=3&rid=%s&no=%s&ver=T" ), mThemeInfo.getRID(), Integer.valueOf( ( (Tab) getArguments().getParcelable( "key_tab" ) ).getIndex() ) );
    httpEventsVersion.get( url );
  }

  private void performEventsRequest() {
    //calling restful service and waiting for result
    HttpConnection httpEvents = new HttpConnection( getActivity() );
    httpEvents.setHandler( new Handler() {
      @Override public void handleMessage( Message msg ) {
        switch ( msg.what ) {
          //error cases
          case HttpConnection.DID_ERROR:
          case HttpConnection.NO_NETWORK_CONNECTIVITY:
            setSwipeToRefreshComplete();
            showLoadingView( false );
            showNetworkErrorToast( isCacheEventJsonFileExits, msg.what );
            break;

          //success case
          case HttpConnection.DID_SUCCEED:
            String serverResponse = (String) msg.obj;
            // A null parse result logs an error and leaves the current rows and the cache file
            // unchanged. Only a response that parses is written to the cache.
            EventInfo eventInfo = JSONResponseParseHandler.parseEventResponse( serverResponse );
            if ( eventInfo != null ) {
              mEventInfo = eventInfo;
              //cache server json in a file
              FileLoader.cacheJSONResponseAsFile( serverResponse, FileCache.EVENT_JSON( Integer.valueOf( mFeatureTab.getIndex() ) ) );
              getEventsAdapter().clear();
              setEventsToAdapter( false );
            } else {
              MCLog.e( getString( R.string.response_error ) );
              showLoadingView( false );
            }
            // Runs after the adapter update, so the refresh spinner stops only once the new rows
            // are in.
            setSwipeToRefreshComplete();
            break;
        }
      }
    } );

    //its time to use web-service for fetching the events
    String url = String.format( PuttiService.getCompleteURL( "v2/events.php?api_ver=3&rid=%s&no=%s" ), mThemeInfo.getRID(), Integer.valueOf( ( (Tab) getArguments().getParcelable( "key_tab" ) ).getIndex() ) );
    httpEvents.get( url );
  }

  @Override protected void beginRefreshRequest() {
    super.beginRefreshRequest();
    //do refresh here key method of super class
    isCacheEventJsonFileExits = false;
    performEventsVersionRequest();
  }

  @Override public boolean hasMapTab() {
    return false;
  }

  public void showNetworkErrorToast( boolean isCacheEventJsonFileExits, int msgWhat ) {
    if ( !isCacheEventJsonFileExits ) {
      // Any code other than 1 gets the general network message. Nothing is shown while cached data
      // exists.
      String message = ( msgWhat == HttpConnection.DID_ERROR ) ? getString( R.string.server_error ) : getString( R.string.general_network_error_mssg );
      UIUtils.showMessageToast( getActivity(), message );
    }
  }

  //event list adapter
  private class EventAdapter extends RecyclerArrayAdapter<Event, EventAdapter.ViewHolder> {

    /**
     * Starts empty, so no row is highlighted until an id is set. Ids are matched ignoring case.
     */
    private String selectedEventId = "";

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
      // create a new view
      int layoutIds = ( MainFragment.isFragmentContainerPhoneSize ) ? R.layout.event_list_item_phone : R.layout.event_list_item_tablet;
      View v = LayoutInflater.from( parent.getContext() ).inflate( layoutIds, parent, false );

      return new ViewHolder( v );
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position ) {
      Event item = getItem( position );

      //setting item background color for tablet
      if ( MainFragment.isFragmentContainerTabletSize ) {
        if ( selectedEventId.equalsIgnoreCase( item.getNewsID() ) ) { //selected item
          holder.itemView.setBackgroundColor( onSelectedItemColor );
          //for list detail listing colors
          holder.title.setTextColor( ALCUtils.getColorInt( mThemeInfo.getMenuCategoryFontColor() ) );
        } else { //deselected items
          holder.itemView.setBackgroundColor( deSelectedItemColor );
          //for detail listings colors
          holder.title.setTextColor( ALCUtils.getColorInt( mThemeInfo.getTitleFontColor() ) );
        }
      }

      //setting text
      holder.title.setText( item.getTitle() );
      holder.synopsis.setText( item.getSynopsis() );

      //setting event image
      boolean isImageURLAvailable = !TextUtils.isEmpty( item.getThumbnailImageURL() );
      //image frame is shown only when there is an image, on phone and tablet alike
      if ( MainFragment.isFragmentContainerPhoneSize ) {
        UIUtils.setVisible( holder.imageFrame, isImageURLAvailable );
      } else {
        UIUtils.setVisible( holder.imageFrame, isImageURLAvailable );
      }
      //synopsis is shown only on phone
      UIUtils.setVisible( holder.synopsis, MainFragment.isFragmentContainerPhoneSize );

      //adding image to it so its not null and some size is created to show image
      if ( isImageURLAvailable ) {
        //getting the bitmap for loading thumb image, this bitmap may be null
        //in such scenario this image will not be used
        Bitmap loadingImage = GlobalVariables.getInstance().getLoadingThumbImage();
        // For example, id "7" with image date "5" gives "event7_thumbnail_5.png". A new image date
        // gives a new file name, so a changed image is downloaded again.
        String imageName = String.format( "event%s_thumbnail_%s.png", item.getNewsID(), item.getImageDate() );

        //clearing the default stub image of the image loader
        ImageLoader.getInstance().setDefualtStub( -1 );
        //if imageLoader don't have image to display then applying temporary loading image
        //to show before image is downloaded
        if ( !ImageLoader.getInstance().isFileExits( imageName ) && loadingImage != null ) {
          // The placeholder is only used when the file is not cached yet and a loading bitmap
          // exists.
          holder.image.setImageBitmap( loadingImage );
        }

        //adding tag so that in case of multiple call by one views image is filtered at
        //SimpleImageLoadingListener class, SimpleImageLoadingListener()
        holder.image.setTag( imageName );

        //showing image by image loader
        ImageLoader.getInstance().DisplayImage( item.getThumbnailImageURL(), getActivity(), holder.image, imageName, new SimpleImageLoadingListener() {
          @Override public void onLoadingFailed() {
          }
        } );

        //showing play button on top of image to user inform user that this image contain some video
        boolean isMediaURLAvailable = !TextUtils.isEmpty( item.getMediaURL() );
        // Set only when there is an image; when there is none, the whole image frame is hidden.
        UIUtils.setVisible( holder.imageVideoOverlay, isMediaURLAvailable );
      }
    }

    //view holder class for event items
    public class ViewHolder extends RecyclerView.ViewHolder {
      // each data item in our set
      public EllipsizingTextView title;
      public EllipsizingTextView synopsis;
      public ImageView           image;
      public ImageView           imageVideoOverlay;
      public FrameLayout         imageFrame;

      public ViewHolder( View v ) {
        super( v );

        //setting text view for title with attributes from theme info
        title = (EllipsizingTextView) v.findViewById( R.id.title );
        title.setTextColor( ALCUtils.getColorInt( mThemeInfo.getTitleFontColor() ) );
        title.setTypeface( mThemeInfo.getTitleFontTypeface() );

        //setting text view for synopsis with attributes from theme info
        synopsis = (EllipsizingTextView) v.findViewById( R.id.synopsis );
        synopsis.setTextColor( ALCUtils.getColorInt( mThemeInfo.getBodyFontColor() ) );
        synopsis.setTypeface( mThemeInfo.getBodyFontTypeface() );

        //setting image view
        image = (ImageView) v.findViewById( R.id.image );

        //setting view for image overlay
        imageVideoOverlay = (ImageView) v.findViewById( R.id.image_video_overlay );

        //setting image frame
        imageFrame = (FrameLayout) v.findViewById( R.id.image_frame );
      }
    }

    /**
     * Rebinds every row, so call it after the items are added for the highlight to show.
     */
    public void setSelectedEventId( String selectedId ) {
      selectedEventId = selectedId;
      notifyDataSetChanged();
    }

    public String getSelectedEventId() {
      return selectedEventId;
    }
  }

  /**
   * Created lazily on first use; every later call returns that same adapter.
   */
  private EventAdapter getEventsAdapter() {
    if ( getRecyclerView().getAdapter() == null ) getRecyclerView().setAdapter( new EventAdapter() );
    return (EventAdapter) getRecyclerView().getAdapter();
  }

  private ALCToolbar getMainFragmentToolbar() {
    // Assumes this fragment is always hosted by EventHostFragment.
    return ( (EventHostFragment) getParentFragment() ).getMainFragmentToolbar();
  }
}
