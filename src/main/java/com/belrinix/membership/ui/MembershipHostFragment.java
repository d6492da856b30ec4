/*
 * Hosts the membership sign-in and profile screens in a child fragment container, and decides what
 * happens after login and on back press from the entry type passed in the arguments. onCreate
 * reads that entry type, and onActivityCreated shows the profile screen if a member is logged in,
 * or sign-in otherwise. onLoginSuccess stores the member data, starts the token expiry check and
 * may register the device, then broadcasts and pops back stacks according to the entry type. While
 * resumed, local "logout" and "member_pending" broadcasts reset the child back stack and can send
 * the user back to sign-in.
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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrinix.membership.OnBackPressedListener;
import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.Settings;
import com.belrinix.membership.Theme;
import com.belrinix.membership.network.Callback;
import com.belrinix.membership.network.GsonResponse;
import com.belrinix.membership.network.MemberService;
import com.belrinix.membership.network.RetrofitMemberService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.putti.puttimembership.R;

public class MembershipHostFragment extends Fragment implements OnBackPressedListener  {

    private MemberService memberService;
    /**
     * Read from the "membership_entry_type" argument in onCreate, and both onLoginSuccess and
     * onBackPressed switch on it, so the argument must be present: switching on a null enum throws
     * NullPointerException.
     */
    private EntryType mMembershipEntryType;
    /**
     * Created on the first showProgressDialog call and reused by every later show or hide.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        memberService = new RetrofitMemberService();

        // getArguments() must be non-null here and in onCreateView and showExitAlert, so the host
        // must always be created with an arguments bundle.
        mMembershipEntryType = (EntryType) getArguments().getSerializable("membership_entry_type");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_membership, container, false);

        View fragmentContainer = v.findViewById(R.id.fragment_container);
        fragmentContainer.setBackgroundColor(Theme.getInstance().CONTENT_BG);
        // Alpha is on a 0–255 scale, so 242 leaves the themed background almost opaque with a
        // little of the content behind showing through.
        fragmentContainer.getBackground().setAlpha(242);

        boolean isTablet = getArguments().getBoolean("is_tablet", false);
        int drawableId = getArguments().getInt("splash_or_google_play_image", 0);
        FrameLayout splashViewTablet = (FrameLayout) v.findViewById(R.id.splash_view_tablet);
        ImageView splashImageView = (ImageView) v.findViewById(R.id.splash_image);
        // Exactly one of the two splash views is visible: the framed icon view on tablets, the
        // full splash image on phones.
        splashImageView.setVisibility(isTablet ? View.GONE : View.VISIBLE);
        splashViewTablet.setVisibility(isTablet ? View.VISIBLE : View.GONE);
        if(isTablet) {
            splashViewTablet.setBackgroundColor(Theme.getInstance().CONTENT_BG);
            ImageView splashIcon = (ImageView) v.findViewById(R.id.splash_icon);
            DisplayImageOptions.Builder optionBuilder = new DisplayImageOptions.Builder();
            // The decoded bitmap is cached in memory, EXIF orientation is applied, and corners are
            // rounded with a radius of 20 pixels.
            optionBuilder.cacheInMemory(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(20));
            // drawableId falls back to 0 when the argument is missing; no image is set then, on
            // either branch.
            if(drawableId > 0) {
                ImageLoader.getInstance().displayImage("drawable://" + drawableId, splashIcon, optionBuilder.build());
            }
        } else {
            if(drawableId > 0) {
                splashImageView.setImageResource(drawableId);
            }
        }

        return v;

    }

    public boolean isFromMembershipTab() {
        return mMembershipEntryType == EntryType.FROM_MEMBERSHIP_TAB;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs only on first creation, so a restored host does not add a second sign-in or profile
        // screen on top.
        if(savedInstanceState == null)
            setupView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister calls in onPause, so these broadcasts are handled only while
        // the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLogoutReceiver,
                new IntentFilter("logout"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPendingReceiver,
                new IntentFilter("member_pending"));
    }

    public void setupView() {
        if (PuttiMember.getInstance().isMemberLoggedIn()) {
            goToUserProfile();
        } else {
            goToSignIn();
        }
    }

    private LoginSuccessCallback mLoginSuccessCallback;

    /**
     * Must be set before a login that uses FROM_NEW_TICKET_CHECKOUT, because that case calls the
     * callback without a null check.
     */
    public void setmLoginSuccessCallback(LoginSuccessCallback loginSuccessCallback){
        mLoginSuccessCallback=loginSuccessCallback;
    }

    /**
     * The steps run in order: the data is saved, the expiry check starts, and the device is
     * registered (which may show the progress dialog), before the fragment navigation below.
     */
    public void onLoginSuccess(String memberID, String memberToken, String memberTokenExpiry) {
        //save token in shared preference
        PuttiMember.getInstance().savePuttiMemberDataToPreference(memberID, memberToken, memberTokenExpiry);
        //start member token expiry check
        PuttiMember.getInstance().startMemberTokenExpiryCheck();
        //Register device for push notifications
        registerDeviceId();

        switch (mMembershipEntryType) {
            // The tab keeps this host on screen, so the child stack is emptied to drop the sign-in
            // screens, and then the profile is added as the only entry.
            case FROM_MEMBERSHIP_TAB:
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("member_login_success"));
                PuttiMember.getInstance().getMemberAttributes(getActivity());
                clearBackStack();
                goToUserProfile();
                break;
            case FROM_START:

                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("member_login_success"));
                PuttiMember.getInstance().getMemberAttributes(getActivity());

                // Pops the top entry of the activity's back stack, which closes this host when it
                // was opened at start.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
            case FROM_LOGOUT_FORCE_LOGIN:
                // This case fetches no member attributes; it closes the host and asks the
                // membership tab to reload instead.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("member_tab_reload"));
                break;
            case FROM_TICKET_CHECKOUT:
                PuttiMember.getInstance().getMemberAttributes(getActivity());
                // getFragmentManager() is the manager that holds this fragment, so this pops the
                // host from wherever it was added.
                getFragmentManager().popBackStackImmediate();
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("member_login_ticketing"));
                break;

            case FROM_NEW_TICKET_CHECKOUT:
                PuttiMember.getInstance().getMemberAttributes(getActivity());
                getFragmentManager().popBackStackImmediate();
                // Here the host pops itself and hands control to the callback, instead of sending
                // a broadcast like FROM_TICKET_CHECKOUT does.
                mLoginSuccessCallback.loginSuccess();
                break;
            default:
                clearBackStack();
                goToUserProfile();
                break;
        }
    }

    public void goToSignIn() {
        SignInEmailFragment newFragment = new SignInEmailFragment();
        addFragment(newFragment);
    }

    public void goToUserProfile() {
        SignUpFragment userProfileFragment = SignUpFragment.newInstance(true);
        addFragment(userProfileFragment);
    }

    /**
     * replace removes the fragment currently in the container, and addToBackStack lets a pop bring
     * it back. commitAllowingStateLoss lets the transaction run even after the state is saved, for
     * example from a broadcast or a network callback.
     */
    protected void addFragment(Fragment newFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, newFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Unlike addFragment, add leaves the current fragment in place underneath the new one.
     */
    protected void pushFragment(Fragment newFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, newFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Pops every entry from the first one onward, inclusively: with three entries, all three go
     * and the container is empty. The pop is queued, so a goToSignIn right after it is applied
     * after the pop.
     */
    protected void clearBackStack() {
        FragmentManager manager = getChildFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private void registerDeviceId() {
        // The static push token must be non-null; only a non-empty token triggers the request.
        if (PuttiMember.pushNotificationDeviceToken.length() > 0) {
            sendRequest();
        }

    }

    protected void sendRequest() {

        // The dialog is hidden again in both callbacks, so it never stays up after the request
        // ends.
        showLoadingView(true);

        memberService.registerDevice(Settings.BUSINESS_ID, new Callback<GsonResponse>() {
            @Override
            public void onSuccess(GsonResponse gsonResponse) {
                showLoadingView(false);
            }

            @Override
            public void onFailure(Throwable e) {
                showLoadingView(false);
                // The host may already be gone (popped right after login), so there is nothing to
                // show the message on.
                if (!isAdded())
                    return;
                String msg = e.getMessage();
                // A null or empty message from the throwable falls back to the generic
                // connection-failure text.
                if (msg != null && !msg.equals(""))
                    showDialog(e.getMessage());
                else
                    showDialog(getString(R.string.error_msg_connection_failed));
            }
        });
    }

    public void showLoadingView(boolean show) {
        showProgressDialog(show);
    }

    protected void showDialog(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.lbl_ok), null);
        // The dialog cannot be cancelled by tapping outside it; its only button, OK, has no
        // listener and just closes it.
        dialog.show();
    }


    private void showProgressDialog(boolean show) {
        // ProgressDialog builds its own content when first shown, so the custom layout is set only
        // after show(). A first call with show=false therefore creates and shows the dialog, then
        // dismisses it at once.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mProgressDialog.setContentView(R.layout.ms_progress_dialog);
        }

        if (show) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } else {
            // dismiss() keeps the instance, so a later show=true shows the same dialog again.
            mProgressDialog.dismiss();
        }
    }

    private BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on every logout; when FORCE_LOGIN is nonzero, nothing is added afterward and
            // the container stays empty.
            clearBackStack();

            // Redirect to sign in when FORCE_LOGIN is off.
            if(Theme.getInstance().FORCE_LOGIN == 0) {
                goToSignIn();
            }
        }
    };

    private BroadcastReceiver mPendingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike logout, this always ends on the sign-in screen.
            clearBackStack();
            goToSignIn();
        }
    };

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLogoutReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPendingReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // When opened from the membership tab, back does nothing here. isBackPressHandled still
        // returns true for every entry type.
        switch (mMembershipEntryType){
            case FROM_START:
            case FROM_LOGOUT_FORCE_LOGIN:
                showExitAlert();
                break;
            case FROM_TICKET_CHECKOUT:
                // The two pops are queued on the manager that holds this host, removing the top
                // two entries.
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                break;
            case FROM_MEMBERSHIP_TAB:
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isBackPressHandled() {
        return true;
    }

    private void showExitAlert() {
        // The "app_name" argument is used both as the title and as the format argument of
        // msg_exit_app.
        String appName = getArguments().getString("app_name");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(appName);

        builder.setMessage(String.format(getString(R.string.msg_exit_app), appName));

        builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent intent = new Intent("member_exit");
                // The enum is Serializable, so receivers can read back which entry type led to the
                // exit.
                intent.putExtra("membership_entry_type", mMembershipEntryType);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        }) ;
        builder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Where the host was opened from, which chooses what onLoginSuccess and onBackPressed do.
     */
    public enum EntryType {
        FROM_MEMBERSHIP_TAB,
        FROM_START,
        FROM_LOGOUT_FORCE_LOGIN,
        FROM_TICKET_CHECKOUT,
        FROM_NEW_TICKET_CHECKOUT
    }


    /**
     * Called only by the FROM_NEW_TICKET_CHECKOUT case of onLoginSuccess, after the host has
     * popped itself.
     */
    public interface LoginSuccessCallback {
        void loginSuccess();
    }
}
