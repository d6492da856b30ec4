/*
 * Shows a bottom-sheet dialog for choosing a start and end value for a filter, either dates,
 * times, stopwatch durations or dates with times, and reports both back as formatted strings.
 * presentView builds the dialog, the constructor picks one format pattern from the type, and
 * setupView parses the caller's strings into startDate and endDate with that same pattern. The
 * start and end buttons open a picker that fits the type, and each pick updates the matching Date
 * field and its label. Save validates both fields before calling the listener, while Clear reports
 * two empty strings.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.DialogView;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IntDef;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.util.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import telsavan.com.slidedatetimepicker.SlideDateTimeListener;
import telsavan.com.slidedatetimepicker.SlideDateTimePicker;

public class PFFilterDateTimePickerMenu implements View.OnClickListener{

    /**
     * The type decides two things: the pattern stored in dateFormat, and which picker
     * showStartPicker and showEndPicker open.
     */
    public static final int PICK_TYPE_DATE = 0;
    public static final int PICK_TYPE_TIME = 1;
    public static final int PICK_TYPE_DATE_TIME = 2;
    public static final int PICK_TYPE_STOP_WATCH = 3;

    @IntDef({PICK_TYPE_DATE, PICK_TYPE_TIME, PICK_TYPE_DATE_TIME, PICK_TYPE_STOP_WATCH})
    public @interface PFDatePickerType {}

    /**
     * Each pattern both parses the incoming strings and formats the outgoing ones, so a string the
     * listener receives can be passed back as originalStart or originalEnd and parsed again.
     */
    public static final String DATE_FORMATTER = "yyyy-MM-dd";
    public static final String TIME_FORMATTER = "HH:mm";
    public static final String STOPWATCH_FORMATTER = "HH:mm:ss";
    public static final String DATE_TIME_FORMATTER = "yyyy-MM-dd HH:mm";

    private View view;
    private Dialog dialog;
    private Activity activity;
    private TextView txtStart;
    private TextView txtEnd;
    private View btnStart;
    private View btnEnd;
    private View btnSave;
    private View btnClear;
    private PFFilterDateTimePickerMenu.PFFilterSubmittedByMenuListener listener;
    /**
     * The strings exactly as the caller gave them; they fill the labels and seed the plain date
     * picker's starting day.
     */
    private String originalStart;
    private String originalEnd;
    /**
     * The current selection; null means that side has not been chosen, and checkAndSave refuses to
     * finish while either is null.
     */
    private Date startDate;
    private Date endDate;
    private String dateFormat;

    private @PFDatePickerType int type;

    public static PFFilterDateTimePickerMenu presentView(Activity activity,
                                                         @PFDatePickerType int type,
                                                         String originalStart,
                                                         String originalEnd,
                                                         PFFilterSubmittedByMenuListener listener) {
        // The listener is set before the dialog is shown, so the first tap already reaches it.
        Dialog dlg = new Dialog(activity, R.style.draw_dialog_bottom_in);
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        PFFilterDateTimePickerMenu menu = new PFFilterDateTimePickerMenu(activity, type, dlg, originalStart, originalEnd);
        menu.setListener(listener);

        UIUtils.presentView(activity, dlg, menu.view);
        return menu;
    }

    private PFFilterDateTimePickerMenu(Activity activity,
                                       @PFDatePickerType int type,
                                       Dialog dialog,
                                       String originalStart,
                                       String originalEnd) {
        this.activity = activity;
        this.type = type;
        this.dialog = dialog;
        this.originalStart = originalStart;
        this.originalEnd = originalEnd;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_filter_submit_date_menu , null);

        // The default branch covers PICK_TYPE_DATE_TIME and any other int, so dateFormat is never
        // left null.
        switch (type) {
            case PICK_TYPE_DATE:
                dateFormat = DATE_FORMATTER;
                break;
            case PICK_TYPE_TIME:
                dateFormat = TIME_FORMATTER;
                break;
            case PICK_TYPE_STOP_WATCH:
                dateFormat = STOPWATCH_FORMATTER;
                break;
            default:
                dateFormat = DATE_TIME_FORMATTER;
        }

        // This runs last because setupView needs the inflated view and dateFormat, both set above.
        init();
    }

    private void setListener(PFFilterDateTimePickerMenu.PFFilterSubmittedByMenuListener listener) {
        this.listener = listener;
    }

    private void init() {
        btnStart = view.findViewById(R.id.btn_start);
        btnEnd = view.findViewById(R.id.btn_end);
        txtStart = (TextView) view.findViewById(R.id.txt_start);
        txtEnd = (TextView) view.findViewById(R.id.txt_end);
        btnSave = view.findViewById(R.id.btn_save);
        btnClear = view.findViewById(R.id.btn_clear);

        setupView();
    }

    private void setupView() {
        // Both strings are parsed inside one try, so if the start string fails to parse, the end
        // string is never tried; that side stays null and its label stays unchanged.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        try {
            if (!TextUtils.isEmpty(originalStart)) {
                startDate = format.parse(originalStart);
                txtStart.setText(originalStart);
            }
            if (!TextUtils.isEmpty(originalEnd)) {
                endDate = format.parse(originalEnd);
                txtEnd.setText(originalEnd);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        btnStart.setOnClickListener(this);
        btnEnd.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        // The top view is the area outside the sheet; tapping it closes the dialog without calling
        // the listener.
        view.findViewById(R.id.top_view).setOnClickListener(this);

        // Drop the activity reference once the dialog is gone
        dialog.setOnDismissListener(dialog -> activity = null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            showStartPicker();
        } else if (v.getId() == R.id.btn_end) {
            showEndPicker();
        } else if (v.getId() == R.id.btn_save) {
            checkAndSave();
        } else if (v.getId() == R.id.btn_clear) {
            // Clear skips validation and reports two empty strings, which callers can take as no
            // range.
            dialog.dismiss();
            if (listener != null) {
                listener.onSubmittedDateSelected("", "");
            }
        } else if (v.getId() == R.id.top_view) {
            dialog.dismiss();
        }
    }

    private void showStartPicker() {
        // There is no default branch, so any type outside the four constants makes the button do
        // nothing.
        switch (type) {
            case PICK_TYPE_DATE:
                showDatePick(true);
                break;
            case PICK_TYPE_TIME:
                showTimePicker(true);
                break;
            case PICK_TYPE_STOP_WATCH:
                showStopwatchPicker(true);
                break;
            case PICK_TYPE_DATE_TIME:
                showStartDateTimePick();
                break;
        }
    }

    private void showEndPicker() {
        switch (type) {
            case PICK_TYPE_DATE:
                showDatePick(false);
                break;
            case PICK_TYPE_TIME:
                showTimePicker(false);
                break;
            case PICK_TYPE_STOP_WATCH:
                showStopwatchPicker(false);
                break;
            case PICK_TYPE_DATE_TIME:
                showEndDateTimePick();
                break;
        }
    }

    private void showStartDateTimePick() {
        // The cast requires the hosting activity to be an AppCompatActivity, because the slide
        // picker needs its support fragment manager.
        new SlideDateTimePicker.Builder(((AppCompatActivity) activity).getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        txtStart.setError(null);
                        startDate = date;
                        txtStart.setText(getFormattedDateString(startDate));

                        // This keeps end from falling before start: if end is 09:00 and 10:00 is
                        // picked as start, end becomes 10:00 and its label is updated.
                        if (endDate != null && startDate.after(endDate)) {
                            endDate = startDate;
                            txtEnd.setText(getFormattedDateString(endDate));
                        }
                    }
                })
                .setInitialDate(startDate == null ? new Date() : startDate)
                .build()
                .show();
    }

    private void showDatePick(final boolean isStart) {
        // The calendar is seeded from the original string, not from a date picked earlier in this
        // dialog, and falls back to today when that string is empty or fails to parse.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        String original = isStart ? originalStart : originalEnd;
        try {
            if (!TextUtils.isEmpty(original)) {
                cal.setTime(sdf.parse(original));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The month from DatePickerDialog counts from zero, as Date.setMonth does, so it is passed
        // through unchanged.
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, year, month, dayOfMonth) -> {
            if (isStart) {
                txtStart.setError(null);
                // new Date() carries the current time of day, which stays in the stored value but
                // is hidden by the date-only pattern.
                startDate = new Date();
                // Setting the day to 1 first stops rollover: if today is the 31st and a 30-day
                // month is set, Date would move into the next month, so the real day is applied
                // only at the end.
                startDate.setDate(1);
                // Date counts years from 1900, so a picked year Y is stored as Y - 1900.
                startDate.setYear(year - 1900);
                startDate.setMonth(month);
                startDate.setDate(dayOfMonth);
                txtStart.setText(getFormattedDateString(startDate));

                if (endDate != null && startDate.after(endDate)) {
                    endDate = startDate;
                    txtEnd.setText(getFormattedDateString(endDate));
                }
            } else {
                txtEnd.setError(null);
                endDate = new Date();
                endDate.setDate(1);
                endDate.setYear(year - 1900);
                endDate.setMonth(month);
                endDate.setDate(dayOfMonth);
                txtEnd.setText(getFormattedDateString(endDate));
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

        // Only the end picker gets a lower bound, which stops an end earlier than the chosen
        // start; the start picker has no upper bound and uses the push-forward rule above.
        if (!isStart && startDate != null) {
            dialog.getDatePicker().setMinDate(startDate.getTime());
        }

        dialog.show();
    }

    private void showTimePicker(boolean isStart) {

    }

    private void showStopwatchPicker(boolean isStart) {

    }

    private void showEndDateTimePick() {
        // The picker opens at end when end is after start, otherwise at start, and at the current
        // time when no start is set.
        Date initDate = new Date();

        if (startDate != null) {
            if (endDate != null && endDate.after(startDate)) {
                initDate = endDate;
            } else {
                initDate = startDate;
            }
        }

        new SlideDateTimePicker.Builder(((AppCompatActivity) activity).getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        txtEnd.setError(null);
                        endDate = date;
                        txtEnd.setText(getFormattedDateString(endDate));
                    }
                })
                .setInitialDate(initDate)
                .setMinDate(startDate)
                .build()
                .show();
    }

    /**
     * The three checks run one after another and each can fail, so both labels can show errors at
     * once; focus ends on the last failing field, for example on end when both are empty.
     */
    private void checkAndSave() {
        boolean isValid = true;

        if (startDate == null) {
            isValid = false;
            txtStart.requestFocus();
            txtStart.setError("Start date cannot be empty");
        }
        if (endDate == null) {
            isValid = false;
            txtEnd.requestFocus();
            txtEnd.setError("End date cannot be empty");
        }
        if (startDate != null && endDate != null && startDate.after(endDate)) {
            isValid = false;
            txtEnd.requestFocus();
            txtEnd.setError("End date must later then start date");
        }

        // The dialog closes only when validation passes; otherwise it stays open with the error
        // labels showing.
        if (isValid) {
            String startDateStr = getFormattedDateString(startDate);
            String endDateStr = getFormattedDateString(endDate);
            if (listener != null) {
                listener.onSubmittedDateSelected(startDateStr, endDateStr);
            }
            dialog.dismiss();
        }
    }

    private String getFormattedDateString(Date date) {
        // A new formatter is made on each call, using the device's default locale.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(date);
    }

    /**
     * Receives two strings in the menu's pattern after Save, or two empty strings after Clear.
     */
    public interface PFFilterSubmittedByMenuListener {
        void onSubmittedDateSelected(String startDate, String endDate);
    }
}
