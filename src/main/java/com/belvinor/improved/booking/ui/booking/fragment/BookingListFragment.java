/*
 * Lists the bookings of one category and sends the user either to a booking's details or straight
 * to its booking form. The category arrives through the arguments and, once the view exists, is
 * handed to the presenter. The presenter reports results back through onBookingsLoaded, which
 * fills the RecyclerView adapter. The adapter calls back into this fragment for taps, and each tap
 * pushes a new fragment onto the top container with the same rid, theme, tab and tablet flag.
 */
package com.belvinor.improved.booking.ui.booking.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.R;
import com.belvinor.improved.booking.di.components.DaggerBookingComponent;
import com.belvinor.improved.booking.model.Booking;
import com.belvinor.improved.booking.model.BookingCategory;
import com.belvinor.improved.booking.service.ShoppingCart;
import com.belvinor.improved.booking.ui.booking.adapter.BookingListRecyclerViewAdapter;
import com.belvinor.improved.booking.ui.booking.presenter.BookingListPresenter;
import com.belvinor.improved.booking.ui.booking.presenter.contract.ContractBookingList;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

import java.util.List;

import javax.inject.Inject;

import nucleus.factory.RequiresPresenter;

/**
 * The annotation names BookingListPresenter as the presenter class Nucleus creates for this view.
 */
@RequiresPresenter(BookingListPresenter.class)
public class BookingListFragment extends BaseFragment<ContractBookingList.View, ContractBookingList.Presenter>
        implements ContractBookingList.View,
        BookingListRecyclerViewAdapter.Listener {

    private static final String ARG_BOOKING_CATEGORY = "bookingCategory";

    @Inject
    ShoppingCart mShoppingCart;

    private BookingListRecyclerViewAdapter mAdapter;

    /**
     * May stay null when no arguments were given, and it is passed to the presenter unchecked.
     */
    private BookingCategory mCategory;

    /**
     * Use this factory method to instantiate this fragment
     */
    public static BookingListFragment newInstance(String rid,
                                                  ThemeInfo themeInfo,
                                                  Tab tab,
                                                  boolean isTabletSize,
                                                  BookingCategory category) {
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putParcelable(ARG_BOOKING_CATEGORY, category);

        BookingListFragment fragment = new BookingListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView, which reads mShoppingCart for the cart count.
        DaggerBookingComponent.builder().build().inject(this);

        if (getArguments() != null) {
            mCategory = getArguments().getParcelable(ARG_BOOKING_CATEGORY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_list, container, false);
        // setupViews creates mAdapter, which onBookingsLoaded later fills.
        setupViews(view);
        applyTheme(getThemeInfo());
        setCartNumber(mShoppingCart.getItemCount());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts here, after onCreateView has built the adapter, so the list the presenter
        // delivers has an adapter to go into.
        getPresenter().loadMoreCategoryBookings(mCategory);
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);

        // The fragment is passed as the adapter's listener, so row taps arrive at onBookNow and
        // onViewBookingDetail below.
        mAdapter = new BookingListRecyclerViewAdapter(getActivity(), this);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setupToolbar(View view) {
        super.setupToolbar(view);

        mToolbar.setTitle(getString(R.string.title_options));
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
    }

    /**
     * ************ ContractBookingList.View <<<<<<<<< *************
     */

    @Override
    public void onBookingsLoaded(List<Booking> items) {
        // Replaces the adapter's items with the loaded list each time the presenter delivers one.
        mAdapter.setItems(items);
    }

    /**
     * ************ BookingListRecyclerViewAdapter.Listener >>>>>>>> *************
     */

    @Override
    public void onBookNow(Booking booking) {
        // Tapping book in a row skips the details screen and opens the booking form for that row's
        // booking.
        addFragmentToTopContainer(BookingCreateFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), booking));
    }

    @Override
    public void onViewBookingDetail(Booking booking) {
        // Opens the details screen for the tapped booking, with the same display settings this
        // list uses.
        addFragmentToTopContainer(BookingDetailFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), booking));
    }

    @Override
    public ThemeInfo fetchTheme() {
        // Returns the same theme that this fragment styles itself with.
        return getThemeInfo();
    }


}
