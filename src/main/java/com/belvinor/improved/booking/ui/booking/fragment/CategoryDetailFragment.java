/*
 * Shows one BookingCategory in detail: an image pager, name and price, an HTML description,
 * cancellation and terms sections, contact buttons and a map pinned at the category's coordinates.
 * onCreate injects the ShoppingCart and reads the category from the arguments; onCreateView then
 * runs setupViews, applyTheme and setupCategoryValues in that order, because the later steps use
 * the views and map that setupViews obtains. The View options button opens a BookingListFragment
 * for the same category, and the address button hands the coordinates to a maps app. The three
 * WebViews are paused and resumed along with the fragment.
 */
package com.belvinor.improved.booking.ui.booking.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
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
import com.belvinor.improved.booking.model.BookingCategory;
import com.belvinor.improved.booking.service.ShoppingCart;
import com.belvinor.improved.booking.ui.BasePresenter;
import com.belvinor.improved.booking.ui.BaseView;
import com.belvinor.improved.booking.ui.booking.adapter.ImageFragmentPagerAdapter;
import com.belvinor.improved.booking.utils.UIUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Locale;

import javax.inject.Inject;

public class CategoryDetailFragment extends BaseFragment<BaseView, BasePresenter<BaseView>> implements View.OnClickListener {

    private BookingCategory mCategory;

    private ImageFragmentPagerAdapter mImageAdapter;
    private GoogleMap mGoogleMap;
    private WebView mWebViewDescription;
    private WebView mWebViewCancellation;
    private WebView mWebViewTnc;

    // Views
    private TextView mLblName;
    private TextView mLblPrice;
    private Button mBtnAddress;
    private Button mBtnPhone;
    private Button mBtnEmail;

    private TextView mLblTitleCancellation;
    private TextView mLblTitleTnc;
    private Button mBtnViewOptions;

    /**
     * Filled by the members injector during onCreate; it is package-visible rather than private so
     * the injector can assign it directly.
     */
    @Inject ShoppingCart mShoppingCart;

    private static final String ARG_BOOKING_CATEGORY = "bookingCategory";


