/*
 * Runs the login screen. It collects email, password and a remember-me flag, checks connectivity,
 * and passes the attempt to the injected LoginPresenter. The presenter answers through the
 * LoginView callbacks to show errors, progress, the logo, the background colour and the
 * forgot-password mode. Views are bound in onCreateView, and only after that, in
 * onActivityCreated, does the presenter get this view and the two entry flags from the fragment
 * arguments. While the screen shows, the toolbar and footer are hidden and a drawer-disable event
 * is posted; exitLoginScreen restores the bars and onDestroy re-enables the drawer. Ten quick taps
 * on the version button open the site-id screen.
 */
package com.telvivo.sdk.android.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.Config;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.presenter.LoginPresenter;
import com.telvivo.sdk.android.view.ViewInterface.LoginView;
import com.telvivo.sdk.android.view.widget.JCClearableEditText;
import com.telvivo.sdk.android.view.widget.SingleToast;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class LoginFragment extends BaseFragment implements LoginView {

    /**
     * Argument keys written by newInstance and read back in onCreate; a key that is absent reads
     * as false.
     */
    public final static String KEY_FROM_CONDUCT = "from_conduct";
    public final static String KEY_FROM_PENDING = "from_pending";

    /**
     * Number of version-button taps needed before the site-id screen opens; see
     * onVersionNumberClick.
     */
    public static final int VERSION_SECRET_MAGIC_NUMBER = 10;

    @BindView(android.R.id.title)
    TextView loginTitle;

    @BindView(android.R.id.progress)
    View progress;

    @BindView(android.R.id.text1)
    JCClearableEditText emailField;

    @BindView(android.R.id.text2)
    JCClearableEditText passwordField;

    @BindView(android.R.id.button1)
    Button loginButton;

    @BindView(android.R.id.button2)
    Button forgotPasswordButton;

    @BindView(android.R.id.button3)
    ImageButton changeSiteIdButton;

    /**
     * Optional injections that may be null, so each use checks for null before changing
     * visibility.
     */
    @Nullable @Inject
    Toolbar toolbar;

    @Nullable @Inject
    View footerView;

    @Inject LoginPresenter loginPresenter;

    @BindView(android.R.id.icon) ImageView iv_logo;

    @BindView(android.R.id.closeButton) Button versionButton;

    @BindView(android.R.id.checkbox) CheckBox rememberMeCheck;

    /**
     * Entry flags copied from the arguments in onCreate and handed to the presenter in initialize.
     */
    private boolean mIsFromConduct;

    private boolean mIsFromPending;

    /**
     * Taps counted since the last reset; it is zeroed on reaching the threshold or by the reset
     * timer.
     */
    private int mVersionSecretPressedCount;

    boolean timerIsRunning;

    /**
     * Root view kept from onCreateView so setBackgroundColor can recolour the whole screen later.
     */
    private View fragmentView;

    /**
     * Both flags travel in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static LoginFragment newInstance(boolean isFromConduct, boolean isFromPending) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_FROM_CONDUCT, isFromConduct);
        arguments.putBoolean(KEY_FROM_PENDING, isFromPending);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        fragmentView = inflater.inflate(R.layout.fragment_login, container, false);
        initViewComponents(fragmentView);
        // Must run after binding, since it writes into versionButton.
        setVersion();
        return fragmentView;
    }

    private void initViewComponents(View fragmentView) {
        ButterKnife.bind(this, fragmentView);
    }

    /**
     * Takes the first non-empty source in this order: the client_app_version string resource, then
     * PFStaticUITheme.appVersion, then Config.getVersionStr(). For example, an empty resource and
     * an appVersion of "2.1" give "ver 2.1".
     */
    private void setVersion() {
        String text;
        if(!TextUtils.isEmpty(getResources().getString(R.string.client_app_version))){
            text = String.format("%s %s", "ver", getResources().getString(R.string.client_app_version));
        }else if(!TextUtils.isEmpty(PFStaticUITheme.appVersion)){
            text = String.format("%s %s", "ver", PFStaticUITheme.appVersion);
        }else {
            text = String.format("%s %s", "ver", Config.getVersionStr());
        }
        versionButton.setText(text);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsFromConduct = arguments.getBoolean(KEY_FROM_CONDUCT);
            mIsFromPending = arguments.getBoolean(KEY_FROM_PENDING);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Presenter setup comes first, so the presenter calls below and any callback into this
        // view find the view and flags already set.
        initialize();

        final String username = loginPresenter.getLatestLoginUsername();
        // A stored username is prefilled and the email field gets a right-hand drawable; with none
        // stored, the field stays blank.
        if (!TextUtils.isEmpty(username)) {
            emailField.setText(username);
            emailField.setCompoundDrawables(null,null, getContext().getResources().getDrawable(R.drawable.ic_menu_item), null);
        }

        if(toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        if(footerView != null) {
            footerView.setVisibility(View.GONE);
        }
        // Tells listeners to disable the drawer while login shows; onDestroy posts the matching
        // false.
        EventBus.getDefault().post(new ResultEvent.DisableDrawerEvent(true));
    }

    @Override
    protected void inject(ActivityComponent fragmentComponent){
        fragmentComponent.inject(this);
    }

    @Override
    public void onDestroy() {
        // Pairs with the true event posted in onActivityCreated, so the drawer returns once this
        // screen is destroyed.
        EventBus.getDefault().post(new ResultEvent.DisableDrawerEvent(false));
        super.onDestroy();
    }

    private void initialize(){
        loginPresenter.setView(this);
        loginPresenter.setIsFromConduct(mIsFromConduct);
        loginPresenter.setIsFromPending(mIsFromPending);

        // INVISIBLE rather than GONE keeps the button's space in the layout when it is hidden.
        changeSiteIdButton.setVisibility(loginPresenter.showSettingsButton() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override public boolean onBackPressed() {
        // The presenter decides whether the back press is consumed, and its answer goes straight
        // back to the caller.
        return loginPresenter.onBackPressed();
    }

    @OnClick(android.R.id.button1)
    public void onLoginClick(View button) {
        // Offline attempts stop here, before the button is disabled. The alert's retry button
        // calls this method again, which repeats the check.
        if (!PFService.isOnline(getContext())) {
            showConnectToInternetAlert();
            return;
        }

        MCUtils.closeSoftKeyboard(getView());

        String email = emailField.getText().toString();
        String passwd = passwordField.getText().toString();

        // Blocks repeat submits until the presenter reports back. setEmailError, setPasswordError
        // and showLoginFailedMessage each make the button clickable again, while exitLoginScreen
        // removes the screen instead.
        loginButton.setClickable(false);
        loginPresenter.login(email, passwd, rememberMeCheck.isChecked());
    }

    @OnClick(android.R.id.button2)
    public void onForgotPassword(View button) {
        // Make call to open a browser window with the login page to reset password
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(loginPresenter.getForgotPasswordURL()));
        startActivity(browserIntent);
    }

    @OnClick(android.R.id.button3)
    public void onSettingClick(View button){
        // Passes false here; the version-tap path passes true. Both post the same event with the
        // change_site_id title.
        showSiteIdFragment(false);
    }

    private void showSiteIdFragment(boolean shouldHide) {
        EventBus.getDefault().post(new ResultEvent.AttachSiteIdFragment(getString(R.string.change_site_id), shouldHide));
    }

    @OnClick(android.R.id.closeButton)
    public void onVersionNumberClick(View button){
        // Each tap schedules its own reset ten seconds later, so the threshold is reached only if
        // ten taps land before the earliest pending reset fires. For example, taps every half
        // second reach 10 at 4.5 s, before the first reset at 10 s.
        startMagicNumberResetTimer();
        mVersionSecretPressedCount++;

        if(mVersionSecretPressedCount >= VERSION_SECRET_MAGIC_NUMBER) {
            // Zeroing here means a fresh run of ten taps is needed to open the screen again.
            mVersionSecretPressedCount = 0;
            showSiteIdFragment(true);
        }
    }

    private void startMagicNumberResetTimer() {
        timerIsRunning = true;
        Timer countDownResetTimer = new Timer();
        // The task runs once, on the Timer's own background thread, ten seconds after scheduling.
        countDownResetTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The reset is posted to the button's UI thread, so the counter is written only on
                // the main thread, the same thread the click handler uses.
                versionButton.post(() -> {
                    mVersionSecretPressedCount = 0;
                    timerIsRunning = false;
                });
                // Cancelling after the single run ends the Timer's thread.
                countDownResetTimer.cancel();
            }
        },10 * 1000);
    }

    /**
     * Each error setter shows the message on its field, moves focus there and re-enables the login
     * button that onLoginClick disabled.
     */
    @Override
    public void setEmailError(@StringRes int resid) {
        emailField.setError(getString(resid));
        emailField.requestFocus();
        loginButton.setClickable(true);
    }

    @Override
    public void setPasswordError(@StringRes int resid) {
        passwordField.setError(getString(resid));
        passwordField.requestFocus();
        loginButton.setClickable(true);
    }

    @Override
    public void setLogo(String logoUrl){
        // A non-empty URL shows the logo and loads it asynchronously. A null or empty one clears
        // the image so no earlier logo stays, and GONE frees its space.
        if(logoUrl != null && !logoUrl.isEmpty()) {
            iv_logo.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(logoUrl).into(iv_logo);
        }else{
            iv_logo.setImageDrawable(null);
            iv_logo.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBackgroundColor(int color){
        // Needs onCreateView to have run, because fragmentView is assigned only there.
        fragmentView.setBackgroundColor(color);
    }

    @Override
    public Context getContext() {
        // Returns the host activity, so this is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public void showLoadingView() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showLoginFailedMessage(String message) {
        // Re-enabled before the toast so the user can retry at once.
        loginButton.setClickable(true);
        SingleToast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void exitLoginScreen() {
        // commit schedules the removal instead of running it immediately, while the toolbar and
        // footer below are restored right away.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();

        if(toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
        if(footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showForgotPasswordView() {
        // Hide the password field
        passwordField.setVisibility(View.GONE);
        // Reset mode reuses the same widgets: the login button becomes the reset action and the
        // forgot button becomes back. hideForgotPasswordView restores each text and the password
        // field.
        loginButton.setText(R.string.login_action_reset);
        loginTitle.setText(R.string.login_title_reset);
        forgotPasswordButton.setText(R.string.login_action_back);
    }

    @Override
    public void hideForgotPasswordView() {
        // Show the password field again
        passwordField.setVisibility(View.VISIBLE);
        loginButton.setText(R.string.login_action_login);
        loginTitle.setText(R.string.login_title);
        forgotPasswordButton.setText(R.string.login_action_forgot_password);
    }

    @Override
    public void showConnectToInternetAlert(){
        // The dialog can be cancelled; in that case nothing more happens and the login button
        // stays clickable, since onLoginClick returned before disabling it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.error)
            .setCancelable(true)
            .setMessage(getString(R.string.no_data_connection))
            .setPositiveButton(getString(R.string.try_again), (dialogInterface, i) -> {
                dialogInterface.dismiss();
                // Null is passed because onLoginClick never reads its view argument.
                onLoginClick(null);
            });
        alertDialog.show();
    }

}
