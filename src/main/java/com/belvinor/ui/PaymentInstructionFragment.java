/*
 * Shows the order settings' HTML instruction message in a WebView, with a continue button that
 * opens the next checkout step. The cart, the order settings and the theme are passed on to that
 * step. If the settings list any delivery type, the next step is DeliveryFragment; otherwise it is
 * OrderPaymentFragment. The footer left button is disabled on continue and re-enabled in onResume,
 * so it works again after returning here.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.util.ALCUtils;

/**
 * Payment instruction
 *
 */
public class PaymentInstructionFragment extends BaseMenuOrderFragment {

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupInstructionViews();
	}

	private void setupInstructionViews() {
		setFooterCenterButton(197, 38, R.drawable.btn_ordernow,
				getString(R.string.btn_continue));
		getFooterCenterButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before the push; onResume turns it back on.
				getFooterLeftButton().setEnabled(false);
				final Bundle bundle = new Bundle();
				bundle.putParcelable("shopping_cart", getArguments()
						.getParcelable("shopping_cart"));
				bundle.putParcelable("menu_order_setting", getArguments()
						.getParcelable("menu_order_setting"));
				bundle.putParcelable("key_theme_info", mThemeInfo);
				// An empty delivery-type list skips delivery selection and goes straight to
				// payment.
				if (mMenuOrderSettings.getDeliveryTypeList().size() > 0) {
					final DeliveryFragment deliveryFragment = new DeliveryFragment();
					AppClient.pushAddFragment(deliveryFragment,
							bundle,
							true
					);
				} else {
					final OrderPaymentFragment orderPaymentFragment = new OrderPaymentFragment();
					AppClient.pushAddFragment(orderPaymentFragment,
							bundle,
							true
					);
				}
			}
		});

		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Shows the loading view while progress is below 100 and hides it at 100.
				showLoadingView((progress < 100) ? true : false);
			}
		});
		webView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo
				.getBgColor()));
		// Loaded with a null base URL, as UTF-8 HTML.
		webView.loadDataWithBaseURL(null, mMenuOrderSettings.getInstructionMessage(),
				"text/html",
				"UTF-8", null
		);
		addViewToMainContainer(webView);
	}

	@Override
	public void onResume() {
		super.onResume();
		getFooterLeftButton().setEnabled(true);
		GAUtils.trackPageView(getString(R.string.ga_payment_instructions));
	}

}
