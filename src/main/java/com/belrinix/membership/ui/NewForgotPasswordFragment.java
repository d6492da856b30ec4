/*
 * A password-reset screen that runs as a child of NewMembershipHostFragment and uses its toolbar
 * when the screen has none of its own. newInstance stores rid, theme and the tablet flag as
 * arguments. onCreateView sets up the toolbar, shows an in-layout back button when the parent has
 * no toolbar, styles the views from the theme, hides the keyboard on touches outside text fields,
 * and slides the form in. Tapping reset checks the email, shows the loading view and calls
 * requestNewPassword; the callbacks update the UI only while the fragment is still added.
 */
package com.belrinix.membership.ui;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.model.ApiResponse;
import com.belrinix.membership.model.NewTheme;
import com.belrinix.membership.network.Callback;
import com.belrinix.membership.network.MemberService;
import com.belrinix.membership.network.RetrofitMemberService;
import com.belrinix.membership.util.ErrorHandler;
import com.telvivo.sdk.android.view.widget.SingleToast;
import com.belrinix.membership.util.Utils;
import com.putti.puttimembership.R;

public class NewForgotPasswordFragment extends BaseMembershipFragment implements View.OnClickListener {
    private EditText mEmailTextField;
    private MemberService mMemberService;
    private ImageView backBtn;

