/*
 * Shows a bottom-sliding menu of actions for one or more chosen submissions. The constructor
 * inflates the layout and finds the seven action items. setupView then decides their visibility,
 * labels and clickability from the submission count, the permission flag and the select mode. Each
 * action tap dismisses the dialog and then calls the matching listener method, while taps on the
 * top_view or container areas only dismiss. Because the dismiss listener reports onDialogClosed,
 * an action tap produces both the action callback and the close callback.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.DialogView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.util.UIUtils;

public class PFSubmissionListSelectedMenu implements View.OnClickListener {
    private Dialog dialog;
    private PFSubmissionListSelectedMenuListener listener;
    /**
     * A count of zero or less greys every item and attaches no item listeners. A count of 1 versus
     * more changes which items are hidden and whether labels are plural.
     */
    private int submissionCount;
    private boolean isSelectMode;
    /**
     * Read only when exactly one submission is chosen; when false, edit and delete are hidden.
     */
    private boolean hasSubmissionPermitt;

    private View view;
    private TextView btnEdit;
    private TextView btnViewPDF;
    private TextView btnViewWord;
    private TextView btnMarkAsRead;
    private TextView btnExport;
    private TextView btnEmail;
    private TextView btnDelete;

    /**
     * The listener may be null; every callback site checks for null before calling it.
     */
    public static PFSubmissionListSelectedMenu presentView(Activity activity, PFSubmissionListSelectedMenuListener listener, int submissionCount, boolean hasSubmissionPermitt, boolean isSelectMode) {
        Dialog dlg = new Dialog(activity, R.style.draw_dialog_bottom_in);
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        PFSubmissionListSelectedMenu selectedMenu = new PFSubmissionListSelectedMenu(activity, dlg, submissionCount, hasSubmissionPermitt, isSelectMode);
        selectedMenu.setListener(listener);
        UIUtils.presentView(activity, dlg, selectedMenu.view);
        return selectedMenu;
    }

    private PFSubmissionListSelectedMenu(Activity activity, Dialog dialog, int submissionCount, boolean hasSubmissionPermitt, boolean isSelectMode) {
        this.dialog = dialog;
        this.submissionCount = submissionCount;
        this.isSelectMode = isSelectMode;
        this.hasSubmissionPermitt = hasSubmissionPermitt;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = inflater.inflate(R.layout.view_submission_selected_menu, null);

        init();
    }

    private void setListener(PFSubmissionListSelectedMenuListener listener) {
        this.listener = listener;
    }

    private void init() {
        this.btnEdit = view.findViewById(R.id.btn_edit);
        this.btnViewPDF = view.findViewById(R.id.btn_view_pdf);
        this.btnViewWord = view.findViewById(R.id.btn_view_word);
        this.btnMarkAsRead = view.findViewById(R.id.btn_mark_read);
        this.btnExport = view.findViewById(R.id.btn_export);
        this.btnEmail = view.findViewById(R.id.btn_email);
        this.btnDelete = view.findViewById(R.id.btn_delete);

        setupView();
    }

    private void setupView() {
        // Items are greyed only by text colour, not hidden. Because the else branch is skipped,
        // none of them gets a click listener, so tapping them does nothing.
        if (this.submissionCount <= 0) {
            this.btnEdit.setTextColor(this.view.getContext().getResources().getColor(R.color.grey_disabled_item));
            this.btnViewPDF.setTextColor(this.view.getContext().getResources().getColor(R.color.grey_disabled_item));
            this.btnViewWord.setTextColor(this.view.getContext().getResources().getColor(R.color.grey_disabled_item));
            this.btnMarkAsRead.setTextColor(this.view.getContext().getResources().getColor(R.color.grey_disabled_item));
            this.btnExport.setTextColor(this.view.getContext().getResources().getColor(R.color.grey_disabled_item));
            this.btnEmail.setTextColor(this.view.getContext().getResources().getColor(R.color.grey_disabled_item));
            this.btnDelete.setTextColor(this.view.getContext().getResources().getColor(R.color.grey_disabled_item));
        } else {
            // For example, a count of 1 without permission hides edit and delete, and a count of 1
            // with permission shows everything. A count of 3 hides edit, PDF, Word and the Word
            // divider whatever the permission, while delete stays visible.
            if (this.submissionCount == 1 && !this.hasSubmissionPermitt) {
                this.btnEdit.setVisibility(View.GONE);
                this.btnDelete.setVisibility(View.GONE);
            } else if (this.submissionCount > 1) {
                this.btnEdit.setVisibility(View.GONE);
                this.btnViewPDF.setVisibility(View.GONE);
                this.btnViewWord.setVisibility(View.GONE);
                this.view.findViewById(R.id.divider_view_word).setVisibility(View.GONE);
            }

            // Each resource string is formatted with a phrase that exists only in select mode.
            // With 2 chosen the phrase is "selected submissions " and with 1 it is "selected
            // submission ", both with a trailing space. Outside select mode an empty string is
            // inserted.
            this.btnMarkAsRead.setText(String.format(this.view.getContext().getString(R.string.menu_item_mark_submission_read), isSelectMode ? "selected submission" + (this.submissionCount > 1 ? "s " : " ") : ""));
            this.btnExport.setText(String.format(this.view.getContext().getString(R.string.menu_item_export), isSelectMode ? "selected submission" + (this.submissionCount > 1 ? "s " : " ") : ""));
            this.btnEmail.setText(String.format(this.view.getContext().getString(R.string.menu_item_email), isSelectMode ? "selected submission" + (this.submissionCount > 1 ? "s " : " ") : ""));
            this.btnDelete.setText(String.format(this.view.getContext().getString(R.string.menu_item_delete), isSelectMode ? "selected submission" + (this.submissionCount > 1 ? "s " : " ") : ""));

            this.btnEdit.setOnClickListener(this);
            this.btnViewPDF.setOnClickListener(this);
            this.btnViewWord.setOnClickListener(this);
            this.btnMarkAsRead.setOnClickListener(this);
            this.btnExport.setOnClickListener(this);
            this.btnEmail.setOnClickListener(this);
            this.btnDelete.setOnClickListener(this);
        }

        // The outside-tap areas are wired in every case, so the menu can still be closed when all
        // items are disabled.
        this.view.findViewById(R.id.top_view).setOnClickListener(this);
        this.view.findViewById(R.id.container).setOnClickListener(this);

        // Fires after action taps too, since each action dismisses the dialog first.
        this.dialog.setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onDialogClosed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every action branch dismisses before calling the listener. With a null listener the tap
        // only closes the menu.
        if (v.getId() == R.id.btn_edit) {
            this.dialog.dismiss();
            if (listener != null) {
                listener.onSelectedMenuEditClicked();
            }
        } else if (v.getId() == R.id.btn_view_pdf) {
            this.dialog.dismiss();
            if (listener != null) {
                listener.onSelectedMenuViewPDFClicked();
            }
        } else if (v.getId() == R.id.btn_view_word) {
            this.dialog.dismiss();
            if (listener != null) {
                listener.onSelectedMenuViewWordClicked();
            }
        } else if (v.getId() == R.id.btn_mark_read) {
            this.dialog.dismiss();
            if (listener != null) {
                listener.onMarkAsReadClicked();
            }
        } else if (v.getId() == R.id.btn_export) {
            this.dialog.dismiss();
            if (listener != null) {
                listener.onExportSubmissionClicked();
            }
        } else if (v.getId() == R.id.btn_email) {
            this.dialog.dismiss();
            if (listener != null) {
                listener.onEmailSubmissionClicked();
            }
        } else if (v.getId() == R.id.btn_delete) {
            this.dialog.dismiss();
            if (listener != null) {
                listener.onDeleteSubmissionClicked();
            }
        } else if (v.getId() == R.id.top_view || v.getId() == R.id.container) {
            this.dialog.dismiss();
        }
    }

    /**
     * onDialogClosed, called from the dismiss listener, comes from the base interface rather than
     * being declared here.
     */
    public interface PFSubmissionListSelectedMenuListener extends PFDialogBaseListener {
        void onSelectedMenuEditClicked();

        void onSelectedMenuViewPDFClicked();

        void onSelectedMenuViewWordClicked();

        void onMarkAsReadClicked();

        void onExportSubmissionClicked();

        void onEmailSubmissionClicked();

        void onDeleteSubmissionClicked();
    }
}
