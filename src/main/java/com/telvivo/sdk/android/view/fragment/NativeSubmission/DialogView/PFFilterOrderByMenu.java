/*
 * Shows a bottom-sheet dialog with four sort choices, ticks the one that matches the caller's
 * current order, and reports the chosen order as its localized label string. presentView builds
 * the dialog and menu and attaches the listener. setupView marks the checkbox and wires the
 * clicks, and onClick closes the dialog before reporting a choice. The value passed back is the
 * same string resource that setupView compares against, so passing it back as originalOrder on the
 * next opening ticks the same row.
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

public class PFFilterOrderByMenu implements View.OnClickListener {

    private View view;
    private Dialog dialog;
    private View btnTitle;
    private View btnLatestFirst;
    private View btnOldestFirst;
    private View btnFormName;
    private ImageView ivTitleCheckBox;
    private ImageView ivLatestFirstCheckBox;
    private ImageView ivOldestFirstCheckBox;
    private ImageView ivFormNameCheckBox;
    private PFFilterOrderByMenuListener listener;
    /**
     * The order last chosen, compared case-insensitively against the localized labels; it may be
     * null.
     */
    private String originalOrder;

    public static PFFilterOrderByMenu presentView(Activity activity, String originalOrder, PFFilterOrderByMenuListener listener) {
        Dialog dlg = new Dialog(activity, R.style.draw_dialog_bottom_in);
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        PFFilterOrderByMenu menu = new PFFilterOrderByMenu(activity, dlg, originalOrder);
        menu.setListener(listener);

        UIUtils.presentView(activity, dlg, menu.view);
        return menu;
    }

    private PFFilterOrderByMenu(Activity activity, Dialog dialog, String originalOrder) {
        this.dialog = dialog;
        this.originalOrder = originalOrder;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_filter_order_by_menu , null);

        init();
    }

    private void setListener(PFFilterOrderByMenuListener listener) {
        this.listener = listener;
    }

    private void init() {
        btnTitle = view.findViewById(R.id.btn_title);
        btnLatestFirst = view.findViewById(R.id.btn_latest_first);
        btnOldestFirst = view.findViewById(R.id.btn_oldest_first);
        btnFormName = view.findViewById(R.id.btn_form_name);
        ivTitleCheckBox = (ImageView) view.findViewById(R.id.iv_title_checkbox);
        ivLatestFirstCheckBox = (ImageView) view.findViewById(R.id.iv_latest_checkbox);
        ivOldestFirstCheckBox = (ImageView) view.findViewById(R.id.iv_oldest_checkbox);
        ivFormNameCheckBox = (ImageView) view.findViewById(R.id.iv_form_name_checkbox);

        setupView();
    }

    private void setupView() {
        Context context = view.getContext();

        // Only one checkbox is ticked. Null, the latest-first label, or any string that matches
        // none of the labels falls through to latest first.
        if (originalOrder != null && originalOrder.equalsIgnoreCase(context.getString(R.string.title))) {
            // The only change here is to replace the tick drawable; checkboxes that are not ticked
            // keep the drawable the layout gives them.
            ivTitleCheckBox.setImageDrawable(context.getResources().getDrawable(R.drawable.file_selected));
        } else if (originalOrder != null && originalOrder.equalsIgnoreCase(context.getString(R.string.oldest_first))) {
            ivOldestFirstCheckBox.setImageDrawable(context.getResources().getDrawable(R.drawable.file_selected));
        } else if (originalOrder != null && originalOrder.equalsIgnoreCase(context.getString(R.string.form_name))) {
            ivFormNameCheckBox.setImageDrawable(context.getResources().getDrawable(R.drawable.file_selected));
        } else {
            ivLatestFirstCheckBox.setImageDrawable(context.getResources().getDrawable(R.drawable.file_selected));
        }

        btnTitle.setOnClickListener(this);
        btnLatestFirst.setOnClickListener(this);
        btnOldestFirst.setOnClickListener(this);
        btnFormName.setOnClickListener(this);
        view.findViewById(R.id.top_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The labels come from the view's context, so the reported string depends on the current
        // locale, as the comparison in setupView does.
        Context context = view.getContext();

        if (v.getId() == R.id.btn_title) {
            // The dialog is dismissed before the listener runs, so the listener sees a closed
            // menu.
            dialog.dismiss();
            if (listener != null) {
                listener.onOrderSelected(context.getString(R.string.title));
            }
        } else if (v.getId() == R.id.btn_latest_first) {
            dialog.dismiss();
            if (listener != null) {
                listener.onOrderSelected(context.getString(R.string.latest_first));
            }
        } else if (v.getId() == R.id.btn_oldest_first) {
            dialog.dismiss();
            if (listener != null) {
                listener.onOrderSelected(context.getString(R.string.oldest_first));
            }
        } else if (v.getId() == R.id.btn_form_name) {
            dialog.dismiss();
            if (listener != null) {
                listener.onOrderSelected(context.getString(R.string.form_name));
            }
        } else if (v.getId() == R.id.top_view) {
            dialog.dismiss();
        }
    }

    /**
     * Receives the localized label of the chosen row, never null.
     */
    public interface PFFilterOrderByMenuListener {
        void onOrderSelected(String order);
    }
}
