/*
 * Form list view that is also told when a pending form's submission starts or fails.
 */
package com.telvivo.sdk.android.view.ViewInterface;

import com.telvivo.sdk.android.model.PFForm;

public interface NativePendingListView extends NativeFormListView {

    void didBeginSubmitForm(PFForm pfForm);

    void didFailToSubmitForm(PFForm pfForm);
}
