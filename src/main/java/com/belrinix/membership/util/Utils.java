package com.belrinix.membership.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * Keyboard and colour helpers of the membership screens.
 */
public class Utils {

    /**
     * Hides the soft keyboard shown for the view's window. Does nothing without a view.
     */
    public static void closeSoftKeyboard(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The colour (an int written as text, e.g. "-1") with its alpha set to the given percentage,
     * e.g. "96" gives an alpha of 245.
     */
    public static int getColorIntWithAlpha(String colorIntAsString, String percent) {
        int color = Integer.parseInt(colorIntAsString);
        int alpha = Math.round(255 * Float.parseFloat(percent) / 100f);
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /**
     * Moves each channel toward white: a factor of 1 keeps the colour, 2 or more gives white. The
     * alpha is kept.
     */
    public static int lighterColor(int color, float factor) {
        float amount = factor - 1f;
        int red = lighter(Color.red(color), amount);
        int green = lighter(Color.green(color), amount);
        int blue = lighter(Color.blue(color), amount);
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    private static int lighter(int channel, float amount) {
        return Math.min(255, Math.max(0, (int) (channel + (255 - channel) * amount)));
    }

    /**
     * Tints the text cursor of the field. Older platforms have no public call for this, so the
     * cursor drawable is reached through the fields of TextView and its editor; where that fails
     * the cursor keeps its colour.
     */
    public static void setCursorDrawableColor(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable cursor = editText.getTextCursorDrawable();
            if (cursor != null) {
                cursor = cursor.mutate();
                cursor.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                editText.setTextCursorDrawable(cursor);
            }
            return;
        }
        try {
            Field resField = TextView.class.getDeclaredField("mCursorDrawableRes");
            resField.setAccessible(true);
            int drawableRes = resField.getInt(editText);

            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);

            Drawable drawable = ContextCompat.getDrawable(editText.getContext(), drawableRes);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            Field cursorField = editor.getClass().getDeclaredField("mCursorDrawable");
            cursorField.setAccessible(true);
            cursorField.set(editor, new Drawable[]{drawable, drawable});
        } catch (Exception ignored) {
            // the platform keeps its own cursor
        }
    }
}
