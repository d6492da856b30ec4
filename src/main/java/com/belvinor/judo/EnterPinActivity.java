/*
 * Collects a PIN and returns it to the caller of startActivityForResult. onCreate builds the form
 * in code: a numeric field capped at PIN_LENGTH characters and an OK button. The button calls
 * onPinEntered, which shows a toast and keeps the screen open for any entry of another length.
 * Otherwise it returns the text as the "PIN" extra with RESULT_OK and finishes.
 */
package com.belvinor.judo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Asks for the four digit PIN that unlocks the stored card and returns it as the "PIN" extra with
 * RESULT_OK. Back returns RESULT_CANCELED.
 */
public class EnterPinActivity extends Activity
{
    private static final int PIN_LENGTH = 4;

    private EditText pinEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Converts 16 dp to pixels for this screen's density; at a density of 2.0 this gives 32
        // px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        pinEditText = new EditText(this);
        pinEditText.setHint("Enter your PIN");
        // The number class with the password variation brings up a numeric keypad and masks the
        // digits as they are typed.
        pinEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter stops typing past PIN_LENGTH, so onPinEntered only has to catch
        // entries that are too short.
        pinEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        layout.addView(pinEditText);

        Button okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onPinEntered();
            }
        });
        layout.addView(okButton);

        setContentView(layout);
    }

    private void onPinEntered()
    {
        String pin = pinEditText.getText().toString();
        if (pin.length() != PIN_LENGTH)
        {
            Toast.makeText(this, "Please enter your " + PIN_LENGTH + " digit PIN", Toast.LENGTH_SHORT).show();
            return;
        }
        // A fresh intent that carries nothing but the PIN extra back to the calling screen.
        Intent data = new Intent();
        data.putExtra("PIN", pin);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
