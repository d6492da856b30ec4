/*
 * Screen for asking the server to send a new password to an email address. setupViews colours the
 * back button, email field and underline from the shared Theme, and also applies the optional
 * background and logo. It pre-fills the field with the stored member email and routes both buttons
 * to onClick. Reset requires a non-empty field, shows the loading view and calls
 * requestNewPassword. The reply's status code decides between a success dialog with a return, a
 * logout, or the server's own message. Taps on anything but a text field hide the keyboard.
 */
package com.belrinix.membership.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.Theme;
import com.belrinix.membership.model.ApiResponse;
import com.belrinix.membership.network.Callback;
import com.belrinix.membership.util.Utils;
import com.putti.puttimembership.R;

public class ForgotPasswordFragment extends BaseFragment {
    private EditText mEmailTextField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        setupViews(view);

        return view;
    }

    private void setupViews(View v) {
        Theme theme = Theme.getInstance();
        ((ImageButton) v.findViewById(R.id.btn_back)).setColorFilter(theme.HEADER_FONT);

        mEmailTextField = (EditText) v.findViewById(R.id.email_text_field);
        mEmailTextField.setTextColor(theme.HEADER_FONT);
        mEmailTextField.setHintTextColor(theme.TEXT_HINT_COLOR);
        Utils.setCursorDrawableColor(mEmailTextField, theme.HEADER_FONT);
        // memberEmail is a static field; a null value leaves the field empty because TextView
        // treats null text as empty.
        mEmailTextField.setText(PuttiMember.memberEmail);

        v.findViewById(R.id.underline_view).setBackgroundColor(theme.HEADER_FONT);

        v.findViewById(R.id.btn_back).setOnClickListener(this);
        v.findViewById(R.id.btn_reset_password).setOnClickListener(this);

        // Zero means no drawable is configured, so the layout's own image stays in place.
        if (theme.IMAGE_BG_DRAWABLE_ID != 0) {
            ImageView iv_bg = (ImageView) v.findViewById(R.id.iv_bg);
            iv_bg.setImageDrawable(getActivity().getResources().getDrawable(theme.IMAGE_BG_DRAWABLE_ID));
        }

        if (theme.IMAGE_LOGO_DRAWABLE_ID != 0) {
            ImageView iv_logo = (ImageView) v.findViewById(R.id.iv_appLogo);
            iv_logo.setImageDrawable(getActivity().getResources().getDrawable(theme.IMAGE_LOGO_DRAWABLE_ID));
        }

        // Runs last so the listener walk sees the finished view tree.
        setupKeyBoardListener(v);
    }

    /**
     * Recurses through the whole tree. Every view that is not an EditText gets its own touch
     * listener, and every ViewGroup passes each of its children back into this method.
     */
    public void setupKeyBoardListener(final View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            // Each listener keeps its own start point from ACTION_DOWN and compares it on
            // ACTION_UP; returning false leaves the event to the view's normal handling, so
            // buttons still receive clicks.
            view.setOnTouchListener(new View.OnTouchListener() {
                private float startX;
                private float startY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = event.getX();
                            startY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float endX = event.getX();
                            float endY = event.getY();

                            if (isAClick(startX, endX, startY, endY)) {
                                hideSoftKeyboard(getActivity());
                            }
                            break;
                    }
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);

                setupKeyBoardListener(innerView);
            }
        }
    }

    /**
     * A tap is a press and release within 5 pixels on both axes: moving from (100,200) to
     * (104,197) differs by 4 and 3 and counts as a click, while moving to (106,200) differs by 6
     * and does not.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        if (differenceX > 5 || differenceY > 5) {

            return false;
        }

        return true;
    }

    public void hideSoftKeyboard(Activity activity) {
        // Returns quietly when the fragment has no activity or nothing holds focus, since the
        // window token comes from the focused view.
        if (activity == null)
            return;
        if (activity.getCurrentFocus() == null)
            return;
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.btn_back) {
            onBackBtnClick();
        } else if (viewId == R.id.btn_reset_password) {
            onPasswordResetClick();
        }
    }

    private void onPasswordResetClick() {
        String emailStr = mEmailTextField.getText().toString();
        // Only emptiness is checked and the format is left to the server; text of only spaces
        // counts as non-empty.
        if (TextUtils.isEmpty(emailStr)) {
            showDialog(getString(R.string.msg_empty_email));
        } else {
            showLoadingView(true);
            performPasswordResetRequest(emailStr);
        }
    }

    private void performPasswordResetRequest(String email) {
        memberService.requestNewPassword(email, new Callback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                // The reply can arrive after the member went back, when there is no host to show
                // anything on.
                if (!isAdded())
                    return;
                showLoadingView(false);

                // Codes 607 and 608 both log the member out without showing a dialog; any code
                // other than 200, 607 and 608 shows the server's own status message.
                switch (apiResponse.getStatus().getCode()) {
                    case 200:
                        showDialog(getString(R.string.msg_password_reset_success));
                        // Going back is a fragment transaction, so it is done only while resumed;
                        // otherwise the member stays here with the success dialog.
                        if (isResumed())
                            onBackBtnClick();
                        break;
                    case 607:
                        PuttiMember.getInstance().logout();
                        break;
                    case 608:
                        PuttiMember.getInstance().logout();
                        break;
                    default:
                        showDialog(apiResponse.getStatus().getMessage());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (!isAdded())
                    return;
                showLoadingView(false);
                // The dialog text is the throwable's own message.
                showDialog(e.getMessage());
            }
        });
    }
}
