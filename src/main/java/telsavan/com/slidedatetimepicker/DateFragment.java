/*
 * Shows a DatePicker set from its argument Bundle and sends each date change to its parent
 * fragment, cast to DateChangedListener. It therefore has to be added as a child of a fragment
 * that implements that interface. A parent that does not implement it throws ClassCastException on
 * the first change.
 */
package telsavan.com.slidedatetimepicker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

/**
 * Date page of the picker dialog. Every change goes to the parent fragment, which implements
 * DateChangedListener.
 */
public class DateFragment extends Fragment {

    /**
     * month is zero-based, as DatePicker reports it.
     */
    public interface DateChangedListener {
        void onDateChanged(int year, int month, int day);
    }

    /**
     * month is zero-based as in Calendar; minDate is in milliseconds, 0 for none.
     */
    public static DateFragment newInstance(int year, int month, int day, long minDate) {
        DateFragment fragment = new DateFragment();
        // Values travel in the arguments Bundle, which the system keeps when it recreates the
        // fragment.
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        args.putLong("minDate", minDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date, container, false);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);

        long minDate = getArguments().getLong("minDate");
        // Zero or a negative value leaves the picker without a lower limit; the dialog passes 0
        // when it was given no minimum.
        if (minDate > 0) {
            datePicker.setMinDate(minDate);
        }

        // Sets the starting date and the change listener in one call; the year, month and day come
        // from the arguments set in newInstance.
        datePicker.init(getArguments().getInt("year"), getArguments().getInt("month"),
                getArguments().getInt("day"), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        ((DateChangedListener) getParentFragment()).onDateChanged(year, month, day);
                    }
                });
        return view;
    }
}
