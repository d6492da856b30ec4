/*
 * Shows shipping details for one e-commerce product as a themed list, taking the product from a
 * serialized argument. onCreateView inflates the layout and finds the toolbar and loading view.
 * onActivityCreated then applies the theme and fills a ShippingInfoAdapter with the product's
 * sub-items before attaching it to the list. The toolbar shows the product label and a back arrow
 * that removes this fragment from the top container.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvinor.API.network.ecommerce.response.EcommerceProductDetail;
import com.belvinor.R;
import com.belvinor.improved.ui.adapter.ShippingInfoAdapter;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;

public class NewShippingInfoFragment extends FeatureFragment {
    private static final String ARGUMENT_PRODUCT_DETAIL = "ARGUMENT_PRODUCT_DETAIL";

    private NewALCToolbar mToolbar;
    private View mLoadingView;

    private EcommerceProductDetail mEcommerceDetailInfo;
    private ShippingInfoAdapter mShippingInfoAdapter;

    public static NewShippingInfoFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, EcommerceProductDetail productDetail) {
        NewShippingInfoFragment fragment = new NewShippingInfoFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        // The product travels as a Serializable and is read back in onCreate.
        args.putSerializable(ARGUMENT_PRODUCT_DETAIL, productDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the argument is missing, and later calls then dereference it, so the fragment
        // must be built through newInstance.
        mEcommerceDetailInfo = (EcommerceProductDetail) getArguments().getSerializable(ARGUMENT_PRODUCT_DETAIL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_shipping_info, container, false);
        setupViews(view);
        return view;
    }

    private void setupViews(View rootView) {
        mLoadingView = rootView.findViewById(R.id.loading_indicator);
        mToolbar = (NewALCToolbar) rootView.findViewById(R.id.toolbar_base);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before the adapter exists, so getShippingAdapter here returns a fresh unattached
        // adapter; the list's real adapter reads the theme itself at construction.
        applyTheme(getThemeInfo());

        mShippingInfoAdapter = new ShippingInfoAdapter(getContext(), getThemeInfo());
        // The list shows the product's sub-items in the order returned.
        mShippingInfoAdapter.addAll(mEcommerceDetailInfo.getSubItems());
        mShippingInfoAdapter.notifyDataSetChanged();

        ListView shippingInfoList = (ListView) getView().findViewById(R.id.shipping_info_list);
        shippingInfoList.setAdapter(mShippingInfoAdapter);
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
        // Needs getView() non-null, so this may run only after onCreateView.
        getView().setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
        setupToolbarAction();

        getShippingAdapter().notifyDataSetChanged();
    }

    /**
     * Returns a new adapter, not stored anywhere, while the field is still null, so callers need
     * no null check.
     */
    private ShippingInfoAdapter getShippingAdapter() {
        return mShippingInfoAdapter != null ? mShippingInfoAdapter :
                new ShippingInfoAdapter(getContext(), getThemeInfo());
    }

    private void setupToolbarAction() {
        // Title and back navigation are reset on each applyTheme call.
        mToolbar.setHeaderTitle(mEcommerceDetailInfo.getLabel());
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentFromTopContainer(NewShippingInfoFragment.this);
            }
        });
    }
}
