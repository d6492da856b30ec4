/*
 * Shows the menu order's HTML payment instructions in a WebView, with a continue button that moves
 * checkout forward. Continue opens the delivery step when the order settings list any delivery
 * types. Otherwise it requests payment settings and opens the payment step with the response. The
 * rid, theme, tab, shopping bag and order settings are passed on to whichever step comes next.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.alc_core_app.response.PaymentSettingsResponse;
import com.belvinor.API.network.menu.response.MenuOrderSettings;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.ShoppingBag;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;

public class NewPaymentInstructionFragment extends NewBaseMenuOrderFragment {

    public static NewPaymentInstructionFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTablet, ShoppingBag mShoppingBag, MenuOrderSettings mMenuOrderSettings) {
        NewPaymentInstructionFragment fragment = new NewPaymentInstructionFragment();

        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", isTablet);
        arguments.putParcelable(ARGUMENT_SHOPPING_BAG, mShoppingBag);
        arguments.putParcelable(ARGUMENT_MENU_SETTINGS, mMenuOrderSettings);
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the theme only after the activity has been created.
        applyTheme(getThemeInfo());
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupInstructionViews();
    }


    private void setupInstructionViews() {
        setFooterCenterButton(197, 38, R.drawable.btn_ordernow, getString(R.string.btn_continue));
        getFooterCenterButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left footer button stays disabled while moving on; onResume re-enables it
                // when this screen shows again, and a failed payment settings request re-enables
                // it at once.
                getFooterLeftButton().setEnabled(false);
                // With no delivery types the delivery step is skipped and checkout goes straight
                // to payment.
                if (mMenuOrderSettings.getDeliveryTypeList().size() > 0) {
                    addFragmentToTopContainer(NewDeliveryFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), mShoppingBag, mMenuOrderSettings));
                } else {
                    loadPaymentSettings();
                }
            }
        });

        final WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The loading view stays visible until the page reports 100 percent progress.
                showLoadingView(progress < 100);
            }

        });
        webView.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        // The instruction message is rendered as HTML with JavaScript enabled; a null base URL
        // means the default about:blank base is used.
        webView.loadDataWithBaseURL(null, mMenuOrderSettings.getInstructionMessage(), "text/html", "UTF-8", null);
        addViewToMainContainer(webView);


    }


    @Override
    public void onResume() {
        super.onResume();
        getFooterLeftButton().setEnabled(true);
        GAUtils.trackPageView(getString(R.string.ga_payment_instructions));
    }

    private void loadPaymentSettings() {
        showLoadingView(true);
        // On success, the settings from the response go to the payment step. On failure, the
        // loading view hides, the left button is enabled again and an error toast is shown.
        mCoreService.paymentSettingsRequest(mRID, new Callback<PaymentSettingsResponse>() {
            @Override
            public void onSuccess(PaymentSettingsResponse response) {
                showLoadingView(false);
                addFragmentToTopContainer(NewOrderPaymentFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), mMenuOrderSettings, mShoppingBag, response.getPaymentSettings()));
            }

            @Override
            public void onFailure(PuttiException e) {
                showLoadingView(false);
                getFooterLeftButton().setEnabled(true);
                PuttiExceptionHandler.showErrorToast(getContext(), e, 0);
            }
        });
    }


}
