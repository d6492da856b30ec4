package com.belvinor.judo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The payment screens' home: goes back to the app's start screen, closing the payment screens
 * above it.
 */
public class StartActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent home = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (home != null)
        {
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(home);
        }
        finish();
    }
}
