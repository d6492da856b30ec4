/*
 * Callback for a dialog view to report that it has closed.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.DialogView;

public interface PFDialogBaseListener {
    void onDialogClosed();
}
