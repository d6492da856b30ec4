/*
 * Fetches the order confirmation for a transaction reference and passes its order info to the View
 * supplied in the constructor. The lifecycle overrides only delegate to the base presenter. A
 * successful confirmation also clears the stored cart id. None of the callbacks check isRunning.
 */
package com.belvinor.ui.presenter;

import android.content.Context;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ticketing.response.OrderInfo;
import com.belvinor.API.network.ticketing.response.OrderInfoResponse;
import com.belvinor.error.PuttiException;

public class TicketingReceiptPresenter extends TicketingBasePresenter {

    private View mView;

    @Override
    public void initialize(Context context) {
        super.initialize(context);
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

    public TicketingReceiptPresenter(View view){
        this.mView = view;
    }

    public void loadReceiptDetails(String transactionReference){
        // The loading view is shown here, and every callback path below hides it again.
        mView.showLoadingView(true);

        mTicketPaymentService.getConfirmation(transactionReference,
                new Callback<OrderInfoResponse>() {
                    @Override
                    public void onSuccess(OrderInfoResponse orderInfoResponse) {
                        // A null or unsuccessful response only hides the loading view. No error is
                        // shown, and the cart id is kept.
                        if (orderInfoResponse == null || !orderInfoResponse.isSuccess()) {
                            mView.showLoadingView(false);
                            return;
                        }

                        //remove the cart object
                        TicketingCartHelper.clearCartId();

                        // The order info is passed on only after an isSuccess check.
                        mView.onReceiptDetailsLoaded(orderInfoResponse.getOrderInfo());
                        mView.showLoadingView(false);
                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        mView.showLoadingView(false);
                    }
                });
    }

    public interface View{
        void showLoadingView(boolean isShow);
        void onReceiptDetailsLoaded(OrderInfo orderInfo);
    }

}
