/*
 * Shows a themed, paged list of products inside a parent host fragment, which it relies on for all
 * network paging and refresh. onCreate reads tab, theme and list info from the arguments, and
 * onActivityCreated wires row clicks and load-more before applying any list info already received.
 * setProductListInfo is the way new data enters: it stores the info, resets the page counter from
 * it and rebuilds the adapter. The inner adapter reads the shared mThemeInfo to style rows, loads
 * product images through a file-cache key, and sends add-to-cart taps to a web view of the
 * product's detail URL.
 */
package com.belvinor.ui;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.API.network.ecommerce.response.EcommerceProductItem;
import com.belvinor.API.network.ecommerce.response.EcommerceProductListInfo;
import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;

import belrinix.utils.MCLog;

/**
 * - Shows Ecommerce product item lists.              <br>
 * - Product Item click will be forwarded to "Ecommerce Detail View". <br>
 */

public class EcommerceListFragment extends  BaseRecyclerViewFragment {

    /**
     * Log tag, the class's simple name.
     */
    private final String LOGID = EcommerceListFragment.class.getSimpleName();

    /**
     * Page counter: set from the info's current page in setProductListInfo and raised by one on
     * each load-more request.
     */
    private int mCurrentPage;
    private String mFeatureTitle, mModuleType;
    /**
     * Latest list info. It stays null until the arguments or setProductListInfo supply it, and
     * load-more and row clicks both read it.
     */
    private EcommerceProductListInfo mProductListInfo;

    /**
     * Tab position forwarded to the detail fragment.
     */
    private int tabIndex;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            // The default of 1 applies only when the key is absent. With no arguments at all,
            // tabIndex stays 0 and the other fields stay null.
            tabIndex = args.getInt("key_tab_index", 1);
            // The ViewHolder constructor calls methods on mThemeInfo, so rows cannot be built
            // without a theme here.
            mThemeInfo = (ThemeInfo) args.getParcelable("key_theme_info");
            mFeatureTitle = args.getString("key_tab_name");
            mModuleType = args.getString("key_ecommerce_module_type");
            // Info passed in the arguments lets the first screen render without a request; it is
            // applied at the end of onActivityCreated.
            mProductListInfo = (EcommerceProductListInfo) args.getSerializable("key_ecommerce_list_info");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MCLog.d(LOGID, "onActivityCreated()");

        AppClient.setRecreatedActivity(getActivity());

        setEnableSwipeToRefresh(true);
        setupListRecyclerView();
        setupListDividers();

        setEmptyText(getString(R.string.no_results));

