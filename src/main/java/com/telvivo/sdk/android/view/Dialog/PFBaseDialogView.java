/*
 * Base for dialog content views that share one dialog and expose a content view.
 */
package com.telvivo.sdk.android.view.Dialog;

import android.app.Dialog;
import android.view.View;

public abstract class PFBaseDialogView {
    protected Dialog dialog;

    public void dismiss(){
        dialog.dismiss();
    }

    public abstract View getView();
}
