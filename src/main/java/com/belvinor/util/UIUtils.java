package com.belvinor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.belvinor.R;

/**
 * Small view, dialog and toast helpers used by the screens.
 */
public class UIUtils {

    /** VISIBLE when true, GONE when false. A null view is ignored. */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** INVISIBLE (keeping its space) when true, VISIBLE when false. A null view is ignored. */
    public static void setInVisible(View view, boolean invisible) {
        if (view != null) {
            view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public static void showMessageToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showMessageToastInCenter(Context context, String message) {
        if (context != null) {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /** An alert with the message and an OK button. */
    public static void simpleMessageAlert(Context context, String message) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showNoNetworkAlert(Context context) {
        if (context != null) {
            simpleMessageAlert(context, context.getString(R.string.no_network));
        }
    }

    /**
     * A dialog with a title, a message, the given positive button and a Cancel button that only
     * dismisses it.
     */
    public static void showConfirmDialog(Context context, String title, String message,
                                         String positiveText, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, listener)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void closeSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /** The text of the field as typed. */
    public static String getText(EditText editText) {
        return editText.getText().toString();
    }

    /** True when the field holds nothing but white space. */
    public static boolean isEmpty(EditText editText) {
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    public static int valueToDp(int value, Context context) {
        return dpToPixels(context, value);
    }

    /** dp to pixels, rounded. */
    public static int dpToPixels(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** Pixels to dp, rounded. */
    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** The same colour at 80% brightness, alpha kept. */
    public static int darkerColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Recolours the view's shape background: a border of strokeWidth dp in strokeColor, filled
     * with fillColor. A background that is not a shape is replaced by one.
     */
    public static void updateGradientDrawable(View view, int strokeWidth, int strokeColor, int fillColor) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        GradientDrawable shape;
        if (background instanceof GradientDrawable) {
            shape = (GradientDrawable) background.mutate();
        } else {
            shape = new GradientDrawable();
            view.setBackground(shape);
        }
        colorShape(view.getContext(), shape, strokeWidth, strokeColor, fillColor);
    }

    /**
     * Like updateGradientDrawable, for a layered background (e.g. a speech-bubble arrow made of
     * rotated shapes): every shape layer gets the border and the fill.
     */
    public static void updateLayerDrawable(View view, int strokeWidth, int strokeColor, int fillColor) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (!(background instanceof LayerDrawable)) {
            updateGradientDrawable(view, strokeWidth, strokeColor, fillColor);
            return;
        }
        LayerDrawable layers = (LayerDrawable) background.mutate();
        for (int i = 0; i < layers.getNumberOfLayers(); i++) {
            Drawable layer = layers.getDrawable(i);
            if (layer instanceof RotateDrawable) {
                layer = ((RotateDrawable) layer).getDrawable();
            }
            if (layer instanceof GradientDrawable) {
                colorShape(view.getContext(), (GradientDrawable) layer.mutate(), strokeWidth, strokeColor, fillColor);
            }
        }
        view.invalidate();
    }

    private static void colorShape(Context context, GradientDrawable shape, int strokeWidth,
                                   int strokeColor, int fillColor) {
        shape.setStroke(dpToPixels(context, strokeWidth), strokeColor);
        shape.setColor(fillColor);
    }
}
