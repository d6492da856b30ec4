/*
 * Runs the email step of member sign-in and sign-up: it checks the typed email with the member
 * service and then moves the user on by a reply-driven path. In sign-in mode, a known email with a
 * valid password goes to loginRequest if the member is subscribed, or to validateRequest
 * otherwise; an unknown email is offered sign-up. In create-account mode the password,
 * forgot-password and create-account views are hidden, so only the email is sent.
 * checkMemberStatus writes the check result into PuttiMember's static fields, and the later login
 * and validate steps read the email back from there. So the check must finish before either of
 * those requests starts.
 */
package com.belrinix.membership.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.Gravity;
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
import com.belrinix.membership.Settings;
import com.belrinix.membership.model.MemberCheckResponse;
import com.belrinix.membership.model.MemberResponse;
import com.belrinix.membership.model.MemberValidateResponse;
import com.belrinix.membership.model.NewTheme;
import com.belrinix.membership.network.Callback;
import com.belrinix.membership.network.MemberService;
import com.belrinix.membership.network.RetrofitMemberService;
import com.belrinix.membership.util.CustomEvent;
import com.belrinix.membership.util.ErrorHandler;
import com.telvivo.sdk.android.view.widget.SingleToast;
import com.belrinix.membership.util.Utils;
import com.putti.puttimembership.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for its own buttons; onClick tells them apart by view id.
 */
public class NewSignInEmailFragment extends BaseMembershipFragment implements View.OnClickListener {
    /**
     * Argument key read back in onCreate; true puts the fragment into create-account (sign-up)
     * mode.
     */
    protected static final String ARGUMENT_IS_CREATE_ACCOUNT = "isCreateAccount";

    private Button mButtonNext;
    private EditText mEditEmail, mEditPassword;
    private MemberService mMemberService;
    /**
     * Starts false in the constructor and is replaced from the arguments in onCreate, before
     * setupViews, setupToolbar or checkMemberStatus read it.
     */
    private boolean createAccount;
    /**
     * Assigned only in create-account mode when the host fragment has no toolbar; otherwise it
     * stays null.
     */
    private ImageView backBtn;

    /**
     * The framework rebuilds fragments through this no-argument constructor, so every real setting
     * has to come from the arguments bundle.
     */
    public NewSignInEmailFragment() {
        createAccount = false;
    }

    /**
     * Fragment lifecycle methods
     */

    @Override
    public void onResume() {
        // Pairs with onPause, so the host toolbar is visible only while this fragment is resumed.
        super.onResume();
        if(getToolbar()!=null) {
            getToolbar().setVisibility(View.VISIBLE);
        }
        // ADJUST_PAN makes the keyboard pan the window instead of resizing it, so the form's
        // layout does not get squeezed.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Clears any loading indicator still showing when the user comes back to this screen.
        showLoadingView(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(getToolbar()!=null) {
            getToolbar().setVisibility(View.GONE);
        }
    }

    /**
     * Packs every setting into the arguments bundle so it survives the fragment being recreated;
     * only the create-account flag is read back in this class.
     */
    public static NewSignInEmailFragment newInstance(String rid, NewTheme theme, boolean isTabletSize, boolean createAccount) {
        NewSignInEmailFragment fragment = new NewSignInEmailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("theme", theme);
        arguments.putBoolean("isTabletSize", isTabletSize);
        arguments.putBoolean(ARGUMENT_IS_CREATE_ACCOUNT, createAccount);
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment instance gets its own service object, used for all three requests below.
        mMemberService = new RetrofitMemberService();
        // getArguments() is used without a null check, so the fragment has to be built through
        // newInstance.
        createAccount = getArguments().getBoolean(ARGUMENT_IS_CREATE_ACCOUNT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_login, container, false);

        // Runs after onCreate, so createAccount already holds its final value when the layout
        // branches on it.
        setupViews(view);

        // The keyboard is hidden here only when Settings.DEBUG is set.
        if (Settings.DEBUG) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mEditEmail.getWindowToken(), 0);
        }

        // Has to run after setupViews so that every view in the tree, including ones made visible
        // there, gets the hide-keyboard touch listener.
        setupKeyBoardListener(view);

