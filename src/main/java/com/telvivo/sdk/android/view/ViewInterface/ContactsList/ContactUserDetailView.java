/*
 * Contract for a contact detail view that sends texts and places calls.
 */
package com.telvivo.sdk.android.view.ViewInterface.ContactsList;

import android.content.Context;

public interface ContactUserDetailView {
    Context getContext();

    void sendSMS(String mobile);

    void phoneCall(String phone);
}
