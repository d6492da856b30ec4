/*
 * Hosts the membership flow in one fragment container and decides how the activity ends. onStart
 * registers with EventBus and, if the container is empty, puts in a NewMembershipHostFragment that
 * shares this activity's loading indicator. A local "logout" broadcast, heard only between
 * onResumeFragments and onPause, clears the back stack and shows email sign-in. Login through
 * onLoginSuccess or a MembershipLoginEvent ends in onLoginFinished: from the membership tab the
 * profile is shown, and otherwise MEMBERSHIP_SUCCESS is returned. Intent extras decide the back
 * behaviour: finish, start a return intent, or ask before exiting.
 */
package com.belrinix.membership.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.Settings;
import com.belrinix.membership.Theme;
import com.belrinix.membership.network.Callback;
import com.belrinix.membership.network.GsonResponse;
import com.belrinix.membership.network.MemberService;
import com.belrinix.membership.network.RetrofitMemberService;
import com.belrinix.membership.util.ErrorHandler;
import com.belrinix.membership.util.MembershipLoginEvent;
import com.putti.puttimembership.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MembershipActivity extends AppCompatActivity {

    /**
     * Result codes for setResult: the first when the member confirms leaving, the second after a
     * finished login.
     */
    public static final int MEMBERSHIP_PRESSED_BACK_BUTTON = 100;
    public static final int MEMBERSHIP_SUCCESS = 101;

    /**
     * Created on the first showProgressDialog call and dismissed in onStop.
     */
    public ProgressDialog mProgressDialog;

    private View mLoadingIndicator;
    private MemberService memberService;

    private BroadcastReceiver mShowSignUpViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The pop queued by clearBackStack runs before goToSignIn's transaction, so sign-in
            // ends up as the only back-stack entry.
            clearBackStack();
            goToSignIn();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership);
        memberService = new RetrofitMemberService();
        mLoadingIndicator = findViewById(R.id.loading_indicator);
        View container = findViewById(R.id.fragment_container);
        container.setBackgroundColor(Theme.getInstance().HEADER_BG);
        // Alpha 242 of 255 leaves the background about 95% opaque.
        container.getBackground().setAlpha(242);
        // A missing extra or an id of 0 leaves the splash image as the layout defines it.
        int drawableId = getIntent().getIntExtra("splash_or_google_play_image", 0);
        if (drawableId > 0) {
            ImageView splashImageView = (ImageView) findViewById(R.id.splash_image);
            splashImageView.setImageResource(drawableId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so MembershipLoginEvent reaches onMemberLogin only
        // while the activity is started.
        EventBus.getDefault().register(this);
        // Only when the container is still empty does a start put a host fragment in it and add
        // a back-stack entry. The toolbar is passed as null.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            NewMembershipHostFragment membershipHostFragment =
                    NewMembershipHostFragment.newInstance(
                            Settings.BUSINESS_ID,
                            PuttiMember.getInstance().getNewTheme(),
                            PuttiMember.getInstance().isTabletSize(),
                            NewMembershipHostFragment.EntryType.FROM_START
                    );
            membershipHostFragment.setToolbarAndLoadingView(null, mLoadingIndicator);
            addFragment(membershipHostFragment);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Registered on each resume and unregistered in onPause, so a logout broadcast is handled
        // only while the activity is resumed.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mShowSignUpViewReceiver, new IntentFilter("logout"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mShowSignUpViewReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // When opened from the membership tab, the activity ends as soon as it stops being
        // visible.
        if (getIntent().getBooleanExtra("is_from_membership_tab", false)) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With one entry only the first host fragment is on the stack, and a plain back would pop
        // it and leave an empty container; the intent extras decide what happens instead.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            if (getIntent().getBooleanExtra("is_from_membership_tab", false)) {
                this.finish();
            } else if (getIntent().getBooleanExtra("is_from_ticketing", false)) {
                Intent returnIntent = getIntent().getParcelableExtra("return_intent");
                if (returnIntent != null) {
                    // The return intent is started without finishing this activity.
                    startActivity(returnIntent);
                } else {
                    super.onBackPressed();
                }
            } else {
                showExitAlert();
            }
        } else {
            super.onBackPressed();
        }
    }

    protected void addFragment(Fragment newFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace with addToBackStack brings the replaced fragment back on back;
        // commitAllowingStateLoss lets this run from onStart or from callbacks after state is
        // saved, at the cost of the change being lost if the activity is restored.
        transaction.replace(R.id.fragment_container, newFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    protected void addNewFragment(Fragment newFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // add keeps the current fragment underneath instead of removing it, unlike addFragment.
        transaction.add(R.id.fragment_container, newFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    protected void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // Popping inclusive to the first entry's id empties the whole back stack; with four
            // entries, all four are popped.
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    protected void sendRequest() {
        showLoadingView();
        // Registers this device for the business id; success only hides the progress dialog, while
        // failure also shows an error toast.
        memberService.registerDevice(Settings.BUSINESS_ID, new Callback<GsonResponse>() {
            @Override
            public void onSuccess(GsonResponse gsonResponse) {
                hideLoadingView();
            }

            @Override
            public void onFailure(Throwable e) {
                hideLoadingView();
                ErrorHandler.showErrorToast(MembershipActivity.this, e, 0);
            }
        });
    }

    protected void showLoadingView() {
        showProgressDialog(true);
    }

    protected void hideLoadingView() {
        showProgressDialog(false);
    }

    protected void showDialog(String msg) {
        // The dialog cannot be cancelled and OK has no listener, so it closes only through OK and
        // does nothing more.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.lbl_ok), null);
        dialog.show();
    }

    public void goToSignIn() {
        SignInEmailFragment newFragment = new SignInEmailFragment();
        addFragment(newFragment);
    }

    public void goToUserProfile() {
        NewMembershipHostFragment userProfileFragment = NewMembershipHostFragment.newInstance(
                Settings.BUSINESS_ID,
                PuttiMember.getInstance().getNewTheme(),
                PuttiMember.getInstance().isTabletSize(),
                NewMembershipHostFragment.EntryType.FROM_MEMBERSHIP_TAB
        );
        userProfileFragment.setToolbarAndLoadingView(null, mLoadingIndicator);
        addFragment(userProfileFragment);
    }

    public void onLoginSuccess(String memberID, String memberToken, String memberTokenExpire) {

        //Save member details to SharedPreferences
        PuttiMember.getInstance().savePuttiMemberDataToPreference(memberID, memberToken, memberTokenExpire);

        //set member token expiry
        PuttiMember.getInstance().startMemberTokenExpiryCheck();

        //register device token
        registerDeviceId();

        // onLoginFinished runs at once and does not wait for the device registration reply.
        onLoginFinished();
    }

    /**
     * The host fragment's sign-in has already saved the member, started the expiry check and
     * registered the device; what is left of onLoginSuccess is how the activity ends.
     */
    @Subscribe
    public void onMemberLogin(MembershipLoginEvent event) {
        if (event.isLogin()) {
            onLoginFinished();
        }
    }

    private void onLoginFinished() {
        // From the membership tab the back stack is cleared and a profile host takes its place;
        // any other caller gets MEMBERSHIP_SUCCESS and the activity finishes.
        if (getIntent().getBooleanExtra("is_from_membership_tab", false)) {
            clearBackStack();
            goToUserProfile();
        } else {
            setResult(MEMBERSHIP_SUCCESS);
            finish();
        }
    }

    private void registerDeviceId(){
        // Registration needs a non-empty push token; an empty string skips it.
        if (PuttiMember.pushNotificationDeviceToken.length() > 0)
            sendRequest();
    }

    private void showExitAlert() {
        String appName = getIntent().getStringExtra("app_name");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(appName);
        // msg_exit_app is a format string filled with the app name taken from the intent.
        builder.setMessage(String.format(getString(R.string.msg_exit_app), appName));
        builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                dialog.dismiss();
                setResult(MEMBERSHIP_PRESSED_BACK_BUTTON);
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.lbl_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }

    public void showProgressDialog(boolean show) {
        // The first call always shows the dialog before applying the custom layout, even when show
        // is false, in which case the branch below dismisses it again.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this,
                    ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mProgressDialog.setContentView(R.layout.ms_progress_dialog);
        }
        if (show) {
            if (!mProgressDialog.isShowing())
                mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }
}
