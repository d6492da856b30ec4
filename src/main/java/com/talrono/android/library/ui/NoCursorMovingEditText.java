package com.talrono.android.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Text field whose cursor always stays at the end of the text, for fields that format what is
 * typed. The back key (while the keyboard is up) is reported to onBackKeyPressed.
 */
public class NoCursorMovingEditText extends EditText {

    public NoCursorMovingEditText(final Context context) {
        super(context);
    }

    public NoCursorMovingEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public NoCursorMovingEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        int end = length();
        if (selStart != end || selEnd != end) {
            setSelection(end);
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onBackKeyPressed();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Leaves the field when back closes the keyboard.
     */
    void onBackKeyPressed() {
        clearFocus();
    }
}
