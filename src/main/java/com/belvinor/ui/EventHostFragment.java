/*
 * Hosts the event list as a child fragment and opens event details, either pushed full-screen
 * through AppClient on phones or shown in a detail pane beside the list on tablets. The layout and
 * every branch follow MainFragment's phone and tablet flags. The child EventFragment gets this
 * host's arguments and reports taps and load results back through the two listener interfaces. It
 * also reaches MainFragment's toolbar through this host. After recreation the child is found again
 * by tag and its listeners are set again, so it keeps calling this host.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.model.Event;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

public class EventHostFragment extends Fragment implements BaseRecyclerViewMapFragment.OnListItemSelectedListener, BaseRecyclerViewMapFragment.OnListItemsLoaded {

  private FrameLayout mEventListContainer;
  private View        mShadowView;
  private ImageView   mHostEmptyImageView;
  private ThemeInfo   mThemeInfo;

  @Override
  public void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    mThemeInfo = (ThemeInfo) getArguments().getParcelable( "key_theme_info" );
  }

  @Override public void onSaveInstanceState( Bundle outState ) {
    super.onSaveInstanceState( outState );
  }

  @Override
  public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
    View v = inflater.inflate( ( MainFragment.isFragmentContainerPhoneSize ) ? R.layout.fragment_onepane : R.layout.fragment_top_left_list_pane, container, false );
    setupTabletViews( v );
    return v;
  }

  /**
   * Only tablets fill these three fields, so they stay null on phones; showEmptyViews is still
   * only reached on tablets, because onListItemsLoaded returns early otherwise.
   */
  private void setupTabletViews( View v ) {
    if ( MainFragment.isFragmentContainerTabletSize ) {
      v.setBackgroundColor( ALCUtils.getColorInt( mThemeInfo.getBgColor() ) );
      //setting empty image icon
      mHostEmptyImageView = (ImageView) v.findViewById( R.id.host_empty_image );
      mHostEmptyImageView.setImageResource( R.drawable.ic_table_no_events );
      mEventListContainer = (FrameLayout) v.findViewById( R.id.list_container );
      mShadowView = v.findViewById( R.id.shadow_view );
      //setting list height for portrait mode
      if ( getResources().getBoolean( R.bool.is_portrait ) ) {
        // In portrait the list pane gets a fixed height of 170 passed through valueToDp, leaving
        // the rest of the screen to the detail pane.
        v.findViewById( R.id.list_container ).getLayoutParams().height = ALCUtils.valueToDp( 170 );
      }
    }
  }

  @Override
  public void onActivityCreated( @Nullable Bundle savedInstanceState ) {
    super.onActivityCreated( savedInstanceState );
    String tag = EventFragment.class.getSimpleName();
    //adding list fragment in container
    if ( savedInstanceState == null ) {
      EventFragment fragment = new EventFragment();
      fragment.setArguments( getArguments() );
      fragment.setOnListItemSelectedListener( this );
      fragment.setOnListItemsLoaded( this );
      // The tag given here is the one the else branch uses to find the restored child.
      getChildFragmentManager().beginTransaction().replace( R.id.list_container, fragment, tag ).commit();
    } else {
      //downcast for setting interface once again after recreation and dont have to redo work in onviewCreated
      EventFragment fragment = (EventFragment) getChildFragmentManager().findFragmentByTag( tag );
      fragment.setOnListItemSelectedListener( this );
      fragment.setOnListItemsLoaded( this );
    }
  }

  @Override public void onListItemSelected( Object object ) {
    pushEventDetailFragment( (Event) object );
  }

  @Override public void onListItemsLoaded( Object object ) {
    // On phones nothing opens automatically after loading; details open there only on a tap or a
    // scanned item.
    if ( !MainFragment.isFragmentContainerTabletSize || object == null ) return;

    //either inserting item in detail or clear details
    if ( object instanceof String && object.toString().equals( getString( R.string.lbl_empty ) ) ) {
      EventDetailFragment fragment = (EventDetailFragment) getChildFragmentManager().findFragmentByTag( EventDetailFragment.class.getSimpleName() );
      if ( fragment != null ) getChildFragmentManager().beginTransaction().remove( fragment ).commit();
      showEmptyViews( true );
    } else { //pushing detail of the loaded item
      showEmptyViews( false );
      pushEventDetailFragment( (Event) object );
    }
  }

  public void pushEventDetailFragment( Event event ) {
    // The bundle is this host's own arguments, so "key_event" is written into them and replaced on
    // every push rather than kept in a new bundle.
    Bundle bundle = getArguments();
    bundle.putParcelable( "key_event", event );
    EventDetailFragment fragment = new EventDetailFragment();
    if ( MainFragment.isFragmentContainerPhoneSize ) {
      AppClient.pushAddFragment( fragment, bundle, true );
    } else { //adding on top of the container
      fragment.setArguments( bundle );
      //adding event detail fragment in container
      getChildFragmentManager().beginTransaction().replace( R.id.detail_container, fragment, EventDetailFragment.class.getSimpleName() ).commit();
    }
  }

  private void showEmptyViews( boolean isEmpty ) {
    UIUtils.setVisible( mEventListContainer, !isEmpty );
    UIUtils.setVisible( mShadowView, !isEmpty );
    UIUtils.setVisible( mHostEmptyImageView, isEmpty );
  }

  /**
   * The cast requires this host to sit inside a MainFragment, or the toolbar lookup throws.
   */
  public ALCToolbar getMainFragmentToolbar() {
    return ( (MainFragment) getParentFragment() ).getToolbar();
  }
}
