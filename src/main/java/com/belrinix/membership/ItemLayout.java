/*
 * A form row bound to one membership field. It shows an editable text box or a read-only label and
 * writes typed text back into the field. setThemeColour looks up the child views, stores them and
 * colours them from the shared Theme. setProperty then fills them from a Fields object.
 * setThemeColour must run first, since setProperty uses the views it stores.
 */
package com.belrinix.membership;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrinix.membership.model.Fields;
import com.belrinix.membership.util.Utils;
import com.putti.puttimembership.R;

public class ItemLayout extends LinearLayout {

    private EditText textField;
    private TextView requiredTextView;
    private TextView readonlyText;
    private Fields memberField;

    public ItemLayout(Context context) {
        super(context);
    }

    public ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called after the child views exist; it is the only place textField, readonlyText and
     * requiredTextView are assigned.
     */
    public void setThemeColour(){
        Theme theme = Theme.getInstance();
        textField = (EditText) findViewById(R.id.text_field);
        textField.setTextColor(theme.HEADER_FONT);
        textField.setHintTextColor(theme.TEXT_HINT_COLOR);
        Utils.setCursorDrawableColor(textField, theme.HEADER_FONT);

        readonlyText = (TextView) findViewById(R.id.readonly_text);
        readonlyText.setTextColor(theme.HEADER_FONT);
        // getCompoundDrawables returns one slot per side, and slots without a drawable are null,
        // so each is checked before tinting.
        Drawable[] drawables = readonlyText.getCompoundDrawables();
        for (Drawable iterator:drawables) {
            if (iterator != null) {
                iterator.setColorFilter(theme.HEADER_FONT, PorterDuff.Mode.SRC_IN);
            }
        }
        View underline = findViewById(R.id.underline_view);
        underline.setBackgroundColor(theme.HEADER_FONT);

        requiredTextView = (TextView)findViewById(R.id.text_view_required);
        requiredTextView.setTextColor(theme.HEADER_FONT);
    }

    public void setProperty(Fields field){
        // setType runs before getFieldType is read below.
        field.setType();
        memberField = field;

        // fields with a list of values or a date are shown read-only; the rest are editable
        if(field.getValues().size() > 0 || field.getFieldType() == Fields.FieldType.DATE){
            String fieldValue = null;
            String label = null;
            fieldValue = memberField.valueAsString();
            // A null or empty value shows the field's label instead, so an unset date still shows
            // its caption rather than a blank line.
            if(fieldValue == null || fieldValue.isEmpty()){
                label = memberField.getLabel();
            }
            else {
                label = fieldValue;
            }
            readonlyText.setText(label);

            readonlyText.setVisibility(VISIBLE);
            textField.setVisibility(GONE);
        }
        else{
            textField.setHint(memberField.getLabel());
            textField.setText(memberField.getValue());

            readonlyText.setVisibility(GONE);
            textField.setVisibility(VISIBLE);

            // Only password, email and text types set an input type here. A field of another type
            // labelled exactly "Phone" gets a phone keypad, and any other field keeps the input
            // type the EditText already had.
            if(memberField.getFieldType() == Fields.FieldType.PASSWORD){
                textField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            else if(memberField.getFieldType() == Fields.FieldType.EMAIL){
                textField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |  InputType.TYPE_CLASS_TEXT);
            }
            else if(memberField.getFieldType() == Fields.FieldType.TEXT){
                textField.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            else if(memberField.getLabel().equals("Phone")){
                textField.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            // Every edit is copied into memberField.setValue, so the model holds the typed text
            // with no separate save. The setText call above runs before this watcher is added.
            textField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    memberField.setValue(s.toString());

                }
            });

        }
        // The required marker is set for both read-only and editable rows.
        if(memberField.isRequired()){
            requiredTextView.setVisibility(View.VISIBLE);
        }
        else{
            requiredTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null until setThemeColour has run.
     */
    public EditText getTextField(){
        return textField;
    }
}
