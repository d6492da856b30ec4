/*
 * Wraps an EditText built in code in a FrameLayout. When the hasClearButton attribute is true, it
 * overlays a right-aligned clear button that shows only while the field has focus, holds text and
 * has no error. The vertical padding given in XML is moved onto the inner field. The field's right
 * padding switches between room for the button and the normal field padding as errors come and go.
 * Text, hint, error and selection calls are forwarded to the inner field.
 */
package com.telvivo.sdk.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.util.UIUtils;

public class JCClearableEditText extends FrameLayout {

    private EditText editText;
    private ImageView btnClear;
    /**
     * Set once from hasClearButton; it decides whether btnClear and its listeners are ever
     * created.
     */
    private boolean showClearButton = false;
    private int topPadding = 0;
    private int bottomPadding = 0;

    public JCClearableEditText(Context context) {
        super(context);
        init(null, 0);
    }

    public JCClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public JCClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public EditText getRealEditText() {
        return editText;
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Attributes must be read first, because initClearButton and the padding step depend on
        // showClearButton and the stored paddings.
        loadDataFromAttributeSet(attrs, defStyle);

        // Zeroing the frame's padding keeps the XML padding from being applied twice, once on the
        // frame and once on the inner field.
        this.setPadding(0, 0, 0, 0);
        initEditText(attrs, defStyle);
        initClearButton();
        setEditTextNormalPadding();
    }

    private void loadDataFromAttributeSet(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            // read padding from attrs
            TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.paddingLeft, android.R.attr.paddingTop, android.R.attr.paddingBottom, android.R.attr.paddingRight});

            // Indices 1 and 2 are positions in the array passed above, paddingTop and
            // paddingBottom; the left and right padding come from dimension resources instead.
            topPadding = a.getDimensionPixelOffset(1, 0);
            bottomPadding = a.getDimensionPixelOffset(2, 0);

            a.recycle();

            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.JCClearableEditText, defStyle, 0);
            showClearButton = typedArray.getBoolean(R.styleable.JCClearableEditText_hasClearButton, false);
            typedArray.recycle();
        }
    }

    private void initEditText(AttributeSet attrs, int defStyle) {
        if (editText == null) {
            // The inner field is built from the same AttributeSet, so XML attributes set on this
            // widget, such as a hint, reach it too.
            editText = new EditText(getContext(), attrs);
        }

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        editText.setLayoutParams(lp);
        editText.setBackground(null);

        addView(editText);
    }

    private void initClearButton() {
        if (showClearButton) {
            if (btnClear == null) {
                btnClear = new ImageView(getContext());
                // A square button sized dialog_item_height, the same width the field reserves as
                // right padding, so text never runs under it.
                LayoutParams lp = new LayoutParams((int) getContext().getResources().getDimension(R.dimen.dialog_item_height), (int) getContext().getResources().getDimension(R.dimen.dialog_item_height));
                lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                btnClear.setLayoutParams(lp);
                btnClear.setImageDrawable(getContext().getResources().getDrawable(R.drawable.edit_text_clear_btn_bg));
                btnClear.setVisibility(View.GONE);
                int padding = UIUtils.dip2px(getContext(), 15);
                btnClear.setPadding(padding, padding, padding, padding);
                // While the field has focus, clearing triggers afterTextChanged, which hides the
                // button again because the text is now empty.
                btnClear.setOnClickListener((view -> setText("")));

                addView(btnClear);
            }

            editText.setOnFocusChangeListener((view, hasFocus) -> updateFocus(hasFocus));
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Changes made while unfocused, such as setText from code, leave the button
                    // and error alone. Typing clears any error, which also restores the padding
                    // that makes room for the button.
                    if (editText.hasFocus()) {
                        btnClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                        setError(null);
                    }
                }
            });
        }
    }

    private void setEditTextNormalPadding() {
        if (!showClearButton) {
            setEditTextErrorPadding();
        } else {
            // The right padding equals the button width, so text ends before the clear button.
            editText.setPadding((int) getContext().getResources().getDimension(R.dimen.dialog_text_field_padding), topPadding, (int) getContext().getResources().getDimension(R.dimen.dialog_item_height), bottomPadding);
        }
    }

    private void setEditTextErrorPadding() {
        // Used when there is no button, or while an error shows and the button is hidden, so the
        // right edge falls back to the normal field padding.
        editText.setPadding((int) getContext().getResources().getDimension(R.dimen.dialog_text_field_padding), topPadding, (int) getContext().getResources().getDimension(R.dimen.dialog_text_field_padding), bottomPadding);
    }

    private void setLayoutParam() {

    }

    public void updateFocus(boolean hasFocus) {
        // Expects btnClear to exist, which happens only when hasClearButton was true. With focus,
        // the button shows only for non-empty text with no error; losing focus always hides it.
        if (!hasFocus) {
            btnClear.setVisibility(View.GONE);
        } else {
            btnClear.setVisibility(!TextUtils.isEmpty(getText().toString()) && !hasError() ? View.VISIBLE : View.GONE);
        }
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setText(@StringRes int resid) {
        editText.setText(resid);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setHint(@StringRes int resid) {
        editText.setHint(resid);
    }

    public void setError(CharSequence error) {
        editText.setError(error);
        // A non-null error hides the button; clearing the error leaves visibility to the next text
        // or focus change.
        if (btnClear != null && error != null) {
            btnClear.setVisibility(GONE);
        }

        if (error == null) {
            setEditTextNormalPadding();
        } else {
            setEditTextErrorPadding();
        }
    }

    public CharSequence getError() {
        return editText.getError();
    }

    public boolean hasError() {
        return getError() != null;
    }

    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top,
                                     @Nullable Drawable right, @Nullable Drawable bottom) {
        editText.setCompoundDrawables(left, top, right, bottom);
    }

    public void set(OnFocusChangeListener l) {
        // Replaces the focus listener set by initClearButton, so the clear button stops following
        // focus unless the caller calls updateFocus.
        editText.setOnFocusChangeListener(l);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }
}