        return view;
    }

    private void setupViews(View view) {
        LinearLayout loginView = (LinearLayout) view.findViewById(R.id.login_view);
        ImageView ivBgImage = (ImageView) view.findViewById(R.id.bg_image);
        ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_logo);

        // Tablets hide the background image and show the theme icon as the logo; phones keep the
        // logo's space (INVISIBLE, not GONE) and give the form side margins. Its bottom margin is
        // 34 scaled by density, e.g. 34 × 2.0 = 68 px.
        if (isTabletSize()) {
            ivBgImage.setVisibility(View.GONE);
            ivLogo.setImageDrawable(getTheme().getIconDraweble());
        } else {
            ivLogo.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) loginView.getLayoutParams();
            layoutParams.setMargins(getContext().getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                    0,
                    getContext().getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                    (int) (34*getScreenDensity()));
        }
        view.setBackgroundColor(getTheme().getBgColor());

        int headerColor = getTheme().getHeaderColor();

        mButtonNext = (Button) view.findViewById(R.id.new_btn_next);

        // Bordered themes keep the layout's GradientDrawable and only change its fill colour, so
        // the border stays; the cast requires the button background to be a GradientDrawable.
        // Other themes replace the background with a flat colour.
        if (getTheme().hasBtnBorder()) {
            GradientDrawable drawable = (GradientDrawable) mButtonNext.getBackground();
            drawable.setColor(getTheme().getHeaderBackgroundColor());
        } else {
            mButtonNext.setBackgroundColor(getTheme().getHeaderBackgroundColor());
        }

        mButtonNext.setTextColor(headerColor);
        mButtonNext.setOnClickListener(this);

        Button forgotPwdBtn = (Button) view.findViewById(R.id.forgot_password_btn);
        forgotPwdBtn.setOnClickListener(this);

        Button createAccButton = (Button) view.findViewById(R.id.new_btn_create_acc);

        // Sign-in mode styles the create-account button like the next button. The parent fragment
        // is cast to NewMembershipHostFragment, so this fragment must be nested in one.
        if(!createAccount) {
            if (getTheme().hasBtnBorder()) {
                GradientDrawable drawable = (GradientDrawable) createAccButton.getBackground();
                drawable.setColor(getTheme().getHeaderBackgroundColor());
            } else {
                createAccButton.setBackgroundColor(getTheme().getHeaderBackgroundColor());
            }
            createAccButton.setTextColor(headerColor);
            createAccButton.setOnClickListener(this);

            final NewMembershipHostFragment fragment = (NewMembershipHostFragment) getParentFragment();
            if (fragment.hasToolbar()) {
                setupToolbar(fragment.getToolbar(), fragment.getTheme());
            }
        } else {
            NewMembershipHostFragment fragment = (NewMembershipHostFragment) getParentFragment();
            if (fragment.hasToolbar()) {
                setupToolbar(fragment.getToolbar(), fragment.getTheme());
            } else {
                backBtn = (ImageView) view.findViewById(R.id.btn_back);
                // A filter colour of 0 means no tint.
                if(getTheme().getLogoFilterColor()!=0){
                    backBtn.setColorFilter(getTheme().getLogoFilterColor());
                }
                backBtn.setVisibility(View.VISIBLE);
                backBtn.setOnClickListener(this);
            }
            mButtonNext.setText("Sign up");
            view.findViewById(R.id.layout_pswd).setVisibility(View.GONE);
            view.findViewById(R.id.forgot_password_btn).setVisibility(View.GONE);
            view.findViewById(R.id.line_or).setVisibility(View.GONE);
            view.findViewById(R.id.new_btn_create_acc).setVisibility(View.GONE);
            view.findViewById(R.id.powered_by_text).setVisibility(View.GONE);
            view.findViewById(R.id.powered_by_layout).setVisibility(View.GONE);
        }

        // Both fields are looked up in both modes; the password field is still assigned even when
        // its layout is hidden.
        mEditEmail = (EditText) view.findViewById(R.id.email_text_field);
        mEditPassword = (EditText) view.findViewById(R.id.pswd_text_field);

        int headerBgColor = getTheme().getHeaderBackgroundColor();
        Utils.setCursorDrawableColor(mEditEmail, headerBgColor);
        Utils.setCursorDrawableColor(mEditPassword, headerBgColor);

        // Slide the login form up from below the screen
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, getScreenHeight(),
                Animation.RELATIVE_TO_SELF, 0f);

        // Over 400 ms the form slides from one screen height below its place back to its resting
        // position.
        animation.setDuration(400);
        loginView.startAnimation(animation);
    }

    /**
     * Create-account mode uses a fixed back arrow and a "Sign up" title; sign-in mode uses the
     * theme's root navigation icon.
     */
    private void setupToolbar(Toolbar toolbar, NewTheme theme) {
        if(createAccount) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            toolbar.setTitle("Sign up");
        } else {
            toolbar.setNavigationIcon(theme.getRootNavigationButtonIcon());
            toolbar.setTitle("Sign in");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.closeSoftKeyboard(getContext(), getView());
                // With more than one back-stack entry a plain back event is posted; otherwise the
                // container's navigation event is posted. Sticky posts are kept by EventBus, so
                // subscribers that register later still receive them.
                if(getFragmentManager().getBackStackEntryCount()>1) {
                    EventBus.getDefault().postSticky(new CustomEvent("navigation_back"));
                } else {
                    EventBus.getDefault().postSticky(new CustomEvent("message_onContainerNavigationBtnClicked"));
                }
            }
        });
    }

    /**
     * Walks the view tree depth-first. Each view that is not an EditText, ViewGroups included,
     * hides the keyboard on ACTION_DOWN. Tapping a text field therefore does not close the
     * keyboard it is opening.
     */
    public void setupKeyBoardListener(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            hideSoftKeyboard(getActivity());
                            break;
                    }
                    // Returning false leaves the touch unconsumed, so clicks and scrolling on the
                    // same views still work.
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
     * Treats a touch as a click when it moved at most 5 units on both axes, e.g. from (0,0) to
     * (4,6) gives dy 6, so the result is false.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        return !(differenceX > 5 || differenceY > 5);
    }

    public void hideSoftKeyboard(Activity activity) {
        // The activity can be null after detach, and with no focused view there is no window token
        // to pass.
        if(activity != null && activity.getCurrentFocus()!=null){
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * SIGN IN & RESET PASSWORD LOGIC
     */

    private void onNextButtonClick() {
        // The email is trimmed before it is checked. The length check rejects an empty field
        // first, and the pattern check rejects malformed addresses.
        String email = mEditEmail.getText().toString().trim();
        if (email.length() <= 0 || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            SingleToast.makeText(getActivity(), getString(R.string.err_invalid_email), Toast.LENGTH_LONG).show();
            return;
        }
        // The email is stored both in preferences and in the static field; loginRequest and
        // validateRequest take it from the static field.
        PuttiMember.getInstance().setMemberData("member_email", email);
        PuttiMember.memberEmail = email;
        checkRequest(email);
    }

    private void checkRequest(String email) {
        showLoadingView(true);
        mMemberService.checkMember(getRID(), email, new Callback<MemberCheckResponse>() {
            @Override
            public void onSuccess(MemberCheckResponse memberCheckResponse) {
                // The loader is hidden on every success reply. The flow goes on only when the
                // fragment is still attached and the reply reports success; otherwise nothing
                // further happens.
                showLoadingView(false);
                if (isAdded() && memberCheckResponse.isSuccess()) {
                    checkMemberStatus(memberCheckResponse);
                }
            }

            @Override
            public void onFailure(@Nullable Throwable e) {
                if (isAdded()) {
                    ErrorHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);
                    showLoadingView(false);
                }
            }
        });
    }

    /**
     * Check member Exists
     */
    private void checkMemberStatus(MemberCheckResponse memberCheckResponse) {

        // These static fields are overwritten by every check, so they always reflect the most
        // recently checked email.
        PuttiMember.isExists = memberCheckResponse.getData().isMemberExists();
        PuttiMember.memberName = memberCheckResponse.getData().getMemberName();
        PuttiMember.memberSurname = memberCheckResponse.getData().getMemberSurname();
        PuttiMember.isSubscribed = memberCheckResponse.getData().isSubscribedToBusiness();

        if (PuttiMember.isExists) {

            // Sign-in rules: an empty password and a password under 8 characters each get their
            // own message, e.g. "abc1234" (7 characters) is rejected. Otherwise subscribed members
            // log in directly and others go through validation.
            if(!createAccount) {
                String password = getPassword();
                if(password.length()<=0){
                    SingleToast.makeText(getActivity(), getString(R.string.msg_empty_password), Toast.LENGTH_LONG).show();
                }
                else if(password.length()<8) {
                    SingleToast.makeText(getActivity(), "Password too short", Toast.LENGTH_LONG).show();
                }
                else {
                    //call api signin
                    Utils.closeSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
                    if (PuttiMember.isSubscribed) {
                        loginRequest(PuttiMember.memberEmail, password);
                    } else {
                        validateRequest(PuttiMember.memberEmail, mEditPassword.getText().toString());
                    }
                }
            } else {
                // An existing email in create-account mode leads to the password fragment, but
                // only if the user confirms the alert; the button reads "Sign in" or "Subscribe"
                // depending on subscription.
                NewSignInPasswordFragment newFragment = NewSignInPasswordFragment.newInstance(getRID(), getTheme(), isTabletSize());
                if (PuttiMember.isSubscribed) {
                    showAlert("Email already in use. Please enter a different email address or sign in", newFragment, "Sign in");
                } else {
                    showAlert("Great news! You have already signed up as a member of another application powered by Putti.", newFragment, "Subscribe");
                }
            }
        } else {
            // For an unknown email the stored member data is cleared first. Sign-in mode asks
            // before moving on to sign-up; create-account mode goes straight there.
            PuttiMember.getInstance().removePuttiMemberDataFromPreference();
            NewSignUpFragment newFragment = NewSignUpFragment.newInstance(getRID(), getTheme(), isTabletSize(), false);
            if(!createAccount) {
                showAlert("Email not found. Do you want to sign up?", newFragment, "Sign up");
            } else {
                addFragment(newFragment);
            }
        }
    }

    private String getPassword() {
        return mEditPassword.getText().toString();
    }

    private void loginRequest(final String email, String password) {
        showLoadingView(true);
        mMemberService.loginMember(getRID(), email, password, new Callback<MemberResponse>() {
            @Override
            public void onSuccess(MemberResponse memberResponse) {
                if (isAdded()) {
                    showLoadingView(false);
                    // Status codes: 200 stores the email and passes id, token and expiry to
                    // onLoginSuccess; 602 falls back to validateRequest; 607 and 608 log out; 615
                    // and any other code show the server's message.
                    switch (memberResponse.getStatus().getCode()) {
                        case 200:
                            PuttiMember.getInstance().setMemberData("member_email", email);
                            onLoginSuccess(memberResponse.getData().getMemberID(),
                                    memberResponse.getData().getMemberToken(),
                                    memberResponse.getData().getMemberTokenExpires());
                            break;

                        case 602:
                            // The password is read again from the field when the reply arrives,
                            // not taken from the parameter passed in.
                            validateRequest(PuttiMember.memberEmail, getPassword());
                            break;

                        case 607:
                            PuttiMember.getInstance().logout();
                            break;

                        case 608:
                            PuttiMember.getInstance().logout();
                            break;
                        case 615:
                            showDialog(memberResponse.getStatus().getMessage());
                            break;
                        default:
                            showDialog(memberResponse.getStatus().getMessage());
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@Nullable Throwable e) {
                if (isAdded()) {
                    // A transport failure here shows a generic dialog rather than the error toast
                    // the other requests use.
                    showDialog("Something went wrong. Please try again.");
                    showLoadingView(false);
                }
            }
        });
    }

    /*Validate username & password for user who subscribed with putti already*/
    private void validateRequest(final String email, final String password) {
        // Unlike checkMember, this call takes no RID, only the email and password.
        showLoadingView(true);
        mMemberService.validateMember(email, password, new Callback<MemberValidateResponse>() {
            @Override
            public void onSuccess(MemberValidateResponse memberValidateResponse) {
                // A valid login that is not yet subscribed to this business ends in the subscribe
                // offer; the loader is hidden whatever the reply says.
                if (isAdded() && memberValidateResponse.isSuccess()) {
                    validateMembershipSubscription(memberValidateResponse.getData().getMemberID());
                }
                showLoadingView(false);
            }

            @Override
            public void onFailure(@Nullable Throwable e) {
                if (isAdded()) {
                    ErrorHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);
                    showLoadingView(false);
                }
            }
        });
    }

    private void validateMembershipSubscription(String memberID) {
        // The member id is saved before the subscribe alert appears, so it is already stored if
        // the user goes on to NewSignUpFragment.
        PuttiMember.getInstance().setMemberData("member_id", memberID);
        NewSignUpFragment fragment = NewSignUpFragment.newInstance(getRID(), getTheme(), isTabletSize(), false);
        showAlert("Great news! You have already signed up as a member of another application powered by Putti.", fragment, "Subscribe");
    }

    /**
     * The target fragment is built by the caller but added only when the positive button is
     * pressed; Cancel just dismisses the dialog.
     */
    private void showAlert(String msg, final Fragment fragment, String buttonOk) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getContext());
        alertDialog.setMessage(msg);
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.setPositiveButton(buttonOk,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        addFragment(fragment);
                    }
                });

        AlertDialog dialog = alertDialog.create();
        // The message TextView exists only after show(), so findViewById must come after this
        // line.
        dialog.show();
        //to align Text center
        TextView tv = (TextView) dialog.findViewById(android.R.id.message);
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            onBackBtnClick(false);
        } else if (viewId == R.id.new_btn_next) {
            onNextButtonClick();
        } else if (viewId == R.id.new_btn_create_acc) {
            // Creating an account clears stored member data, then pushes another instance of this
            // fragment in create-account mode.
            PuttiMember.getInstance().removePuttiMemberDataFromPreference();
            NewSignInEmailFragment createAccount = NewSignInEmailFragment.newInstance(getRID(), getTheme(), isTabletSize(), true);
            addFragment(createAccount);
        } else if (viewId == R.id.forgot_password_btn) {
            NewForgotPasswordFragment forgotPasswordFragment = NewForgotPasswordFragment.newInstance(getRID(), getTheme(), isTabletSize());
            addFragment(forgotPasswordFragment);
        }
    }

}
