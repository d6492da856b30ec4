/*
 * Abstract base for screens shown as children of a NewMembershipHostFragment. onCreate reads the
 * rid, theme and tablet flag from the arguments bundle, so every instance must be created with
 * arguments; the getters return those values. Navigation calls close the soft keyboard first and
 * then forward to the host. Going back can also post a sticky toolbar event and ask an older
 * screen on the back stack to refresh its toolbar. Screen height and density are read once and
 * then cached.
 */
package com.belrinix.membership.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;

import com.belrinix.membership.model.NewTheme;
import com.belrinix.membership.util.CustomEvent;
import com.belrinix.membership.util.FragmentUtils;
import com.belrinix.membership.util.Utils;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseMembershipFragment extends Fragment {

    /**
     * Keys read in onCreate; a missing rid or theme becomes null and a missing tablet flag becomes
     * false.
     */
    protected static final String ARGUMENT_IS_TABLET_SIZE = "isTabletSize";
    protected static final String ARGUMENT_RID = "rid";
    protected static final String ARGUMENT_THEME = "theme";
    private String mRID;
    private NewTheme mTheme;
    private boolean mIsTabletSize;
    private float mScreenHeight = 0;
    private float mScreenDensity = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments == null) {
            // Fails at creation rather than leaving every getter empty, so subclasses must always
            // be created through setArguments.
            throw new IllegalArgumentException("Fragment arguments cannot be null");
        }

        mRID = arguments.getString(ARGUMENT_RID);
        mTheme = arguments.getParcelable(ARGUMENT_THEME);
        mIsTabletSize = arguments.getBoolean(ARGUMENT_IS_TABLET_SIZE);
    }

    public Toolbar getToolbar() {
        // Returns null unless the parent is the new host type, including when there is no parent
        // at all, since instanceof on null is false.
        if (getParentFragment() instanceof NewMembershipHostFragment) {
            return ((NewMembershipHostFragment) getParentFragment()).getToolbar();
        }
        return null;
    }

    public void onLoginSuccess(String memberID, String memberToken, String memberTokenExpire) {
        getHostFragment().onLoginSuccess(memberID, memberToken, memberTokenExpire);
    }

    protected String getRID() {
        return mRID;
    }

    protected NewTheme getTheme() {
        return mTheme;
    }

    protected boolean isTabletSize(){
        return mIsTabletSize;
    }

    protected void addFragment(Fragment newFragment) {
        closeKeyboard();
        getHostFragment().addFragment(newFragment);
    }

    private void closeKeyboard() {
        Utils.closeSoftKeyboard(getContext(), getView());
    }

    protected void pushFragment(Fragment newFragment) {
        closeKeyboard();
        getHostFragment().pushFragment(newFragment);
    }

    protected void onBackBtnClick(boolean updateToolbar) {
        closeKeyboard();
        if (updateToolbar) {
            EventBus eventBus = EventBus.getDefault();
            // A sticky event stays held by EventBus after posting, so a subscriber that registers
            // later still receives this toolbar event.
            eventBus.postSticky(new CustomEvent("toolbar"));
        }

        // popBackStack is asynchronous, so the entry count and top fragment read below may still
        // include the entry just queued for removal.
        getHostFragment().getChildFragmentManager().popBackStack();
        // Only with more than two entries is the fragment returned by FragmentUtils.topFragment
        // for 2 asked to redraw its toolbar, and only when it is a BaseMembershipFragment.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 2) {
            Fragment topFragment = FragmentUtils.topFragment(getFragmentManager(), 2);
            if (topFragment instanceof BaseMembershipFragment) {
                ((BaseMembershipFragment) topFragment).updateToolbar();
            }
        }
    }

    /**
     * Empty hook; subclasses override it to redraw the toolbar when their screen comes back into
     * view.
     */
    protected void updateToolbar() {

    }

    protected void showDialog(String msg) {
        getHostFragment().showDialog(msg);
    }

    protected void showLoadingView(boolean show) {
        getHostFragment().showLoadingView(show);
    }

    protected NewMembershipHostFragment getHostFragment() {
        return (NewMembershipHostFragment) getParentFragment();
    }

    protected float getScreenHeight() {
        // Zero marks a value not yet read; the first call needs the fragment attached to an
        // activity.
        if (mScreenHeight == 0) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // heightPixels is the display height in pixels, for example 1920 on a 1080 by 1920
            // screen held upright.
            mScreenHeight = outMetrics.heightPixels;
        }

        return mScreenHeight;
    }

    protected float getScreenDensity() {
        if (mScreenDensity == 0) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // Density is the dp-to-pixel factor from the resources' metrics, for example 3.0 at
            // 480 dpi, so 16dp becomes 48 pixels.
            mScreenDensity = getResources().getDisplayMetrics().density;
        }

        return mScreenDensity;
    }
}
