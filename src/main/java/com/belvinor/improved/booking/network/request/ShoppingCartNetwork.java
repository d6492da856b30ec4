/*
 * Turns cart operations into calls on the injected BookingNetwork and passes each asynchronous
 * result on to a small per-operation callback interface. Adding a booking first formats the
 * proposal's dates into the API string formats, and its times too when the booking type needs
 * them. Listing and removing pass the cart id straight through. Every request is enqueued, so
 * results arrive later through DefaultApiCallback, whose success and error hooks map one-to-one
 * onto the caller's callback. The network field is filled by member injection after construction,
 * so no request method may run before that.
 */
package com.belvinor.improved.booking.network.request;

import com.belvinor.improved.booking.model.Booking;
import com.belvinor.improved.booking.model.BookingProposal;
import com.belvinor.improved.booking.network.BookingNetwork;
import com.belvinor.improved.booking.network.DefaultApiCallback;
import com.belvinor.improved.booking.network.request.response.BookingCartItemResponse;
import com.belvinor.improved.booking.network.request.response.BookingCartItemsResponse;
import com.belvinor.improved.booking.utils.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.inject.Inject;

public class ShoppingCartNetwork {

    /**
     * Set by ShoppingCartNetwork_MembersInjector after the constructor returns, not by the
     * constructor itself.
     */
    @Inject
    BookingNetwork network;

    private final DateFormat mDateFormatter;
    private final DateFormat mTimeFormatter;

    @Inject
    public ShoppingCartNetwork() {
        // Patterns come from DateUtils; each instance keeps one formatter of each kind and reuses
        // it for every add request.
        mDateFormatter = new SimpleDateFormat(DateUtils.API_DATE_FORMAT);
        mTimeFormatter = new SimpleDateFormat(DateUtils.API_TIME_FORMAT);
    }

    public void addBookingToCart(String cartId, BookingProposal proposal, final AddCallBack callback) {
        Booking.Type type = proposal.getBooking().getType();
        String strDateStart = mDateFormatter.format(proposal.getStartDate());
        String strDateEnd = mDateFormatter.format(proposal.getEndDate());

        // Times stay null unless the type needs them: a DAILY booking sends neither, a FLEXIBLE
        // booking sends a start and an end time, and any other type sends only a start time.
        String strTimeStart = null;
        String strTimeEnd = null;
        if (type != Booking.Type.DAILY) {
            strTimeStart = mTimeFormatter.format(proposal.getStartTime());
        }

        if (type == Booking.Type.FLEXIBLE) {
            strTimeEnd = mTimeFormatter.format(proposal.getEndTime());
        }

        // Any time string left null above is passed to cartAdd unchanged, alongside the id of the
        // proposal's booking.
        network.cartAdd(
            cartId, proposal.getBooking().getId(), strDateStart, strDateEnd, strTimeStart, strTimeEnd
        ).enqueue(new DefaultApiCallback<BookingCartItemResponse>() {
            @Override
            public void onApiSuccess(BookingCartItemResponse response) {
                callback.onAddToCartSuccess(response);
            }

            @Override
            public void onAnyError(String error) {
                callback.onAddToCartFailed(error);
            }
        });

    }

    public void requestCart(String cartId, final CartCallBack callback) {
        network.cartList(cartId).enqueue(new DefaultApiCallback<BookingCartItemsResponse>() {
            @Override
            public void onApiSuccess(BookingCartItemsResponse response) {
                callback.onCartLoaded(response);
            }

            @Override
            public void onAnyError(String error) {
                callback.onCartFailed(error);
            }
        });
    }

    public void removeItemFromCart(String cartId, String id, final RemoveCallBack callback) {
        network.cartRemove(cartId, id).enqueue(new DefaultApiCallback<BookingCartItemResponse>() {
            @Override
            public void onApiSuccess(BookingCartItemResponse response) {
                callback.onRemoveItemSuccess(response);
            }

            @Override
            public void onAnyError(String error) {
                callback.onRemoveItemFailed(error);
            }
        });
    }

    public void clearCart() {
    }

    public interface AddCallBack {
        void onAddToCartSuccess(BookingCartItemResponse response);
        void onAddToCartFailed(String error);
    }

    public interface CartCallBack {
        void onCartLoaded(BookingCartItemsResponse response);
        void onCartFailed(String error);
    }

    public interface RemoveCallBack {
        void onRemoveItemSuccess(BookingCartItemResponse response);
        void onRemoveItemFailed(String error);
    }
}
