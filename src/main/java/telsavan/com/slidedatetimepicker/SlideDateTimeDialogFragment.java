/*
 * Keeps the moment being chosen in one Calendar and shows it in a two-page pager: page 0 is the
 * date, page 1 is the time. onCreate seeds the Calendar from the arguments, or from saved state
 * after recreation, and clears seconds and milliseconds. The pages are built from the Calendar and
 * report edits back through the two listener interfaces, which update the Calendar and the tab
 * labels. OK raises the moment to minDate if needed and passes it to the listener. Cancel, back or
 * a touch outside the dialog report a cancel.
 */
package telsavan.com.slidedatetimepicker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Calendar;
import java.util.Date;

/**
 * The dialog of SlideDateTimePicker: a pager with the date page and the time page, tabs naming the
 * chosen date and time (a tap slides to that page), and Cancel / OK.
 */
public class SlideDateTimeDialogFragment extends DialogFragment
        implements DateFragment.DateChangedListener, TimeFragment.TimeChangedListener {

    /**
     * Argument keys read in onCreate; STATE_DATE holds the edited moment across recreation.
     */
    private static final String ARG_INITIAL_DATE = "initialDate";
    private static final String ARG_MIN_DATE = "minDate";
    private static final String STATE_DATE = "date";

    private SlideDateTimeListener mListener;
    /**
     * The single copy of the selection: pages write into it, and the tabs and OK read it.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    /**
     * 0 means no lower limit; newInstance stores 0 when minDate is null.
     */
    private long mMinDate;

    private ViewPager mViewPager;
    private Button mDateTab;
    private Button mTimeTab;

    /**
     * minDate may be null for no lower limit.
     */
    public static SlideDateTimeDialogFragment newInstance(Date initialDate, Date minDate) {
        SlideDateTimeDialogFragment fragment = new SlideDateTimeDialogFragment();
        Bundle args = new Bundle();
        // initialDate must not be null, because its getTime is read.
        args.putLong(ARG_INITIAL_DATE, initialDate.getTime());
        args.putLong(ARG_MIN_DATE, minDate == null ? 0 : minDate.getTime());
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(SlideDateTimeListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);

        mMinDate = getArguments().getLong(ARG_MIN_DATE);
        // On recreation the saved moment replaces the initial one, so edits survive a rotation.
        long date = savedInstanceState == null ? getArguments().getLong(ARG_INITIAL_DATE)
                : savedInstanceState.getLong(STATE_DATE);
        mCalendar.setTimeInMillis(date);
        // The pages show only hours and minutes, so 10:15:42.500 opens as 10:15:00.000.
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_DATE, mCalendar.getTimeInMillis());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slide_date_time_picker, container, false);

        mDateTab = (Button) view.findViewById(R.id.dateTab);
        mTimeTab = (Button) view.findViewById(R.id.timeTab);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mViewPager.setAdapter(new PagesAdapter());

        mDateTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab positions match getItem: 0 is the date page and 1 is the time page.
                mViewPager.setCurrentItem(0);
            }
        });
        mTimeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });

        view.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not go through onCancel, so the listener hears the cancel once.
                mListener.onDateTimeCancel();
                dismiss();
            }
        });
        view.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a moment before the earliest allowed one becomes that moment
                if (mMinDate > 0 && mCalendar.getTimeInMillis() < mMinDate) {
                    // With minDate at 09:00 and 08:30 chosen on the same day, 09:00 is delivered.
                    mCalendar.setTimeInMillis(mMinDate);
                }
                mListener.onDateTimeSet(mCalendar.getTime());
                dismiss();
            }
        });

        // Runs after the tab buttons are found, because updateTabs writes into them.
        updateTabs();
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back press or a touch outside the dialog.
        super.onCancel(dialog);
        mListener.onDateTimeCancel();
    }

    @Override
    public void onDateChanged(int year, int month, int day) {
        // This set call leaves hour, minute and second as they are, so only the date part changes;
        // month is zero-based.
        mCalendar.set(year, month, day);
        updateTabs();
    }

    @Override
    public void onTimeChanged(int hour, int minute, int second) {
        // HOUR_OF_DAY takes 0-23, as TimePicker reports it.
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        mCalendar.set(Calendar.SECOND, second);
        updateTabs();
    }

    private void updateTabs() {
        Date date = mCalendar.getTime();
        // Uses the device locale's medium date format and its 12- or 24-hour time format.
        mDateTab.setText(DateFormat.getMediumDateFormat(getActivity()).format(date));
        mTimeTab.setText(DateFormat.getTimeFormat(getActivity()).format(date));
    }

    private class PagesAdapter extends FragmentPagerAdapter {

        PagesAdapter() {
            // The child fragment manager makes this dialog the pages' getParentFragment, which
            // their listener casts need.
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return DateFragment.newInstance(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH), mMinDate);
            }
            // Any position other than 0 gives the time page; it receives no minDate, so the check
            // on OK enforces the limit.
            return TimeFragment.newInstance(mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE));
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
