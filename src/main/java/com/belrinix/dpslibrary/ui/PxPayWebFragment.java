/*
 * Runs a web payment page inside a WebView, acting as the view of a PxPayWebViewPresenter. The
 * payment info is read from the arguments in onCreate, and the presenter starts the transaction
 * with it once the view is built. The presenter then drives the screen through this fragment: it
 * asks it to load URLs, toggles the loading indicator at page start and finish, and reports
 * success, failure or cancellation. Success goes to the hosting context if that context is a
 * DpsPaymentListener; failure shows a toast; cancellation finishes the activity with
 * RESULT_CANCELED.
 */
package com.belrinix.dpslibrary.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.belrinix.dpslibrary.R;
import com.belrinix.dpslibrary.data.model.DpsPaymentInfo;
import com.belrinix.dpslibrary.data.model.DpsResponse;
import com.belrinix.dpslibrary.presenter.PxPayWebViewPresenter;

public class PxPayWebFragment extends DpsBaseFragment
        implements PxPayWebViewPresenter.PxPayWebViewView {

    private static final String ARGUMENT_DPS_PAYMENT_INFO =
            "com.belrinix.dpslibrary.ARGUMENT_PAYMENT_INFO";
    private WebView webView;
    private View loadingIndicator;
    private PxPayWebViewPresenter presenter;
    /**
     * Read in onCreate, which runs before onCreateView, so it is set by the time init starts the
     * transaction.
     */
    private DpsPaymentInfo paymentInfo;

    public static PxPayWebFragment newInstance(DpsPaymentInfo paymentInfo) {
        PxPayWebFragment fragment = new PxPayWebFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGUMENT_DPS_PAYMENT_INFO, paymentInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentInfo = getArguments().getParcelable(ARGUMENT_DPS_PAYMENT_INFO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_px_pay_web, container, false);
        init(root);
        return root;
    }

    /**
     * Order matters: the presenter must exist before initWebView asks it for a client, and the web
     * view must exist before initTransaction, which may call loadURL.
     */
    private void init(View root) {
        initPresenter();
        initView(root);
        initWebView();
        presenter.initTransaction(paymentInfo);
    }

    private void initView(View root) {
        loadingIndicator = root.findViewById(R.id.loading_indicator);
        webView = (WebView) root.findViewById(R.id.web_view);
    }

    private void initPresenter() {
        presenter = new PxPayWebViewPresenter();
        // Binds this fragment as the presenter's view so its callbacks reach the methods below.
        presenter.setmView(this);
    }


    private void initWebView() {
        // The payment page is loaded with JavaScript enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        // The presenter's client receives page and navigation events and turns them into the
        // callbacks below.
        webView.setWebViewClient(presenter.getWebClent());
    }

    @Override
    public void onTransactionSuccess(DpsResponse pxPayPaymentResponse) {
        // A successful response is delivered only when the hosting context implements
        // DpsPaymentListener; otherwise it is dropped.
        if (getContext() instanceof DpsPaymentListener) {
            ((DpsPaymentListener) getContext()).onPaymentSuccessful(pxPayPaymentResponse);
        }
    }

    @Override
    public void onTransactionFailure(String errorMsg) {
        // A null or empty message is replaced, so the toast always has text.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = "Cannot make Payment.";
        }
        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTransactionCancelled() {
        // Cancelling ends the whole hosting activity and reports RESULT_CANCELED to its caller.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    @Override
    public void loadURL(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onPageStarted() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished() {
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Lets the presenter read the payment info held by this fragment.
     */
    @Override
    public DpsPaymentInfo getPaymentInfo() {
        return paymentInfo;
    }
}
