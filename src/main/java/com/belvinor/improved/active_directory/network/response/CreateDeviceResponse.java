/*
 * Response holding the id of a created device; isSuccess reports true for every instance, whatever
 * the content.
 */
package com.belvinor.improved.active_directory.network.response;

import com.belvinor.improved.booking.network.request.response.ApiResponse;

public class CreateDeviceResponse  extends ApiResponse {

    private String id;

    public String getId() {
        return id;
    }

    @Override
    public boolean isSuccess() {
        return true;
    }
}
