/*
 * Fetches the details of one transaction and passes its usable tickets to a View. initialize
 * stores the reference, and setView starts the request. initialize must therefore run before
 * setView: if the order is reversed, the reference is still empty and nothing is fetched.
 * Server-side and transport failures both end in view.showError. The lifecycle overrides only
 * delegate to the base presenter.
 */
package com.belvinor.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.belvinor.ALCCoreApplication;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ticketing.response.OrderInfo;
import com.belvinor.API.network.ticketing.response.OrderInfoResponse;
import com.belvinor.error.PuttiException;
import com.belvinor.util.PuttiExceptionHandler;

import java.util.List;

public class TicketingTransactionDetailPresenter extends TicketingBasePresenter {

    private String mTransactionReference;

    public interface View{
        void showLoadingView();
        void hideLoadingView();
        void transactionsUpdated(List<OrderInfo.UsableTicket> tickets);
        void showError(String error);
    }

    private View view;

    public void initialize(String transactionReference, Context context) {
        super.initialize(context);
        mTransactionReference = transactionReference;
    }

    public void setView(View view){
        this.view = view;
        // A null or empty reference skips the request entirely, and the view is still stored.
        if (!TextUtils.isEmpty(mTransactionReference)){
            requestTransactionInfo();
        }
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    private void requestTransactionInfo(){
        mTicketPaymentService.getTransactionDetails(mTransactionReference,
                new Callback<OrderInfoResponse>() {
                    @Override
                    public void onSuccess(OrderInfoResponse orderInfoResponse) {
                        // The loading view is hidden first on every success, including
                        // unsuccessful responses, before data or an error is shown.
                        view.hideLoadingView();
                        if (orderInfoResponse.isSuccess()){
                            //tickets have been fetched. Update them
                            view.transactionsUpdated(orderInfoResponse.getOrderInfo().getUsableTickets());
                        } else {
                            // The response's own message becomes the error text through the
                            // private overload.
                            onFailure(orderInfoResponse.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        view.hideLoadingView();
                        // The exception is converted into a user-facing message using the
                        // application context.
                        String error = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), e);
                        onFailure(error);
                    }

                    private void onFailure(String error){
                        view.showError(error);
                    }
                });
    }

}
