/*
 * Drives the ticket option screen: it loads how many of the current ticket are already in the
 * cart, adds a chosen quantity, and then refreshes the cart badge count. Results reach the screen
 * only through the View callbacks, and each success and failure path pairs showLoadingView with a
 * hideLoadingView. setView and setData with a Ticket must run before initialize, because
 * initialize immediately calls retrieveCartItemCount, which uses both the view and the current
 * ticket's id.
 */
package com.belvinor.ui.presenter;

import android.content.Context;

import com.belvinor.ALCCoreApplication;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ticketing.response.APIResponse;
import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.API.network.ticketing.response.TicketCartResponse;
import com.belvinor.error.PuttiException;
import com.belvinor.util.PuttiExceptionHandler;

import java.util.ArrayList;

public class TicketingCartOptionPresenter extends TicketingBasePresenter {

    public interface View {
        void cartTicketQuantity(int count);
        void showLoadingView();
        void hideLoadingView();
        void showError(String message);

        void cartUpdated();
    }

    private Ticket currentTicket;
    private ArrayList<Ticket> mTickets;
    private View view;

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);
        retrieveCartItemCount();
    }

    public void setData(int ticketId, ArrayList<Ticket> tickets) {
    }

    public void setData(Ticket currentTicket, ArrayList<Ticket> tickets) {
        this.currentTicket = currentTicket;
        mTickets = tickets;
    }

    public Ticket getTicket() {
        return currentTicket;
    }

    public void resume() {
        super.resume();
    }

    public void pause() {
        super.pause();
    }

    public void destroy() {
        super.destroy();
    }

    public void setItem(int quantity) {
        view.showLoadingView();

        // Sends the quantity for the current ticket under the stored cart id, creating that id
        // first if none exists yet.
        mTicketCartService.addToCart(currentTicket.id, TicketingCartHelper.getCurrentCartId(), quantity, new Callback<APIResponse>() {
            @Override
            public void onSuccess(APIResponse ob) {
                // A response whose isSuccess is false goes through the same failure handling as a
                // network error, using the server's message.
                if (ob.isSuccess()) {
                    view.hideLoadingView();
                    // The badge refresh runs asynchronously, so cartUpdated is called before the
                    // new count arrives.
                    requestCart();
                    view.cartUpdated();
                } else {
                    onFailure(ob.getMessage(), null);
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                onFailure(PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), e), e.getCause());
            }

            private void onFailure(String message, Throwable t) {
                view.hideLoadingView();
                view.showError(message);
            }
        });
    }

    /**
     * Recomputes the badge from the full cart. An unsuccessful response sets the count to 0, while
     * a network failure leaves the stored count unchanged.
     */
    private void requestCart() {
        mTicketCartService.getCart(new Callback<TicketCartResponse>() {
            @Override
            public void onSuccess(TicketCartResponse ob) {
                if (ob.isSuccess()) {
                    int totalCount = TicketingCartHelper.calculateCartCount(ob.cart);
                    TicketingCartHelper.setCartCount(totalCount);
                } else {
                    TicketingCartHelper.setCartCount(0);
                }
            }

            @Override
            public void onFailure(PuttiException e) {

            }
        });
    }

    public void retrieveCartItemCount() {
        view.showLoadingView();
        // With no cart id yet, the screen is shown 0 at once, and the request below still runs.
        if (!TicketingCartHelper.hasCartId()) {
            view.cartTicketQuantity(0);
        }
        mTicketCartService.getCartItem(currentTicket.id,
                new Callback<TicketCartResponse>() {
                    @Override
                    public void onSuccess(TicketCartResponse response) {
                        view.hideLoadingView();
                        // Only the first item's quantity is shown; a failed response or an empty
                        // item list shows 0.
                        if (response.isSuccess() && response.cart.cartItems != null
                                && !response.cart.cartItems.isEmpty()) {
                            view.cartTicketQuantity(response.cart.cartItems.get(0).quantity);
                        } else {
                            view.cartTicketQuantity(0);
                        }
                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        view.hideLoadingView();
                        view.showError(PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), e));
                    }
                });
    }
}
