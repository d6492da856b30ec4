/*
 * Declares an interface with no methods, so it defines no calls.
 */
package com.belvinor.http.retrofitRestAdapter;

public interface TicketingAPI {
}
