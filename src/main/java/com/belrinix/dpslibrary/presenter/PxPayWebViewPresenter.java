package com.belrinix.dpslibrary.presenter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrinix.dpslibrary.data.DpsDefaultSubscriber;
import com.belrinix.dpslibrary.data.DpsServiceHelper;
import com.belrinix.dpslibrary.data.model.DpsPaymentInfo;
import com.belrinix.dpslibrary.data.model.DpsResponse;
import com.belrinix.dpslibrary.data.model.PxPayInitTransactionResponse;
import com.belrinix.dpslibrary.data.model.PxPayPaymentRequest;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Drives the PxPay hosted payment page: asks PxPay for the page address, lets the web view show
 * it, and watches for the success and fail addresses that PxPay redirects to when the customer is
 * done. A success redirect carries the encrypted "result", which is exchanged for the transaction
 * response.
 */
public class PxPayWebViewPresenter {

    private PxPayWebViewView mView;

    public void setmView(PxPayWebViewView view) {
        mView = view;
    }

    /**
     * Requests the hosted page address for the payment and loads it.
     */
    public void initTransaction(DpsPaymentInfo paymentInfo) {
        mView.onPageStarted();
        DpsServiceHelper.getDpsServiceApi().initTransaction(paymentInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DpsDefaultSubscriber<PxPayInitTransactionResponse>() {
                    @Override
                    public void onNext(PxPayInitTransactionResponse response) {
                        if (response == null || TextUtils.isEmpty(response.uri)) {
                            mView.onPageFinished();
                            mView.onTransactionFailure(null);
                        } else {
                            mView.loadURL(response.uri);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onPageFinished();
                        mView.onTransactionFailure(e.getMessage());
                    }
                });
    }

    public WebViewClient getWebClent() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mView.onPageStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mView.onPageFinished();
            }
        };
    }

    /**
     * True when the address is one of the payment's return addresses, which are never loaded.
     */
    private boolean handleUrl(String url) {
        DpsPaymentInfo paymentInfo = mView.getPaymentInfo();
        if (url.startsWith(paymentInfo.urlSuccess)) {
            requestPaymentResult(paymentInfo, Uri.parse(url).getQueryParameter("result"));
            return true;
        }
        if (url.startsWith(paymentInfo.urlFail)) {
            mView.onTransactionCancelled();
            return true;
        }
        return false;
    }

    /**
     * Exchanges the result token of the success redirect for the transaction response.
     */
    private void requestPaymentResult(DpsPaymentInfo paymentInfo, String result) {
        mView.onPageStarted();
        PxPayPaymentRequest request = new PxPayPaymentRequest(paymentInfo.userID, paymentInfo.pxPyKey, result);
        DpsServiceHelper.getDpsServiceApi().paymentRequest(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DpsDefaultSubscriber<DpsResponse>() {
                    @Override
                    public void onNext(DpsResponse response) {
                        mView.onPageFinished();
                        if (response != null && response.isSuccess()) {
                            mView.onTransactionSuccess(response);
                        } else {
                            mView.onTransactionFailure(response == null ? null : response.responseText);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onPageFinished();
                        mView.onTransactionFailure(e.getMessage());
                    }
                });
    }

    public interface PxPayWebViewView {

        void onTransactionSuccess(DpsResponse response);

        void onTransactionFailure(String errorMsg);

        void onTransactionCancelled();

        void loadURL(String url);

        void onPageStarted();

        void onPageFinished();

        DpsPaymentInfo getPaymentInfo();
    }
}
