/*
 * Shows one booking's details (name, price, facilities, an HTML description and an image pager)
 * and lets the user open the booking form for it. A factory packs the booking and shared display
 * settings into the arguments. onCreate injects the shopping cart and unpacks the booking.
 * onCreateView then binds the views, applies the theme, fills in the values and shows the cart
 * count, in that order because each later step writes to views that the first step finds. The
 * WebView is paused and resumed along with the fragment, and the book button pushes a
 * BookingCreateFragment that carries the same booking.
 */
package com.belvinor.improved.booking.ui.booking.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.improved.booking.di.components.DaggerBookingComponent;
import com.belvinor.improved.booking.model.Booking;
import com.belvinor.improved.booking.service.ShoppingCart;
import com.belvinor.improved.booking.ui.BasePresenter;
import com.belvinor.improved.booking.ui.BaseView;
import com.belvinor.improved.booking.ui.booking.adapter.ImageFragmentPagerAdapter;
import com.belvinor.improved.booking.utils.UIUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.viewpagerindicator.CirclePageIndicator;

import javax.inject.Inject;

public class BookingDetailFragment extends BaseFragment<BaseView, BasePresenter<BaseView>> {

    private static final String ARG_BOOKING = "booking";

    @Inject
    ShoppingCart mShoppingCart;

    private TextView mLblName;
    private TextView mLblPrice;
    private WebView mWebViewDescription;
    private TextView mLblFacility;
    private TextView mLblTitleFacility;

    private Booking mBooking;

    private ImageFragmentPagerAdapter mImageAdapter;
    private Button mBtnBook;

    /**
     * Builds the fragment with its arguments. The "rid", "themeInfo", "featureTab" and
     * "isTabletSize" keys are the same ones the other factories here use, and the booking goes
     * under ARG_BOOKING for onCreate to read back.
     */
    public static BookingDetailFragment newInstance(String rid,
                                                    ThemeInfo themeInfo,
                                                    Tab tab,
                                                    boolean isTabletSize,
                                                    Booking booking) {
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putParcelable(ARG_BOOKING, booking);

        BookingDetailFragment fragment = new BookingDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must run before onCreateView, which reads mShoppingCart to show the cart
        // count.
        DaggerBookingComponent.builder().build().inject(this);

        // With no arguments mBooking stays null, yet setupViews, setupToolbar and
        // setupBookingValues all dereference it, so in practice a booking must be supplied.
        if (getArguments() != null) {
            mBooking = getArguments().getParcelable(ARG_BOOKING);
        }
    }

    @Override
    protected void setupToolbar(View view) {
        super.setupToolbar(view);

        mToolbar.setTitle(mBooking.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_detail, container, false);
        // setupViews must come first, because applyTheme and setupBookingValues both write to the
        // label, WebView and button fields it assigns and would hit null references otherwise.
        setupViews(view);
        applyTheme(getThemeInfo());
        setupBookingValues();

        setCartNumber(mShoppingCart.getItemCount());

        return view;
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);

        mLblName = (TextView) view.findViewById(R.id.text_name);
        mWebViewDescription = (WebView) view.findViewById(R.id.webView_description);
        mLblFacility = (TextView) view.findViewById(R.id.text_facility);
        mLblTitleFacility = (TextView) view.findViewById(R.id.text_title_facility);
        mLblPrice = (TextView) view.findViewById(R.id.text_price);
        // The price label is hidden for free bookings, but it still gets its text in
        // setupBookingValues.
        UIUtils.showView(mLblPrice, !mBooking.isFree());

        mBtnBook = (Button) view.findViewById(R.id.button_booknow);
        mBtnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookNow();
            }
        });

        // The image pages are managed by this fragment's child fragment manager, so their
        // lifecycle follows this fragment.
        mImageAdapter = new ImageFragmentPagerAdapter(getChildFragmentManager());
        mImageAdapter.setData(mBooking.getImagesUrls());
        ViewPager imagePager = (ViewPager) view.findViewById(R.id.viewpager);
        imagePager.setAdapter(mImageAdapter);
        // The pager's container is shown only when there is at least one image, and the indicator
        // only with two or more. One image shows the pager without dots, and zero images hides
        // both.
        UIUtils.showView((View) imagePager.getParent(), mBooking.getImagesUrls().size() > 0);

        CirclePageIndicator pageIndicator = (CirclePageIndicator) view.findViewById(R.id.pager_indicator);
        pageIndicator.setViewPager(imagePager);
        UIUtils.showView(pageIndicator, mBooking.getImagesUrls().size() > 1);

    }

    private void setupBookingValues() {
        mLblName.setText(mBooking.getName());
        mLblPrice.setText(mBooking.stringPriceRate());
        mLblFacility.setText(mBooking.getFacilities());
        // The facility row's parent is hidden when the facilities text is null or empty, since
        // TextUtils.isEmpty treats both alike.
        UIUtils.showView((View) mLblFacility.getParent(), !TextUtils.isEmpty(mBooking.getFacilities()));
        setWebViewText(mWebViewDescription, mBooking.getDescription());
    }

    @Override
    protected void applyTheme(ThemeInfo theme) {
        super.applyTheme(theme);

        theme.styleTitleTextView(mLblName, mLblTitleFacility);
        theme.styleBodyTextView(mLblPrice, mLblFacility);

        mBtnBook.setBackgroundColor(theme.colorHeaderBg());
        mBtnBook.setTextColor(theme.colorAccent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView field is assigned only in onCreateView, so the check covers a resume or
        // pause when no view was created.
        if (mWebViewDescription != null)
            mWebViewDescription.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebViewDescription != null)
            mWebViewDescription.onPause();
    }

    private void bookNow() {
        // Opens the booking form on the top container, forwarding this fragment's rid, theme, tab
        // and tablet flag together with the booking shown here.
        addFragmentToTopContainer(BookingCreateFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), mBooking));
    }

}
