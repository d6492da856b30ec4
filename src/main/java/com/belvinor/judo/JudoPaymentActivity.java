/*
 * Activity that only runs the platform's default creation and sets no layout or content.
 */
package com.belvinor.judo;

import android.app.Activity;
import android.os.Bundle;

public class JudoPaymentActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
