/*
 * Shows a bottom-sliding menu of whole-list actions: select, select all, export all, delete all
 * and view report. Three flags hide the optional items. A non-positive count greys the four list
 * actions and leaves them unclickable, and each accepted tap dismisses the dialog before calling
 * the listener. No dismiss listener is set, so closing the menu without choosing an action
 * produces no callback.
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

public class PFSubmissionListStandardMenu implements View.OnClickListener {
    private Dialog dialog;
    private PFSubmissionListStandardMenuListener listener;
    private int submissionCount;
    private boolean showDeleteAll;
    private boolean showExportAll;
    /**
     * Unlike the other actions, view report does not depend on the submission count.
     */
    private boolean showViewReport;

    private View view;
    private TextView btnSelect;
    private TextView btnSelectAll;
    private TextView btnExportAll;
    private TextView btnDeleteAll;
    private TextView btnViewReport;

    public static PFSubmissionListStandardMenu presentView(Activity activity, PFSubmissionListStandardMenuListener listener, int submissionCount, boolean showDeleteAll, boolean showExportAll, boolean showViewReport) {
        Dialog dlg = new Dialog(activity, R.style.draw_dialog_bottom_in);
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        PFSubmissionListStandardMenu standardMenu = new PFSubmissionListStandardMenu(activity, dlg, submissionCount, showDeleteAll, showExportAll, showViewReport);
        standardMenu.setListener(listener);
        UIUtils.presentView(activity, dlg, standardMenu.view);

        return standardMenu;
    }

    private PFSubmissionListStandardMenu(Activity activity, Dialog dialog, int submissionCount, boolean showDeleteAll, boolean showExportAll, boolean showViewReport) {
        this.dialog = dialog;
        this.submissionCount = submissionCount;
        this.showDeleteAll = showDeleteAll;
        this.showExportAll = showExportAll;
        this.showViewReport = showViewReport;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = inflater.inflate(R.layout.view_submission_standard_menu, null);

        init();
    }

    private void setListener(PFSubmissionListStandardMenuListener listener) {
        this.listener = listener;
    }

    private void init() {
        this.btnSelect = view.findViewById(R.id.btn_select);
        this.btnSelectAll = view.findViewById(R.id.btn_select_all);
        this.btnExportAll = view.findViewById(R.id.btn_export_all);
        this.btnDeleteAll = view.findViewById(R.id.btn_delete_all);
        this.btnViewReport = view.findViewById(R.id.btn_view_report);

        setupView();
    }

    private void setupView() {
        // Visibility is set before the count check. Hidden items may still receive click listeners
        // below, but GONE views cannot be tapped.
        this.btnDeleteAll.setVisibility(this.showDeleteAll ? View.VISIBLE : View.GONE);
        this.btnExportAll.setVisibility(this.showExportAll ? View.VISIBLE : View.GONE);
        this.btnViewReport.setVisibility(this.showViewReport ? View.VISIBLE : View.GONE);

        // For example, with a count of 0, select, select all, export all and delete all are greyed
        // and have no listener. View report stays active because its listener is attached outside
        // this branch.
        if (this.submissionCount <= 0) {
            this.btnSelect.setTextColor(this.view.getContext().getResources().getColor(R.color.grey_disabled_item));
            this.btnSelectAll.setTextColor(this.view.getContext().getResources().getColor(R.color.grey_disabled_item));
            this.btnExportAll.setTextColor(this.view.getContext().getResources().getColor(R.color.grey_disabled_item));
            this.btnDeleteAll.setTextColor(this.view.getContext().getResources().getColor(R.color.grey_disabled_item));
        } else {
            this.btnSelect.setOnClickListener(this);
            this.btnSelectAll.setOnClickListener(this);
            this.btnExportAll.setOnClickListener(this);
            this.btnDeleteAll.setOnClickListener(this);
        }

        // Always wired, so view report works whenever it is visible, even with no submissions.
        this.btnViewReport.setOnClickListener(this);
        // The top area only dismisses and reports nothing to the listener.
        this.view.findViewById(R.id.top_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each action dismisses first and then notifies the listener if one is set. With a null
        // listener the tap only closes the menu.
        if (v.getId() == R.id.btn_select) {
            this.dialog.dismiss();
            if (listener != null) {
                this.listener.onSelectClicked();
            }
        } else if (v.getId() == R.id.btn_select_all) {
            this.dialog.dismiss();
            if (listener != null) {
                this.listener.onSelectAllClicked();
            }
        } else if (v.getId() == R.id.btn_export_all) {
            this.dialog.dismiss();
            if (listener != null) {
                this.listener.onExportAllClicked();
            }
        } else if (v.getId() == R.id.btn_delete_all) {
            this.dialog.dismiss();
            if (listener != null) {
                this.listener.onDeleteAllClicked();
            }
        }  else if (v.getId() == R.id.top_view) {
            this.dialog.dismiss();
        } else if (v.getId() == R.id.btn_view_report) {
            this.dialog.dismiss();
            if (listener != null) {
                this.listener.onViewReportClicked();
            }
        }
    }

    /**
     * Has no close callback, so the host is told nothing when the menu is dismissed without a
     * choice.
     */
    public interface PFSubmissionListStandardMenuListener {
        void onSelectClicked();

        void onSelectAllClicked();

        void onExportAllClicked();

        void onDeleteAllClicked();

        void onViewReportClicked();
    }
}
