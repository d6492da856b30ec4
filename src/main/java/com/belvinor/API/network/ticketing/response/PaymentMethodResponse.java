/*
 * Reply listing the available payment methods, which Gson reads from the JSON key "methods".
 */
package com.belvinor.API.network.ticketing.response;

import java.util.List;

public class PaymentMethodResponse extends APIResponse {
    private List<PaymentMethod> methods;

    public List<PaymentMethod> getMethods() {
        return methods;
    }
}
