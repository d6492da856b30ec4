/*
 * Hosts the membership child fragment under a toolbar whose navigation button depends on how the
 * screen was entered. newInstance stores the arguments and sets the static Settings.BUSINESS_ID.
 * onCreate registers with EventBus (undone in onDestroy) and reads the entry type. onViewCreated
 * then sets up the toolbar, then the child, then the theme. The child gets this fragment's toolbar
 * and loading indicator plus this object as its login callback. A sticky "toolbar" event makes
 * updateToolbar redo the navigation button, and back presses and activity results are passed down
 * to the child fragments.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belrinix.membership.Settings;
import com.belrinix.membership.model.NewTheme;
import com.belrinix.membership.ui.NewMembershipHostFragment;
import com.belrinix.membership.util.CustomEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewMembershipContainerFragment extends FeatureFragment implements NewMembershipHostFragment.Callbacks {
    private static final String ARGUMENT_MEMBERSHIP_ENTRY_TYPE = "entryType";
    private static final String TAG_MEMBERSHIP_HOST_FRAGMENT = NewMembershipHostFragment.class.getSimpleName();
    private static final String ARGUMENT_CALLBACK_LISTENER = TAG_MEMBERSHIP_HOST_FRAGMENT + "ARGUMENT_CALLBACK_LISTENER";
    private NewMembershipHostFragment.EntryType mEntryType;
    private NewALCToolbar mToolbar;
    private View mLoadingIndicator;
    private EventBus mEventBus;

    /**
     * The business id is written to a static field at construction time, so the most recent
     * instance's rid is the one seen process-wide.
     */
    public static NewMembershipContainerFragment newInstance(String yapp_rid, ThemeInfo themeInfo,
                                                             Tab featureTab, boolean isTabletSize,
                                                             NewMembershipHostFragment.EntryType entryType) {
        NewMembershipContainerFragment fragment = new NewMembershipContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rid", yapp_rid);
        bundle.putParcelable("themeInfo", themeInfo);
        bundle.putParcelable("featureTab", featureTab);
        bundle.putBoolean("isTabletSize", isTabletSize);
        bundle.putSerializable(ARGUMENT_MEMBERSHIP_ENTRY_TYPE, entryType);

        fragment.setArguments(bundle);

        Settings.BUSINESS_ID = yapp_rid;
        return fragment;
}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventBus = EventBus.getDefault();
        // Registration here is paired with unregister in onDestroy, so this instance receives
        // CustomEvents for its whole lifetime.
        mEventBus.register(this);

        // Assumes arguments exist, as only newInstance provides them.
        mEntryType = (NewMembershipHostFragment.EntryType) getArguments().getSerializable(ARGUMENT_MEMBERSHIP_ENTRY_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_membership_container, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews must come first: setupFragments reads the toolbar's navigation icon and hands
        // the toolbar to the child, and applyTheme uses mToolbar.
        setupViews(view);
        setupFragments();
        applyTheme(getThemeInfo());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEventBus.unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getChildFragmentManager();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null)
                fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public NewMembershipHostFragment.EntryType getmEntryType() { return mEntryType; }

    private void setupViews(View view) {
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        mLoadingIndicator = view.findViewById(R.id.loading_indicator);

        // FROM_MEMBERSHIP_TAB shows the tab title with either the freestyle home button or the
        // drawer slider. The two checkout/forms types get a button that removes this fragment.
        // Every other type hides the toolbar.
        if (mEntryType == NewMembershipHostFragment.EntryType.FROM_MEMBERSHIP_TAB){
            mToolbar.setHeaderTitle(getTab().getTitle());

            if(getThemeInfo().isLayoutFreestyle()){
                mToolbar.setNavigationIcon(R.drawable.btn_freestyle_home_new);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = getParentFragment();
                        if(fragment instanceof ContainerFragment)
                            ((ContainerFragment) fragment).navigationBtnOnClick();
                    }
                });
            } else {
                mToolbar.setNavigationIcon(R.drawable.btn_left_slider_new);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { toggleNavigationDrawer(); }
                });
            }
        }
        else if (mEntryType == NewMembershipHostFragment.EntryType.FROM_NEW_TICKET_CHECKOUT
                || mEntryType == NewMembershipHostFragment.EntryType.FROM_FORMS_SUBMISSION) {
            int drawableResId = R.drawable.ic_arrow_back;
            // Example: FROM_FORMS_SUBMISSION on a tablet shows the slider icon, but the click
            // still removes this fragment.
            if (mEntryType == NewMembershipHostFragment.EntryType.FROM_FORMS_SUBMISSION
                    && isTabletSize())
                drawableResId = R.drawable.btn_left_slider_new;

            mToolbar.setNavigationIcon(drawableResId);

            mToolbar.setTitle("Membership");
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFragmentFromTopContainer(NewMembershipContainerFragment.this);
                }
            });
        }
        else {
            mToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Covers a different set of types from setupViews: FROM_START clears the button,
     * FROM_TICKET_CHECKOUT joins the back-arrow case, and FROM_FORMS_SUBMISSION is left as it was.
     * The toolbar's visibility is never changed here, so a toolbar hidden in setupViews stays
     * hidden.
     */
    public void updateToolbar(){
        if (mEntryType == NewMembershipHostFragment.EntryType.FROM_START) {
            mToolbar.setNavigationIcon(null);
            mToolbar.setNavigationOnClickListener(null);
        }

        else if (mEntryType == NewMembershipHostFragment.EntryType.FROM_NEW_TICKET_CHECKOUT
                || mEntryType == NewMembershipHostFragment.EntryType.FROM_TICKET_CHECKOUT){
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);

            mToolbar.setTitle("Membership");
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFragmentFromTopContainer(NewMembershipContainerFragment.this);
                }
            });
        }

        else if (mEntryType == NewMembershipHostFragment.EntryType.FROM_MEMBERSHIP_TAB) {

            if(getThemeInfo().isLayoutFreestyle()) {
                mToolbar.setNavigationIcon(R.drawable.btn_freestyle_home_new);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = getParentFragment();
                        if(fragment instanceof ContainerFragment)
                            ((ContainerFragment) fragment).navigationBtnOnClick();
                    }
                });
            } else {
                mToolbar.setNavigationIcon(R.drawable.btn_left_slider_new);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { toggleNavigationDrawer(); }
                });
            }
        }
    }

    /**
     * Always builds a new host and replaces any existing one under the same tag. The navigation
     * icon shown at this moment goes into the new child's theme.
     */
    public void reloadView() {
        NewMembershipHostFragment hostFragment = NewMembershipHostFragment.newInstance(
                mRID, themeInfoToMembershipTheme(getThemeInfo(), mToolbar.getNavigationIcon(), getContext()),
                isTabletSize(), mEntryType);
        hostFragment.setToolbarAndLoadingView(mToolbar, mLoadingIndicator);

        // Add the fragment to the 'fragment_container' FrameLayout
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, hostFragment, TAG_MEMBERSHIP_HOST_FRAGMENT)
                .commit();

        hostFragment.setLoginSuccessCallback(this);
    }

    /**
     * Reuses a child already registered under the tag, such as one the child manager restored, and
     * only rewires the toolbar and loading view, since those views are new with each
     * onViewCreated. Both paths set the login callback.
     */
    public void setupFragments(){
        String tag = TAG_MEMBERSHIP_HOST_FRAGMENT;
        NewMembershipHostFragment hostFragment = (NewMembershipHostFragment) getChildFragmentManager().findFragmentByTag(tag);
        if (hostFragment == null) {
            hostFragment = NewMembershipHostFragment.newInstance(
                    mRID, themeInfoToMembershipTheme(getThemeInfo(), mToolbar.getNavigationIcon(), getContext()),
                    isTabletSize(), mEntryType);
            hostFragment.setToolbarAndLoadingView(mToolbar, mLoadingIndicator);

            // Add the fragment to the 'fragment_container' FrameLayout
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, hostFragment, TAG_MEMBERSHIP_HOST_FRAGMENT)
                    .commit();
        } else {
            hostFragment.setToolbarAndLoadingView(mToolbar, mLoadingIndicator);
        }
        hostFragment.setLoginSuccessCallback(this);
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
    }

    /**
     * Returns null for a null theme. The hint colour falls back to the header colour with alpha
     * "96" when the theme's hint colour is empty. The current navigation icon becomes the child's
     * root navigation button.
     */
    private static NewTheme themeInfoToMembershipTheme(ThemeInfo themeInfo, Drawable navigationIcon, Context context) {

        if(themeInfo == null)
            return null;

        int textHintColor;
        if (!TextUtils.isEmpty(themeInfo.getHintColor()))
            textHintColor = ALCUtils.getColorInt(themeInfo.getHintColor());
        else
            textHintColor = ALCUtils.getColorIntWithAlpha(themeInfo.getHeaderColor(), "96");


        return new NewTheme.Builder()
                .isFreeStyleLayout(themeInfo.isLayoutFreestyle())
                .headerBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()))
                .bodyFontColor(ALCUtils.getColorInt(themeInfo.getBodyFontColor()))
                .iconDraweble(ContextCompat.getDrawable(context, R.drawable.ic_launcher))
                .rootNavigationButtonIcon(navigationIcon)
                .bgColor(ALCUtils.getColorInt(themeInfo.getBgColor()))
                .headerColor(ALCUtils.getColorInt(themeInfo.getHeaderColor()))
                .titleFontColor(ALCUtils.getColorInt(themeInfo.getTitleFontColor()))
                .loginRequired(themeInfo.getForceLogin())
                .slideCellBackgroundColor(ALCUtils.getColorInt(themeInfo.getSlideCellBG()))
                .slideCellFontColor(ALCUtils.getColorInt(themeInfo.getSlideCellFont()))
                .slideCellLineColor(ALCUtils.getColorInt(themeInfo.getSlideCellLine()))
                .slideHeaderBackgroundColor(ALCUtils.getColorInt(themeInfo.getSlideHeaderBG()))
                .slideHeaderFontColor(ALCUtils.getColorInt(themeInfo.getSlideHeaderFont()))
                .slideHeaderLineColor(ALCUtils.getColorInt(themeInfo.getSlideHeaderLine()))
                .textHintColor(textHintColor)
                .menuCategoryBGColor(ALCUtils.getColorInt(themeInfo.getMenuCategoryBGColor()))
                .menuCategoryFontColor(ALCUtils.getColorInt(themeInfo.getMenuCategoryFontColor()))
                .build();
    }

    @Override
    public void loginSuccess() {
        // A successful login closes this container.
        removeFragmentFromTopContainer(NewMembershipContainerFragment.this);
    }

    @Override
    public void logoutSuccess() {
        // Only a ContainerFragment parent reacts; with any other parent, logout changes nothing
        // here.
        Fragment fragment = getParentFragment();
        if(fragment instanceof ContainerFragment)
            ((ContainerFragment) fragment).showLoginView(getThemeInfo(), true);
    }

    @Subscribe(priority = 1, sticky = true)
    public void onEvent(CustomEvent event) {
        // A null message would throw here. Events with other messages still reach the removal
        // below.
        if (event.getMessage().equals("toolbar")) {
            updateToolbar();
        }

        // The sticky event is removed whatever its message, so later subscribers do not receive it
        // again.
        EventBus.getDefault().removeStickyEvent(event);
    }
    @Override
    public boolean onBackPressed() {
        // Returns the child's answer, or false when no host child exists; the instanceof test
        // already excludes null.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_MEMBERSHIP_HOST_FRAGMENT);
        if(fragment != null && fragment instanceof NewMembershipHostFragment)
            return ((NewMembershipHostFragment) fragment).onBackPressed();
        else
            return false;
    }
}
