/*
 * The first sign-in screen, which asks for an email address. Next checks the address format,
 * stores it in PuttiMember.memberEmail and asks memberService.checkMember whether a member exists.
 * The reply's flags are copied into static PuttiMember fields. The user then goes to the password
 * screen if the member exists; otherwise stored member data is cleared and the user goes to
 * sign-up. Create account takes the same sign-up path at once, and taps that do not land in a text
 * field hide the soft keyboard.
 */
package com.belrinix.membership.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.Settings;
import com.belrinix.membership.Theme;
import com.belrinix.membership.model.MemberCheckResponse;
import com.belrinix.membership.network.Callback;
import com.telvivo.sdk.android.view.widget.SingleToast;
import com.putti.puttimembership.R;

public class SignInEmailFragment extends BaseFragment {

    private EditText mEditEmail;
    private Button mButtonNext;
    private View signInEmailView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        signInEmailView = inflater.inflate(R.layout.fragment_new_login, container, false);
        // Touch listeners and the click listeners set in setupViews are separate slots, and the
        // touch handler returns false, so buttons still get their clicks.
        setupKeyBoardListener(signInEmailView);
        setupViews(signInEmailView);
        return signInEmailView;
    }

    private void setupViews(View view) {
        ViewGroup loginView = (ViewGroup) view.findViewById(R.id.login_view);

        // The cast requires the parent layout to give margin params. The numbers are raw pixels,
        // and they are set before the first layout pass, so they take effect then.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) loginView.getLayoutParams();
        params.leftMargin = 16;
        params.rightMargin = 16;
        params.bottomMargin = 79;

        Theme theme = Theme.getInstance();

        mButtonNext = (Button) view.findViewById(R.id.new_btn_next);
        mButtonNext.setBackgroundColor(theme.HEADER_BAR_BG);
        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextBtnClick(v);
            }
        });

        view.findViewById(R.id.layout_email).setBackgroundColor(theme.CONTENT_TITLE_ALPHA);

        view.findViewById(R.id.line_left_or).setBackgroundColor(theme.CONTENT_TITLE);
        view.findViewById(R.id.line_right_or).setBackgroundColor(theme.CONTENT_TITLE);
        TextView txtOr = (TextView) view.findViewById(R.id.text_or);
        txtOr.setTextColor(theme.CONTENT_TITLE);

        ImageView emailIcon = (ImageView) view.findViewById(R.id.new_email_icon);
        emailIcon.setBackgroundColor(theme.CATEGORY_HEADER_BG);
        emailIcon.setColorFilter(theme.CATEGORY_HEADER_TEXT);

        Button createAccButton = (Button) view.findViewById(R.id.new_btn_create_acc);
        createAccButton.setBackgroundColor(theme.CATEGORY_HEADER_BG);
        createAccButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored member data is cleared before sign-up begins, the same path
                // checkMemberStatus takes for an unknown email.
                PuttiMember.getInstance().removePuttiMemberDataFromPreference();
                SignUpFragment newFragment = SignUpFragment.newInstance(false);
                addFragment(newFragment);
            }
        });

        mEditEmail = (EditText) view.findViewById(R.id.email_text_field);
        mEditEmail.setTextColor(theme.CONTENT_TITLE);
        mEditEmail.setHintTextColor(theme.CONTENT_TITLE);
    }

    /**
     * Walks the view tree recursively, attaching a touch listener to every view that is not an
     * EditText, containers included.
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
                    // Returning false leaves the event unconsumed, so the view's own handling
                    // still runs.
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
     * A tap counts as a click when the finger moved at most 5 on each axis. For example, down at
     * (10,10) and up at (14,16) gives dx 4 and dy 6; dy is above 5, so the keyboard stays open.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);

        return !(differenceX > 5 || differenceY > 5);
    }

    public void hideSoftKeyboard(Activity activity) {
        // With nothing focused there is no window token to hide the keyboard from, so the method
        // does nothing.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void onNextBtnClick(View view) {
        // Looks the field up by id in the inflated root, so it is the same view as mEditEmail.
        EditText emailField = (EditText) signInEmailView.findViewById(R.id.email_text_field);
        String email = emailField.getText().toString();
        // An empty string fails the length test, and anything else must fully match the platform
        // email pattern.
        if((email.length() > 0) && Patterns.EMAIL_ADDRESS.matcher(emailField.getText()).matches()) {
            // Stored statically so SignInPasswordFragment can send this address with the password.
            PuttiMember.memberEmail = email;
            checkRequest(email);
        } else {
            SingleToast.makeText(getActivity(), getString(R.string.err_invalid_email), Toast.LENGTH_LONG).show();
        }
    }

    private void checkRequest(String email) {
        // Both callbacks hide the loading view. A reply whose isSuccess is false does nothing
        // else, so the user stays on this screen.
        memberService.checkMember(Settings.BUSINESS_ID, email, new Callback<MemberCheckResponse>() {
            @Override
            public void onSuccess(MemberCheckResponse memberCheckResponse) {
                showLoadingView(false);
                if (memberCheckResponse.isSuccess()) {
                    checkMemberStatus(memberCheckResponse);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                showLoadingView(false);
                showDialog(e.getMessage());
            }
        });
    }

    private void checkMemberStatus(MemberCheckResponse memberCheckResponse) {
        // These statics carry the check result to the screens that follow.
        PuttiMember.isExists = memberCheckResponse.getData().isMemberExists();
        PuttiMember.memberName = memberCheckResponse.getData().getMemberName();
        PuttiMember.memberSurname = memberCheckResponse.getData().getMemberSurname();
        PuttiMember.isSubscribed = memberCheckResponse.getData().isSubscribedToBusiness();
        if(PuttiMember.isExists) {
            SignInPasswordFragment newFragment = new SignInPasswordFragment();
            addFragment(newFragment);
        } else {
            PuttiMember.getInstance().removePuttiMemberDataFromPreference();
            SignUpFragment newFragment = SignUpFragment.newInstance(false);
            addFragment(newFragment);
        }
    }
}
