/*
 * Shows a placeholder screen holding only the centred title. newInstance puts the title into the
 * fragment's argument bundle and onCreateView reads it back from there, so create the fragment
 * through newInstance, because onCreateView expects those arguments to exist.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Placeholder screen for a tab of a type the app does not know: it shows the tab's title only.
 */
public class DummyFragment extends Fragment {

    private static final String ARG_TITLE = "title";

    /**
     * The title goes into the arguments, not a field, because the arguments are kept when the
     * system recreates the fragment, for example after a rotation.
     */
    public static DummyFragment newInstance(String title) {
        DummyFragment fragment = new DummyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        // A size in sp follows the user's font scale setting, so 20 sp grows on devices with
        // larger text enabled.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // A title stored as null leaves the view empty rather than failing.
        textView.setText(getArguments().getString(ARG_TITLE));
        return textView;
    }
}
