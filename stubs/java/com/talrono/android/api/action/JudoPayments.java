// Stands in for the Judo payment API (com.talrono.android.api): outside code that no registry
// serves. Payments are not rebuilt; see PaymentAction.
package com.talrono.android.api.action;

import android.content.Context;

/**
 * Holds the merchant credentials the payment calls would use.
 */
public class JudoPayments {

    private static String apiToken;
    private static String apiSecret;
    private static String judoId;
    private static int serverId;

    public static void init(Context context, String token, String secret, String judoID, int server) {
        apiToken = token;
        apiSecret = secret;
        judoId = judoID;
        serverId = server;
    }
}
