/*
 * Shows a dialog in which the user picks one entry from a list of labels on a number picker.
 * newInstance stores the labels and a starting index in the fragment arguments, so they survive
 * the fragment being recreated. When the dialog is built, setupViews reads those arguments back to
 * set up the picker. Pressing select closes the dialog and reports the picked position, not the
 * label text, to a listener set separately through setListener. Cancel just closes the dialog.
 */
package com.belvinor.improved.booking.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.belvinor.R;

import java.util.ArrayList;

public class ValueSelectDialogFragment extends DialogFragment {
    public interface Listener{
        void onDialogIndexSelected(int index);
    }

    /**
     * Argument keys shared by newInstance and setupViews.
     */
    private static final String KEY_PREVIOUS_INDEX = "previous_index";
    private static final String KEY_LABELS = "labels";
    private NumberPicker mNumberPicker;

    private Listener mListener;


    /**
     * Use this rather than the constructor, because setupViews reads its labels and starting index
     * only from the arguments set here.
     */
    public static ValueSelectDialogFragment newInstance(ArrayList<String> labels, int previousIndex){
        ValueSelectDialogFragment fragment = new ValueSelectDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_LABELS, labels);
        bundle.putInt(KEY_PREVIOUS_INDEX, previousIndex);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The listener is held only in a field and not in the arguments, so it must be set again on
     * any new instance.
     */
    public void setListener(Listener listener){
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.label_select_session);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_value_select, null);
        alertDialogBuilder.setView(dialogView);

        // setupViews must run before create() so the picker exists and is filled by the time the
        // buttons can be pressed.
        setupViews(dialogView);

        alertDialogBuilder.setPositiveButton(R.string.action_select, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();

                if (mListener != null){
                    // The dialog has already been dismissed, but the picker field still holds the
                    // value to read. The listener gets nothing if none was set.
                    mListener.onDialogIndexSelected(getSelectedIndex());
                }
            }
        });

        alertDialogBuilder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        return alertDialogBuilder.create();
    }

    private int getSelectedIndex(){
        // The picker's value is the zero-based position in the labels list, because setupViews
        // sets its range to 0 through size - 1.
        return mNumberPicker.getValue();
    }

    private void setupViews(View parentView) {
        mNumberPicker = (NumberPicker) parentView.findViewById(R.id.number_picker);
        Bundle bundle = getArguments();
        final int previousIndex = bundle.getInt(KEY_PREVIOUS_INDEX);
        // The key string matches KEY_LABELS, so this reads the list stored by newInstance.
        ArrayList<String> labels = bundle.getStringArrayList("labels");


        mNumberPicker.setMinValue(0);
        // Positions run from 0 to size - 1, so three labels give 0 to 2, and an empty list would
        // give a maximum of -1.
        mNumberPicker.setMaxValue(labels.size() - 1);
        // The picker shows the labels in place of numbers, while getValue still returns the
        // position.
        mNumberPicker.setDisplayedValues(labels.toArray(new String[labels.size()]));
        // The starting index is applied last, after the range is set.
        mNumberPicker.setValue(previousIndex);
    }
}
