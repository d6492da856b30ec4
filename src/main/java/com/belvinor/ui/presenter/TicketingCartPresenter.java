/*
 * Drives a ticket-cart screen: it loads a ticket listing, fetches and reshapes the current cart,
 * removes single items or empties the cart, and loads payment settings, reporting each outcome to
 * a View. Each network call shows the loading view first and hides it in its callback; results
 * reach the view only while the inherited isRunning flag is set. Cart presence is decided by the
 * shared TicketingCartHelper cart id, and delete and clear refetch the cart on success so the view
 * is redrawn from server data. setView must be called before initialize, because initialize may
 * start a listing request that touches the view at once.
 */
package com.belvinor.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.belvinor.ALCCoreApplication;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.alc_core_app.AlcCoreService;
import com.belvinor.API.network.alc_core_app.RetrofitAlcCoreService;
import com.belvinor.API.network.alc_core_app.response.PaymentSettings;
import com.belvinor.API.network.alc_core_app.response.PaymentSettingsResponse;
import com.belvinor.API.network.ticketing.RetrofitTicketCartService;
import com.belvinor.API.network.ticketing.TicketCartService;
import com.belvinor.API.network.ticketing.response.APIResponse;
import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.API.network.ticketing.response.TicketCartItem;
import com.belvinor.API.network.ticketing.response.TicketCartResponse;
import com.belvinor.API.network.ticketing.response.TicketListResponse;
import com.belvinor.error.PuttiException;
import com.belvinor.util.PuttiExceptionHandler;

import java.util.ArrayList;
import java.util.List;

public class TicketingCartPresenter extends TicketingBasePresenter {
    /**
     * Used for removing items and emptying the cart; fetching the cart goes through the inherited
     * mTicketCartService instead.
     */
    private TicketCartService ticketCart;
    /**
     * Either the list handed to initialize or the last successful listing result.
     */
    private ArrayList<Ticket> mTickets;
    /**
     * Passed to both the ticket listing request and the payment settings request.
     */
    private String mRID;
    private int index;
    /**
     * Cart lines from the last successful cart fetch, in the same order as the tickets sent to the
     * view, so a view position indexes this list directly.
     */
    private List<TicketCartItem> mCartItems;
    private View view;
    private AlcCoreService mCoreService;

    public void setView(View view) {
        this.view = view;
    }

    /**
     * A null tickets list triggers an immediate listing fetch; a non-null one is kept without any
     * request.
     */
    public void initialize(ArrayList<Ticket> tickets, String RID, Context context, int index) {
        super.initialize(context);
        mRID = RID;
        this.index = index;
        ticketCart = new RetrofitTicketCartService();
        mCoreService = new RetrofitAlcCoreService();

        if (tickets == null) {
            start();
        } else {
            mTickets = tickets;
        }
    }

    /**
     * Returns whether a cart fetch was actually issued, which happens only when a cart id is
     * stored.
     */
    public boolean requestCart(){
        if (TicketingCartHelper.hasCartId()) {
            makeCartRequest();
            return true;
        }
        return false;
    }

    private void start() {
        getTickets();
    }

    /**
     * Every resume refetches the ticket listing, even when initialize was given a list.
     */
    @Override
    public void resume() {
        super.resume();
        start();
    }

    private void getTickets() {
        view.showLoadingView();
        mTicketListingService.getTickets(mRID, index, new Callback<TicketListResponse>() {
            @Override
            public void onSuccess(final TicketListResponse ticketListResponse) {
                if (isRunning) {
                    view.hideLoadingView();

                    // A response can arrive without a transport error yet report failure; its
                    // server message is shown through the same path as network errors.
                    if (ticketListResponse.isSuccess()) {
                        mTickets = ticketListResponse.tickets;
                        view.ticketListSuccess(ticketListResponse.tickets);
                    } else {
                        // showing user error that comes from server
                        onFailure(ticketListResponse.getMessage(), null);
                    }

                }
            }

            @Override
            public void onFailure(PuttiException exception) {
                if (isRunning) {
                    view.hideLoadingView();
                    String errorMessage = PuttiExceptionHandler.getMessage(
                            ALCCoreApplication.getAppContext(), exception);
                    onFailure(errorMessage, exception.getCause());
                }
            }

            // Calls the view directly without checking isRunning, so it relies on both callers
            // already being inside an isRunning block.
            private void onFailure(String messgae, Throwable cause) {
                view.showError(messgae);
            }
        });
    }

