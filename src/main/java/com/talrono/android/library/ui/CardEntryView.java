/*
 * Builds its own two rows in code: a number row with a 48 dp CardImageView beside the card-number
 * field, and a details row that splits expiry and CV2 equally by weight. Three text watchers drive
 * the flow. The number watcher updates the picture and, at full length, notifies the listener and
 * moves focus to expiry. The expiry watcher reformats to MM/YY and moves to CV2 at five
 * characters. Both the expiry and CV2 watchers then call checkExpiryAndCV2. The Amex prefix test
 * sets both the expected number length and the CV2 length.
 */
package com.talrono.android.library.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Card entry: the card number (with the card type's picture), then the expiry date (MM/YY) and the
 * CV2. The listener hears of the card number once it has all its digits (15 for American Express,
 * 16 for others) and of the expiry and CV2 once both are complete; focus moves on by itself.
 */
public class CardEntryView extends LinearLayout {

    private CardImageView cardImageView;
    private NoCursorMovingEditText cardNoEditText;
    private NoCursorMovingEditText expiryEditText;
    private NoCursorMovingEditText cv2EditText;
    private EntryCompleteListener entryCompleteListener;
    /**
     * Starts at -1, which matches none of the types showCardType picks (0, 1, 2, 10), so the first
     * call always sets the picture.
     */
    private int cardType = -1;

    public CardEntryView(final Context context) {
        super(context);
        init();
    }

    public CardEntryView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardEntryView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);

        LinearLayout numberRow = new LinearLayout(getContext());
        numberRow.setOrientation(HORIZONTAL);
        numberRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(numberRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        cardImageView = new CardImageView(getContext());
        // 48 dp converted to pixels; the int cast truncates rather than rounds.
        int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        numberRow.addView(cardImageView, new LayoutParams(imageWidth, LayoutParams.WRAP_CONTENT));

        // The limit of 16 also fits Amex numbers; completion is judged against cardNumberLength,
        // not against this limit.
        cardNoEditText = newField("Card number", InputType.TYPE_CLASS_NUMBER, 16);
        numberRow.addView(cardNoEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout detailsRow = new LinearLayout(getContext());
        detailsRow.setOrientation(HORIZONTAL);
        addView(detailsRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        expiryEditText = newField("MM/YY", InputType.TYPE_CLASS_NUMBER, 5);
        detailsRow.addView(expiryEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        // A limit of 4 fits an Amex CV2, and the password variation hides the digits.
        cv2EditText = newField("CV2", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, 4);
        detailsRow.addView(cv2EditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        cardNoEditText.addTextChangedListener(new AfterTextChanged() {
            @Override
            void afterTextChanged(String text) {
                showCardType(text);
                // Fires on every edit that leaves the field at full length, e.g. 16 digits
                // starting with 4, or 15 starting with 34 or 37. A 16-digit number starting with
                // 34 never equals 15, so it is not reported.
                if (text.length() == cardNumberLength(text)) {
                    if (entryCompleteListener != null) {
                        entryCompleteListener.onCreditCardEntered(text);
                    }
                    expiryEditText.requestFocus();
                }
            }
        });

        expiryEditText.addTextChangedListener(new AfterTextChanged() {
            @Override
            void afterTextChanged(String text) {
                String formatted = formatExpiry(text);
                // The nested call sees text already in MM/YY form and passes this test, so it does
                // the focus and completion checks. For example, typing "123" becomes "12/3", and
                // formatExpiry("12/3") gives "12/3" again.
                if (!formatted.equals(text)) {
                    // re-enters this watcher with the formatted text
                    expiryEditText.setText(formatted);
                    return;
                }
                if (formatted.length() == 5) {
                    cv2EditText.requestFocus();
                }
                // Runs after any focus move, so completing the expiry again also notifies the
                // listener when the CV2 is already full.
                checkExpiryAndCV2();
            }
        });

        cv2EditText.addTextChangedListener(new AfterTextChanged() {
            @Override
            void afterTextChanged(String text) {
                checkExpiryAndCV2();
            }
        });

        showCardType("");
    }

    private NoCursorMovingEditText newField(String hint, int inputType, int maxLength) {
        NoCursorMovingEditText editText = new NoCursorMovingEditText(getContext());
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setSingleLine(true);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return editText;
    }

    private void checkExpiryAndCV2() {
        String expiry = expiryEditText.getText().toString();
        String cv2 = cv2EditText.getText().toString();
        String cardNo = cardNoEditText.getText().toString();
        // The CV2 length follows the current card number, e.g. 3 for a number starting with 4 and
        // 4 for one starting with 37; without a listener, nothing happens.
        if (expiry.length() == 5 && cv2.length() == cv2Length(cardNo) && entryCompleteListener != null) {
            entryCompleteListener.onExpiryAndCV2Entered(expiry, cv2);
        }
    }

    private static boolean isAmex(String cardNo) {
        return cardNo.startsWith("34") || cardNo.startsWith("37");
    }

    private static int cardNumberLength(String cardNo) {
        return isAmex(cardNo) ? 15 : 16;
    }

    private static int cv2Length(String cardNo) {
        return isAmex(cardNo) ? 4 : 3;
    }

    /**
     * Digits only, with a slash after the month: "1225" gives "12/25".
     */
    private static String formatExpiry(String text) {
        // Strips the slash and any other non-digit before adding one slash back, and keeps at most
        // four digits: "12/256" gives "12/25".
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.length() > 4) {
            digits = digits.substring(0, 4);
        }
        // Two digits or fewer get no slash, so "12" stays "12" until a third digit arrives.
        if (digits.length() > 2) {
            return digits.substring(0, 2) + "/" + digits.substring(2);
        }
        return digits;
    }

    /**
     * 1 Visa, 2 MasterCard, 10 Maestro, 0 unknown, as CardImageView takes them.
     */
    private void showCardType(String cardNo) {
        int type;
        if (cardNo.startsWith("4")) {
            type = 1;
        } else if (cardNo.startsWith("5") && !cardNo.startsWith("50")) {
            type = 2;
        } else if (cardNo.startsWith("50") || cardNo.startsWith("6")) {
            type = 10;
        } else {
            type = 0;
        }
        // The picture is rebuilt only when the type changes, so typing more digits of the same
        // card leaves it alone.
        if (type != cardType) {
            cardType = type;
            cardImageView.removeAllViews();
            cardImageView.setCardType(type);
        }
    }

    /**
     * Clears every field and returns to the card number.
     */
    public void reset() {
        // Each setText runs its field's watcher. With expiry and CV2 empty, checkExpiryAndCV2
        // cannot notify, and clearing the number resets the picture to type 0.
        cv2EditText.setText("");
        expiryEditText.setText("");
        cardNoEditText.setText("");
        cardNoEditText.requestFocus();
    }

    public EditText getCardNoEditText() {
        return cardNoEditText;
    }

    public EditText getCV2EditText() {
        return cv2EditText;
    }

    public void setEntryCompleteListener(EntryCompleteListener entryCompleteListener) {
        this.entryCompleteListener = entryCompleteListener;
    }

    public interface EntryCompleteListener {
        void onCreditCardEntered(String cardNo);

        void onExpiryAndCV2Entered(String expiry, String cv2);
    }

    private abstract static class AfterTextChanged implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Converts the Editable to a String, so the three watchers above implement only the
            // one-argument method.
            afterTextChanged(s.toString());
        }

        abstract void afterTextChanged(String text);
    }
}
