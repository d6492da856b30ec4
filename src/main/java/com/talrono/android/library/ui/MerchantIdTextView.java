/*
 * An edit field that keeps a merchant ID as digits in groups of three separated by dashes, capped
 * at 13 characters. A text watcher reformats the text after each change and remembers the last
 * text it set. That memory ends the re-entry caused by its own setText, and it lets the watcher
 * tell when a backspace removed only a dash.
 */
package com.talrono.android.library.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;

import com.talrono.android.api.data.BaseData;

public class MerchantIdTextView extends NoCursorMovingEditText {
    public MerchantIdTextView(final Context context) {
        super(context);
        init();
    }

    public MerchantIdTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MerchantIdTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    void onBackKeyPressed() {
        // do nothing;
    }

    private void init() {
        // Thirteen characters fit ten digits plus three dashes, for example 123-456-789-0.
        setFilters(new InputFilter[]{ new InputFilter.LengthFilter(13) });
        addTextChangedListener(new TextWatcher() {
            String lastAfter;

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start,
                                          final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int start,
                                      final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // The first change formats the text and sets it; setText re-enters this method,
                // but the lengths then match and nothing more happens.
                if (lastAfter == null) {
                    lastAfter = formatMerchantID(editable.toString());
                    setText(lastAfter);
                } else if (lastAfter.length() != editable.toString().length()) {
                    // Edits that keep the same length are left as typed; only growth or shrinkage
                    // is reformatted, and this sign is used only to detect shrinkage.
                    int afterCount = lastAfter.length() > editable.length() ? -1 : 1;
                    String beforeNaked = "" + BaseData.makeInt(editable.toString());
                    String afterFormatted = formatMerchantID(beforeNaked);
                    String afterNaked = "" + BaseData.makeInt(afterFormatted);
                    // a deleted separator leaves the digits unchanged, so drop the last digit instead
                    if (afterCount < 0 && ("" + BaseData.makeInt(lastAfter)).equals(afterNaked)) {
                        // Example: a backspace on 123- leaves 123, whose digits equal those of
                        // 123-, so 12 is formatted and set instead.
                        afterFormatted = formatMerchantID(beforeNaked.substring(0, beforeNaked.length() - 1));
                    }
                    lastAfter = afterFormatted;
                    setText(afterFormatted);
                }
            }
        });
    }

    /**
     * Logs the formatting of strings of one to ten digits; for example, 123456 gives 123-456 and
     * 1234567 gives 123-456-7.
     */
    public static void testMerchantFormatter() {
        String[] testCases = {"1", "12", "123", "1234", "12345", "123456", "1234567", "12345678", "123456789", "1234567890"};
        for (int i = 0; i < testCases.length; i++) {
            String test = testCases[i];
            Log.d("com.talrono.android", "Test(" + test + ") formatted: " + formatMerchantID(test));
        }
    }

    /**
     * Returns empty text for blank input, or when a NumberFormatException is thrown while the
     * input is passed through BaseData.makeInt.
     */
    private static String formatMerchantID(String input) {
        String output = "";
        try {
            if (BaseData.isBlank(input)) return "";
            input = "" + BaseData.makeInt(input);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < input.length(); i++) {
                // print character
                builder.append(input.charAt(i));
                // add - as per input
                if ((i - 2) % 3 == 0 && (!(input.length() == 6) || i == 2)) {
                    builder.append("-");
                }
            }
            output = builder.toString();
        } catch (NumberFormatException e) {
            // do nothing;
        }
        return output;
    }
}
