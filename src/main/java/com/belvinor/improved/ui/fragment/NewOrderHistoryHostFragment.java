/*
 * Hosts an order-history list in a child fragment and opens the selected entry in a detail view.
 * onCreateView picks a one-pane or list-plus-detail layout by isTabletSize(). onActivityCreated
 * then adds or re-finds the list under TAG_ORDER_HISTORY_FRAGMENT and registers this host for its
 * selection and load callbacks. A selected OrderHistoryItem or TicketHistoryTransaction becomes a
 * detail or receipt fragment, which is replaced into detail_container on tablets or pushed through
 * addFragmentToTopContainer otherwise. applyTheme passes a new theme to the toolbar, the
 * background and each tagged child, and the navigation callbacks forward to inherited container
 * helpers.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvinor.API.network.order_history.response.OrderHistoryItem;
import com.belvinor.API.network.ticketing.response.TicketHistoryTransaction;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.OrderHistoryFragment;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

public class NewOrderHistoryHostFragment extends FeatureFragment
        implements NewBaseListFragment.OnListItemSelectedListener,NewBaseListFragment.OnListItemsLoaded,FragmentNavigationListener {
    /**
     * These tags are also lookup keys: onActivityCreated and applyTheme find children by these
     * strings, so each child must be added with its matching tag.
     */
    private static final String TAG_ORDER_HISTORY_FRAGMENT			        = OrderHistoryFragment.class.getSimpleName();
    private static final String TAG_ORDER_HISTORY_DETAIL_FRAGMENT			= NewOrderHistoryDetailFragment.class.getSimpleName();
    private static final String TAG_TICKETING_RECEIPT_FRAGMENT			    = NewTicketReceiptFragment.class.getSimpleName();

    private NewALCToolbar mToolbar;
    /**
     * These three views are assigned only in the tablet branch of setupTabletViews, so they stay
     * null in the one-pane layout; showEmptyViews is reached only from the tablet-only branch of
     * onListItemsLoaded.
     */
    private TextView mHostEmptyTextView;
    private FrameLayout mListItemContainer;
    private View mShadowView;
    /**
     * Arguments go into a Bundle rather than fields, so they are kept when the system re-creates
     * the fragment; the key strings are fixed and must match whatever reads them back.
     */
    public static NewOrderHistoryHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab feature, boolean isTablet) {
        NewOrderHistoryHostFragment newOrderHistoryHostFragment = new NewOrderHistoryHostFragment();
        Bundle b = new Bundle();
        b.putString("rid", rid);
        b.putParcelable("themeInfo", themeInfo);
        b.putParcelable("featureTab", feature);
        b.putBoolean("isTabletSize", isTablet);
        newOrderHistoryHostFragment.setArguments(b);
        return newOrderHistoryHostFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the tablet layout carries detail_container and the list pane views that the tablet
        // code paths below look up.
        View view = inflater.inflate((!isTabletSize() )? R.layout.fragment_new_onepane :
                R.layout.fragment_new_tablet_land_left_list_pane, container, false);
        setupTabletViews(view);
        return view;
    }
    /**
     * Runs for both layouts: the toolbar is looked up in either one, while the empty text, list
     * container and shadow view are looked up only on tablets.
     */
    private void setupTabletViews(View v) {
        mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
        UIUtils.setVisible(mToolbar, hasToolbar());
        if (isTabletSize()) {


            mHostEmptyTextView = (TextView) v.findViewById(R.id.host_empty_text);
            mHostEmptyTextView.setText(getString(R.string.order_history_empty_text));
            mHostEmptyTextView.setVisibility(View.GONE);
            mListItemContainer = (FrameLayout) v.findViewById(R.id.list_container);
            mShadowView = v.findViewById(R.id.shadow_view);


            v.setBackgroundColor( ALCUtils.getColorInt	(getThemeInfo().getBgColor()));
            // The list pane gets a fixed width of 255 in portrait or 285 in landscape, converted
            // by ALCUtils.valueToDp; it is set here, before the first layout pass, so no extra
            // relayout request is needed.
            if (getResources().getBoolean(R.bool.is_portrait)) {
                v.findViewById(R.id.list_container).getLayoutParams().width = ALCUtils.valueToDp(255);
            } else {
                v.findViewById(R.id.list_container).getLayoutParams().width = ALCUtils.valueToDp(285);
            }
        }
    }

    private boolean hasToolbar() {
        return true;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null bundle means first creation, so a new list fragment is committed; on restore the
        // child manager has already re-created the list under its tag, and only the listener
        // references are set again on that instance.
        if (savedInstanceState == null) {
            NewOrderHistoryFragment orderHistoryFragment = NewOrderHistoryFragment.newInstance(mRID,getThemeInfo(),getTab(),isTabletSize());
            orderHistoryFragment.setOnListItemSelectedListener(this);
            orderHistoryFragment.setOnListItemsLoaded(this);
            getChildFragmentManager().beginTransaction().replace(R.id.list_container, orderHistoryFragment, TAG_ORDER_HISTORY_FRAGMENT).commit();

        } else {
            NewOrderHistoryFragment orderHistoryFragment = (NewOrderHistoryFragment) getChildFragmentManager().findFragmentByTag(TAG_ORDER_HISTORY_FRAGMENT);

            orderHistoryFragment.setOnListItemSelectedListener(this);
            orderHistoryFragment.setOnListItemsLoaded(this);

        }
        // mToolbar is safe to use here because onCreateView, which assigns it, runs before
        // onActivityCreated.
        mToolbar.setThemeInfo(getThemeInfo());
        mToolbar.setHeaderTitle(getTab().getTitle());

        setupToolbarAction();
    }

    /**
     * Does nothing on phones; INVISIBLE, unlike GONE, keeps the detail pane's space reserved so
     * the list pane does not resize.
     */
    public void hideDetailFragment(boolean hide) {
        if (isTabletSize()) {
            getView().findViewById(R.id.detail_container).setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
         }
    }
    /**
     * The receipt is keyed by the transaction reference and currency symbol; on tablets
     * executePendingTransactions applies the replace at once instead of on a later main-loop pass.
     */
    private void pushTicketHistoryDetailFragment( TicketHistoryTransaction	item){

        hideDetailFragment(false);

        Fragment fragment = NewTicketReceiptFragment.newInstance ( mRID ,getThemeInfo(),getTab() ,isTabletSize()  ,item.getReference(),item.getCurrencySymbol(),false);
        if (!isTabletSize()) {
            addFragmentToTopContainer(fragment);
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.detail_container,fragment, TAG_TICKETING_RECEIPT_FRAGMENT ).commit();
            getChildFragmentManager().executePendingTransactions();

        }

     }

    /**
     * Same phone and tablet split as the receipt path, keyed by order number; here the tablet
     * commit runs asynchronously.
     */
    private void pushOrderHistoryDetailFragment(OrderHistoryItem orderHistoryItem) {
        hideDetailFragment(false);
        NewOrderHistoryDetailFragment orderHistoryDetailFragment = NewOrderHistoryDetailFragment.newInstance(mRID, getThemeInfo(), getTab(),isTabletSize(),
                orderHistoryItem.getOrderNumber());
        if (!isTabletSize()) {
            addFragmentToTopContainer(orderHistoryDetailFragment);
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.detail_container, orderHistoryDetailFragment, TAG_ORDER_HISTORY_DETAIL_FRAGMENT).commit();

        }
    }

    @Override
    public void onListItemSelected(Object object) {
        if ( object instanceof  OrderHistoryItem) {
             pushOrderHistoryDetailFragment ( (OrderHistoryItem ) object);
        }else if ( object instanceof   TicketHistoryTransaction ){
             pushTicketHistoryDetailFragment( (TicketHistoryTransaction) object);

        }
    }

    // On tablets, open the loaded item in the detail pane unless the list reported itself empty
    @Override
    public void onListItemsLoaded(Object object) {
        // The empty marker is compared against the localized lbl_empty string, so the list must
        // report emptiness with that same resource. For example, an OrderHistoryItem on a tablet
        // restores the list and opens its detail, whereas the lbl_empty string or any phone call
        // opens nothing.
        if (isTabletSize() && object != null && !( object instanceof String &&  object.toString().equals(getString(R.string.lbl_empty ) ) ) ) {
            showEmptyViews(false);
            pushOrderHistoryDetailFragment((OrderHistoryItem) object);
        }
    }

    /**
     * The list and shadow always take the opposite visibility of the empty text, so either the
     * list or the empty message shows, never both.
     */
    private void showEmptyViews(boolean show) {
        UIUtils.setVisible(mListItemContainer, !show);
        UIUtils.setVisible(mShadowView, !show);
        UIUtils.setVisible(mHostEmptyTextView, show);

    }

    public  NewALCToolbar  getToolbar () {
        return  mToolbar ;
    }

    /**
     * Matching ignores case and falls back to the received icon. For example, "READY" gives
     * ic_status_ready, while null, "" or "Shipped" gives ic_status_received.
     */
    public static int getOrderStatusIconResourceId(String orderStatus) {
        int statusIcon = R.drawable.ic_status_received;
        if (!TextUtils.isEmpty(orderStatus)) {
            if (orderStatus.equalsIgnoreCase("Received")) {
                statusIcon = R.drawable.ic_status_received;
            } else if (orderStatus.equalsIgnoreCase("Ready")) {
                statusIcon = R.drawable.ic_status_ready;
            } else if (orderStatus.equalsIgnoreCase("Canceled")) {
                statusIcon = R.drawable.ic_status_canceled;
            } else if (orderStatus.equalsIgnoreCase("Preparing")) {
                statusIcon = R.drawable.ic_status_preparing;
            } else if (orderStatus.equalsIgnoreCase("Order Completed")) {
                statusIcon = R.drawable.ic_status_order_completed;
            }
        }
        return statusIcon;
    }

    /**
     * This is called from both onActivityCreated and applyTheme, so the navigation icon follows
     * layout changes. In freestyle layout the click is handed to the parent only when the parent
     * is a ContainerFragment; with any other parent it does nothing. Otherwise the slider icon
     * toggles the drawer.
     */
    private  void setupToolbarAction ( ) {
        if (getThemeInfo().isLayoutFreestyle()) {
            mToolbar.setNavigationIcon(R.drawable.btn_freestyle_home_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = getParentFragment();
                    if (fragment instanceof ContainerFragment) {
                        ( (ContainerFragment)fragment ).navigationBtnOnClick();

                    }
                }
            });
        }

        else {
            mToolbar.setNavigationIcon(R.drawable.btn_left_slider_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    toggleNavigationDrawer();
                }
            });
        }

    }
    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        // Uses mToolbar without a check, so this must be called only after onCreateView has run.
        mToolbar.setThemeInfo(themeInfo);
        mToolbar.setHeaderTitle (getTab().getTitle());
        // getView() is null before onCreateView and after the view is destroyed, so the background
        // is set only while a view exists.
        if (getView() != null) {
            getView().setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        }
        setupToolbarAction ();

        // Each child is looked up by its tag and skipped when absent, so only the children
        // attached at this moment receive the new theme.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_ORDER_HISTORY_DETAIL_FRAGMENT);
        if (fragment != null) {
            ((NewOrderHistoryDetailFragment) fragment).setTheme(themeInfo);
        }
        fragment = getChildFragmentManager().findFragmentByTag(TAG_ORDER_HISTORY_FRAGMENT);
        if (fragment != null) {
            ((NewOrderHistoryFragment) fragment).setTheme(themeInfo);
        }

        fragment = getChildFragmentManager().findFragmentByTag(TAG_TICKETING_RECEIPT_FRAGMENT);
        if (fragment != null) {
            ((NewTicketReceiptFragment) fragment).setTheme(themeInfo);
        }


    }


    /**
     * These FragmentNavigationListener callbacks let child fragments navigate through this host by
     * forwarding to the container helpers inherited from FeatureFragment.
     */
    @Override
    public void addFragmentOnTop(Fragment fragment) {
        addFragmentToTopContainer ( fragment);
    }

    @Override
    public void replaceFragmentOnTop(Fragment fragment) {
        replaceFragmentOnTopContainer(fragment);
    }

    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        removeFragmentFromTopContainer(fragment );
    }

    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        replaceBottomFragment (fragment);
    }

    @Override
    public void removeNFragmentsFromTop(int number) {

    }

    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }

    @Override
    public void toggleDrawer() {
        // Calls the inherited drawer toggle directly, the same method the non-freestyle toolbar
        // icon uses.
        super .toggleNavigationDrawer();
    }
}
