/*
 * Lets a member enter a password for the email already held in PuttiMember.memberEmail, then
 * either logs in or validates the account. Which request runs depends on the static flags
 * PuttiMember.isExists and PuttiMember.isSubscribed. onCreateView builds and themes the screen,
 * makes every non-text view hide the keyboard when touched, and slides the login panel up from the
 * bottom. A successful validation stores the member id and opens NewSignUpFragment. A login
 * response is handled by its status code, and code 602 falls back to validation. Each request
 * shows the loading view, and its callbacks hide it again.
 */
package com.belrinix.membership.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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
import android.widget.TextView;
import android.widget.Toast;

import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.model.MemberResponse;
import com.belrinix.membership.model.MemberValidateResponse;
import com.belrinix.membership.model.NewTheme;
import com.belrinix.membership.network.Callback;
import com.belrinix.membership.network.MemberService;
import com.belrinix.membership.network.RetrofitMemberService;
import com.belrinix.membership.util.ErrorHandler;
import com.telvivo.sdk.android.view.widget.SingleToast;
import com.belrinix.membership.util.Utils;
import com.putti.puttimembership.R;

/**
 * Fragment to show password field when
 * 1. Sign in as existing user
 * 2. Validated email sign in as first time user
 */
public class NewSignInPasswordFragment extends BaseMembershipFragment implements View.OnClickListener
{
    private static final String TAG = NewSignInPasswordFragment.class.getSimpleName();

    /**
     * Read through getPassword both when the sign-in button is pressed and again in the 602
     * fallback inside the login callback.
     */
    private EditText mEditPassword;
    private TextView emailTxtField;
    private ImageView backBtn;


    /**
     * Created in onCreate, so it exists before any click can start a request.
     */
    private MemberService mMemberService;

