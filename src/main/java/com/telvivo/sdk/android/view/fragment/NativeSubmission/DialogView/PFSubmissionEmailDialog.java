/*
 * Shows a bottom-sliding dialog for emailing a list of submissions. The static factory builds the
 * Dialog, inflates the layout, injects the presenter, finds the views and applies the theme, then
 * hands the dialog to UIUtils for display. Pressing send clears old field errors, shows the
 * loading view, and passes the three field texts and the submissions to the presenter. The
 * presenter answers through the view callbacks, which hide the loading view and then either mark a
 * field with an error or toast the send result, dismissing on success. Every dismissal reaches the
 * listener through the dismiss listener set in setupView.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.DialogView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmission;
import com.telvivo.sdk.android.presenter.Submission.PFSubmissionEmailPresenter;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.widget.JCClearableEditText;
import com.telvivo.sdk.android.view.widget.SingleToast;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

public class PFSubmissionEmailDialog implements PFSubmissionEmailPresenter.PFSubmissionEmailView, View.OnClickListener {
    /**
     * Toasted only on success; a failed send toasts the presenter's own error message instead.
     */
    private static final String EMAIL_SEND_SUCCESS_MESSAGE = "Email send success";

    /**
     * Package-visible so the members injector in this package can assign it. It stays null until
     * activityComponent.inject runs in the constructor, so init, which calls presenter.setView and
     * reads the theme, must run after injection.
     */
    @Inject
    PFSubmissionEmailPresenter presenter;

    private Dialog dialog;
    private PFEmailDialogListener listener;
    private View view;

    /**
     * The submissions to attach. Their count drives the attachment label, and the same list is
     * passed to the presenter on every send.
     */
    private ArrayList<PFSubmission> submissions;

    private View loadingView;
    private View toolbar;
    private ImageButton btnClose;
    private TextView txtTitle;
    private JCClearableEditText txtEmailTo;
    private JCClearableEditText txtSubject;
    private JCClearableEditText txtMessage;
    private TextView txtAttachments;
    private Button btnSend;

    public static PFSubmissionEmailDialog presentView(Activity activity, ActivityComponent activityComponent, ArrayList<PFSubmission> submissions,
                                                      final PFEmailDialogListener listener) {
        Dialog dlg = new Dialog(activity, R.style.draw_dialog_bottom_in);
        // Pan mode moves the window so the focused field stays visible when the keyboard opens,
        // rather than resizing the layout.
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        PFSubmissionEmailDialog emailDialog = new PFSubmissionEmailDialog(activity, activityComponent, dlg, submissions);
        // The dismiss lambda reads the listener field when the dismiss happens, so setting the
        // listener after construction still takes effect.
        emailDialog.setListener(listener);
        UIUtils.presentView(activity, dlg, emailDialog.view);

        return emailDialog;
    }

    /**
     * The order matters: the view must be inflated before init looks up its children, and
     * injection must finish before init touches the presenter.
     */
    private PFSubmissionEmailDialog(Activity activity, ActivityComponent activityComponent, Dialog dialog, ArrayList<PFSubmission> submissions) {
        this.dialog = dialog;
        this.submissions = submissions;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = inflater.inflate(R.layout.view_email_submissions, null);

        activityComponent.inject(this);
        init();
    }

    public void setListener(PFEmailDialogListener listener) {
        this.listener = listener;
    }

    private void init() {
        // Registers this dialog as the presenter's callback target before any send can be
        // triggered.
        this.presenter.setView(this);

        this.loadingView = view.findViewById(R.id.loading_view);
        this.toolbar = view.findViewById(R.id.tool_bar);

        this.btnClose = view.findViewById(R.id.btn_close);
        this.txtTitle = view.findViewById(R.id.txt_title);
        this.txtEmailTo = view.findViewById(R.id.txt_email_address);
        this.txtSubject = view.findViewById(R.id.txt_subject);
        this.txtMessage = view.findViewById(R.id.txt_message);
        this.txtAttachments = view.findViewById(R.id.txt_attachment);
        this.btnSend = view.findViewById(R.id.btn_send);

        setupView();
    }

    private void setupView() {
        applyTheme();

        // For example, 1 gives "1 Submission Attached" and 3 gives "3 Submissions Attached". An
        // empty list also takes the singular form, giving "0 Submission Attached".
        this.txtAttachments.setText(String.format(Locale.getDefault(), "%d Submission%s Attached", submissions.size(), submissions.size() > 1 ? "s" : ""));

        this.btnClose.setOnClickListener(this);
        this.btnSend.setOnClickListener(this);

        // Runs for every dismissal: the close button, a successful send, or any other way the
        // dialog is closed.
        this.dialog.setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onEmailDialogClosed();
            }
        });
    }

    private void applyTheme() {
        // When the service has no theme, all three colours keep their layout defaults. Otherwise
        // each colour prefers a non-empty hex string from PFStaticUITheme and falls back to the
        // theme object.
        if (this.presenter.getPfService().getTheme() != null) {
            /** -------------------------- customised app toolbar background ------------------------------*/
            int bgColor;
            if (!TextUtils.isEmpty(PFStaticUITheme.navigationBarBgColor)) {
                bgColor = MCUtils.hexToIntColor(PFStaticUITheme.navigationBarBgColor);
            } else {
                bgColor = this.presenter.getPfService().getTheme().getBackgroundColor();
            }
            this.toolbar.setBackgroundColor(bgColor);

            /** -------------------------- Title Color --------------------------------*/
            int titleColor;
            if (!TextUtils.isEmpty(PFStaticUITheme.navigationBarTitleColor)) {
                titleColor = MCUtils.hexToIntColor(PFStaticUITheme.navigationBarTitleColor);
            } else {
                titleColor = this.presenter.getPfService().getTheme().getFontColor();
            }
            this.txtTitle.setTextColor(titleColor);

            /** -------------------------- customised left button color ----------------------------*/
            Drawable navigationIcon = this.btnClose.getDrawable();
            // The close button may have no image, in which case tinting is skipped. SRC_IN
            // replaces the icon's colours while keeping its alpha shape.
            if (navigationIcon != null) {
                int iconColor;
                if (!TextUtils.isEmpty(PFStaticUITheme.navigationBarLeftButtonColor)) {
                    iconColor = MCUtils.hexToIntColor(PFStaticUITheme.navigationBarLeftButtonColor);
                }else{
                    iconColor = this.presenter.getPfService().getTheme().getFontColor();
                }
                navigationIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private void showLoadingView(boolean isShow) {
        this.loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            this.dialog.dismiss();
        } else if (v.getId() == R.id.btn_send) {
            checkAndSendEmail();
        }
    }

    private void checkAndSendEmail() {
        // The loading view is shown before validation, and every presenter callback hides it
        // again.
        showLoadingView(true);

        // Errors are cleared first because the subject and message failure callbacks decide focus
        // by checking which fields still hold an error. A stale error from an earlier attempt
        // would otherwise keep focus from moving.
        this.txtEmailTo.setError(null);
        this.txtSubject.setError(null);
        this.txtMessage.setError(null);

        this.presenter.checkAndSendSubmissions(this.txtEmailTo.getText().toString(), this.txtSubject.getText().toString(), this.txtMessage.getText().toString(), this.submissions);
    }

    @Override
    public void onSubmissionsEmailSent(boolean isSuccess, String errorMsg) {
        showLoadingView(false);

        // On failure the dialog stays open with the fields intact, so the user can retry.
        String message = isSuccess ? EMAIL_SEND_SUCCESS_MESSAGE : errorMsg;
        SingleToast.makeText(this.view.getContext(), message, Toast.LENGTH_SHORT).show();

        if (isSuccess) {
            this.dialog.dismiss();
        }
    }

    /**
     * The email error text comes from the presenter, while the subject and message errors use
     * fixed string resources.
     */
    @Override
    public void onEmailCheckFailed(String errorMsg) {
        showLoadingView(false);
        this.txtEmailTo.setError(errorMsg);
        this.txtEmailTo.requestFocus();
    }

    @Override
    public void onSubjectCheckFailed() {
        showLoadingView(false);
        this.txtSubject.setError(this.view.getContext().getString(R.string.email_subject_error));
        // Focus goes first to email, then subject, then message. The subject field takes focus
        // only if the email field has no error from this send.
        if (this.txtEmailTo.getError() == null) {
            this.txtSubject.requestFocus();
        }
    }

    @Override
    public void onMessageCheckFailed() {
        showLoadingView(false);
        this.txtMessage.setError(this.view.getContext().getString(R.string.email_message_error));
        // The message field takes focus only when neither earlier field holds an error.
        if (this.txtEmailTo.getError() == null && this.txtSubject.getError() == null) {
            this.txtMessage.requestFocus();
        }
    }

    /**
     * Called once the dialog is dismissed, for whatever reason.
     */
    public interface PFEmailDialogListener {
        void onEmailDialogClosed();
    }
}
