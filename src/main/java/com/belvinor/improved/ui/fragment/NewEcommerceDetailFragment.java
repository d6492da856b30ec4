/*
 * Shows one product's detail page: a header with a swipeable image pager, page indicator and
 * product name above a list of detail rows, plus a bottom bar with share and buy-now buttons. The
 * product id, module type and optional shopping cart come from the arguments written by
 * newInstance. onActivityCreated either renders details restored from saved state or sends a
 * request through the ecommerce service, and on success setProductDetailInfoAdapter fills the
 * header and list. The header must be built in onActivityCreated before that fill runs, because
 * the fill writes to the name text, image adapter and indicator the header creates. Row taps open
 * a web view or a shipping info fragment on the top container, and the navigation listener methods
 * pass child requests on to the base class's container methods.
 */
package com.belvinor.improved.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ecommerce.EcommerceService;
import com.belvinor.API.network.ecommerce.RetrofitEcommerceService;
import com.belvinor.API.network.ecommerce.response.EcommerceProductDetail;
import com.belvinor.API.network.ecommerce.response.EcommerceProductInfo;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.Gallery;
import com.belvinor.model.ShareData;
import com.belvinor.model.ShoppingCart;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.CirclePageIndicator;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;

/**
 * Serves as its own list click listener, navigation listener for child fragments and share
 * listener; mBottomBarView and mRID are inherited, since they are not declared here.
 */
