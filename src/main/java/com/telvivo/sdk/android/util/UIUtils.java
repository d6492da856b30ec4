/*
 * Builds the SDK's dialogs and pickers and a few drawing helpers. Every method is static and keeps
 * no state. The alert helpers wrap AlertDialog.Builder and show the dialog at once. The contact
 * and phone option helpers put a custom view in a Dialog with the draw_dialog_bottom_in style and
 * pass it to presentView. showTimeWithSecondPicker assembles its picker from createNumberPicker
 * and createSeparator, and the colour and drawable helpers give sizes, pressed shades and
 * backgrounds.
 */
package com.telvivo.sdk.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.model.PFChatInfo;
import com.telvivo.sdk.android.view.Dialog.ContactDialogView;
import com.telvivo.sdk.android.view.Dialog.PhoneNumberOptionDialogView;
import com.telvivo.sdk.android.view.activity.BaseActivity;

import java.util.Calendar;
import java.util.Date;

import telsavan.com.slidedatetimepicker.SlideDateTimeListener;
import telsavan.com.slidedatetimepicker.SlideDateTimePicker;

/**
 * Dialogs, pickers, colours and drawables shared by the SDK screens.
 */
public class UIUtils {

    /**
     * Message with a single OK button; okListener may be null.
     */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener okListener) {
        // The dialog is shown at once and not returned, so the caller cannot dismiss it later;
        // with a null listener the OK button still closes it.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .show();
    }

    /**
     * Message with OK and Cancel; only OK calls okListener.
     */
    public static void showOkCancelDialog(Context context, String message, boolean cancelable,
                                          DialogInterface.OnClickListener okListener) {
        // With cancelable false, Back and taps outside do not close the dialog; the Cancel button
        // has no listener and only dismisses it.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Two buttons with titles and listeners from the caller; a null or empty message is left
     * unset, so the dialog then shows only the title and buttons.
     */
    public static void showYesNoDialog(Context context, String title, String message,
                                       String yesTitle, DialogInterface.OnClickListener yesListener,
                                       String noTitle, DialogInterface.OnClickListener noListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(yesTitle, yesListener)
                .setNegativeButton(noTitle, noListener);
        if (message != null && message.length() > 0) {
            builder.setMessage(message);
        }
        builder.show();
    }

    /**
     * Explains why a permission the user refused is needed, and offers the app's settings page
     * where it can be granted.
     */
    public static void showPermissionRationaleDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Settings", (dialog, which) -> {
                    // Builds a package: URI from the context's own package name, which opens this
                    // app's details page in system settings.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    // This flag lets the settings screen start even when the context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showContactDialog(BaseActivity activity, PFChatInfo chatInfo,
                                         ContactDialogView.ContactDialogListener listener) {
        // Both menu dialogs use the same bottom-in style and go through presentView; the view
        // object is given the Dialog it is shown in.
        Dialog dialog = new Dialog(activity, R.style.draw_dialog_bottom_in);
        ContactDialogView contactDialogView = new ContactDialogView(activity, dialog, chatInfo);
        contactDialogView.setListener(listener);
        presentView(activity, dialog, contactDialogView.getView());
    }

    public static void showPhoneOptionDialog(BaseActivity activity, String name, String phone, String mobile,
                                             PhoneNumberOptionDialogView.PhoneOptionDialogListener listener) {
        Dialog dialog = new Dialog(activity, R.style.draw_dialog_bottom_in);
        PhoneNumberOptionDialogView phoneDialogView = new PhoneNumberOptionDialogView(activity, dialog, name, phone, mobile);
        phoneDialogView.setListener(listener);
        presentView(activity, dialog, phoneDialogView.getView());
    }

    /**
     * Date picker opened on the calendar's day; minDate, when given, is the earliest day allowed.
     */
    public static void showDatePicker(Context context, Calendar calendar, Date minDate,
                                      DatePickerDialog.OnDateSetListener listener) {
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so the month is
        // passed unchanged.
        DatePickerDialog dialog = new DatePickerDialog(context, listener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minDate != null) {
            // setMinDate takes epoch milliseconds, so the Date is converted with getTime().
            dialog.getDatePicker().setMinDate(minDate.getTime());
        }
        dialog.show();
    }

    public static void showTimePicker(Context context, Calendar calendar, TimePickerDialog.OnTimeSetListener listener) {
        // The 12- or 24-hour mode follows the device setting rather than the calendar.
        new TimePickerDialog(context, listener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(context)).show();
    }

    /**
     * Date and time picker opened on initialDate, or now when it is null.
     */
    public static void showDateTimePicker(AppCompatActivity activity, Date initialDate, Date minDate,
                                          SlideDateTimeListener listener) {
        // Fragment based, so it needs the activity's support FragmentManager; a null initialDate
        // becomes the current moment.
        new SlideDateTimePicker.Builder(activity.getSupportFragmentManager())
                .setListener(listener)
                .setInitialDate(initialDate == null ? new Date() : initialDate)
                .setMinDate(minDate)
                .build()
                .show();
    }

    /**
     * Hours, minutes and seconds picker. The listener gets today's date with the chosen time.
     */
    public static void showTimeWithSecondPicker(AppCompatActivity activity, Date initialDate,
                                                SlideDateTimeListener listener) {
        // The Calendar starts at the current time, so a null initialDate opens the pickers on the
        // time right now.
        Calendar calendar = Calendar.getInstance();
        if (initialDate != null) {
            calendar.setTime(initialDate);
        }

        // Hours run from 0 to 23, and minutes and seconds from 0 to 59, all starting at the
        // initial time.
        NumberPicker hourPicker = createNumberPicker(activity, 23, calendar.get(Calendar.HOUR_OF_DAY));
        NumberPicker minutePicker = createNumberPicker(activity, 59, calendar.get(Calendar.MINUTE));
        NumberPicker secondPicker = createNumberPicker(activity, 59, calendar.get(Calendar.SECOND));

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(hourPicker);
        layout.addView(createSeparator(activity));
        layout.addView(minutePicker);
        layout.addView(createSeparator(activity));
        layout.addView(secondPicker);

        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // A fresh Calendar drops the day of initialDate: starting from yesterday
                    // 10:15:30 and pressing OK unchanged gives today at 10:15:30.000.
                    Calendar chosen = Calendar.getInstance();
                    chosen.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
                    chosen.set(Calendar.MINUTE, minutePicker.getValue());
                    chosen.set(Calendar.SECOND, secondPicker.getValue());
                    // Milliseconds are zeroed so that two picks of the same time give equal Dates.
                    chosen.set(Calendar.MILLISECOND, 0);
                    listener.onDateTimeSet(chosen.getTime());
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onDateTimeCancel())
                .show();
    }

    private static NumberPicker createNumberPicker(Context context, int maxValue, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(maxValue);
        picker.setValue(value);
        // Pads each value to two digits, so 5 shows as "05".
        picker.setFormatter(v -> String.format("%02d", v));
        return picker;
    }

    private static TextView createSeparator(Context context) {
        TextView separator = new TextView(context);
        separator.setText(":");
        // 4dp on each side of the colon, converted to pixels for this screen.
        separator.setPadding(dip2px(context, 4), 0, dip2px(context, 4), 0);
        return separator;
    }

    /**
     * Shows the view in the dialog over the whole screen. The menu layouts keep their content at
     * the bottom, under a "top_view" area that closes them when tapped.
     */
    public static void presentView(Activity activity, Dialog dialog, View view) {
        // The content is set before the window is sized. MATCH_PARENT in both directions makes the
        // dialog window cover the screen, with bottom gravity.
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Nothing is shown for an activity that is finishing, because its window is going away;
        // the dialog is still built and given its content.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Converts dp to pixels, e.g. 40dp at density 3 gives 120.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5 +
        // 0.5 = 5 rather than 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The colour at 80% brightness, used for pressed states.
     */
    public static int darkerColor(int color) {
        // Only the value is scaled, so hue and saturation stay the same; for example, a value of
        // 1.0 becomes 0.8.
        return scaleColor(color, 0.8f);
    }

    /**
     * Multiplies the brightness (HSV value) of the colour by factor and keeps its alpha.
     */
    public static int scaleColor(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // The clamp keeps the value within 0 to 1 for factors above 1: a value of 0.9 with factor
        // 1.2 gives 1.08, which is clamped to 1.
        hsv[2] = Math.max(0f, Math.min(1f, hsv[2] * factor));
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static StateListDrawable getTouchableDrawable(int normalColor, int pressedColor) {
        // A radius of 0 gives square corners.
        return getTouchableDrawable(normalColor, pressedColor, 0);
    }

    /**
     * Background in normalColor that turns pressedColor while pressed, with the given corner
     * radius in pixels.
     */
    public static StateListDrawable getTouchableDrawable(int normalColor, int pressedColor, int cornerRadius) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so the pressed entry must be added first or it would never show.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createColorDrawable(pressedColor, cornerRadius));
        drawable.addState(new int[]{}, createColorDrawable(normalColor, cornerRadius));
        return drawable;
    }

    private static GradientDrawable createColorDrawable(int color, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is in pixels, so a dp value needs dip2px first.
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /**
     * Draws the view into a new bitmap of its size; returns null for a null or unmeasured view.
     */
    public static Bitmap getBitmapFromView(View view) {
        // Before layout a view has zero width and height, and createBitmap rejects zero sizes, so
        // such a view gives null.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws the view and its children as they appear now, background included, onto the new
        // bitmap.
        view.draw(canvas);
        return bitmap;
    }
}