    /**
     * The arguments bundle is built before setArguments, so every key is set by the time the
     * fragment is attached.
     */
    public static  NewForgotPasswordFragment newInstance(String rid, NewTheme theme, boolean isTabletSize) {

        Bundle args = new Bundle();

        NewForgotPasswordFragment fragment = new NewForgotPasswordFragment();
        args.putString("rid", rid);
        args.putParcelable("theme", theme);
        args.putBoolean("isTabletSize", isTabletSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMemberService = new RetrofitMemberService();
    }

    /**
     * getParentFragment() must be a NewMembershipHostFragment, or the casts here and in
     * onCreateView throw ClassCastException.
     */
    private void setupToolbar() {
        Toolbar mToolbar = getToolbar();
        if(mToolbar == null) {    // fall back to the parent's toolbar
            mToolbar =  ((NewMembershipHostFragment)getParentFragment()).getToolbar();
        }
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setBackgroundColor(getTheme().getHeaderBackgroundColor());
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow passes true to onBackBtnClick, while the in-layout back button
                // passes false.
                onBackBtnClick(true);
            }
        });
        mToolbar.setTitle("Forgot password");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_forgot_password, container, false);
        setupToolbar();
        // With no parent toolbar, the layout's own back button is tinted when the theme gives a
        // nonzero filter color, then shown and routed through onClick.
        if(!((NewMembershipHostFragment)getParentFragment()).hasToolbar()) {
            backBtn = (ImageView) view.findViewById(R.id.btn_back);
            if(getTheme().getLogoFilterColor() != 0) {
                backBtn.setColorFilter(getTheme().getLogoFilterColor());
            }
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(this);
        }

        setupViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // ADJUST_PAN shifts the window to keep the focused field visible instead of resizing the
        // layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void setupViews(View v) {
        LinearLayout loginView = (LinearLayout) v.findViewById(R.id.reset_password_view);
        ImageView ivBgImage = (ImageView) v.findViewById(R.id.bg_image);
        ImageView ivLogo = (ImageView) v.findViewById(R.id.iv_logo);
        if(isTabletSize()) {
            ivBgImage.setVisibility(View.GONE);
            ivLogo.setImageDrawable(getTheme().getIconDraweble());
        } else {
            LinearLayout.LayoutParams params;

            // INVISIBLE keeps the logo's space in the layout, unlike GONE.
            ivLogo.setVisibility(View.INVISIBLE);

            params = (LinearLayout.LayoutParams) loginView.getLayoutParams();
            // The bottom margin is 34 scaled by the screen density and truncated to int: at
            // density 1.5 it is 51 pixels, at 2.0 it is 68.
            params.setMargins(getContext().getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0, getContext().getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), (int) (34 * getScreenDensity()));
        }

        mEmailTextField = (EditText) v.findViewById(R.id.email_text_field);
        // The field is prefilled from the static PuttiMember.memberEmail.
        mEmailTextField.setText(PuttiMember.memberEmail);

        int headerBgColor = getTheme().getHeaderBackgroundColor();

        Utils.setCursorDrawableColor(mEmailTextField, headerBgColor);

        // This replaces the listener set in onCreateView with one that calls
        // onBackBtnClick(false), the same call onClick makes for this id.
        if(!((NewMembershipHostFragment)getParentFragment()).hasToolbar()) {
            backBtn = (ImageView) v.findViewById(R.id.btn_back);
            if (getTheme().getLogoFilterColor() != 0) {
                backBtn.setColorFilter(getTheme().getLogoFilterColor());
            }
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackBtnClick(false);
                }
            });
        }
        Button resetPswd = (Button) v.findViewById(R.id.btn_reset_password);
        resetPswd.setOnClickListener(this);
        if(getTheme().hasBtnBorder()) {
            // With a border, the background must be a GradientDrawable or the cast throws;
            // setColor recolors only its fill. Without a border, a flat color replaces the
            // background.
            GradientDrawable drawable = (GradientDrawable) resetPswd.getBackground();
            drawable.setColor(getTheme().getHeaderBackgroundColor());
        } else {
            resetPswd.setBackgroundColor(getTheme().getHeaderBackgroundColor());
        }
        resetPswd.setTextColor(getTheme().getHeaderColor());
        resetPswd.setOnClickListener(this);

        // Runs over the whole inflated tree, starting at the root.
        setupKeyBoardListener(v);

        // X stays put, while Y starts at an absolute offset of one screen height and ends at the
        // view's own position, so the form slides up from below the screen over 400 ms.
        TranslateAnimation animation=new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,
                0.0f, Animation.ABSOLUTE ,getScreenHeight(),Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(400);
        loginView.startAnimation(animation);
    }

    public void setupKeyBoardListener(View view) {

        // EditText views are skipped so that tapping a field keeps the keyboard open. Every other
        // view replaces its touch listener with this one.
        if(!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            hideSoftKeyboard(getActivity());
                            break;
                        }
                    }
                    // Returning false leaves the event unconsumed, so buttons still get their
                    // clicks after the keyboard is hidden.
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

    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        // A move of more than 5 on either axis is not a click: from (0,0) to (4,6) the Y
        // difference is 6, so the result is false.
        if (differenceX > 5 || differenceY > 5)
            return false;
        return true;
    }

    public void hideSoftKeyboard(Activity activity) {
        // With no activity or no focused view there is no window token to hide the keyboard from,
        // so it does nothing.
        if(activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if(viewId == R.id.btn_back) {
            onBackBtnClick(false);
        } else  if (viewId == R.id.btn_reset_password) {
            onPasswordResetClick();
        }
    }

    private void onPasswordResetClick() {

        String emailStr = mEmailTextField.getText().toString();
        // Both an empty string and a failed EMAIL_ADDRESS match show the toast, and no request is
        // sent.
        if (emailStr.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(emailStr).matches()) {
            showLoadingView(true);
            performPasswordResetRequest(emailStr);
        } else {
            SingleToast.makeText(getActivity(), getString(R.string.err_invalid_email), Toast.LENGTH_LONG).show();
        }

    }

    private void performPasswordResetRequest(String email) {

        mMemberService.requestNewPassword(email, new Callback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                // The response can arrive after the fragment has been detached; then nothing is
                // touched.
                if(isAdded()) {
                    showLoadingView(false);
                    switch (apiResponse.getStatus().getCode()) {
                        case 200:
                            showDialog(getString(R.string.msg_password_reset_success));
                            // The success dialog is shown first; the screen only navigates back if
                            // the fragment is resumed.
                            if(isResumed()) {
                                onBackBtnClick(false);
                            }
                            break;
                        // Codes 607 and 608 are handled the same way: the member is logged out and
                        // no dialog is shown.
                        case 607:
                            PuttiMember.getInstance().logout();
                            break;
                        case 608:
                            PuttiMember.getInstance().logout();
                            break;
                        default:
                            // Any other status shows the server's message as is.
                            showDialog(apiResponse.getStatus().getMessage());
                            break;
                    }
                }

            }

            @Override
            public void onFailure(Throwable e) {
                if(isAdded()) {
                    showLoadingView(false);
                    // The throwable is handed to ErrorHandler, which shows a short toast.
                    ErrorHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