public class NewEcommerceDetailFragment extends NewBaseListFragment implements AdapterView.OnItemClickListener, FragmentNavigationListener, ShareUtils.ShareListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back; they must stay identical on
     * both sides.
     */
    private static final String ARGUMENT_MODULE_TYPE = "moduleType";
    private static final String ARGUMENT_PRODUCT_ID = "productId";
    private static final String ARGUMENT_SHOPPING_CART = "shoppingCart";
    private ViewPager mImagePager;
    private TextView mProductNameTxt;
    /**
     * Null until a request succeeds or saved state restores it; whether it is null in
     * onActivityCreated decides if a network request is made.
     */
    private EcommerceProductInfo mProductDetailInfo;
    private ShoppingCart mShoppingCart;
    /**
     * Cache for getListViewHeight, where zero means not yet computed.
     */
    private int listViewHeight;
    private EProductDetailAdapter mProductDetailAdapter;
    private ImagePagerAdapter mImagePagerAdapter;
    /**
     * Shared with ImagePagerAdapter, which replaces it in setImageInfo and reads it in getItem and
     * getCount; it starts empty, so the pager has no pages before data arrives.
     */
    private ArrayList<Gallery> mImageGalleryList = new ArrayList<>();
    private CirclePageIndicator mPageIndicator;
    private String mProductID;
    private EcommerceService mEcommerceService;
    private String mModuleType;


    /**
     * Stores every input as an argument so the framework can recreate the fragment. When
     * moduleType is null the tab's module is stored instead, so tab must be non-null in that case.
     * The cart may be null, which later keeps the cart button hidden.
     */
    public static NewEcommerceDetailFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, String moduleType, String productId, ShoppingCart shoppingCart) {
        NewEcommerceDetailFragment fragment = new NewEcommerceDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", isTabletSize);
        arguments.putString(ARGUMENT_MODULE_TYPE, moduleType == null ? tab.getModule() : moduleType);
        arguments.putString(ARGUMENT_PRODUCT_ID, productId);
        arguments.putSerializable(ARGUMENT_SHOPPING_CART, shoppingCart);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment instance gets its own service, used by performDetailRequest.
        mEcommerceService = new RetrofitEcommerceService();
        Bundle bundle = getArguments();
        mProductID = bundle.getString(ARGUMENT_PRODUCT_ID);
        mModuleType = bundle.getString(ARGUMENT_MODULE_TYPE);
        mShoppingCart = (ShoppingCart) bundle.getSerializable(ARGUMENT_SHOPPING_CART);

        // Arguments are read again on every create, so only the loaded product details need to
        // come from saved state.
        if (savedInstanceState != null) {
            // Restore the previously loaded product details.
            mProductDetailInfo = (EcommerceProductInfo) savedInstanceState.getSerializable("key_ecommerce_detail_info");

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the details lets recreation skip the network request; if nothing has loaded yet,
        // null is stored and onActivityCreated requests again.
        outState.putSerializable("key_ecommerce_detail_info", mProductDetailInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the list layout and bottom bar here, and setUpViews needs both, so
        // it must run after this call.
        View detailView = super.onCreateView(inflater, container, savedInstanceState);
        setUpViews();
        return detailView;
    }

    /**
     * Installs the detail adapter and wires the bottom bar; both button handlers read
     * mProductDetailInfo when clicked and act only when it has a detail URL.
     */
    private void setUpViews() {
        mProductDetailAdapter = new EProductDetailAdapter(getContext());
        getListView().setAdapter(mProductDetailAdapter);
        getListView().setOnItemClickListener(this);
        mBottomBarView.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
        MCIconButton shareFooterBtn = (MCIconButton) mBottomBarView.findViewById(R.id.btn_footer_share);
        shareFooterBtn.setThemeInfo(getThemeInfo());
        shareFooterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareData shareData = new ShareData();
                // Read from the product name view, so it is an empty string before the header
                // exists.
                String title = getProductTitle();
                if (mProductDetailInfo.getDetailURL() != null) {
                    String link = mProductDetailInfo.getDetailURL();
                    String mailBody = "" + String.format("<br><font font-size='12px'>%s</font><br><br>%s<br><br>%s<br><br>", "", link, "");
                    shareData.setTitle(title);
                    shareData.setLink(link);
                    shareData.setMailBody(mailBody);
                    shareData.setMailSubject(title);
                    shareData.setMailTo("");
                    shareData.setFbImageURL("");
                    shareData.setFbShareType(ShareUtils.ShareType.LINK);
                    shareData.setSmsBody("" + link);
                    // Passing this fragment as the listener routes a share fragment returned by
                    // ShareUtils through twitterShare onto the top container.
                    ShareUtils shareUtils = new ShareUtils(getActivity(), shareData, getThemeInfo(), NewEcommerceDetailFragment.this);
                    shareUtils.showShareOptionView(getActivity(), ShareUtils.OptionMenuType.COMMON);
                }
            }
        });

        MCIconButton buyNowBtn = (MCIconButton) mBottomBarView.findViewById(R.id.btn_buy_now);
        buyNowBtn.setThemeInfo(getThemeInfo());
        buyNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProductDetailInfo.getDetailURL() != null) {
                    String title = getProductTitle();
                    // The event is tracked before the web view is pushed, using the tab title and
                    // the product name shown on screen.
                    GAUtils.trackDetailEvent(getTab().getTitle(), title, "Add to Cart");
                    NewWebViewFragment fragment = NewWebViewFragment.newInstance(mRID, getThemeInfo(), NewWebViewFragment.WebViewType.EXTERNAL, mProductDetailInfo.getDetailURL());
                    addFragmentToTopContainer(fragment);
                }
            }
        });
    }

    @Override
    public void twitterShare(Fragment fragment) {
        addFragmentOnTop(fragment);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getToolbar().showHeaderImage(getThemeInfo());
        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentFromTopContainer(NewEcommerceDetailFragment.this);
            }
        });
        // The empty message stays hidden until setProductDetailInfoAdapter finds zero detail rows.
        showEmptyTextView(false);
        setEmptyText(getString(R.string.detail_empty_text));
        setEnableSwipeToRefresh(true);

        getListView().setDivider(new ColorDrawable(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor())));
        getListView().setDividerHeight(1);
        getListView().setSelector(android.R.color.transparent);
        getListView().setVerticalScrollBarEnabled(false);
        // The header holds the pager, indicator and name view that setProductDetailInfoAdapter
        // fills, so it must be added before either branch below. It also shifts list positions by
        // one, which onItemClick subtracts.
        getListView().addHeaderView(getHeaderView());
        // Restored details render at once, with no network call; otherwise the loading view shows
        // until the request returns.
        if (mProductDetailInfo != null) {
            setProductDetailInfoAdapter();
            setHeaderButtons();
            mBottomBarView.setVisibility(View.VISIBLE);
        } else {
            showLoadingView(true);
            performDetailRequest();
        }
        applyTheme(getThemeInfo());
    }

    private void showFragmentTop(Fragment fragment) {
        addFragmentToTopContainer(fragment);
    }

    /**
     * Shows the cart button only when a cart exists and its type is not "none", ignoring case. A
     * tap logs an event when the title is non-empty. It opens the cart URL only when the type is
     * "web" and the URL is non-empty; any other type consumes the tap and does nothing. Both
     * loading paths call this after the details are in place.
     */
    private void setHeaderButtons() {

        // Show the cart button when a shopping cart is configured
        if (mShoppingCart != null && !mShoppingCart.getType().equalsIgnoreCase("none")) {
            getToolbar().showCartButton(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    String title = getProductTitle();
                    if (!TextUtils.isEmpty(title))
                        GAUtils.trackDetailEvent(getTab().getTitle(), title, "Cart");
                    if (mShoppingCart.getType().equalsIgnoreCase("web") && !TextUtils.isEmpty(mShoppingCart.getUrl())) {
                        NewWebViewFragment fragment = NewWebViewFragment.newInstance(mRID, getThemeInfo(), NewWebViewFragment.WebViewType.EXTERNAL, mShoppingCart.getUrl());
                        addFragmentToTopContainer(fragment);
                    }
                    return true;
                }
            }, Menu.NONE);
        }

    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        performDetailRequest();
    }

    /**
     * Requires a non-null mProductDetailInfo and a built header. Outside swipe refresh, rows are
     * appended to the adapter without clearing. If the response has zero detail rows, only the
     * empty message is shown and the name and images are left untouched.
     */
    private void setProductDetailInfoAdapter() {
        setListShown(true);
        if (isFromSwipeToRefresh()) {
            getEProductDetailAdapter().clear();
            setSwipeToRefreshComplete();
        }
        showLoadingView(false);

        if (mProductDetailInfo.getDetails().size() > 0) {
            showEmptyTextView(false);
            mProductNameTxt.setText(mProductDetailInfo.getProductName());
            ArrayList<Gallery> imageGallery = createImageGallery(mProductDetailInfo.getImages());
            // With exactly one image the indicator keeps the GONE state set in getHeaderView; two
            // or more images make it visible.
            if (imageGallery.size() > 1) {
                mPageIndicator.setVisibility(View.VISIBLE);
            }
            // Replaces the list the pager reads from; the notify call makes the pager re-query
            // getCount.
            mImagePagerAdapter.setImageInfo(imageGallery);
            mImagePagerAdapter.notifyDataSetChanged();
            // Rows are added in server order, and each row's type string picks its layout in the
            // adapter.
            for (EcommerceProductDetail ep : mProductDetailInfo.getDetails()) {
                getEProductDetailAdapter().add(ep);
            }
            getEProductDetailAdapter().notifyDataSetChanged();
        } else {
            showEmptyTextView(true);
        }
    }

    private void performDetailRequest() {

        // Sends the module type, the theme's RID, the product id and the tab index. Both callbacks
        // act only while the fragment is added, because they need its activity, resources and
        // views.
        mEcommerceService.getEcommerceItemDetailsRequest(mModuleType, getThemeInfo().getRID(), mProductID, getTab().getIndex(), new Callback<EcommerceProductInfo>() {
            @Override
            public void onSuccess(EcommerceProductInfo eBayProductInfo) {
                if (isAdded()) {
                    // The result is used only when a maintenance block is present and its status
                    // is false. A true status toasts the server's message, and a missing block
                    // toasts a generic server error; both leave earlier data and the bottom bar as
                    // they were.
                    if (eBayProductInfo.getServer_maintenance() != null) {
                        if (!eBayProductInfo.getServer_maintenance().isStatus()) {
                            NewEcommerceDetailFragment.this.mProductDetailInfo = eBayProductInfo;
                            setProductDetailInfoAdapter();
                            mBottomBarView.setVisibility(View.VISIBLE);
                            setHeaderButtons();
                        } else {
                            UIUtils.showMessageToast(getActivity(), eBayProductInfo.getServer_maintenance().getMessage());
                        }
                    } else {
                        UIUtils.showMessageToast(getActivity(), getString(R.string.server_error));
                    }
                    //hide loading indicator
                    setSwipeToRefreshComplete();
                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if (isAdded()) {
                    // On failure the refresh and loading indicators stop and the error is shown as
                    // a short toast.
                    setSwipeToRefreshComplete();
                    showLoadingView(false);
                    PuttiExceptionHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);
                }

            }
        });


    }

    @Override
    public void onDestroy() {
        // The loading view is hidden before the base class tears down.
        showLoadingView(false);
        super.onDestroy();
    }

    /**
     * List height minus the footer's layout-params height, for example 1200 − 120 = 1080. The
     * result is cached after the first call, but a computed result of zero counts as uncomputed
     * and is recalculated on the next call.
     */
    private int getListViewHeight() {
        if (listViewHeight == 0) {
            FrameLayout.LayoutParams footerBarLayoutParams = (FrameLayout.LayoutParams) mBottomBarView.getLayoutParams();
            int footerHeight = footerBarLayoutParams.height;
            listViewHeight = getListView().getHeight() - footerHeight;
            return listViewHeight;
        } else {
            return listViewHeight;
        }
    }

    /**
     * Builds one Gallery per URL, in array order, each described by the current product title.
     * setProductDetailInfoAdapter sets the name text before calling this, so the description is
     * the newly loaded name. An empty array gives an empty list.
     */
    private ArrayList<Gallery> createImageGallery(String[] imagesList) {
        ArrayList<Gallery> imageList = new ArrayList<>();
        for (int imageIndex = 0; imageIndex < imagesList.length; imageIndex++) {
            Gallery gallery = new Gallery();
            gallery.setDetailImageUrl(imagesList[imageIndex]);
            String title = getProductTitle();
            if (title != null) {
                gallery.setDescription(title);
            }
            imageList.add(gallery);
        }
        return imageList;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the list position to an adapter index. With one header, position 1 maps to item
        // 0, and a tap on the header (position 0) gives −1.
        int i = position - ((ListView) parent).getHeaderViewsCount();
        // Clicks on the list header are not detail items
        if (i < 0) {
            return;
        }
        EcommerceProductDetail eBayProductDetail = getEProductDetailAdapter().getItem(i);
        GAUtils.trackDetailPageView(String.format("%s > %s", getTab().getTitle(), getProductTitle()), eBayProductDetail.getLabel());
        // An "html" row opens the product's detail URL rather than a per-row URL, and an
        // "extension" row opens shipping info for that row. Other types only record the page view.
        if (eBayProductDetail.getType().equalsIgnoreCase("html")) {
            NewWebViewFragment fragment = NewWebViewFragment.newInstance(mRID, getThemeInfo(), NewWebViewFragment.WebViewType.EXTERNAL, mProductDetailInfo.getDetailURL());
            addFragmentToTopContainer(fragment);
        } else if (eBayProductDetail.getType().equalsIgnoreCase("extension")) {
            Fragment fragment = NewShippingInfoFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), eBayProductDetail);
            addFragmentToTopContainer(fragment);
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
        replaceBottomFragment(fragment);
    }

    @Override
    public void removeNFragmentsFromTop(int n) {
        removeNFragments(n);
    }


    /**
     * Builds one image page per entry of mImageGalleryList, giving each page its own position and
     * the whole list. It uses the child fragment manager because the pages are fragments nested in
     * this one.
     */
    private class ImagePagerAdapter extends FragmentPagerAdapter {
        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Gallery imageData = mImageGalleryList.get(position);
            String imageUrl = imageData.getDetailImageUrl();
            return NewImageGalleryFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), imageUrl, position, mImageGalleryList);
        }

        public void setImageInfo(ArrayList<Gallery> imageGalleryList) {
            // Assigns the reference itself, so the outer fragment's field now points to the given
            // list.
            mImageGalleryList = imageGalleryList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mImageGalleryList != null ? mImageGalleryList.size() : 0;
        }

    }

    private EProductDetailAdapter getEProductDetailAdapter() {
        return mProductDetailAdapter;
    }

    private String getProductTitle() {
        // Returns an empty string, never null, when the header has not been built.
        return mProductNameTxt != null ? mProductNameTxt.getText().toString() : "";
    }

    /**
     * Inflates the header and sizes the pager to a third of the display height on phones and half
     * on tablets. For example, a 1920-pixel-high phone display gives 1920 / 3 = 640 pixels.
     */
    private View getHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.ecommerce_detail_header, null);
        mImagePager = (ViewPager) headerView.findViewById(R.id.pager);
        mImagePager.setPageMargin(ALCUtils.valueToDp(10));
        DisplayMetrics dimension = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dimension);
        int displayHeight = dimension.heightPixels;
        int newHeight = displayHeight / (isTabletSize() ? 2 : 3);
        mImagePager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight));
        mImagePagerAdapter = new ImagePagerAdapter(getChildFragmentManager());
        mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // While a page is moving, the list is asked not to intercept touches, so a
                // horizontal swipe stays with the pager instead of scrolling the list.
                mImagePager.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageSelected(int arg0) {


            }
        });

        mImagePager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Makes the same request on every touch, and returns false so the pager still
                // handles the event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mImagePager.setAdapter(mImagePagerAdapter);
        mPageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.circlePageIndicator);
        mPageIndicator.setViewPager(mImagePager);
        mPageIndicator.setFillColor(Color.BLACK);
        mPageIndicator.setStrokeColor(Color.LTGRAY);
        // Hidden until setProductDetailInfoAdapter loads more than one image.
        mPageIndicator.setVisibility(View.GONE);

        mProductNameTxt = (TextView) headerView.findViewById(R.id.productNameText);
        mProductNameTxt.setTypeface(ALCSettings.TITLE_FONT_TYPEFACE);
        mProductNameTxt.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        return headerView;
    }

    /**
     * Renders detail rows in three layouts, which getItemViewType chooses from each row's type
     * string.
     */
    private class EProductDetailAdapter extends ArrayAdapter<EcommerceProductDetail> {

        private LayoutInflater mInflator;


        public EProductDetailAdapter(Context context) {
            super(context, 0);
            // Takes the inflater from the activity, so the adapter can only be built while the
            // fragment is attached; setUpViews runs during onCreateView.
            mInflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemViewType(int position) {
            EcommerceProductDetail eBayProductDetail = getItem(position);
            if (eBayProductDetail.getType().equalsIgnoreCase("header")) {

                return 1;
            } else {
                if (eBayProductDetail.getType().equalsIgnoreCase("text") ||
                        eBayProductDetail.getType().equalsIgnoreCase("longtext") ||
                        eBayProductDetail.getType().equalsIgnoreCase("extension") ||
                        eBayProductDetail.getType().equalsIgnoreCase("html")) {
                    return 2;
                } else {
                    return 0;
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType can return, here 0 to 2.
            return 3;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ViewHolder holder;
            // The ListView only recycles a view into a row of the same type, so a reused holder
            // has the fields that type needs. Fields for other types stay null.
            if (convertView == null) {
                holder = new ViewHolder();
                switch (type) {
                    case 0:
                        convertView = mInflator.inflate(R.layout.blank_header, null);
                        holder.backgroundView = (View) convertView.findViewById(R.id.blank_view);
                        break;

                    case 1:
                        convertView = mInflator.inflate(R.layout.ecommerce_detail_section_header, null);
                        holder.backgroundView = (View) convertView.findViewById(R.id.blank_view);
                        holder.sectionTxView = (TextView) convertView.findViewById(R.id.header_text);
                        break;
                    case 2:
                        convertView = mInflator.inflate(R.layout.eproduct_detail_list_item, null);
                        holder.productLabel = (TextView) convertView.findViewById(R.id.item_label);
                        holder.productValue = (TextView) convertView.findViewById(R.id.item_value);
                        break;
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EcommerceProductDetail eBayProductDetail = getItem(position);

            switch (type) {
                case 0:
                    holder.backgroundView.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor()));
                    break;

                case 1:
                    holder.backgroundView.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor()));
                    holder.sectionTxView.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor()));
                    holder.sectionTxView.setTextColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor()));
                    // Section titles are upper-cased with the default locale, which the
                    // DefaultLocale lint suppression on this method allows.
                    holder.sectionTxView.setText(eBayProductDetail.getLabel().toUpperCase());
                    break;
                case 2:
                    holder.productLabel.setTypeface(ALCSettings.DESCRIPTION_FONT_TYPEFACE);
                    holder.productLabel.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
                    holder.productValue.setTypeface(ALCSettings.TITLE_FONT_TYPEFACE);
                    holder.productValue.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
                    holder.productLabel.setText(eBayProductDetail.getLabel());
                    // Navigation rows show ">" as their value. A "longtext" row hides the value
                    // view and puts the value text in the label slot instead. Visibility is reset
                    // on every bind, because a recycled view may still be GONE from an earlier
                    // longtext row.
                    if (eBayProductDetail.getType().equalsIgnoreCase("extension") || eBayProductDetail.getType().equalsIgnoreCase("html")) {
                        holder.productValue.setVisibility(View.VISIBLE);
                        holder.productValue.setText(">");
                    } else if (eBayProductDetail.getType().equalsIgnoreCase("longtext")) {
                        holder.productValue.setVisibility(View.GONE);
                        holder.productLabel.setText(eBayProductDetail.getValue());
                    } else {
                        holder.productValue.setVisibility(View.VISIBLE);
                        holder.productValue.setText(eBayProductDetail.getValue());
                    }
                    break;
            }

            return convertView;
        }
    }

    /**
     * Attached to each row view as its tag; only the fields for that row's type are set.
     */
    public static class ViewHolder {
        public TextView sectionTxView;
        public View backgroundView;
        public TextView productLabel;
        public TextView productValue;
    }


}
