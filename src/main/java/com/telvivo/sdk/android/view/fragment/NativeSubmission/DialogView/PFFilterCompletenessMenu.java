/*
 * Bottom dialog that lets the user filter by completeness: Any, Completed or Incomplete.
 * presentView builds the dialog, inflates the layout and marks the current choice. It then
 * attaches the listener and shows the view. A tap on an option dismisses the dialog, then reports
 * that option's localized string. A tap on the top area only dismisses it.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.DialogView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.util.UIUtils;

public class PFFilterCompletenessMenu implements View.OnClickListener {
    private Dialog dialog;
    private View view;
    private View btnAny;
    private View btnCompleted;
    private View btnIncomplete;
    private ImageView ivAnyCheckBox;
    private ImageView ivCompletedCheckBox;
    private ImageView ivIncompleteCheckBox;
    /**
     * The filter value the dialog opens with. It is compared with the completed and incomplete
     * string resources, ignoring letter case.
     */
    private String originalCompleteness;
    private PFFilterCompletenessMenuListener listener;

    public interface PFFilterCompletenessMenuListener{
        void onCompletenessSelected(String completeness);
    }

    /**
     * The listener is set before the dialog is shown, so a tap can never find it unset unless the
     * caller passed null.
     */
    public static PFFilterCompletenessMenu presentView(Activity activity, String originalCompleteness, PFFilterCompletenessMenuListener listener) {
        Dialog dlg = new Dialog(activity, R.style.draw_dialog_bottom_in);
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        PFFilterCompletenessMenu menu = new PFFilterCompletenessMenu(activity, dlg, originalCompleteness);
        menu.setListener(listener);
        UIUtils.presentView(activity, dlg, menu.view);
        return menu;
    }

    /**
     * Inflates with a null parent, so the layout's root layout params are not applied against a
     * container here.
     */
    private PFFilterCompletenessMenu(Activity activity, Dialog dialog, String originalCompleteness) {
        this.dialog = dialog;
        this.originalCompleteness = originalCompleteness;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_filter_completeness_menu, null);
        init();
    }

    private void setListener(PFFilterCompletenessMenuListener listener) {
        this.listener = listener;
    }

    private void init(){
        btnAny = view.findViewById(R.id.btn_any);
        btnCompleted = view.findViewById(R.id.btn_completed);
        btnIncomplete = view.findViewById(R.id.btn_incomplete);

        ivAnyCheckBox = (ImageView) view.findViewById(R.id.iv_any_checkbox);
        ivCompletedCheckBox = (ImageView) view.findViewById(R.id.iv_completed_checkbox);
        ivIncompleteCheckBox = (ImageView) view.findViewById(R.id.iv_incomplete_checkbox);
        setupView();
    }

    /**
     * Marks exactly one checkbox. A null value, or one that matches neither string, falls through
     * to Any. A value that differs from the completed string only in letter case still selects
     * Completed.
     */
    private void setupView() {
        Context context = view.getContext();
        if (originalCompleteness != null && originalCompleteness.equalsIgnoreCase(context.getString(R.string.completed))) {
            ivCompletedCheckBox.setImageDrawable(context.getResources().getDrawable(R.drawable.file_selected));
        }
        else if(originalCompleteness != null && originalCompleteness.equalsIgnoreCase(context.getString(R.string.incomplete))) {
            ivIncompleteCheckBox.setImageDrawable(context.getResources().getDrawable(R.drawable.file_selected));

        }
        else {
            ivAnyCheckBox.setImageDrawable(context.getResources().getDrawable(R.drawable.file_selected));
        }

        btnAny.setOnClickListener(this);
        btnCompleted.setOnClickListener(this);
        btnIncomplete.setOnClickListener(this);

        // Taps on the area above the options land here and close the menu without a selection.
        View topView = view.findViewById(R.id.top_view);
        topView.setOnClickListener(this);
    }

    /**
     * The dialog is dismissed before the listener is called, so the callback runs with the menu
     * already closing. A null listener just means the choice is dropped.
     */
    @Override
    public void onClick(View v) {
        Context context = view.getContext();
        if (v.getId() == R.id.btn_any) {
            dialog.dismiss();
            if (listener != null) listener.onCompletenessSelected(context.getString(R.string.any));
        }
        else if (v.getId() == R.id.btn_completed) {
            dialog.dismiss();
            if (listener != null) listener.onCompletenessSelected(context.getString(R.string.completed));
        }
        else if (v.getId() == R.id.btn_incomplete) {
            dialog.dismiss();
            if (listener != null) listener.onCompletenessSelected(context.getString(R.string.incomplete));
        }
        else if (v.getId() == R.id.top_view) {
            // Closes the menu without calling the listener, so the caller keeps its current
            // filter.
            dialog.dismiss();
        }
    }

}
