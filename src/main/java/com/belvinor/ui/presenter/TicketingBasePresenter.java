/*
 * Base for ticketing presenters, holding the three network services that subclasses call and a
 * running flag that follows the screen lifecycle. initialize must run before any service is used,
 * because the service fields stay null until then.
 */
package com.belvinor.ui.presenter;

import android.content.Context;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ticketing.RetrofitTicketCartService;
import com.belvinor.API.network.ticketing.RetrofitTicketListingService;
import com.belvinor.API.network.ticketing.RetrofitTicketPaymentService;
import com.belvinor.API.network.ticketing.TicketCartService;
import com.belvinor.API.network.ticketing.TicketListingService;
import com.belvinor.API.network.ticketing.TicketPaymentService;
import com.belvinor.API.network.ticketing.response.APIResponse;
import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.API.network.ticketing.response.TicketCartResponse;

public abstract class TicketingBasePresenter implements Presenter {

    /**
     * Starts true, so a presenter counts as running right after creation, before any resume call;
     * pause and destroy both clear it.
     */
    protected boolean isRunning = true;

    public TicketListingService mTicketListingService;
    public TicketPaymentService mTicketPaymentService;
    public TicketCartService mTicketCartService;

    public void initialize(Context context) {
        // Each call replaces all three services with new Retrofit-backed instances.
        mTicketListingService = new RetrofitTicketListingService();
        mTicketCartService = new RetrofitTicketCartService();
        mTicketPaymentService = new RetrofitTicketPaymentService();
    }

    @Override
    public void resume() {
        isRunning = true;
    }

    @Override
    public void pause() {
        isRunning = false;
    }

    @Override
    public void destroy() {
        isRunning = false;
    }

    protected void getCart(Callback<TicketCartResponse> callback) {
    }

    public final void addItemToCart(Ticket ticket, int quantity, Callback<APIResponse> callback) {
    }

}