        // Opening a detail view needs a connection. The bundle carries the tab context plus the
        // tapped product's id and the cart from the current list info.
        getEcommerceListAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                if (ALCUtils.checkConnection(getActivity())) {
                    // Pass item info to "Ecommerce Detail View Fragment".
                    EcommerceProductItem productItem = getEcommerceListAdapter().getItem(position);
                    if (productItem != null) {
                        EcommerceDetailFragment eCommerceDetailFragment = new EcommerceDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_tab_index", tabIndex);
                        bundle.putParcelable("key_theme_info", mThemeInfo);
                        bundle.putString("key_tab_name", mFeatureTitle);

                        bundle.putString("product_id", productItem.getProductId());
                        bundle.putString("key_ecommerce_module_type", mModuleType);
                        bundle.putSerializable("shopping_cart_info", mProductListInfo.getShoppingCart());

                        AppClient.pushAddFragment(eCommerceDetailFragment, bundle, true);
                    }
                } else {
                    // Offline taps only show a toast and navigate nowhere.
                    UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
                }
            }
        });

        // Load-more asks the host for the next page unless the last page is already shown; with no
        // list info yet, it just ends the load cycle.
        setOnLoadMoreListener(new BaseRecyclerViewFragment.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mProductListInfo != null) {
                    // Page numbers arrive as strings, so a null or non-numeric value throws here.
                    // Paging stops when the next index passes the total. For example, current "3"
                    // and total "3" give next 4, so no request is made.
                    int nextPageIdx = Integer.valueOf(mProductListInfo.getCurrentPage()) + 1;
                    if (nextPageIdx > Integer.valueOf(mProductListInfo.getTotalPageCount())) {
                        // Ends the load-more cycle without making any request.
                        onLoadMoreComplete();
                        return;
                    }
                    // The counter is raised rather than set to nextPageIdx. Both agree because
                    // setProductListInfo sets mCurrentPage from the same current page, e.g. after
                    // page "2" the counter is 2 and page 3 is requested.
                    mCurrentPage += 1;
                    // This fragment's rows change only when setProductListInfo is called again.
                    getEcommerceHostFragment().processProductListRequest(mCurrentPage, false);
                } else {
                    onLoadMoreComplete();
                }
            }
        });

        // Applied last, after the adapter and its listeners exist, because setProductListToAdapter
        // fills that adapter.
        if (mProductListInfo != null) {
            setProductListInfo(mProductListInfo);
        }
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        // A refresh always restarts from page 1, passing true where load-more passes false.
        getEcommerceHostFragment().processProductListRequest(1, true);
    }

    private EcommerceHostFragment getEcommerceHostFragment() {
        // The cast throws ClassCastException if the parent is another fragment type, and returns
        // null when there is no parent.
        return (EcommerceHostFragment) getParentFragment();
    }

    @Override
    public boolean isDualScrollOnOrientation() {
        return false;
    }


    /*****************************************************
     *
     * Public methods
     *
     *****************************************************/

    public void setProductListInfo(EcommerceProductListInfo _info) {
        // Replaces the stored info, so later load-more checks compare against these page numbers.
        mProductListInfo = _info;

        String currentPageString = _info.getCurrentPage();
        // A null current page gives 0, so the next load-more requests page 1. A non-numeric string
        // throws NumberFormatException.
        mCurrentPage = currentPageString != null ? Integer.valueOf(_info.getCurrentPage()) : 0;

        setProductListToAdapter();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }


    /*****************************************************
     *
     * Private methods
     *
     *****************************************************/

    private void setProductListToAdapter() {
        MCLog.d(LOGID, "setProductListToAdapter()");

        // Clearing first keeps rows from being duplicated when the info is applied again.
        setListShown(true);

        // The host passes the whole list it has merged so far, so the adapter is refilled from it
        // on every update, load-more included.
        getEcommerceListAdapter().clear();

        // Stops whichever spinner triggered this update, swipe refresh or load-more, before the
        // rows are refilled.
        if (isFromSwipeToRefresh())
            setSwipeToRefreshComplete();
        if (isLoadingMore())
            onLoadMoreComplete();

        ArrayList<EcommerceProductItem> list = mProductListInfo.getProductList();
        // An empty list shows the "no results" text set in onActivityCreated.
        if (list.size() > 0) {
            showEmptyTextView(false);
            getEcommerceListAdapter().addAll(list);
        } else {
            showEmptyTextView(true);
        }
    }


    /********************************************************
     *
     *  Adapter for product list
     *
     ********************************************************/

    private EcommerceListAdapter getEcommerceListAdapter() {
        // The adapter is created on first access and reused, so the click listener set in
        // onActivityCreated stays on the same instance that later receives data.
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new EcommerceListAdapter());
        }
        return (EcommerceListAdapter) getRecyclerView().getAdapter();
    }


    /**
     * Array-backed adapter whose rows show product name, extra info, price, image and an
     * add-to-cart button.
     */
    private class EcommerceListAdapter extends RecyclerArrayAdapter<EcommerceProductItem, EcommerceListAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The third argument, false, leaves attaching the row to the RecyclerView.
            View v = LayoutInflater.from(getContext())
                    .inflate(R.layout.ecommerce_list_item, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final EcommerceProductItem productItem = getItem(position);

            holder.title.setText(productItem.getProductName());

            // Falls back to an empty string so a recycled row does not keep the previous product's
            // text.
            String priceStr = "";
            if (!TextUtils.isEmpty(productItem.getAdditionalInfo())) {
                priceStr = productItem.getAdditionalInfo();
            }

            holder.additonalInfo.setText(priceStr);
            holder.price.setText(productItem.getPrice());

            // Set add-to-cart handler.
            holder.addToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddToCartClick(productItem);
                }
            });

            if (!TextUtils.isEmpty(productItem.getProductImageUrl())) {
                // Extra info is made visible only on this branch; rows without an image URL keep
                // their current visibility.
                holder.additonalInfo.setVisibility(View.VISIBLE);

                Bitmap loadingThumb = GlobalVariables.getInstance().getLoadingThumbImage();
                // The file name is built from a key derived from the URL, in the form
                // "product_<key>.png", so one URL always maps to one cached file.
                String fileKey = FileCache.createFileNameFromUrl(productItem.getProductImageUrl());
                String localFileName = String.format("product_%s.png", fileKey);

                // Blanks the image first so a recycled row does not show the previous product's
                // picture while the new one loads.
                holder.image.setImageResource(R.drawable.ic_blank_img);

                // Currently "holder.image" will be used for thumb placeholder when loading image.
                if (!ImageLoader.getInstance().isFileExits(localFileName) && loadingThumb != null)
                    holder.image.setImageBitmap(loadingThumb);

                // The tag records which file this view now expects.
                holder.image.setTag(localFileName);
                ImageLoader.getInstance().DisplayImage(productItem.getProductImageUrl(), getActivity(), holder.image, localFileName, new SimpleImageLoadingListener());
            } else {
                // With no URL, any display set up earlier for this view is reset before it is
                // blanked.
                ImageLoader.getInstance().resetDisplayImage(holder.image);
                holder.image.setImageResource(R.drawable.ic_blank_img);
            }
        }

        /**
         * Opens the item's detail URL in an external-type web view fragment, carrying the theme
         * along.
         */
        private void onAddToCartClick(EcommerceProductItem ebayProductItem) {

            // open external link in a WebView Fragment

            Bundle bundle = new Bundle();

            bundle.putParcelable("key_theme_info", mThemeInfo);
            bundle.putSerializable("view_type", WebViewFragment.WebViewType.EXTERNAL);
            bundle.putString("launch_url", ebayProductItem.getProductDetailUrl());

            AppClient.pushAddFragment(new WebViewFragment(), bundle, true);
        }

        /**
         * Looks up each row's views once and applies the theme at creation, so onBindViewHolder
         * only sets content.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public TextView additonalInfo;
            private TextView price;
            private MCIconButton addToCart;
            public ImageView image;


            // Constructor...
            public ViewHolder(View vi) {
                super(vi);

                // The row click is wired only if a listener exists when the holder is made.
                // onActivityCreated sets it before any data arrives, so rows get it.
                if (mOnItemClickListener != null) {
                    vi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read at click time, so it reflects the row's current
                            // place in the list.
                            mOnItemClickListener.onItemClicked(getPosition(), itemView);
                        }
                    });
                }

                title = (TextView) vi.findViewById(R.id.title);
                // The title uses the theme's title color and typeface, with a fixed size in sp
                // from settings.
                title.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, ALCSettings.TITLE_FONT_SIZE);
                title.setTypeface(mThemeInfo.getTitleFontTypeface());

                // Body color, used here only for the extra-info line.
                int bodyColor = ALCUtils.getColorInt(mThemeInfo.getBodyFontColor());

                // Get element and apply theme to those.
                additonalInfo = (TextView) vi.findViewById(R.id.buying_format_text);
                additonalInfo.setTextColor(bodyColor);
                additonalInfo.setTypeface(mThemeInfo.getBodyFontTypeface());

                // Set font color & typeface
                price = (TextView) vi.findViewById(R.id.price);
                // Price uses the title color with a fixed sans-serif face instead of the theme
                // typeface.
                price.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
                price.setTypeface(Typeface.SANS_SERIF);
                price.setVisibility(View.VISIBLE);

                // Apply back-color for the add-to-cart button.
                addToCart = (MCIconButton) vi.findViewById(R.id.add_cart);
                // The button takes the theme's header background color.
                addToCart.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));

                image = (ImageView) vi.findViewById(R.id.image);
            }
        }
    }
}
