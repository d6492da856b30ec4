/*
 * Runs the membership sign-in and profile flow inside one child fragment container, choosing the
 * first screen from the stored login state and routing later screens through the child fragment
 * manager. newInstance packs the parameters into the arguments, and onCreate reads the entry type
 * back. onLoginSuccess uses that entry type to decide what happens after login: it may show the
 * loading view, pop a back stack, notify Callbacks, or post EventBus events. While the fragment is
 * resumed, local broadcasts named "logout" and "member_pending" reset the child back stack. A host
 * may supply a toolbar and loading view; without a loading view, a progress dialog stands in.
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.model.NewTheme;
import com.belrinix.membership.network.MemberService;
import com.belrinix.membership.network.RetrofitMemberService;
import com.belrinix.membership.util.CustomEvent;
import com.belrinix.membership.util.FragmentUtils;
import com.belrinix.membership.util.MembershipLoginEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.putti.puttimembership.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class NewMembershipHostFragment extends BaseMembershipFragment
{
    /**
     * Tag given to every fragment placed by addFragment; pushFragment adds its fragments without a
     * tag.
     */
    private static final String TAG_FRAGMENT = "tag_fragment";

    private View mLoadingIndicator;
    private Toolbar mToolbar;
    private ProgressDialog mProgressDialog;
    private EntryType mMembershipEntryType;
    private boolean hasToolbar;
    private Callbacks mCallbacks;
    private MemberService memberService;

    /**
     * Keeps the parameters in the arguments bundle so they survive re-creation of the fragment;
     * the "membership_entry_type" key must match the one read in onCreate.
     */
    public static NewMembershipHostFragment newInstance(String rid,
                                                       NewTheme theme,
                                                       boolean isTabletSize,
                                                       EntryType entryType)
    {
        NewMembershipHostFragment signInRootFragment = new NewMembershipHostFragment();

        Bundle argument = new Bundle();
        argument.putString("rid", rid);
        argument.putParcelable("theme", theme);
        argument.putBoolean("isTabletSize", isTabletSize);
        argument.putSerializable("membership_entry_type", entryType);
        signInRootFragment.setArguments(argument);

        return signInRootFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The entry type is read only here, so the fragment must be built through newInstance; if
        // it is null, the switch in onLoginSuccess throws NullPointerException.
        mMembershipEntryType = (EntryType) getArguments().getSerializable("membership_entry_type");
        memberService = new RetrofitMemberService();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_membership, container, false);
        View mFragmentContainer = view.findViewById(R.id.fragment_container);
        FrameLayout mSplashViewTablet = (FrameLayout) view.findViewById(R.id.splash_view_tablet);
        ImageView mSplashIcon = (ImageView) view.findViewById(R.id.splash_icon);
        ImageView mSplashImage = (ImageView) view.findViewById(R.id.splash_image);
        mFragmentContainer.setBackgroundColor(getTheme().getBgColor());

        // 242 of 255 leaves the theme background about 95% opaque, so whatever is behind the
        // container shows through faintly.
        mFragmentContainer.getBackground().setAlpha(242);

        // Both image branches below load something only when this id is positive.
        int splashImageId = 0;
        // Exactly one of the two splash views is visible: the full image on phones, or the
        // header-coloured panel with a rounded icon on tablets.
        mSplashImage.setVisibility(isTabletSize() ? View.GONE : View.VISIBLE);

        mSplashViewTablet.setVisibility(isTabletSize() ? View.VISIBLE : View.GONE);
        if (isTabletSize())
        {
            mSplashViewTablet.setBackgroundColor(getTheme().getHeaderBackgroundColor());

            DisplayImageOptions.Builder optionBuilder = new DisplayImageOptions.Builder();
            // Rounded corners of radius 20, cached in memory and rotated according to EXIF data.
            optionBuilder.cacheInMemory(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20));

            if (splashImageId > 0)
            {
                ImageLoader.getInstance().displayImage("drawable://" + splashImageId, mSplashIcon, optionBuilder.build());
            }
        } else
        {
            if (splashImageId > 0)
            {
                mSplashImage.setImageResource(splashImageId);
            }
        }

        return view;
    }

    public EntryType getMembershipEntryType()
    {
        return mMembershipEntryType;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Only on first creation; after re-creation the child fragment manager restores its own
        // fragments, and calling setupView again would stack a duplicate screen.
        if (savedInstanceState == null)
        {
            setupView();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The receivers are live only between onResume and onPause, so a logout or pending
        // broadcast sent while paused never reaches this fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLogoutReceiver,
                new IntentFilter("logout"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPendingReceiver,
                new IntentFilter("member_pending"));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLogoutReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPendingReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to every child so that nested screens which started an activity
        // can handle them; null entries are skipped because this list can hold them.
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragmentList)
        {
            if (fragment != null)
            {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * With a logged-in member the profile screen is shown (NewSignUpFragment with its last flag
     * true); otherwise the email sign-in screen is shown.
     */
    public void setupView()
    {
        if (PuttiMember.getInstance().isMemberLoggedIn())
        {
            goToUserProfile();
        } else
        {
            goToSignIn();
        }
    }

    /**
     * A null toolbar makes hasToolbar false, and a null loading indicator makes showLoadingView
     * fall back to the progress dialog.
     */
    public void setToolbarAndLoadingView(Toolbar toolbar, View loadingIndicator)
    {
        mToolbar = toolbar;
        mLoadingIndicator = loadingIndicator;

        hasToolbar = (mToolbar != null);
    }

    public boolean hasToolbar()
    {
        return hasToolbar;
    }

    @Override
    public Toolbar getToolbar()
    {
        return mToolbar;
    }

    public void setLoginSuccessCallback(Callbacks callBacks)
    {
        this.mCallbacks = callBacks;
    }

    /**
     * Whatever the entry type, it first saves the credentials, starts the token expiry check,
     * registers the device, and posts a MembershipLoginEvent. The switch then picks the follow-up.
     * For example, FROM_TICKET_CHECKOUT fetches attributes and pops the outer back stack to return
     * to checkout. FROM_NEW_TICKET_CHECKOUT leaves the stack alone and instead notifies Callbacks
     * and posts a sticky "success".
     */
    @Override
    public void onLoginSuccess(String memberId, String memberToken, String memberTokenExpire)
    {
        Log.d("Tobias", "onLoginSuccess()");
        PuttiMember.getInstance().savePuttiMemberDataToPreference(memberId, memberToken, memberTokenExpire);
        PuttiMember.getInstance().startMemberTokenExpiryCheck();
        PuttiMember.getInstance().registerDeviceId();
        MembershipLoginEvent membershipLoginEvent = new MembershipLoginEvent(true, mMembershipEntryType);
        EventBus.getDefault().post(membershipLoginEvent);

        switch (mMembershipEntryType)
        {
            case FROM_MEMBERSHIP_TAB:
                showLoadingView(true);
                PuttiMember.getInstance().getMemberAttributes(getRID());
                break;
            case FROM_START:
                showLoadingView(true);
                PuttiMember.getInstance().getMemberAttributes(getRID());
                // Sticky, so a subscriber that registers after this post still receives the event.
                EventBus.getDefault().postSticky(new CustomEvent("start_success"));
                break;

            case FROM_TICKET_CHECKOUT:
                PuttiMember.getInstance().getMemberAttributes(getRID());
                getFragmentManager().popBackStackImmediate();
                break;
            case FROM_NEW_TICKET_CHECKOUT:
                if (mCallbacks != null)
                {
                    mCallbacks.loginSuccess();
                }
                PuttiMember.getInstance().getMemberAttributes(getRID());
                EventBus.getDefault().postSticky(new CustomEvent("success"));
                break;
            case FROM_LOGOUT_FORCE_LOGIN:
                // Pops the activity's own back stack and fetches no member attributes, unlike the
                // other return paths.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
            case FROM_FORMS_SUBMISSION:
                PuttiMember.getInstance().getMemberAttributes(getRID());
                getFragmentManager().popBackStackImmediate();
                EventBus.getDefault().postSticky(new CustomEvent("message_onMemberLoginSuccessForFormsSubmissionView"));
                break;
            // Reached only by entry types not listed above; it resets the child stack and shows
            // the profile.
            default:
                clearBackStack();
                goToUserProfile();
                break;
        }
    }

    public void goToSignIn()
    {
        NewSignInEmailFragment newFragment = NewSignInEmailFragment.newInstance(getRID(), getTheme(), isTabletSize(), false);
        addFragment(newFragment);
    }

    public void goToUserProfile()
    {
        NewSignUpFragment profileFragment = NewSignUpFragment.newInstance(getRID(), getTheme(), isTabletSize(), true);
        addFragment(profileFragment);
    }

    /**
     * The new screen replaces the current one and goes on the back stack. commitAllowingStateLoss
     * lets this run after state is saved, for example from a broadcast receiver, but the
     * transaction may then be lost on restore.
     */
    @Override
    protected void addFragment(Fragment newFragment)
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, newFragment, TAG_FRAGMENT);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Unlike addFragment, this stacks the new screen on top without removing the current one, so
     * the screen below stays attached.
     */
    @Override
    protected void pushFragment(Fragment newFragment)
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, newFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    // ----------------------------------
    //  Public accessible methods
    // ----------------------------------
    @Override
    public void showLoadingView(boolean show)
    {

        // The indicator supplied by the host wins; the dialog is used only when none was given.
        if (mLoadingIndicator != null)
        {
            mLoadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        } else
        {
            // Show progress/loading screen
            showProgressDialog(show);
        }
    }

    @Override
    protected void showDialog(String msg)
    {
        // Not cancelable; the OK button has no listener and only closes the dialog.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(msg)
                        .setPositiveButton(getString(R.string.lbl_ok), null);
        builder.show();
    }


    // ----------------------------------
    //  Private methods
    // ----------------------------------
    private void showProgressDialog(boolean show)
    {
        // The dialog is built once, lazily, and then reused; building it also shows it before the
        // custom layout replaces its content.
        if (mProgressDialog == null)
        {
            mProgressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mProgressDialog.setContentView(R.layout.ms_progress_dialog);
        }
        if (show)
        {
            if (!mProgressDialog.isShowing())
            {
                mProgressDialog.show();
            }
        } else
        {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Returns true when back was handled here. With more than one child entry, a
     * BaseMembershipFragment on top handles it through onBackBtnClick(true); any other fragment is
     * simply popped. Otherwise the activity finishes only when the parent's manager holds exactly
     * one entry whose top fragment is tagged "topContainerFragment". In all remaining cases it
     * returns false, so the caller handles back.
     */
    public boolean onBackPressed()
    {
        boolean handled = true;

        if (getChildFragmentManager().getBackStackEntryCount() > 1)
        {
            Fragment fragment = FragmentUtils.topFragment(getChildFragmentManager());
            if (fragment instanceof BaseMembershipFragment)
            {
                ((BaseMembershipFragment) fragment).onBackBtnClick(true);
            } else
            {
                getChildFragmentManager().popBackStack();
            }
        } else
        {
            if (getParentFragment() != null &&
                    getParentFragment().getFragmentManager().getBackStackEntryCount() == 1)
            {
                Fragment fragment = FragmentUtils.topFragment(getParentFragment().getFragmentManager());
                if (fragment != null && fragment.getTag() != null && fragment.getTag().equals("topContainerFragment"))
                {
                    getActivity().finish();
                    return handled;
                }
            }
            handled = false;
        }

        return handled;
    }


    /**
     * OK posts a sticky "start_failed" event and Cancel only closes the dialog; the title and
     * message both use the "app_name" argument.
     */
    private void showExitAlert()
    {
        String appName = getArguments().getString("app_name");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(appName);
        builder.setMessage(String.format(getString(R.string.msg_exit_app), appName));

        builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
                EventBus.getDefault().postSticky(new CustomEvent("start_failed"));
            }
        });

        builder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * A pending member is sent back to a fresh sign-in screen with no child screens left
     * underneath.
     */
    private BroadcastReceiver mPendingReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent arg1)
        {
            Log.d("Tobias", "mPendingReceiver: onReceive()");
            clearBackStack();
            goToSignIn();
        }
    };

    /**
     * When the theme requires login, leaving this screen is delegated to Callbacks.logoutSuccess,
     * and nothing further happens if no callback is set. Otherwise the sign-in screen is shown,
     * and the FROM_MEMBERSHIP_TAB entry also shows the loading view.
     */
    private BroadcastReceiver mLogoutReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent arg1)
        {
            Log.d("Tobias", "mLogoutReceiver: onReceive()");
            clearBackStack();

            if (getTheme().isLoginRequired())
            {
                if (mCallbacks != null)
                {
                    mCallbacks.logoutSuccess();
                }
            } else
            {
                goToSignIn();
                if (mMembershipEntryType == EntryType.FROM_MEMBERSHIP_TAB)
                {
                    showLoadingView(true);
                } else
                {
                    goToSignIn();
                }
            }
        }
    };

    /**
     * Pops up to and including the first entry, which removes every child added with
     * addToBackStack. The pop is immediate so that a following goToSignIn or goToUserProfile lands
     * on an empty stack. Does nothing when the stack is already empty.
     */
    protected void clearBackStack()
    {
        Log.d("Tobias", "clearBackStack()");
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0)
        {
            FragmentManager.BackStackEntry firstEntry = fragmentManager.getBackStackEntryAt(0);
            fragmentManager.popBackStackImmediate(firstEntry.getId(), android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Records where the flow was opened from; onLoginSuccess and the logout receiver branch on it.
     */
    public enum EntryType
    {
        FROM_MEMBERSHIP_TAB,
        FROM_START,
        FROM_LOGOUT_FORCE_LOGIN,
        FROM_TICKET_CHECKOUT,
        FROM_NEW_TICKET_CHECKOUT,
        FROM_FORMS_SUBMISSION
    }

    /**
     * Optional and set through setLoginSuccessCallback; every call site checks it for null first.
     */
    public interface Callbacks
    {
        void logoutSuccess();

        void loginSuccess();
    }
}