    private void makeCartRequest(){
        // With no cart id nothing is requested and the view is told the cart is empty at once;
        // clearCart depends on this branch after it drops the id.
        if(!TicketingCartHelper.hasCartId()){
            if (isRunning) {
                view.cartEmpty(true);
            }
        }else{
            view.showLoadingView();

            mTicketCartService.getCart(new Callback<TicketCartResponse>() {
                @Override
                public void onSuccess(TicketCartResponse ticketCartResponse) {
                    if (isRunning) {
                        view.hideLoadingView();

                        if (ticketCartResponse.isSuccess()) {
                            // The stored cart count comes from the helper's calculation over the
                            // returned cart, not from the number of lines shown.
                            TicketingCartHelper.setCartCount(TicketingCartHelper.calculateCartCount(ticketCartResponse.cart));
                            updateCartInfo(ticketCartResponse);
                            view.cartEmpty(false);
                        } else {
                            // A cart response that reports failure is treated as an empty cart,
                            // and the stored count is reset to zero.
                            TicketingCartHelper.setCartCount(0);
                            view.cartEmpty(true);
                        }
                    }
                }

                @Override
                public void onFailure(PuttiException exception) {
                    if (isRunning) {
                        view.hideLoadingView();

                        if(exception != null){
                            view.hideLoadingView();
                        }

                        // When a cart id is still stored, the failure is shown as an error and the
                        // cart is kept non-empty; without an id the view just shows an empty cart.
                        if(TicketingCartHelper.hasCartId()) {
                            String errorMessage = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), exception);
                            onFailure(errorMessage, null);
                            view.cartEmpty(false);
                        }else {
                            view.cartEmpty(true);
                        }
                    }
                }

                public void onFailure(String message, Throwable cause) {
                    showError(message, cause);
                }
            });
        }
    }

    /**
     * Stores the raw cart lines for later deletes, then sends the converted tickets with the cart
     * total and decimal format to the view.
     */
    private void updateCartInfo(TicketCartResponse ticketCartResponse) {
        mCartItems = ticketCartResponse.cart.cartItems;

        ArrayList<Ticket> tickets = getTicketsFromTicketCartResponse(ticketCartResponse);
        // Counts distinct cart lines, not units: lines with quantities 3 and 1 give totalItems 2.
        int totalItems = tickets.size();

        //update cart with fresh data
        if (isRunning) {
            view.cartListUpdated(tickets, totalItems, ticketCartResponse.cart.cartTotal, ticketCartResponse.cart.decimalFormat);
        }
    }

    /**
     * Builds one Ticket per cart line in the same order, copying name, id, quantity and price, and
     * taking currency symbol, currency and decimal format from the cart itself.
     */
    private ArrayList<Ticket> getTicketsFromTicketCartResponse(TicketCartResponse ticketCartResponse) {
        ArrayList<Ticket> tickets = new ArrayList<>();
        for (TicketCartItem item : ticketCartResponse.cart.cartItems) {
            Ticket ticket = new Ticket();
            ticket.setName(item.name);
            ticket.setId(item.ticketId);
            ticket.setCartQuantity(item.quantity);
            ticket.setPrice(item.price);
            ticket.setCurrencySymbol(ticketCartResponse.cart.currencySymbol);
            ticket.setCurrency(ticketCartResponse.cart.priceCurrency);
            // The integer format becomes a string by concatenation, so a decimalFormat of 2 is
            // stored as "2".
            ticket.setDecimalFormat("" + ticketCartResponse.cart.decimalFormat);
            tickets.add(ticket);
        }
        return tickets;
    }

    /**
     * Needs a prior successful cart fetch, since position indexes mCartItems; an out-of-range
     * position throws before any request is made.
     */
    public void deleteCartItem(int position) {
        view.showLoadingView();
        ticketCart.removeFromCart(mCartItems.get(position).ticketId, TicketingCartHelper.getCurrentCartId(), new Callback<APIResponse>() {
            @Override
            public void onSuccess(APIResponse apiResponse) {
                if (isRunning) {
                    view.hideLoadingView();

                    if (apiResponse.isSuccess()) {
                        // A successful delete refetches the whole cart instead of editing the
                        // local lists, which keeps mCartItems and the view in step with the
                        // server.
                        makeCartRequest();
                    } else {
                        showError(apiResponse.getMessage(), null);
                    }
                }
            }

            @Override
            public void onFailure(PuttiException exception) {
                if (isRunning) {
                    view.hideLoadingView();
                    Log.d(TicketingCartPresenter.class.getSimpleName(), "delete cart item fail");
                    // Uses the exception's own localized message rather than the helper's message
                    // lookup used elsewhere.
                    showError(exception.getLocalizedMessage(), exception.getCause());
                }
            }
        });
    }

    public void clearCart() {
        if(!TicketingCartHelper.hasCartId()){
            view.cartEmpty(true);
        }else {
            view.showLoadingView();

            ticketCart.emptyCar(TicketingCartHelper.getCurrentCartId(), new Callback<APIResponse>() {
                @Override
                public void onSuccess(APIResponse apiResponse) {
                    if (isRunning) {
                        view.hideLoadingView();

                        if (apiResponse.isSuccess()) {
                            // The id is cleared before the refetch, so makeCartRequest takes its
                            // no-cart branch and reports an empty cart without a network call.
                            TicketingCartHelper.clearCartId();
                            makeCartRequest();
                        } else {
                            showError(apiResponse.getMessage(), null);
                        }
                    }
                }

                @Override
                public void onFailure(PuttiException exception) {
                    if (isRunning) {
                        view.hideLoadingView();
                        String errorMessage = PuttiExceptionHandler.getMessage(
                                ALCCoreApplication.getAppContext(), exception);
                        showError(errorMessage, exception.getCause());
                    }
                }
            });
        }
    }

    /**
     * Every cart error goes through this guard so the view is not touched once the presenter has
     * stopped running.
     */
    private void showError(String messgae, Throwable cause) {
        if (isRunning) {
            view.showError(messgae);
        }
    }

    public void loadPaymentSettings() {
        view.showLoadingView();

        // The success path updates the view only while the presenter is running; the error path
        // reports through the guarded showError.
        mCoreService.paymentSettingsRequest(mRID, new Callback<PaymentSettingsResponse>() {
            @Override
            public void onSuccess(PaymentSettingsResponse paymentSettingsResponse) {
                if (isRunning) {
                    view.hideLoadingView();

                    // The settings object is passed to the view as returned, with no check of the
                    // response's success state.
                    view.paymentSettingsLoaded(paymentSettingsResponse.getPaymentSettings());
                }
            }

            @Override
            public void onFailure(PuttiException exception) {
                // Hiding the loading view is not guarded by isRunning here, unlike the success
                // path.
                view.hideLoadingView();
               String errorMessage = PuttiExceptionHandler.getMessage(
                        ALCCoreApplication.getAppContext(), exception);

                showError(errorMessage, exception.getCause());
            }
        });
    }

    public interface View {
        void showLoadingView();

        void hideLoadingView();

        /**
         * Called with true when there is no cart or it came back empty, and with false once cart
         * contents are shown or a fetch fails while a cart id is still stored.
         */
        void cartEmpty(boolean clickable);

        /**
         * Receives the converted tickets, the count of cart lines, the cart total, and the cart's
         * decimal format.
         */
        void cartListUpdated(ArrayList<Ticket> tickets, int totalItems, float cartTotal, int decimalFormat);

        void ticketListSuccess(ArrayList<Ticket> tickets);

        void paymentSettingsLoaded(PaymentSettings paymentSettings);

        void showError(String message);
    }
}
