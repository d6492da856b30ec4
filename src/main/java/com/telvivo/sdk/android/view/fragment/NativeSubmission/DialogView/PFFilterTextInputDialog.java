/*
 * Shows a bottom-sheet dialog with one text field, configured by an int view type for a title,
 * user, reference or saved-filter-name entry. presentView builds the dialog, and setupView sets
 * the heading, hint, button label and starting text for that type. The save and clear buttons
 * share one path in onClick: both report through the listener, Clear sends an empty string, and
 * both close the dialog. In save-filter mode an empty field blocks both buttons and shows an error
 * instead. Every close goes through dismiss, which hides the soft keyboard first.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.DialogView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.widget.JCClearableEditText;

public class PFFilterTextInputDialog implements View.OnClickListener {

    /**
     * Plain int constants with no annotation to restrict them, so any int is accepted; an unknown
     * value gets an empty heading and hint and a Done button.
     */
    public static final int INPUT_TYPE_FILTER_TITLE = 0;
    public static final int INPUT_TYPE_FILTER_USER = 1;
    public static final int INPUT_TYPE_FILTER_SAVE_FILTER = 2;
    public static final int INPUT_TYPE_FILTER_REFERENCE = 3;

    private View view;
    private Dialog dialog;
    private String originalText;
    private TextView txtTitle;
    private JCClearableEditText txtInput;
    private Button btnSave;
    private Button btnClear;
    private PFFilterTextInputDialogListener listener;
    private int viewType;

    /**
     * The caller's view type is returned unchanged in onTextInput, so one listener can serve
     * several filter fields.
     */
    public static PFFilterTextInputDialog presentView(Activity activity, int viewType, String originalText, PFFilterTextInputDialogListener listener) {
        Dialog dlg = new Dialog(activity, R.style.draw_dialog_bottom_in);
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        PFFilterTextInputDialog dialog = new PFFilterTextInputDialog(activity, viewType, dlg, originalText);
        dialog.setListener(listener);

        UIUtils.presentView(activity, dlg, dialog.view);
        return dialog;
    }

    private PFFilterTextInputDialog(Activity activity,
                                    int viewType,
                                    Dialog dialog,
                                    String originalText) {
        this.viewType = viewType;
        this.dialog = dialog;
        this.originalText = originalText;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_text_input , null);

        init();
    }

    public void setListener(PFFilterTextInputDialogListener listener) {
        this.listener = listener;
    }

    private void init() {
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtInput = (JCClearableEditText) view.findViewById(R.id.txt_input);
        btnSave = (Button) view.findViewById(R.id.btn_save);
        btnClear = (Button) view.findViewById(R.id.btn_clear);

        setupView();
    }

    private void setupView() {
        String title = "";
        String hint = "";
        String buttonTitle = "Done";

        // Clear is made visible only for the title and user types; for the other types its
        // visibility is left as the layout sets it.
        if (viewType == INPUT_TYPE_FILTER_TITLE) {
            title = "Title";
            hint = "Title";
            btnClear.setVisibility(View.VISIBLE);
        } else if (viewType == INPUT_TYPE_FILTER_USER) {
            title = "User";
            hint = "User name";
            btnClear.setVisibility(View.VISIBLE);
        } else if (viewType == INPUT_TYPE_FILTER_SAVE_FILTER) {
            title = "Save Filter";
            hint = "Filter name";
            buttonTitle = "Save";
        } else if (viewType == INPUT_TYPE_FILTER_REFERENCE) {
            title = "Reference";
            hint = "Reference";
            buttonTitle = "Done";
        }

        txtTitle.setText(title);
        txtInput.setHint(hint);
        btnSave.setText(buttonTitle);

        // The word "any", in any case, counts as no value, so the field stays empty and shows the
        // hint.
        if (!TextUtils.isEmpty(originalText) && !originalText.equalsIgnoreCase("any")) {
            txtInput.setText(originalText);
            // This puts the cursor after the prefilled text, so typing adds to it.
            txtInput.setSelection(txtInput.getText().length());
        }

        view.findViewById(R.id.top_view).setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_view) {
            // No early return is needed after this because top_view matches neither button below.
            dismiss();
        }

        if (v.getId() == R.id.btn_save || v.getId() == R.id.btn_clear) {
            // The emptiness check runs for Clear as well, so in save-filter mode an empty field
            // blocks both buttons and the dialog stays open.
            if (viewType == PFFilterTextInputDialog.INPUT_TYPE_FILTER_SAVE_FILTER && TextUtils.isEmpty(txtInput.getText().toString())) {
                txtInput.setError("Filter name cannot be empty");
            } else {
                if (listener != null) {
                    // Clear sends an empty string rather than the typed text. Text is passed as
                    // typed, without trimming, so "  " counts as not empty.
                    listener.onTextInput(viewType, v.getId() == R.id.btn_clear ? "" : txtInput.getText().toString());
                }
                dismiss();
            }
        }
    }

    private void dismiss() {
        // The keyboard is closed before the dialog goes away, so it is not left over the activity.
        MCUtils.closeSoftKeyboard(view);
        dialog.dismiss();
    }

    /**
     * Receives the dialog's view type and the entered text, or an empty string after Clear.
     */
    public interface PFFilterTextInputDialogListener {
        void onTextInput(int type, String text);
    }
}
