/*
 * Shows three wheel pickers for hour, minute and second and reports each change to the fragment
 * set as its target. newInstance stores the theme and the starting time in the arguments bundle.
 * onCreate casts the target fragment to the listener type. onCreateView inflates the layout under
 * a Holo theme and hands the start values to initView, which fills the pickers and wires them up.
 */
package telsavan.com.slidedatetimepicker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

/**
 * A fragment that displays hour, minute and second pickers.
 */
public class TimeWithSecondFragment extends Fragment {

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private NumberPicker secondPicker;

    /**
     * Labels for each value index, filled in initView with plain numbers that have no zero
     * padding, so index 5 shows "5".
     */
    private String[] hourTitles;
    private String[] minuteTitles;
    private String[] secondTitles;

    private TimeFragment.TimeChangedListener mCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null target casts without error and leaves mCallback null, which the change listener
        // checks before calling; any other non-matching target is rethrown with a clearer message.
        try {
            mCallback = (TimeFragment.TimeChangedListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Calling fragment must implement TimeFragment.TimeChangedListener interface");
        }
    }

    public static final TimeWithSecondFragment newInstance(int theme, int hour, int minute, int second) {
        TimeWithSecondFragment dialog = new TimeWithSecondFragment();
        Bundle args = new Bundle();
        args.putInt("theme", theme);
        args.putInt("hour", hour);
        args.putInt("minute", minute);
        args.putInt("second", second);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Missing keys read as 0, so a fragment built without newInstance starts at 0:0:0 with the
        // light theme.
        final int theme = getArguments().getInt("theme");
        final int hour = getArguments().getInt("hour");
        final int minute = getArguments().getInt("minute");
        final int second = getArguments().getInt("second");

        // Only theme value 1 selects dark Holo; any other value, such as 0 or 2, falls back to
        // Holo Light.
        Context contextThemeWrapper =
                new ContextThemeWrapper(getActivity(),
                        theme == 1 ?
                        android.R.style.Theme_Holo
                        : android.R.style.Theme_Holo_Light);
        // Inflating through a cloned inflater applies the wrapper's theme to the pickers only,
        // leaving the activity's theme unchanged.
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View view = localInflater.inflate(R.layout.fragment_time_with_second, container, false);
        hourPicker = (NumberPicker) view.findViewById(R.id.picker_hour);
        minutePicker = (NumberPicker) view.findViewById(R.id.picker_minute);
        secondPicker = (NumberPicker) view.findViewById(R.id.picker_second);

        initView(hour, minute, second);

        return view;
    }

    private void initView(int hour, int minute, int second) {

        final NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Reads all three pickers rather than only the changed one, so the callback always
                // gets a full time: moving minutes from 4 to 5 at 10:4:30 reports 10, 5, 30.
                if (mCallback != null) {
                    mCallback.onTimeChanged(hourPicker.getValue(),
                            minutePicker.getValue(), secondPicker.getValue());
                }
            }
        };

        hourTitles = new String[24];
        minuteTitles = new String[60];
        secondTitles = new String[60];

        for (int i=0; i<24; i++)
            hourTitles[i] = "" + i;
        for (int j=0; j<60; j++) {
            minuteTitles[j] = "" + j;
            secondTitles[j] = "" + j;
        }

        // disable the soft keyboard if it appears
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        secondPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        hourPicker.setOnValueChangedListener(listener);
        minutePicker.setOnValueChangedListener(listener);
        secondPicker.setOnValueChangedListener(listener);

        // The range is set before the labels because NumberPicker needs the displayed array to
        // hold at least max minus min plus one entries, which is 24 here.
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setDisplayedValues(hourTitles);
        hourPicker.setValue(hour);
        // With wrapping off, the wheel stops at each end instead of rolling from 23 back to 0.
        hourPicker.setWrapSelectorWheel(false);

        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setDisplayedValues(minuteTitles);
        minutePicker.setValue(minute);
        minutePicker.setWrapSelectorWheel(false);

        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setDisplayedValues(secondTitles);
        secondPicker.setValue(second);
        secondPicker.setWrapSelectorWheel(false);

    }

}
