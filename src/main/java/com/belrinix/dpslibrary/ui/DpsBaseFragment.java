package com.belrinix.dpslibrary.ui;

import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Base of the DPS payment screens.
 */
public class DpsBaseFragment extends Fragment {

    protected void showToastMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
