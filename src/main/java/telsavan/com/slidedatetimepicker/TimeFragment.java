/*
 * Shows a TimePicker with the hour and minute from its argument Bundle, in 12- or 24-hour style
 * following the device setting. Each change goes to the parent fragment, cast to
 * TimeChangedListener, as hour of day, minute and a second of 0. The fragment must be a child of a
 * fragment that implements the interface.
 */
package telsavan.com.slidedatetimepicker;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

/**
 * Time page (hours and minutes) of the picker dialog. Every change goes to the parent fragment,
 * which implements TimeChangedListener; the seconds are reported as 0.
 */
public class TimeFragment extends Fragment {

    /**
     * Told of the time shown, by this page and by TimeWithSecondFragment.
     */
    public interface TimeChangedListener {
        /**
         * hour is 0-23 whatever style the picker shows.
         */
        void onTimeChanged(int hour, int minute, int second);
    }

    public static TimeFragment newInstance(int hour, int minute) {
        // Values travel in the arguments Bundle, which the system keeps on recreation.
        TimeFragment fragment = new TimeFragment();
        Bundle args = new Bundle();
        args.putInt("hour", hour);
        args.putInt("minute", minute);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time, container, false);
        TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);

        // Only the display style changes; the hour passed in and reported back stays 0-23.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
        // setHour and setMinute exist from API 23; older devices use setCurrentHour and
        // setCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(getArguments().getInt("hour"));
            timePicker.setMinute(getArguments().getInt("minute"));
        } else {
            timePicker.setCurrentHour(getArguments().getInt("hour"));
            timePicker.setCurrentMinute(getArguments().getInt("minute"));
        }

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            // A parent that does not implement TimeChangedListener throws ClassCastException on
            // the first change; seconds are always reported as 0.
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                ((TimeChangedListener) getParentFragment()).onTimeChanged(hourOfDay, minute, 0);
            }
        });
        return view;
    }
}
