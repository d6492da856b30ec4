/*
 * Gson target carrying the payment reference string, read from the JSON key reference by field
 * name.
 */
package com.belvinor.improved.booking.network.request.response;

public class BookingPaymentResponse extends ApiResponse {
    private String reference;

    public String getReference() {
        return reference;
    }
}