    /**
     * Same common argument keys as the other booking fragments, plus the category under
     * ARG_BOOKING_CATEGORY.
     */
    public static CategoryDetailFragment newInstance(String RID, ThemeInfo themeInfo, Tab featureTab, boolean isTablet, BookingCategory category) {
        CategoryDetailFragment fragment = new CategoryDetailFragment();
        Bundle args = new Bundle();
        args.putString("rid", RID);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", featureTab);
        args.putBoolean("isTabletSize", isTablet);
        args.putParcelable(ARG_BOOKING_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    public CategoryDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to happen before onCreateView reads mShoppingCart for the cart badge; a
        // new component is built for each fragment instance.
        DaggerBookingComponent.builder()
                .build()
                .inject(this);

        if (getArguments() != null) {
            // mCategory stays null without arguments, and setupToolbar, setupViews and
            // setupCategoryValues all dereference it.
            mCategory = getArguments().getParcelable(ARG_BOOKING_CATEGORY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_booking_category_detail, container, false);
        setupViews(view);
        applyTheme(getThemeInfo());
        setupCategoryValues();

        // The badge is set once per view creation from the cart's current count; later cart
        // changes are not observed here.
        setCartNumber(mShoppingCart.getItemCount());
        return view;
    }

    @Override
    protected void setupToolbar(View view) {
        super.setupToolbar(view);
        mToolbar.setTitle(mCategory.getName());
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);


        mLblName = (TextView) view.findViewById(R.id.text_name);
        mLblPrice = (TextView) view.findViewById(R.id.text_price);

        mLblTitleCancellation = (TextView) view.findViewById(R.id.text_title_cancellation);
        mLblTitleTnc = (TextView) view.findViewById(R.id.text_title_tnc);

        mWebViewDescription = (WebView) view.findViewById(R.id.webView_description);
        mWebViewCancellation = (WebView) view.findViewById(R.id.webView_cancellation);
        mWebViewTnc = (WebView) view.findViewById(R.id.webView_tnc);

        mBtnAddress = (Button) view.findViewById(R.id.button_address);
        // All four buttons share this fragment's onClick, which dispatches on the view id.
        mBtnAddress.setOnClickListener(this);
        mBtnPhone = (Button) view.findViewById(R.id.button_phone);
        mBtnPhone.setOnClickListener(this);
        mBtnEmail = (Button) view.findViewById(R.id.button_email);
        mBtnEmail.setOnClickListener(this);
        mBtnViewOptions = (Button) view.findViewById(R.id.button_viewoptions);
        mBtnViewOptions.setOnClickListener(this);

        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.map);
        // The map lives in a child fragment of the layout, found by id; disabling every gesture
        // turns it into a fixed preview of the location.
        mGoogleMap = ((SupportMapFragment) fragment).getMap();
        mGoogleMap.getUiSettings().setAllGesturesEnabled(false);

        mImageAdapter = new ImageFragmentPagerAdapter(getChildFragmentManager());

        // The adapter gets the URL list, but visibility is decided from getImages().size(): with 0
        // images the pager's parent is hidden, with 1 the pager shows without the indicator, and
        // with 2 or more both show.
        mImageAdapter.setData(mCategory.getImagesUrls());
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
        pager.setAdapter(mImageAdapter);
        UIUtils.showView((View) pager.getParent(), mCategory.getImages().size() > 0);

        CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.pager_indicator);
        indicator.setViewPager(pager);
        UIUtils.showView(indicator, mCategory.getImages().size() > 1);
    }

    private void setupCategoryValues() {
        mLblName.setText(mCategory.getName());
        mLblPrice.setText(mCategory.stringPriceRate());
        // Hidden unless the price is above zero, so a category priced at 0.0 shows no price label.
        UIUtils.showView(mLblPrice, mCategory.getPrice() > 0.0);

        setWebViewText(mWebViewDescription, mCategory.getDescription());

        // A null or empty HTML string hides the WebView's parent container, not just the WebView;
        // the description is loaded without such a check.
        if (TextUtils.isEmpty(mCategory.getCancellationHtml())) {
            ((View) mWebViewCancellation.getParent()).setVisibility(View.GONE);
        } else {
            setWebViewText(mWebViewCancellation, mCategory.getCancellationHtml());
        }

        if (TextUtils.isEmpty(mCategory.getTncHtml())) {
            ((View) mWebViewTnc.getParent()).setVisibility(View.GONE);
        } else {
            setWebViewText(mWebViewTnc, mCategory.getTncHtml());
        }

        // Each contact button is hidden only when its value is null, so an empty string still
        // shows an empty button.
        UIUtils.showView(mBtnAddress, mCategory.getAddress() != null);
        mBtnAddress.setText(mCategory.getAddress());

        UIUtils.showView(mBtnPhone, mCategory.getPhone() != null);
        mBtnPhone.setText(mCategory.getPhone());

        UIUtils.showView(mBtnEmail, mCategory.getEmail() != null);
        mBtnEmail.setText(mCategory.getEmail());

        // Centres the camera at zoom level 15 on the category's latitude and longitude and drops a
        // marker on that same point.
        LatLng targetCoordinate = new LatLng(mCategory.getLat(), mCategory.getLon());
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(targetCoordinate, 15.0F));
        mGoogleMap.addMarker(new MarkerOptions().position(targetCoordinate));

    }

    @Override
    protected void applyTheme(ThemeInfo theme) {
        super.applyTheme(theme);

        // Labels
        theme.styleTitleTextView(mLblName, mLblTitleCancellation, mLblTitleTnc);
        theme.styleBodyTextView(mLblPrice, mBtnAddress, mBtnPhone, mBtnEmail);

        // Apply tinting to compound drawable
        DrawableCompat.setTint(mBtnAddress.getCompoundDrawables()[0], theme.colorBodyText());
        DrawableCompat.setTint(mBtnPhone.getCompoundDrawables()[0], theme.colorBodyText());
        DrawableCompat.setTint(mBtnEmail.getCompoundDrawables()[0], theme.colorBodyText());

        // View options button
        mBtnViewOptions.setBackgroundColor(theme.colorHeaderBg());
        mBtnViewOptions.setTextColor(theme.colorAccent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume before onCreateView has run; setupViews assigns all three
        // WebViews together, so checking one of them is enough.
        if (mWebViewDescription != null) {
            mWebViewDescription.onResume();
            mWebViewCancellation.onResume();
            mWebViewTnc.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause stops extra processing such as animations and geolocation while the
        // fragment is not in the foreground.
        if (mWebViewDescription != null) {
            mWebViewDescription.onPause();
            mWebViewCancellation.onPause();
            mWebViewTnc.onPause();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_viewoptions:
                // Booking List
                addFragmentToTopContainer(BookingListFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), mCategory));
                break;
            case R.id.button_address:
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.format(Locale.US, "geo:0,0?q=%f,%f(%s)", mCategory.getLat(), mCategory.getLon(), mCategory.getName())));
                // Limits the intent to the Google Maps app package; startActivity throws
                // ActivityNotFoundException when no installed activity matches.
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
                break;
            case R.id.button_phone:
                break;
            case R.id.button_email:
                break;
        }
    }
}
