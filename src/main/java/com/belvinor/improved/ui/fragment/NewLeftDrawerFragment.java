/*
 * Drives the navigation drawer: a profile header row, a list of the theme's tabs shown through
 * NewCategoryAdapter, and one of two footers picked by whether the theme has the forms feature.
 * onCreate reads the arguments and registers a local favourites-refresh receiver, which onDestroy
 * unregisters. onCreateView wires the top header and footers, onViewCreated adds the profile row,
 * and onActivityCreated fills the adapter. EventBus is registered only between onStart and onStop,
 * for profile updates. The selected tab is kept in mSelectedTab, saved with the instance state and
 * pushed to the adapter. Tab taps and forms-footer taps are reported to the registered listener.
 */
package com.belvinor.improved.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PFClient;
import com.belvinor.AppUIViewCreator;
import com.belvinor.R;
import com.belvinor.cache.favourites.FavoritesCache;
import com.belvinor.cache.favourites.OrmliteFavoritesCache;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.listener.ALCCellTouchListener;
import com.belvinor.improved.listener.ALCLongPressListener;
import com.belvinor.improved.ui.adapter.NewCategoryAdapter;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.AzureNotificationService;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.CircleTransform;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.util.MemberProfileUpdateEvent;
import com.telvivo.sdk.android.model.PFForm;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewLeftDrawerFragment extends ListFragment implements
        ShareUtils.ShareListener {

    /**
     * position is an index into the theme's tab list with the header row already subtracted.
     * onFormsFooterItemClicked receives the resource id of the footer button that was pressed.
     */
    public interface OnLeftDrawerItemSelectedListener {
        void onLeftDrawerItemSelected(int position, Tab tab);

        void onFormsFooterItemClicked(int id);
    }

    /**
     * Optional for tab taps, which are dropped while it is null. The forms footer calls it
     * directly, so it must be set before those buttons can be pressed.
     */
    private OnLeftDrawerItemSelectedListener mOnLeftDrawerItemSelectedListener;
    private static final String LOGID = NewLeftDrawerFragment.class
            .getSimpleName();
    private static final String ARGUMENT_RID = "rid";
    private static final String ARGUMENT_THEME_INFO = "themeInfo";
    private static final String ARGUMENT_FROM_CONTAINER = "fromContainer";
    private static final String ARGUMENT_CAN_LOGOUT = "canLogout";
    private static final String PREF_DEBUG = "debug";
    private ThemeInfo mThemeInfo;
    private Tab mSelectedTab;
    private String mRID;
    private boolean mCanLogout;

    /**
     * When true, the top header is shown and tapping it leaves this screen for the container.
     */
    private boolean fromContainer;

    private Timer timer = new Timer();

    private TextView mAppShareBtn;
    private TextView mAppPoweredByTxt;
    private TextView mAppVersionTxt;
    private TextView mAppLogoutBtn;
    private ImageView mIvProfile;

    private View standardFooter, formsFooter;

    private TextView txtSubmission, txtPending, pendingBadge;
    private ImageView ivSubmission, ivPending;
    private View btnSubmission, btnPending, btnSetting;
    private TextView mLblName;

    private boolean mDebugEnabled;

    public void setOnLeftDrawerItemSelectedListener(
            OnLeftDrawerItemSelectedListener mOnLeftDrawerItemSelectedListener) {
        this.mOnLeftDrawerItemSelectedListener = mOnLeftDrawerItemSelectedListener;
    }

    public static NewLeftDrawerFragment newInstance(final String rid,
                                                    final ThemeInfo themeInfo, final boolean canLogout, final boolean fromContainer) {
        final NewLeftDrawerFragment f = new NewLeftDrawerFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_RID, rid);
        arguments.putParcelable(ARGUMENT_THEME_INFO, themeInfo);
        arguments.putBoolean(ARGUMENT_CAN_LOGOUT, canLogout);
        arguments.putBoolean(ARGUMENT_FROM_CONTAINER, fromContainer);
        f.setArguments(arguments);
        return f;
    }

    /**
     * Created in onCreate and used to count favourites for mRID when the Favorite tab badge is
     * refreshed.
     */
    private FavoritesCache mFavoritesCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFavoritesCache = new OrmliteFavoritesCache(getContext());
        // Pairs with the unregisterReceiver call in onDestroy. Both use the activity's
        // LocalBroadcastManager, so the receiver only sees in-app broadcasts.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mFavoritesRefreshReceiver,
                new IntentFilter("favourites_refresh"));
        mRID = getArguments().getString(ARGUMENT_RID);
        mThemeInfo = (ThemeInfo) getArguments().getParcelable(ARGUMENT_THEME_INFO);
        mCanLogout = getArguments().getBoolean(ARGUMENT_CAN_LOGOUT);
        fromContainer = getArguments().getBoolean(ARGUMENT_FROM_CONTAINER);
        // Restores the tab early so that the restore path in onActivityCreated already has it.
        if (savedInstanceState != null) {
            mSelectedTab = (Tab) savedInstanceState.getParcelable("key_tab");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putParcelable("key_theme_info", mThemeInfo);
        // onActivityCreated reads back both keys when the fragment is restored.
        outState.putParcelable("key_tab", mSelectedTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        final View layout = inflater.inflate(R.layout.fragment_left_drawer,
                container, false);

        // Order matters here: setThemeToViews colours the views that setupFooterViews stores in
        // fields, so the footer views must be found first.
        setupHeaderViews(layout);
        setupFooterViews(layout);
        setThemeToViews(layout);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView because getListView needs the created content view. It also
        // assigns mLblName, which updateThemeInfo needs.
        setupProfileHeader();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the event is sticky, a profile update posted while the fragment was stopped is
        // delivered as soon as this registers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void updateFormsFooterView() {
        // The badge query only runs when the forms footer is the one in use.
        if (mThemeInfo != null && mThemeInfo.hasFormsFeature()) {
            updatePendingBadge();
        }
    }

    /**
     * Creates the adapter lazily on first access. Every caller goes through here, so the adapter
     * exists before it is configured.
     */
    private NewCategoryAdapter getLeftMenuListAdapter() {
        if (getListAdapter() == null) {

            this.setListAdapter(new NewCategoryAdapter(getActivity(),
                    mThemeInfo));
        }

        return ((NewCategoryAdapter) this.getListAdapter());
    }

    @Override
    public void onListItemClick(final ListView l, final View v,
                                final int position, final long id) {
        // position 0 is the profile header
        if (position != 0) {
            // Example: list position 3 maps to the tab at index 2. The lookup below uses
            // mThemeInfo even when the check above skipped it.
            int index = position - 1;
            if (mOnLeftDrawerItemSelectedListener != null) {

                if (mThemeInfo != null) {
                    mSelectedTab = mThemeInfo.getTabsList().get(index);
                    setSelection(mSelectedTab);
                }
                final Tab tab = mThemeInfo.getTabsList().get(index);
                mOnLeftDrawerItemSelectedListener.onLeftDrawerItemSelected(
                        index, tab);
            }
        }
    }

    @Override
    public void twitterShare(Fragment shareFragment) {
        // The share screen is pushed on top of the parent ContainerFragment. With any other
        // parent, the request is ignored.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ContainerFragment) {
            ((ContainerFragment) parentFragment)
                    .addFragmentOnTop(shareFragment);
        }
    }

    /**
     * Re-applies the current selection, which also redraws the list.
     */
    public void reloadTab() {
        setSelection(getSelectedTab());

    }

    public Tab getSelectedTab() {
        return mSelectedTab;
    }

    /**
     * Stores the tab, tells the adapter which row to highlight, then redraws the list so the
     * highlight shows.
     */
    public void setSelection(final Tab tab) {
        mSelectedTab = tab;
        getLeftMenuListAdapter().setSelectedTab(tab);
        getLeftMenuListAdapter().notifyDataSetChanged();
    }

    private BroadcastReceiver mFavoritesRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Passing false recounts the favourites badge before the adapter is refreshed.
            setTabsInfoToLeftMenuListAdapter(false);
            getLeftMenuListAdapter().notifyDataSetChanged();
        }
    };

    private void updateFavoriteBadge() {
        // Counts favourites for the current app id. If the theme has no matching Favorite tab,
        // nothing is changed.
        int count = mFavoritesCache.getCount(mRID);
        Tab tab = AppUIViewCreator.getRequiredTab(mThemeInfo, "Favorite", 1);
        if (tab != null) {
            tab.setTabBadgeCount(count);
        }
    }

    /**
     * The profile row is shown only while a member is logged in. The avatar is loaded only when
     * its URL is non-empty, forced to HTTPS and cropped to a circle. The adapter then takes the
     * tab list from the new theme. mLblName must already exist, so this can only run after
     * setupProfileHeader.
     */
    public void updateThemeInfo(final ThemeInfo themeInfo) {
        mThemeInfo = themeInfo;
        PuttiMember pm = PuttiMember.getInstance();
        // Hides the container of the name label, not just the label.
        UIUtils.setVisible((View) mLblName.getParent(), pm.isMemberLoggedIn());
        if (pm.isMemberLoggedIn()) {
            mLblName.setText(pm.getFullName());
            if (!pm.getAvatarLarge().isEmpty()) {
                Picasso.with(getActivity())
                        .load(ALCUtils.getHttpsUrl(pm.getAvatarLarge()))
                        .placeholder(mThemeInfo.getPlaceHolderImage())
                        .transform(new CircleTransform()).into(mIvProfile);
            }
        }
        NewCategoryAdapter adapter = getLeftMenuListAdapter();
        adapter.setTabListInfo(themeInfo);
        adapter.notifyDataSetChanged();
    }

    private void setThemeToViews(final View v) {

        int slideHeaderBG = ALCUtils.getColorInt(mThemeInfo.getSlideHeaderBG());

        // Category background
        v.findViewById(R.id.category_root_view).setBackgroundColor(
                slideHeaderBG);

        // Footer divider
        v.findViewById(R.id.footer_top_divider).setBackgroundColor(
                ALCUtils.getColorInt(mThemeInfo.getSlideHeaderLine()));

        // Font color
        int fontColor = Color.WHITE;
        mAppShareBtn.setTextColor(fontColor);
        mAppLogoutBtn.setTextColor(fontColor);
        mAppVersionTxt.setTextColor(fontColor);
        mAppPoweredByTxt.setTextColor(fontColor);

        txtSubmission.setTextColor(fontColor);
        txtPending.setTextColor(fontColor);

        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // users of the same resource. The same tinted instance is then shown in both image views.
        Drawable formsDrawable = getContext().getResources().getDrawable(
                R.drawable.ic_forms);
        formsDrawable.mutate().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
        ivSubmission.setImageDrawable(formsDrawable);
        ivPending.setImageDrawable(formsDrawable);

        v.findViewById(R.id.share_divider).setBackgroundColor(fontColor);
        v.findViewById(R.id.version_divider).setBackgroundColor(fontColor);
        v.findViewById(R.id.setting_divider).setBackgroundColor(fontColor);
        v.findViewById(R.id.pending_divider).setBackgroundColor(fontColor);
    }

    private void setupHeaderViews(final View v) {
        // Only a drawer opened from the container gets this header. Tapping it finishes the
        // activity and broadcasts "back_to_container" so the container can react.
        if (fromContainer) {
            final View headerLayout = v.findViewById(R.id.header_layout);
            final ImageView headerIconImageView = (ImageView) v
                    .findViewById(R.id.header_icon);
            final TextView headerTitleTextView = (TextView) v
                    .findViewById(R.id.header_title);

            // ----set themes-----
            headerTitleTextView.setTextColor(ALCUtils.getColorInt(mThemeInfo
                    .getSlideHeaderFont()));
            headerTitleTextView.setText(getResources().getText(
                    R.string.container_app_menu_title));
            v.findViewById(R.id.header_bottom_line).setBackgroundColor(
                    ALCUtils.getColorInt(mThemeInfo.getSlideHeaderLine()));

            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();

                    if (mThemeInfo.isLayoutFreestyle()) {
                    }

                    Intent intent = new Intent("back_to_container");
                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(intent);
                }
            });

            UIUtils.setVisible(headerLayout, true);

            UIUtils.setVisible(headerIconImageView, true);

        }
    }

    private void setupProfileHeader() {
        // Inflated without a parent because the ListView adopts it as a header.
        View headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.include_profile_header, null);

        mLblName = (TextView) headerView.findViewById(R.id.text_name);
        mIvProfile = (ImageView) headerView.findViewById(R.id.profile_image);

        // ----set themes-----
        int fontColor = Color.WHITE;
        mLblName.setTextColor(fontColor);

        // Adds the header before updateThemeInfo first creates the adapter. On older platform
        // versions, ListView accepts headers only if they are added before the adapter is set. The
        // header takes position 0, which is why onListItemClick subtracts one.
        getListView().addHeaderView(headerView);
        updateThemeInfo(mThemeInfo);
    }

    /**
     * Looks up the views of both footers whichever one is used, because setThemeToViews colours
     * all of them.
     */
    private void setupFooterViews(final View v) {
        standardFooter = v.findViewById(R.id.left_drawer_footer_container);
        mAppShareBtn = (TextView) v.findViewById(R.id.btn_app_share);
        mAppPoweredByTxt = (TextView) v.findViewById(R.id.powered_by_txt);
        mAppVersionTxt = (TextView) v.findViewById(R.id.version_txt);
        mAppLogoutBtn = (TextView) v.findViewById(R.id.btn_app_logout);
        formsFooter = v.findViewById(R.id.forms_footer);
        // Forms footer
        txtSubmission = (TextView) v.findViewById(R.id.txt_submission);
        txtPending = (TextView) v.findViewById(R.id.txt_pending);
        pendingBadge = (TextView) v.findViewById(R.id.pending_badge);

        ivSubmission = (ImageView) v.findViewById(R.id.iv_submission);
        ivPending = (ImageView) v.findViewById(R.id.iv_pending);

        btnSubmission = v.findViewById(R.id.btn_submission);
        btnPending = v.findViewById(R.id.btn_pending);
        btnSetting = v.findViewById(R.id.btn_setting);

        // The reset text is always hidden in this drawer.
        UIUtils.setVisible(v.findViewById(R.id.reset_text), false);

        if (mThemeInfo.hasFormsFeature()) {
            setupFormsFooter(v);
        } else {
            setupStandardFooter(v);
        }
    }

    private void setupStandardFooter(View v) {

        UIUtils.setVisible(standardFooter, true);
        UIUtils.setVisible(formsFooter, false);

        mAppVersionTxt.setText(String.format(
                getString(R.string.txt_app_version),
                ALCUtils.getCurrentApplicationVersion()));

        // Decides whether the new-version badge is shown and whether the centre cell opens the
        // store page.
        final boolean isAppNewVersionAvailable = ALCUtils
                .isAppNewVersionAvailable(mThemeInfo.getAndroidAppVersion());

        UIUtils.setVisible(v.findViewById(R.id.badge_txt),
                isAppNewVersionAvailable);

        String alcWebLinkVisible = mThemeInfo.getAlcWebLink();

        // The theme value must equal "1", ignoring case. Null, empty or "0" hide the powered-by
        // text.
        final boolean showPoweredByTxt = !TextUtils.isEmpty(alcWebLinkVisible)
                && alcWebLinkVisible.equalsIgnoreCase("1");

        UIUtils.setVisible(mAppPoweredByTxt, showPoweredByTxt);

        if (!showPoweredByTxt) {
            // With no powered-by text beside it, the version text is centred instead.
            mAppVersionTxt.setGravity(Gravity.CENTER);
        }

        View centerContainer = v.findViewById(R.id.center_container);

        // if both new version not available and no power by option is found
        // there is
        // nothing to click, so we will disable this button.
        if (!showPoweredByTxt && !isAppNewVersionAvailable) {
            centerContainer.setEnabled(false);
        }

        // A disabled view does not pass touches to its OnTouchListener. Since the container is
        // disabled when neither option applies, the else branch only runs when the powered-by text
        // is shown.
        centerContainer.setOnTouchListener(new ALCCellTouchListener(mThemeInfo) {

            @Override
            public void onClick(View v) {

                // redirecting to the Google Play Store Link
                if (isAppNewVersionAvailable) {

                    // Logs an analytics event before opening the theme's store URL.
                    GAUtils.trackEvent(
                            getString(R.string.ga_lbl_upgrade_app),
                            getString(R.string.ga_lbl_upgrade));
                    ALCUtils.openActionViewIntent(getActivity(),
                            mThemeInfo.getGooglePlayUrl());
                }

                // redirecting to the powered by link.
                else {
                    ALCUtils.openActionViewIntent(getActivity(),
                            "http://www.vendor.example");
                }
            }
        });

        // A tap shares the app. A long press toggles the debug preference on the UI thread.
        mAppShareBtn.setOnTouchListener(new ALCLongPressListener(mThemeInfo) {

            @Override
            public void onClick(View v) {

                ShareUtils.onShareAppClick(getActivity(), mThemeInfo,
                        NewLeftDrawerFragment.this);

            }

            @Override
            public void onLongPressed(View v) {
                getActivity().runOnUiThread(RunnableToggleDebug);
            }
        });

        // The logout button and its divider appear only when logout is allowed. Its tap asks the
        // parent ContainerFragment to reload the preview login screen.
        if (mCanLogout) {
            v.findViewById(R.id.version_divider).setVisibility(View.VISIBLE);

            mAppLogoutBtn.setVisibility(View.VISIBLE);

            mAppLogoutBtn.setOnTouchListener(new ALCCellTouchListener(
                    mThemeInfo) {

                @Override
                public void onClick(View v) {

                    Fragment parentFragment = getParentFragment();
                    if (parentFragment instanceof ContainerFragment) {
                        ((ContainerFragment) parentFragment)
                                .reloadPreviewLoginFragment();
                    }
                }
            });
        }
    }

    /**
     * One listener serves all three buttons. The listener tells them apart by the id of the view
     * passed to it.
     */
    private void setupFormsFooter(View v) {

        UIUtils.setVisible(standardFooter, false);
        UIUtils.setVisible(formsFooter, true);

        updatePendingBadge();

        View.OnTouchListener touchListener = new ALCCellTouchListener(
                mThemeInfo) {

            @Override
            public void onClick(View v) {
                performFormsFooterClicked(v);
            }
        };

        btnSubmission.setOnTouchListener(touchListener);
        btnPending.setOnTouchListener(touchListener);
        btnSetting.setOnTouchListener(touchListener);
    }

    /**
     * Fetches pending forms synchronously on the calling thread. For example, three pending forms
     * show the badge with "3", while null or an empty list hides it.
     */
    private void updatePendingBadge() {
        // Get pending forms
        ArrayList<PFForm> pendingForms = PFClient.sharedClient()
                .requestPendingFormsSync();
        if (pendingForms != null && pendingForms.size() > 0) {
            UIUtils.setVisible(pendingBadge, true);
            pendingBadge.setText("" + pendingForms.size());
        } else {
            UIUtils.setVisible(pendingBadge, false);
        }
    }

    private void performFormsFooterClicked(View v) {
        mOnLeftDrawerItemSelectedListener.onFormsFooterItemClicked(v.getId());
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Removes the default row dividers.
        this.getListView().setDivider(null);
        // On a fresh start, the favourites badge is recounted. On a restore, the saved theme and
        // tab are used and the recount is skipped.
        if (savedInstanceState == null) {
            setTabsInfoToLeftMenuListAdapter(false);
        } else {
            mThemeInfo = (ThemeInfo) savedInstanceState.getParcelable("key_theme_info");
            mSelectedTab = (Tab) savedInstanceState.getParcelable("key_tab");
            setTabsInfoToLeftMenuListAdapter(true);
        }
    }

    /**
     * Reads the same preference that RunnableToggleDebug flips. It defaults to false when the
     * preference was never set.
     */
    public static boolean isDebugEnabled() {
        return ALCUtils.getSharedPreference().getBoolean(PREF_DEBUG, false);
    }

    private void setTabsInfoToLeftMenuListAdapter(boolean isRestoring) {
        // Only a fresh load recounts favourites. Both paths then push the theme's tabs and the
        // current selection to the adapter.
        if (!isRestoring) {
            updateFavoriteBadge();
        }
        getLeftMenuListAdapter().setTabListInfo(mThemeInfo);
        getLeftMenuListAdapter().setSelectedTab(mSelectedTab);
    }

    /**
     * Flips the stored debug flag and shows the new value in a toast. If a notification hub
     * connection string is configured, it also registers again with the notification service.
     */
    private Runnable RunnableToggleDebug = new Runnable() {

        @Override
        public void run() {
            boolean wasDebug = ALCUtils.getSharedPreference().getBoolean(PREF_DEBUG,
                    false);
            ALCUtils.setBooleanPreference(PREF_DEBUG, !wasDebug);

            if (!TextUtils.isEmpty(getContext().getResources().getString(
                    R.string.azure_hub_connection_string))) {

                AzureNotificationService.getInstance().register();

            }

            Toast.makeText(getActivity(),
                    "Debug = " + !wasDebug, Toast.LENGTH_SHORT)
                    .show();
        }
    };

    @Subscribe(sticky = true)
    public void onEvent(MemberProfileUpdateEvent event) {
        // Removing the sticky event stops it from being delivered again the next time onStart
        // registers. The header is then rebuilt from the current theme.
        EventBus.getDefault().removeStickyEvent(event);
        updateThemeInfo(mThemeInfo);
    }

    private void changeBackgroundStateOnTouch(final View v,
                                              final MotionEvent event) {

        // Press highlights the cell in the theme's slide cell colour. Release or cancel clears it,
        // and other actions such as moves leave it unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            v.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo
                    .getSlideCellBG()));
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {

            v.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * update notification badge based on the flag
     */
    public void updateNotificationBadgeAndRefreshDrawer() {

        final boolean isNewNotificationAvailable = ALCUtils.getSharedPreference().getBoolean(
                "is_notification_badge_required", false);
        // The Notification tab's badge gets a fixed nonzero count while the preference flag is
        // set, and 0 otherwise. The list is redrawn even when no such tab exists.
        Tab tab = AppUIViewCreator.getRequiredTab(mThemeInfo, "Notification", 1);
        if (tab != null) {
            tab.setTabBadgeCount(isNewNotificationAvailable ? 2439
                    : 0);
        }
        getLeftMenuListAdapter().notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate, then cancels the timer before the
        // fragment is destroyed.
        LocalBroadcastManager
                .getInstance(getActivity())
                .unregisterReceiver(mFavoritesRefreshReceiver);
        timer.cancel();
        super.onDestroy();
    }
}
