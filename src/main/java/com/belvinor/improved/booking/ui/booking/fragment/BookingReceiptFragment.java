/*
 * Shows the confirmation for a completed booking, identified by a reference string in the
 * arguments. On first creation the presenter loads the receipt and its orders and hands them to
 * onReceiptLoaded. onReceiptLoaded stores them, fills a five-row detail list, the QR image and the
 * order list, and then clears the shopping cart. The receipt and orders are saved in the instance
 * state, so a recreated fragment redraws them without a new request and without clearing the cart
 * again. The toolbar's done button moves back to the bottom fragment container.
 */
package com.belvinor.improved.booking.ui.booking.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.improved.booking.di.components.DaggerBookingComponent;
import com.belvinor.improved.booking.model.BookingOrder;
import com.belvinor.improved.booking.model.BookingReceipt;
import com.belvinor.improved.booking.service.ShoppingCart;
import com.belvinor.improved.booking.ui.booking.adapter.BookingOrderListRecyclerViewAdapter;
import com.belvinor.improved.booking.ui.booking.adapter.DetailListRecyclerViewAdapter;
import com.belvinor.improved.booking.ui.booking.presenter.BookingReceiptPresenter;
import com.belvinor.improved.booking.ui.booking.presenter.contract.ContractBookingReceipt;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCSettings;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(BookingReceiptPresenter.class)
public class BookingReceiptFragment extends BaseFragment<ContractBookingReceipt.View, ContractBookingReceipt.Presenter>
        implements
        DetailListRecyclerViewAdapter.Listener,
        BookingOrderListRecyclerViewAdapter.Listener,
        ContractBookingReceipt.View {

    /**
     * Argument key for the booking reference that onViewCreated passes to the presenter's
     * loadReceipt.
     */
    private static final String ARG_TREF = "tref";

    @Inject
    ShoppingCart shoppingCart;

    private String mTref;

    private TextView mLblTitle;
    private TextView mLblDetail;
    private ImageView mIvQrCode;
    private DetailListRecyclerViewAdapter mDetailAdapter;

    private BookingOrderListRecyclerViewAdapter mOrderAdapter;

    /*=========================================================================*
     * State
     *=========================================================================*/
    private static final String STATE_RECIPT = "receipt";
    /**
     * Saved-state keys. The receipt is saved even while still null, and onViewCreated treats a
     * null restored receipt as not yet loaded.
     */
    private static final String STATE_ORDERS = "orders";

    /**
     * Null until the receipt loads or is restored. setupReceiptValues reads the QR code from this
     * field, so it must be set before that method runs.
     */
    private BookingReceipt mReceipt;
    /**
     * Starts empty, so saving state before any load writes an empty list. It is kept as an
     * ArrayList because putParcelableArrayList requires that type.
     */
    private ArrayList<BookingOrder> mOrders = new ArrayList<>();

    /**
     * Use this factory method to instantiate this fragment
     */
    public static BookingReceiptFragment newInstance(String rid,
                                                     ThemeInfo themeInfo,
                                                     Tab tab,
                                                     boolean isTabletSize,
                                                     String tref) {
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putString(ARG_TREF, tref);

        BookingReceiptFragment fragment = new BookingReceiptFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DaggerBookingComponent.builder().build().inject(this);

        // Restoring here, before onViewCreated, lets that method choose between reloading and
        // redrawing. The reference is read from the arguments on every creation, since fragment
        // arguments survive recreation.
        restoreSavedInstanceState(savedInstanceState);
        if (getArguments() != null) {
            mTref = getArguments().getString(ARG_TREF);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(STATE_RECIPT, mReceipt);
        outState.putParcelableArrayList(STATE_ORDERS, mOrders);
    }

    private void restoreSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mReceipt = savedInstanceState.getParcelable(STATE_RECIPT);
            mOrders = savedInstanceState.getParcelableArrayList(STATE_ORDERS);
        }
    }

    @Override
    protected void setupToolbar(View view) {
        // The base toolbar setup is not called. This override finds the toolbar itself, makes it
        // visible and sets a fixed header colour from ALCSettings instead of a theme colour.
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        mToolbar.setVisibility(View.VISIBLE);

        mToolbar.setBackgroundColor(ALCSettings.HEADER_BG_COLOR);
        mToolbar.setTitle(getString(R.string.confirmation));
        mToolbar.setToolbarRightButton0(R.drawable.ic_done_new, "",
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The done button leaves the receipt by moving back to the bottom fragment
                        // container.
                        moveToBottomFragmentContainer();
                        return false;
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_receipt, container, false);
        // Views are bound before applyTheme, which styles mLblTitle and mLblDetail.
        setupViews(view);
        applyTheme(getThemeInfo());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A first creation, or a recreation before the receipt was loaded, loads through the
        // presenter. Otherwise the restored receipt and orders are shown with no new request.
        if (savedInstanceState == null || mReceipt == null) {
            getPresenter().loadReceipt(mTref);
        } else {
            setupReceiptValues(mReceipt, mOrders);
        }

    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);

        mLblTitle = (TextView) view.findViewById(R.id.text_name);
        mLblDetail = (TextView) view.findViewById(R.id.text_detail);
        mIvQrCode = (ImageView) view.findViewById(R.id.image_view);
        // The detail adapter shows label and value rows, and the order adapter shows the booked
        // orders, each in its own vertically laid out RecyclerView.
        mDetailAdapter = new DetailListRecyclerViewAdapter(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mDetailAdapter);

        mOrderAdapter = new BookingOrderListRecyclerViewAdapter(getActivity(), this);
        RecyclerView recyclerOrders = (RecyclerView) view.findViewById(R.id.recycler_orders);
        recyclerOrders.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerOrders.setAdapter(mOrderAdapter);
    }

    private void setupReceiptValues(BookingReceipt receipt, List<BookingOrder> orders) {
        ((View) mLblTitle.getParent()).setVisibility(View.VISIBLE);

        // Picasso's fit() waits until the ImageView has been measured and then resizes the QR
        // image to it, cropped to the centre.
        Picasso.with(getActivity())
                .load(mReceipt.getQrCode())
                .fit()
                .centerCrop()
                .into(mIvQrCode);

        // Five rows in fixed order: booking number, date, booked-by name, email and payment
        // method. Labels come from string resources, and values come from the receipt and its
        // billing info.
        DetailListRecyclerViewAdapter.Detail[] details = {
                new DetailListRecyclerViewAdapter.Detail(getString(R.string.booking_no), receipt.getReferenceCode()),
                new DetailListRecyclerViewAdapter.Detail(getString(R.string.date), receipt.stringDate()),
                new DetailListRecyclerViewAdapter.Detail(getString(R.string.booked_by), receipt.getBillingInfo().getFullName()),
                new DetailListRecyclerViewAdapter.Detail(getString(R.string.email), receipt.getBillingInfo().getEmail()),
                new DetailListRecyclerViewAdapter.Detail(getString(R.string.paid_by), receipt.getPaymentMethod())
        };
        // The copy turns the fixed-size list returned by Arrays.asList into a growable ArrayList
        // before it goes to the adapter.
        mDetailAdapter.setItems(new ArrayList<DetailListRecyclerViewAdapter.Detail>(Arrays.asList(details)));

        mOrderAdapter.setItems(orders);
    }

    @Override
    protected void applyTheme(ThemeInfo theme) {
        super.applyTheme(theme);

        // The detail label gets category text styling and the category background, which sets it
        // apart from the body-styled title.
        theme.styleBodyTextView(mLblTitle);
        theme.styleCategoryTextView(mLblDetail);
        mLblDetail.setBackgroundColor(theme.colorCategoryBg());
    }


    @Override
    public ThemeInfo fetchTheme() {
        return getThemeInfo();
    }

    /********** ContractBookingReceipt.View <<<<<<<<< *************/
    @Override
    public void onReceiptLoaded(BookingReceipt receipt, List<BookingOrder> orders) {
        // mReceipt is assigned before setupReceiptValues, because that method loads the QR code
        // from this field.
        mReceipt = receipt;
        // The orders are copied into an ArrayList so that onSaveInstanceState can store them with
        // putParcelableArrayList.
        mOrders = new ArrayList<>(orders);

        // The values are shown before the cart is cleared. Clearing happens only on this load
        // path, not when onViewCreated redraws from saved state, and neither cart callback changes
        // the screen.
        setupReceiptValues(receipt, orders);

        // remove shopping cart
        shoppingCart.clear(new ShoppingCart.Callback() {
            @Override
            public void onCartSuccess() {

            }

            @Override
            public void onCartFailed(String errorMessage) {

            }
        });
    }
}
