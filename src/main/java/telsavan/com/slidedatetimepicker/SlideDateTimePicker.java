package telsavan.com.slidedatetimepicker;

import android.support.v4.app.FragmentManager;

import java.util.Date;

/**
 * Date and time picker shown as a dialog with a date page and a time page that the user slides
 * between. The chosen moment goes to the SlideDateTimeListener. Made with the Builder:
 * <pre>
 * new SlideDateTimePicker.Builder(fragmentManager)
 *         .setListener(listener)
 *         .setInitialDate(date)
 *         .build()
 *         .show();
 * </pre>
 */
public class SlideDateTimePicker {

    private static final String TAG = "slideDateTimePicker";

    private final FragmentManager mFragmentManager;
    private SlideDateTimeListener mListener;
    private Date mInitialDate;
    private Date mMinDate;

    private SlideDateTimePicker(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Shows the picker dialog; the listener hears the chosen moment or the cancel.
     */
    public void show() {
        Date initialDate = mInitialDate == null ? new Date() : mInitialDate;

        SlideDateTimeDialogFragment dialogFragment =
                SlideDateTimeDialogFragment.newInstance(initialDate, mMinDate);
        dialogFragment.setListener(mListener);
        dialogFragment.show(mFragmentManager, TAG);
    }

    public static class Builder {

        private final SlideDateTimePicker mPicker;

        public Builder(FragmentManager fragmentManager) {
            mPicker = new SlideDateTimePicker(fragmentManager);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            mPicker.mListener = listener;
            return this;
        }

        /**
         * The moment the picker opens on; now when null.
         */
        public Builder setInitialDate(Date initialDate) {
            mPicker.mInitialDate = initialDate;
            return this;
        }

        /**
         * The earliest moment that can be chosen; none when null.
         */
        public Builder setMinDate(Date minDate) {
            mPicker.mMinDate = minDate;
            return this;
        }

        public SlideDateTimePicker build() {
            return mPicker;
        }
    }
}
