/*
 * Shows a paged list of shop products inside a parent host fragment. The host runs the network
 * requests and hands each result back through setProductListInfo. newInstance packs the arguments
 * and onCreate unpacks them. onActivityCreated then wires row clicks to a detail screen, and wires
 * load-more and swipe-to-refresh to the host's processProductListRequest, before drawing any list
 * passed in at creation. Each result replaces the whole adapter content, ends any pending refresh
 * or load-more, and resets mCurrentPage. The inner adapter binds theme colors, text, a product
 * image and a button that opens the product's detail URL in a web view.
 */
package com.belvinor.improved.ui.fragment;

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
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import belrinix.utils.MCLog;

public class NewEcommerceListFragment extends NewBaseRecyclerViewFragment {
    private static final String TAG = NewEcommerceListFragment.class.getSimpleName();

    private static final String ARGUMENT_MODULE_TYPE = "moduleType";
    private static final String ARGUMENT_PRODUCT_LIST_INFO = "productListInfo";

    private String mModuleType;
    private EcommerceProductListInfo mProductListInfo;
    /**
     * Page number of the list last handed in, or 0 when its page string was null; load-more raises
     * it by one before asking the host for that page.
     */
    private int mCurrentPage;

    /**
     * tab must not be null, because its module is read here and stored as the module type.
     */
    public static NewEcommerceListFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize,
                                                       EcommerceProductListInfo productListInfo) {
        NewEcommerceListFragment fragment = new NewEcommerceListFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putSerializable(ARGUMENT_PRODUCT_LIST_INFO, productListInfo);
        args.putString(ARGUMENT_MODULE_TYPE, tab.getModule());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // getArguments() is only non-null when the fragment was built through newInstance;
        // otherwise this line throws.
        mModuleType = args.getString(ARGUMENT_MODULE_TYPE);
        mProductListInfo = (EcommerceProductListInfo) args.getSerializable(ARGUMENT_PRODUCT_LIST_INFO);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MCLog.d(TAG, "onActivityCreated()");
        AppClient.setRecreatedActivity(getActivity());

        setEnableSwipeToRefresh(true);

        setupListRecyclerView();
        setupListDividers();

        setEmptyText(getString(R.string.no_results));

        // The ViewHolder constructor only attaches a row click handler if this listener already
        // exists, so it must be set before any row is created, and therefore before
        // setProductListInfo fills the adapter.
        getEcommerceListAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                if (ALCUtils.checkConnection(getActivity())) {
                    EcommerceProductItem productItem = getEcommerceListAdapter().getItem(position);
                    if (productItem != null) {
                        // mProductListInfo is dereferenced without a check; rows only exist after
                        // setProductListInfo has stored it.
                        NewEcommerceDetailFragment fragment = NewEcommerceDetailFragment.newInstance(
                                mRID, getThemeInfo(), getTab(), isTabletSize(), null, productItem.getProductId(),
                                mProductListInfo.getShoppingCart());
                        addFragmentToTopContainer(fragment);
                    }
                } else {
                    // Without a connection the detail screen is not opened; the user only gets a
                    // toast.
                    UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
                }
            }
        });

        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mProductListInfo != null) {
                    // Both page strings must be numeric, or Integer.valueOf throws. With current
                    // page "2" and total "5", 3 <= 5, so the next page is requested; with "5" of
                    // "5" loading stops.
                    int currPage = 1 + Integer.valueOf(mProductListInfo.getCurrentPage());
                    if (currPage <= Integer.valueOf(mProductListInfo.getTotalPageCount())) {
                        // The counter is raised before the request is sent; when the host answers,
                        // setProductListInfo overwrites it with the page number the server
                        // reports.
                        mCurrentPage++;
                        getEcommerceHostFragment().processProductListRequest(mCurrentPage, false);
                    } else {
                        onLoadMoreComplete();
                    }
                } else {
                    onLoadMoreComplete();
                }
            }
        });

        // A list passed in at creation is drawn at once; otherwise the list stays waiting until
        // the host calls setProductListInfo.
        if (mProductListInfo != null) {
            setProductListInfo(mProductListInfo);
        }

        applyTheme(getThemeInfo());
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
        // Rebinding every row reapplies the new colors and typefaces, since onBindViewHolder reads
        // the theme on each bind.
        getEcommerceListAdapter().notifyDataSetChanged();
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();

        // A refresh always asks for page 1, with the flag true; load-more passes false for its
        // next page.
        getEcommerceHostFragment().processProductListRequest(1, true);
    }

    private NewEcommerceHostFragment getEcommerceHostFragment() {
        // Throws ClassCastException if the parent is another fragment type, and the caller gets a
        // null pointer if there is no parent.
        return ((NewEcommerceHostFragment) getParentFragment());
    }

    @Override
    public boolean isDualScrollOnOrientation() {
        return false;
    }

    public void setProductListInfo(EcommerceProductListInfo productListInfo) {
        mProductListInfo = productListInfo;
        String currPage = productListInfo.getCurrentPage();
        // For the string "3" this gives 3, and for null it gives 0; a non-numeric string throws
        // NumberFormatException.
        mCurrentPage = currPage != null ? Integer.valueOf(productListInfo.getCurrentPage()) : 0;
        setProductListToAdapter();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    private void setProductListToAdapter() {
        MCLog.d(TAG, "setProductListToAdapter()");

        setListShown(true);
        // The adapter is cleared before the new items are added, so each page that arrives
        // replaces the rows already shown rather than adding to them.
        getEcommerceListAdapter().clear();
        // This is where a reply is drawn, so both the refresh spinner and the load-more state are
        // ended here, whichever kind of request caused it.
        if (isFromSwipeToRefresh()) {
            setSwipeToRefreshComplete();
        }
        if (isLoadingMore()) {
            onLoadMoreComplete();
        }

        // The product list must not be null; an empty list shows the no-results text instead of
        // rows.
        ArrayList<EcommerceProductItem> productList = mProductListInfo.getProductList();

        if (productList.size() > 0) {
            showEmptyTextView(false);
            getEcommerceListAdapter().addAll(productList);
        } else {
            showEmptyTextView(true);
        }
    }

    /**
     * The adapter is created on first use, so every caller shares the single instance attached to
     * the RecyclerView.
     */
    private EcommerceListAdapter getEcommerceListAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new EcommerceListAdapter());
        }
        return (EcommerceListAdapter) getRecyclerView().getAdapter();
    }

    private class EcommerceListAdapter extends RecyclerArrayAdapter<EcommerceProductItem, EcommerceListAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.ecommerce_list_item, viewGroup, false);

            ViewHolder holder = new ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Styling is applied on every bind rather than once per holder, so recycled rows pick
            // up the current theme.
            holder.title.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, ALCSettings.TITLE_FONT_SIZE);
            holder.title.setTypeface(getThemeInfo().getTitleFontTypeface());

            final int bodyFontColor = ALCUtils.getColorInt(getThemeInfo().getBodyFontColor());

            holder.additonalInfo.setTextColor(bodyFontColor);
            holder.additonalInfo.setTypeface(getThemeInfo().getBodyFontTypeface());

            holder.price.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
            holder.price.setTypeface(Typeface.SANS_SERIF);

            holder.addToCart.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
            holder.addToCart.setThemeInfo(getThemeInfo());

            final EcommerceProductItem productItem = getItem(position);

            holder.title.setText(productItem.getProductName());

            // Null or empty info becomes "", so a recycled row never keeps the previous product's
            // text.
            String descriptionStr = "";
            if (! TextUtils.isEmpty(productItem.getAdditionalInfo()))
                descriptionStr = productItem.getAdditionalInfo();

            holder.additonalInfo.setText(descriptionStr);
            holder.price.setText(productItem.getPrice());
            holder.addToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddToCartClick(productItem);
                }
            });

            if (! TextUtils.isEmpty(productItem.getProductImageUrl())) {
                holder.additonalInfo.setVisibility(View.VISIBLE);

                final Bitmap loadingThumb = GlobalVariables.getInstance().getLoadingThumbImage();
                // The cache file name is built from the image URL. If the image loader has no such
                // file and a loading thumbnail exists, that thumbnail is shown until Picasso takes
                // over with the theme placeholder.
                final String productImageName = String.format("product_%s.png",
                        FileCache.createFileNameFromUrl(productItem.getProductImageUrl()));
                holder.image.setImageResource(R.drawable.ic_blank_img);
                if (!ImageLoader.getInstance().isFileExits(productImageName) && loadingThumb != null) {
                    holder.image.setImageBitmap(loadingThumb);
                }
                holder.image.setTag(productImageName);

                Picasso.with(getContext()).load(productItem.getProductImageUrl()).
                        placeholder(getThemeInfo().getPlaceHolderImage()).into(holder.image);
            } else {
                // Cancelling any pending Picasso load for this recycled view stops an earlier
                // product's image from arriving after the blank image is set.
                Picasso.with(getContext()).cancelRequest(holder.image);
                holder.image.setImageResource(R.drawable.ic_blank_img);
            }
        }

        /**
         * Opens the item's product detail URL in an external-type web view stacked on the top
         * container.
         */
        private void onAddToCartClick(EcommerceProductItem ebayProductItem) {
            NewWebViewFragment fragment = NewWebViewFragment.newInstance(mRID, getThemeInfo(),
                    NewWebViewFragment.WebViewType.EXTERNAL, ebayProductItem.getProductDetailUrl());
            addFragmentToTopContainer(fragment);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public TextView additonalInfo;
            public TextView price;
            public MCIconButton addToCart;
            public ImageView image;

            public ViewHolder(final View itemView) {
                super(itemView);

                // mOnItemClickListener is read once, when the holder is built; holders created
                // while it is null never respond to row clicks.
                if (mOnItemClickListener != null) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // getPosition() gives the row's position at click time, so the
                            // listener looks up the item currently bound to this view.
                            mOnItemClickListener.onItemClicked(getPosition(), itemView);
                        }
                    });
                }

                title = (TextView) itemView.findViewById(R.id.title);
                additonalInfo = (TextView) itemView.findViewById(R.id.buying_format_text);
                price = (TextView) itemView.findViewById(R.id.price);
                // The price view is forced visible whatever the layout sets.
                price.setVisibility(View.VISIBLE);
                addToCart = (MCIconButton) itemView.findViewById(R.id.add_cart);
                image = (ImageView) itemView.findViewById(R.id.image);
            }
        }
    }
}
