/*
 * Blocking progress dialog. Built with the draw_dialog style, not cancelable, and stretched to
 * fill the window, it shows a progress bar and a message view from the downloading_dialog layout,
 * which callers update while work runs.
 */
package com.telvivo.sdk.android.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvivo.sdk.android.R;

public class CustomProgressDialog extends Dialog {
    private TextView progressText;
    private ProgressBar progressBar;

    public CustomProgressDialog(Context context, CharSequence title) {
        super(context, R.style.draw_dialog);
        setTitle(title);
        setCancelable(false);
        setContentView(R.layout.downloading_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressText = (TextView) findViewById(R.id.progressTextView);
    }

    public void updateProgress(int progress) {
        // Both updaters do nothing when the layout lacks the matching view.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }
    public void updateMessage(String message) {
        if (progressText != null) {
            progressText.setText(message);
        }
    }
}
