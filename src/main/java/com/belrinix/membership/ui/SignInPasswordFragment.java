/*
 * The password step of sign-in, which uses the email kept in PuttiMember.memberEmail. The back
 * button, sign-in button and forgot-password label all send clicks to this fragment's onClick,
 * which dispatches them by view id. Sign in checks the password length and calls loginMember, then
 * branches on the status code in the reply: 200 saves the email and hands the id and token to
 * onLoginSuccess, 602 falls back to validateMember, 607 and 608 log out, and other codes show the
 * server message. A successful validation stores the member id and opens sign-up.
 */
package com.belrinix.membership.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.Settings;
import com.belrinix.membership.Theme;
import com.belrinix.membership.model.MemberResponse;
import com.belrinix.membership.model.MemberValidateResponse;
import com.belrinix.membership.network.Callback;
import com.belrinix.membership.util.Utils;
import com.putti.puttimembership.R;

public class SignInPasswordFragment extends BaseFragment {

    private EditText mEditPassword;
    private View signInPasswordView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        signInPasswordView = inflater.inflate(R.layout.fragment_new_login_password, container, false);
        signInPasswordView.findViewById(R.id.password_text_field).requestFocus();
        setupView(signInPasswordView);
        setupKeyBoardListener(signInPasswordView);
        return signInPasswordView;
    }

    private void setupView(View view) {
        Theme theme = Theme.getInstance();

        mEditPassword = (EditText) view.findViewById(R.id.password_text_field);
        mEditPassword.requestFocus();

        ImageButton backButton = (ImageButton) view.findViewById(R.id.btn_back);
        backButton.setColorFilter(theme.CATEGORY_HEADER_BG);

        mEditPassword.setTextColor(theme.CONTENT_TITLE);
        mEditPassword.setHintTextColor(theme.CONTENT_TITLE);

        TextView forgotPasswordTextView = (TextView) view.findViewById(R.id.forgot_password_text_view);
        // Passing this requires the fragment to be a View.OnClickListener; every click target here
        // is routed through onClick below.
        forgotPasswordTextView.setOnClickListener(this);
        forgotPasswordTextView.setTextColor(theme.CONTENT_TITLE);

        view.findViewById(R.id.btn_back).setOnClickListener(this);

        Button signButton = (Button) view.findViewById(R.id.btn_sign_in);
        signButton.setOnClickListener(this);
        signButton.setBackgroundColor(theme.HEADER_BAR_BG);

        view.findViewById(R.id.layout_email).setBackgroundColor(theme.CONTENT_TITLE_ALPHA);

        ImageView imageIcon = (ImageView) view.findViewById(R.id.new_email_icon);
        imageIcon.setBackgroundColor(theme.CATEGORY_HEADER_BG);
        imageIcon.setColorFilter(theme.CATEGORY_HEADER_TEXT);
    }

    /**
     * Same tap-outside keyboard handling as the email screen; touches on any non-EditText view
     * that move at most 5 on each axis hide the keyboard.
     */
    public void setupKeyBoardListener(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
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
                        case MotionEvent.ACTION_UP: {
                            float endX = event.getX();
                            float endY = event.getY();
                            if (isAClick(startX, endX, startY, endY)) {
                                hideSoftKeyboard(getActivity());
                            }
                            break;
                        }
                        default:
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
     * For example, down at (0,0) and up at (5,5) is a click, since neither difference exceeds 5.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);

        return !(differenceX > 5 || differenceY > 5);
    }

    public void hideSoftKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three handled here are ignored.
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            onBackBtnClick();
        } else if (viewId == R.id.btn_sign_in) {
            onSignInBtnClick();
        } else if (viewId == R.id.forgot_password_text_view) {
            ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
            addFragment(forgotPasswordFragment);
        }
    }

    private void onSignInBtnClick() {
        String password = getPassword();

        // An empty password or one shorter than 8 characters stops here. Otherwise the login
        // request below is sent.
        if (password.length() <= 0) {
            showDialog(getString(R.string.msg_empty_password));
        } else {
            if (password.length()<8){
                showDialog("Password minimum 8 characters");
                return;
            }
            // The keyboard is closed before the request so it does not cover any dialog that
            // follows.
            Utils.closeSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
            // The email comes from the static set by SignInEmailFragment, not from this screen.
            loginRequest(PuttiMember.memberEmail, password);
        }
    }

    private String getPassword() {
        EditText passwordField = (EditText) signInPasswordView.findViewById(R.id.password_text_field);
        return passwordField.getText().toString();
    }

    /**
     * Reached only from the 602 branch of loginRequest. If isSuccess is false the loading view is
     * simply hidden and the user stays here.
     */
    private void validateRequest(String email, String password) {
        memberService.validateMember(email, password, new Callback<MemberValidateResponse>() {
            @Override
            public void onSuccess(MemberValidateResponse memberValidateResponse) {
                if (memberValidateResponse.isSuccess()) {
                    // Save member data
                    validateMembershipSubscription(memberValidateResponse.getData().getMemberID());
                }
                showLoadingView(false);
            }

            @Override
            public void onFailure(Throwable e) {
                showLoadingView(false);
                showDialog(e.getMessage());
            }
        });
    }

    private void validateMembershipSubscription(String memberID) {
        // The id is saved under the key "member_id" before the sign-up screen opens.
        PuttiMember.getInstance().setMemberData("member_id", memberID);
        SignUpFragment newFragment = SignUpFragment.newInstance(false);
        addFragment(newFragment);
    }

    private void loginRequest(final String email, String password) {
        memberService.loginMember(Settings.BUSINESS_ID, email, password, new Callback<MemberResponse>() {
            @Override
            public void onSuccess(MemberResponse memberResponse) {
                // The code comes from the status object in the reply body, so one onSuccess call
                // handles every server outcome.
                switch (memberResponse.getStatus().getCode()) {
                    case 200:
                        // The email is saved before onLoginSuccess gets the id, token and token
                        // expiry.
                        PuttiMember.getInstance().setMemberData("member_email", email);
                        onLoginSuccess(memberResponse.getData().getMemberID(), memberResponse.getData().
                                getMemberToken(), memberResponse.getData().getMemberTokenExpires());
                        break;

                    case 602:
                        // The password is read again from the field rather than taken from this
                        // method's argument.
                        validateRequest(PuttiMember.memberEmail, getPassword());
                        break;
                    // Codes 607 and 608 both end the member session through logout and show no
                    // message.
                    case 607:
                        PuttiMember.getInstance().logout();
                        break;

                    case 608:
                        PuttiMember.getInstance().logout();
                        break;

                    // Code 615 is handled the same way as the default case, by showing the
                    // server's status message.
                    case 615:
                        showDialog(memberResponse.getStatus().getMessage());
                        break;

                    default:
                        showDialog(memberResponse.getStatus().getMessage());
                        break;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                showDialog(e.getMessage());
            }
        });
    }

}
