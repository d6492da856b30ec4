/*
 * Contract a contacts host view implements to supply its Android context.
 */
package com.telvivo.sdk.android.view.ViewInterface.ContactsList;

import android.content.Context;

public interface ContactListNativeHostView {

    Context getContext();

}
