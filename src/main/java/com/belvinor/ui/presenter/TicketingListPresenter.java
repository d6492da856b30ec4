/*
 * Loads one page of tickets for a given rId and index, plus the cart count, and reports both to a
 * View. initialize checks rId and device and then calls start, which fires the list and cart
 * requests. resume fires them again, while initializeFromOrientationChange only sets up the base
 * presenter and requests nothing. Callbacks update the view only while the inherited isRunning
 * flag is set. The list is kept in mTickets so that ticketBuyNow can map a row position to a
 * ticket id. setView must come before initialize, because requestTicketList calls the view
 * straight away.
 */
package com.belvinor.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.belvinor.ALCCoreApplication;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ticketing.response.APIResponse;
import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.API.network.ticketing.response.TicketCartResponse;
import com.belvinor.API.network.ticketing.response.TicketListResponse;
import com.belvinor.error.PuttiException;
import com.belvinor.util.PuttiExceptionHandler;

import java.util.ArrayList;

public class TicketingListPresenter extends TicketingBasePresenter {

    /**
     * Used only to name the class in the exception message thrown by initialize.
     */
    private static String TAG = TicketingListPresenter.class.getSimpleName();

    public interface View{
        void showLoadingView();
        void hideLoadingView();
        void ticketListSuccess(ArrayList<Ticket> tickets);
        void ticketCartUpdate(int cartItemCount);
        void saveToCache(ArrayList<Ticket> tickets);
        void showCart();
        void showError(String error);
    }

    private View view;
    private final String rId;
    private final String device;
    private int index;
    private ArrayList<Ticket> mTickets;

    public void setView(View view){
        this.view = view;
    }

    public TicketingListPresenter(String rId, String device, int index){
        this.rId=rId;
        this.device=device;
        this.index = index;
    }

    @Override
    public void initialize(Context context) {
        // The check runs before super.initialize, so a null or empty rId or device throws before
        // any base setup or request happens.
        if(TextUtils.isEmpty(rId) || TextUtils.isEmpty(device)){
            throw new NullPointerException("Cannot create" + TAG + "with empty/null rID/device");
        }
        super.initialize(context);
        start();
    }

    /**
     * Both requests are asynchronous, so the list and cart callbacks can arrive in either order.
     */
    private void start(){
        requestTicketList();
        requestCart();
    }

    @Override
    public void resume() {
        super.resume();
        // Every resume reloads both the list and the cart count, so the view gets fresh data each
        // time.
        start();
    }

    /**
     * No requests are issued here, and mTickets keeps whatever setmTickets last stored.
     */
    public void initializeFromOrientationChange(Context context){
        super.initialize(context);
    }

    public ArrayList<Ticket> getTicketList() {
        return mTickets;
    }

    public void setmTickets(ArrayList<Ticket> mTickets) {
        this.mTickets = mTickets;
    }

    public Ticket getTicket(int position){
        // Returns null when there is no list or it is empty; otherwise get throws
        // IndexOutOfBoundsException for an out-of-range position.
        return (mTickets!=null && mTickets.size()>0)?mTickets.get(position): null;
    }

    private void requestCart(){
        mTicketCartService.getCart(new Callback<TicketCartResponse>() {
            @Override
            public void onSuccess(TicketCartResponse ticketCartResponse) {
                if (isRunning){
                    if (ticketCartResponse.isSuccess()){
                        // The view shows the size of cartItems, while the shared helper count
                        // comes from calculateCartCount over the whole cart, so the two numbers
                        // can differ.
                        view.ticketCartUpdate(ticketCartResponse.cart.cartItems.size());
                        TicketingCartHelper.setCartCount(TicketingCartHelper.calculateCartCount(ticketCartResponse.cart));
                    } else {
                        // An unsuccessful response resets both the view badge and the helper count
                        // to zero.
                        view.ticketCartUpdate(0);
                        TicketingCartHelper.setCartCount(0);
                    }
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if (isRunning){
                    // A transport failure zeroes only the view badge and leaves the helper count
                    // as it was.
                    view.ticketCartUpdate(0);
                }
            }
        });
    }

    private void requestTicketList() {
        // Shown synchronously before the request, so view must already be set.
        view.showLoadingView();

        mTicketListingService.getTickets(rId, index,  new Callback<TicketListResponse>() {
            @Override
            public void onSuccess(TicketListResponse ticketListResponse) {
                if (isRunning){
                    view.hideLoadingView();
                }
                // mTickets and saveToCache are updated even when not running; only the display
                // calls are guarded.
                if (ticketListResponse.isSuccess()) {
                    mTickets = ticketListResponse.tickets;
                    view.saveToCache(mTickets);
                    if (isRunning){
                        view.ticketListSuccess(ticketListResponse.tickets);
                    }
                } else {
                    // The server message goes to the private overload below. The spinner was
                    // already hidden above.
                    onFailure(ticketListResponse.getMessage(),null);
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if (isRunning){
                    view.hideLoadingView();
                }
                // The exception is turned into a user-facing message using the application
                // context. The cause is passed on, but the overload does not use it.
                String errorMessage = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), e);
                this.onFailure(errorMessage, e.getCause());
            }

            private void onFailure(String error, Throwable cause){
                if (isRunning) {
                    view.showError(error);
                }
            }
        });
    }

    public void ticketBuyNow(int ticketPosition){
        // Adds the ticket at this position to the cart whose id the helper currently holds.
        mTicketCartService.addToCart(getTicket(ticketPosition).id,
                TicketingCartHelper.getCurrentCartId(), new Callback<APIResponse>() {
                    @Override
                    public void onSuccess(APIResponse apiResponse) {
                        if (apiResponse.isSuccess()){
                            if (isRunning){
                                view.showCart();
                            }
                            // After a successful add, the cart is fetched again so the badge and
                            // helper count reflect the new item.
                            requestCart();
                        } else {
                            onFailure(apiResponse.getMessage(), null);
                        }
                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        String errorMessage = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), e);
                        onFailure(errorMessage, e.getCause());
                    }

                    // Unlike the list callback, this overload also hides the loading view, since
                    // neither failure path hides it beforehand.
                    public void onFailure(String error, Throwable cause){
                        if (isRunning){
                            view.hideLoadingView();
                            view.showError(error);
                        }
                    }
                });
    }
}
