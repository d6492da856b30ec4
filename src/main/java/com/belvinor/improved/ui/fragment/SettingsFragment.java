/*
 * Settings screen shown inside a parent container: a toolbar with a close button, a list of
 * setting titles, and a footer with logout and version rows, all colored from the stored
 * ThemeInfo. fromContainer comes from the arguments on first creation and from saved state
 * afterwards, and it is read before the views are built because the footer depends on it. List
 * clicks are matched by title text; the share item shares on a click and toggles a debug
 * preference on a long press. Fragments opened from sharing go into a child top container, and
 * onBackPressed pops them before trying the parent's back stack.
 */
package com.belvinor.improved.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.PFClient;
import com.belvinor.R;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.listener.ALCCellTouchListener;
import com.belvinor.improved.ui.adapter.SettingsAdapter;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.AzureNotificationService;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.belrinix.membership.PuttiMember;

public class SettingsFragment extends FeatureFragment implements SettingsAdapter.OnItemClickedListener, ShareUtils.ShareListener,
        SettingsAdapter.OnItemLongPressListener, FragmentNavigationListener {

    private static final String ARGUMENT_FROM_CONTAINER = "fromContainer";
    private static final String TAG_SETTING_TOP_CONTAINER_FRAGMENT = "settingTopContainerFragment";
    private static final String PREF_DEBUG = "debug";

    private RecyclerView settingsTable;
    private TextView btnLogout;
    private TextView txtPowered;
    private TextView txtBadge;
    private TextView txtVersion;
    private View versionView;
    private SettingsAdapter settingsAdapter;
    private NewALCToolbar toolbar;

    private boolean fromContainer;


    /**
     * Packs the theme and the fromContainer flag into the arguments so both survive recreation.
     */
    public static SettingsFragment newInstance(ThemeInfo themeInfo, boolean fromContainer) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putBoolean(ARGUMENT_FROM_CONTAINER, fromContainer);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Must run before initView, since setupFooter decides whether logout is visible from
        // fromContainer.
        initData(savedInstanceState);
        initView(view);
        return view;
    }

    private void initData(Bundle savedInstanceState) {
        // The arguments are read only on first creation; after recreation, the value written by
        // onSaveInstanceState is used.
        if (savedInstanceState == null && getArguments() != null) {
            fromContainer = getArguments().getBoolean(ARGUMENT_FROM_CONTAINER);
        } else {
            fromContainer = savedInstanceState.getBoolean(ARGUMENT_FROM_CONTAINER);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Colors are applied here, after onCreateView has run, so getView already returns the
        // layout.
        applyTheme(getThemeInfo());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARGUMENT_FROM_CONTAINER, fromContainer);
    }

    private void initView(View view) {
        initViewComponents(view);
        setupToolbar();
        setupSettingsTable();
        setupFooter();
    }

    private void initViewComponents(View view) {
        toolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        settingsTable = (RecyclerView) view.findViewById(R.id.settings_table);
        btnLogout = (TextView) view.findViewById(R.id.btn_logout);
        txtPowered = (TextView) view.findViewById(R.id.powered_by_txt);
        txtBadge = (TextView) view.findViewById(R.id.badge_txt);
        txtVersion = (TextView) view.findViewById(R.id.version_txt);
        versionView = view.findViewById(R.id.version_view);
    }

    private void setupToolbar() {
        toolbar.setTitle("Settings");
        toolbar.setNavigationIcon(R.drawable.ic_close2);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing asks the base class to remove this fragment from the top container.
                removeFragmentFromTopContainer(SettingsFragment.this);
            }
        });
    }

    private void setupSettingsTable() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        settingsTable.setLayoutManager(mLayoutManager);
        // Rows come from a string array resource, and the same titles are later compared with
        // setting_item_share to recognise clicks.
        settingsAdapter = new SettingsAdapter(getContext().getResources().getStringArray(R.array.setting_item_titles), getThemeInfo());
        settingsAdapter.setItemClickListener(this);
        settingsAdapter.setItemLongPressListener(this);
        settingsTable.setAdapter(settingsAdapter);
    }

    private void setupFooter() {

        // When opened from the container with no member signed in, the button is hidden; in every
        // other case it is shown.
        if (fromContainer && !PuttiMember.getInstance().isMemberLoggedIn()) {
            btnLogout.setVisibility(View.GONE);
        } else {
            btnLogout.setVisibility(View.VISIBLE);
            btnLogout.setOnTouchListener(new ALCCellTouchListener(getThemeInfo()) {
                @Override
                public void onClick(View v) {
                    Fragment fragment = SettingsFragment.this.getParentFragment();
                    // Logout only acts under a ContainerFragment: it signs out membership and
                    // PFClient, then has the container show the preview login again. Under any
                    // other parent, a tap does nothing.
                    if (fragment instanceof ContainerFragment) {
                        PuttiMember.getInstance().logout();
                        PFClient.sharedClient().logout();

                        ((ContainerFragment) fragment).reloadPreviewLoginFragment();
                    }
                }
            });
        }

        txtVersion.setText(String.format(getString(R.string.txt_app_version), ALCUtils.getCurrentApplicationVersion()));

        // Compares the theme's Android app version with the installed one; true shows the update
        // badge and turns the version row into an upgrade link.
        final boolean isAppNewVersionAvailable = ALCUtils.isAppNewVersionAvailable(getThemeInfo().getAndroidAppVersion());
        UIUtils.setVisible(txtBadge, isAppNewVersionAvailable);

        String alcWebLink = getThemeInfo().getAlcWebLink();
        boolean isPoweredVisible = false;
        // The powered-by text shows only when the web-link value equals 1, ignoring case; a null
        // or empty value keeps it hidden.
        if (!TextUtils.isEmpty(alcWebLink)) {
            isPoweredVisible = alcWebLink.equalsIgnoreCase("1");
        }
        UIUtils.setVisible(txtPowered, isPoweredVisible);
        // Without the powered-by text, the version label is centered on its own.
        if (!isPoweredVisible) {
            txtVersion.setGravity(Gravity.CENTER);
        }

        if (!isPoweredVisible && !isAppNewVersionAvailable) {
            versionView.setEnabled(false);
        }

        versionView.setOnTouchListener(new ALCCellTouchListener(getThemeInfo()) {
            @Override
            public void onClick(View v) {
                // When an update is available, this logs an analytics event and opens the theme's
                // Google Play URL; otherwise it opens a fixed web page.
                if (isAppNewVersionAvailable) {
                    GAUtils.trackEvent(getString(R.string.ga_lbl_upgrade_app), getString(R.string.ga_lbl_upgrade));
                    ALCUtils.openActionViewIntent(getActivity(), SettingsFragment.this.getThemeInfo().getGooglePlayUrl());

                } else {
                    ALCUtils.openActionViewIntent(getActivity(), "http://www.studio.example");
                }

            }
        });
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        setupTheme();
    }

    private void setupTheme() {
        toolbar.setThemeInfo(getThemeInfo());
        // The cell background color is shared by the root, the list and the version row, and only
        // the logout button uses the header color. Without a view, those backgrounds are skipped
        // but the toolbar is still themed.
        int slideHeaderBGColor = ALCUtils.getColorInt(getThemeInfo().getSlideCellBG());
        if (getView() != null) {
            getView().findViewById(R.id.root_layout).setBackgroundColor(slideHeaderBGColor);
            settingsTable.setBackgroundColor(slideHeaderBGColor);
            btnLogout.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getSlideHeaderBG()));
            versionView.setBackgroundColor(slideHeaderBGColor);
        }
    }

    @Override
    public void onItemClicked(String title) {
        // Items are identified by their display text, so the title array entry and the share
        // string must match exactly; any other title is ignored.
        if (title.equals(getContext().getResources().getString(R.string.setting_item_share))) {
            ShareUtils.onShareAppClick(getActivity(), getThemeInfo(), this);
        }
    }

    @Override
    public void onItemLongPressed(String title) {
        if (title.equals(getContext().getResources().getString(R.string.setting_item_share))) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Flips the debug flag, so false or unset becomes true and true becomes false.
                    // It then re-registers with the Azure notification hub, but only when a
                    // connection string is configured, and the toast shows the new value.
                    SharedPreferences sharedPreferences = ALCUtils.getSharedPreference();
                    boolean isDebug = sharedPreferences.getBoolean(PREF_DEBUG, false);
                    ALCUtils.setBooleanPreference(PREF_DEBUG, !isDebug);

                    if (!TextUtils.isEmpty(getContext().getResources().getString(R.string.azure_hub_connection_string))) {
                        AzureNotificationService.getInstance().register();
                    }

                    Toast.makeText(getActivity(), "Debug = " + !isDebug, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void twitterShare(Fragment fragment) {
        // The tag lets onBackPressed find the share fragment, and adding it to the child back
        // stack lets a pop remove it.
        getChildFragmentManager().beginTransaction()
                .add(R.id.setting_top_container, fragment, TAG_SETTING_TOP_CONTAINER_FRAGMENT)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void addFragmentOnTop(Fragment fragment) {
        addFragmentToTopContainer(fragment);
    }

    @Override
    public void replaceFragmentOnTop(Fragment fragment) {
        replaceFragmentOnTopContainer(fragment);
    }

    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        // Ignores the argument and pops whatever is on top of the child back stack.
        getChildFragmentManager().popBackStackImmediate();
    }

    @Override
    public void removeNFragmentsFromTop(int count) {
        // DO NOTHING
    }

    @Override
    public void toggleDrawer() {
        toggleNavigationDrawer();
    }

    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }

    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        replaceBottomFragment(fragment);
    }

    @Override
    public boolean onBackPressed() {
        boolean hasHandle = false;
        // A share fragment on top is closed first; otherwise the parent's back stack is popped.
        // False is returned when there is no parent or nothing to pop.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_SETTING_TOP_CONTAINER_FRAGMENT);
        if (fragment != null) {
            removeFragmentFromTop(fragment);
            hasHandle = true;
        } else if (getParentFragment() != null) {
            hasHandle = getParentFragment().getChildFragmentManager().popBackStackImmediate();
        }
        return hasHandle;
    }
}