    /**
     * Packs the rid, the theme and the tablet flag into the arguments Bundle under "rid", "theme"
     * and "isTabletSize", the same keys the other factories in this package use.
     */
    public static NewSignInPasswordFragment newInstance(final String rid, final NewTheme theme, final boolean isTabletSize)
    {
        NewSignInPasswordFragment fragment = new NewSignInPasswordFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("theme", theme);
        args.putBoolean("isTabletSize", isTabletSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mMemberService = new RetrofitMemberService();
    }
    private void setupToolbar()
    {
        // When this fragment has no toolbar of its own, it falls back to the parent's toolbar. The
        // parent must then be a NewMembershipHostFragment, or the cast throws.
        Toolbar mToolbar = getToolbar();
        if (mToolbar == null)
            mToolbar = ((NewMembershipHostFragment) getParentFragment()).getToolbar();

        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setBackgroundColor(getTheme().getHeaderBackgroundColor());
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // Toolbar navigation passes true to onBackBtnClick, while the in-layout back arrow
        // (handled in onClick) passes false.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackBtnClick(true);
            }
        });
        mToolbar.setTitle("Sign in");

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_new_login_password, container, false);
        // When the host has a toolbar, that toolbar provides back navigation. Otherwise the
        // layout's own back arrow is shown and routed through onClick.
        if (((NewMembershipHostFragment) getParentFragment()).hasToolbar())
        {
            setupToolbar();
        }
        else
        {
            backBtn = (ImageView) view.findViewById(R.id.btn_back);
            // A filter colour of 0 means the theme sets none, so the arrow keeps its drawable
            // colours.
            if (getTheme().getLogoFilterColor() != 0)
                backBtn.setColorFilter(getTheme().getLogoFilterColor());
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(this);
        }
        LinearLayout loginView = (LinearLayout) view.findViewById(R.id.login_view);
        ImageView ivBgImage = (ImageView) view.findViewById(R.id.bg_image);
        ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
        // On tablets the background image is removed and the theme icon becomes the logo. On
        // phones the logo is made INVISIBLE, which keeps its space, and the panel gets a bottom
        // margin of 34 dp converted to pixels; for example, a density of 2.0 gives 68 px.
        if (isTabletSize())
        {
            ivBgImage.setVisibility(View.GONE);
            ivLogo.setImageDrawable(getTheme().getIconDraweble());
        }
        else
        {
            ivLogo.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) loginView.getLayoutParams();
            lp.setMargins(
                    getContext().getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                    0,
                    getContext().getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                    (int) (34 * getScreenDensity()));
        }
        view.setBackgroundColor(getTheme().getBgColor());
        mEditPassword = (EditText) view.findViewById(R.id.password_text_field);
        // Focus starts on the password because the email is filled in from PuttiMember.memberEmail
        // rather than typed on this screen.
        mEditPassword.requestFocus();
        emailTxtField = (TextView) view.findViewById(R.id.email_text_field);
        String email = PuttiMember.memberEmail;
        // This field's text is what validateRequest later sends, while loginRequest reads
        // PuttiMember.memberEmail directly; both start from the same value.
        emailTxtField.setText(email);
        int headerBgColor = getTheme().getHeaderBackgroundColor();

        Utils.setCursorDrawableColor(mEditPassword, headerBgColor);
        TextView forgotPasswordTextView = (TextView) view.findViewById(R.id.forgot_password_text_view);
        forgotPasswordTextView.setOnClickListener(this);
        Button signButton = (Button) view.findViewById(R.id.btn_sign_in);
        signButton.setOnClickListener(this);
        // With a border, the existing shape drawable is recoloured so its outline stays. This
        // needs the button background to be a GradientDrawable, or the cast throws. Without a
        // border, setBackgroundColor replaces the drawable with a flat colour.
        if (getTheme().hasBtnBorder())
        {
            GradientDrawable shapeDrawable = (GradientDrawable) signButton.getBackground();
            shapeDrawable.setColor(getTheme().getHeaderBackgroundColor());
            shapeDrawable.setColor(getTheme().getHeaderBackgroundColor());
        }
        else
            signButton.setBackgroundColor(getTheme().getHeaderBackgroundColor());
        signButton.setTextColor(getTheme().getMenuCategoryFontColor());

        // Walks the whole inflated tree, so tapping anywhere outside a text field closes the
        // keyboard.
        setupKeyBoardListener(view);

        // Starts the panel getScreenHeight() pixels below its place and moves it to its own
        // position (0 relative to itself) over 400 ms. Both X values are 0, so there is no
        // sideways movement.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, getScreenHeight(),
                Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(400);
        loginView.startAnimation(anim);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Set on every resume, so the window pans to keep the focused field visible instead of
        // resizing while the keyboard is open.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public void setupKeyBoardListener(View view)
    {
        // EditTexts get no listener, so tapping into a field does not hide the keyboard it is
        // about to use.
        if (!(view instanceof EditText))
        {

            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event)
                {

                    switch (event.getAction())
                    {

                        case MotionEvent.ACTION_DOWN: {
                            hideSoftKeyboard(getActivity());
                            break;
                        }

                    }
                    // Returning false leaves the event unconsumed, so buttons and other views
                    // still receive their normal clicks.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View innerView = ((ViewGroup) view).getChildAt(i);

                setupKeyBoardListener(innerView);
            }
        }

    }

    /**
     * Treats movement of at most 5 units on both axes as a click. For example, start (10,10) and
     * end (14,12) give differences 4 and 2, so it returns true; a difference of 6 on either axis
     * returns false. The non-short-circuit | evaluates both comparisons.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY)
    {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        if (differenceX > 5 | differenceY > 5)
        {
            return false;
        }
        return true;
    }
    public void hideSoftKeyboard(Activity activity)
    {
        // Does nothing when the fragment has no activity or nothing has focus, because the window
        // token is taken from the focused view.
        if (activity != null && activity.getCurrentFocus() != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view)
    {

        int id = view.getId();

        // btn_back only has this listener when the host has no toolbar.
        if (id == R.id.btn_back)
        {
            onBackBtnClick(false);
        }
        else if (id == R.id.btn_sign_in)
            onSignInBtnClick();
        else if (id == R.id.forgot_password_text_view)
        {
            // The forgot-password screen receives the same rid, theme and tablet flag.
            NewForgotPasswordFragment forgotPasswordFragment = NewForgotPasswordFragment.newInstance(getRID(), getTheme(), isTabletSize());
            addFragment(forgotPasswordFragment);
        }

    }

    private void onSignInBtnClick()
    {
        //verify password
        String password = getPassword();
        // Empty input gets its own message. After that, 8 characters is the minimum, so a
        // 7-character password such as "abc1234" is rejected as too short.
        if (password.length() <= 0)
        {
            showDialog(getString(R.string.msg_empty_password));
            return;
        }
        else if (password.length() < 8)
        {
            showDialog("Password too short");
            return;
        }

        Utils.closeSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
        // Only a member who both exists and is subscribed goes straight to login. Anyone else,
        // including an existing member without a subscription, goes through validation.
        if (PuttiMember.isExists && PuttiMember.isSubscribed)
            loginRequest(PuttiMember.memberEmail, password);
        else
            validateRequest(emailTxtField.getText().toString(), password);
    }

    private String getPassword()
    {
        return mEditPassword.getText().toString();
    }

    /**
     * A successful validation moves on to sign-up with the returned member id. An unsuccessful one
     * shows the server's status message as a toast. On success the loading view is hidden before
     * the isAdded check; on failure it is hidden only while the fragment is still added.
     */
    private void validateRequest(String email, String password)
    {
        showLoadingView(true);
        mMemberService.validateMember(email, password, new Callback<MemberValidateResponse>() {
            @Override
            public void onSuccess(MemberValidateResponse memberValidateResponse)
            {
                showLoadingView(false);
                // The callback can arrive after the fragment is detached, when getContext and
                // fragment transactions are no longer usable.
                if (isAdded())
                {
                    if (memberValidateResponse.isSuccess())
                        validateMembershipSubscription(memberValidateResponse.getData().getMemberID());
                    else
                        SingleToast.makeText(NewSignInPasswordFragment.this.getContext(), memberValidateResponse.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable e)
            {
                if (isAdded())
                {
                    ErrorHandler.showErrorToast(NewSignInPasswordFragment.this.getContext(), e, Toast.LENGTH_SHORT);
                    showLoadingView(false);
                }
            }
        });
    }

    /**
     * Stores the validated id under "member_id" in the PuttiMember instance, then pushes the
     * sign-up screen with its final flag set to false.
     */
    private void validateMembershipSubscription(String memberID)
    {
        PuttiMember.getInstance().setMemberData("member_id", memberID);
        NewSignUpFragment newFragment = NewSignUpFragment.newInstance(getRID(), getTheme(), isTabletSize(), false);

        addFragment(newFragment);
    }

    /**
     * Sends the rid with the credentials. The email is captured so that only a successful login
     * records it as "member_email".
     */
    private void loginRequest(final String email, final String password)
    {
        showLoadingView(true);
        mMemberService.loginMember(getRID(), email, password, new Callback<MemberResponse>() {
            @Override
            public void onSuccess(MemberResponse memberResponse)
            {
                if (isAdded())
                {
                    // Dispatches on the server status code. 200 completes the login with the
                    // returned id, token and token expiry. 602 retries as a validation. 607 and
                    // 608 log out without a message. 615 and every other code show the server's
                    // message.
                    switch (memberResponse.getStatus().getCode())
                    {
                        case 200:
                        {
                            PuttiMember.getInstance().setMemberData("member_email", email);
                            onLoginSuccess(
                                    memberResponse.getData().getMemberID(),
                                    memberResponse.getData().getMemberToken(),
                                    memberResponse.getData().getMemberTokenExpires());
                            break;
                        }
                        case 602:
                        {
                            // The return skips the showLoadingView(false) below, so the spinner
                            // stays up until validateRequest's own callbacks hide it. The password
                            // is read from the field again at this point, not from the captured
                            // argument.
                            validateRequest(PuttiMember.memberEmail, getPassword());
                            return;
                        }
                        case 607:
                        {
                            PuttiMember.getInstance().logout();
                            break;
                        }
                        case 608:
                        {
                            PuttiMember.getInstance().logout();
                            break;
                        }
                        case 615:
                        {
                            showDialog(memberResponse.getStatus().getMessage());
                            break;
                        }
                        default:
                        {
                            showDialog(memberResponse.getStatus().getMessage());
                        }
                    }
                    // Reached by every status case except 602.
                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(Throwable e)
            {
                if (isAdded())
                {
                    // Shows a fixed generic message here, unlike validateRequest, which passes the
                    // exception to ErrorHandler.
                    showDialog("Something went wrong. Please try again.");
                    showLoadingView(false);
                }
            }
        });
    }
}
