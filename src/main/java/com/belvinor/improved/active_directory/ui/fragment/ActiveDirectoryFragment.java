/*
 * Hosts a WebView that either runs an OAuth 2.0 authorization-code sign-in or shows a tab's web
 * module, depending on how the fragment was created. The factory methods store an entry kind in
 * the arguments, and onCreate reads it back into mType. That value then steers loadFeature, the
 * toolbar, back handling and what happens after login. The presenter supplies the WebViewClient
 * that catches the redirect, exchanges the code and calls onLoginSuccess, while the
 * WebChromeClient drives the progress bar. Sign-in state lives in the ActiveDirectoryService and
 * TokenService singletons, which loadFeature checks before it decides to refresh, log in or show
 * content.
 */
package com.belvinor.improved.active_directory.ui.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.belvinor.R;
import com.belvinor.improved.active_directory.network.ActiveDirectoryNetwork;
import com.belvinor.improved.active_directory.service.ActiveDirectoryService;
import com.belvinor.improved.active_directory.service.TokenService;
import com.belvinor.improved.active_directory.ui.presenter.ActiveDirectoryPresenter;
import com.belvinor.improved.active_directory.ui.presenter.contract.ContractActiveDirectory;
import com.belvinor.improved.booking.ui.booking.fragment.BaseFragment;
import com.belvinor.improved.booking.utils.UIUtils;
import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCSettings;
import com.belrinix.membership.ui.NewMembershipHostFragment;
import com.belrinix.membership.util.CustomEvent;
import com.belrinix.membership.util.MembershipLoginEvent;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;

@RequiresPresenter(ActiveDirectoryPresenter.class)
public class ActiveDirectoryFragment
        extends BaseFragment<ContractActiveDirectory.View, ContractActiveDirectory.Presenter>
        implements ContractActiveDirectory.View {

    /**
     * Bundle key for the entry kind; newInstance always writes it and newInstanceWithLogin then
     * overwrites it.
     */
    private static final String ARG_TYPE = "entryType";

    private WebView mWebView;
    private ProgressBar mProgressBar;

    /**
     * Set in onCreate from the arguments; loadFeature, setupToolbar, onBackPressed and
     * onLoginSuccess all branch on it.
     */
    private Type mType;

    public ActiveDirectoryFragment() {
    }

    /**
     * The two login kinds force the sign-in page, while the two tab kinds are chosen from the
     * tab's type string.
     */
    private enum Type {
        LOGIN,
        LOGIN_FROM_START,
        TAB_MEMBERSHIP,
        TAB_STANDARD
    }

    /**
     * Builds through newInstance, then replaces the tab-derived kind with a login kind, so the
     * sign-in page is loaded even when already signed in. With isStart true the kind is
     * LOGIN_FROM_START, which hides the toolbar, finishes the activity on back and posts start
     * events on success.
     */
    public static ActiveDirectoryFragment newInstanceWithLogin(ThemeInfo themeInfo, Tab tab, boolean isStart) {
        ActiveDirectoryFragment result = newInstance(themeInfo, tab);
        Type type = isStart ? Type.LOGIN_FROM_START : Type.LOGIN;
        result.getArguments().putSerializable(ARG_TYPE, type);
        return result;
    }

    public static ActiveDirectoryFragment newInstance(ThemeInfo themeInfo, Tab tab) {
        ActiveDirectoryFragment fragment = new ActiveDirectoryFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        // Only the exact string "Azure Active Directory" gives TAB_MEMBERSHIP; any other value,
        // including one that differs only in case, gives TAB_STANDARD.
        if (tab.getType().equals("Azure Active Directory")) {
            arguments.putSerializable(ARG_TYPE, Type.TAB_MEMBERSHIP);
        } else {
            arguments.putSerializable(ARG_TYPE, Type.TAB_STANDARD);
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = (Type) getArguments().getSerializable(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupViews must run here so that mWebView exists before onViewCreated attaches the
        // presenter's WebViewClient to it.
        View view = inflater.inflate(R.layout.fragment_active_directory_login, container, false);
        setupViews(view);
        applyTheme(getThemeInfo());

        return view;
    }



    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mWebView = (WebView) view.findViewById(R.id.webView);
        // JavaScript is enabled for every page this WebView loads, whether it is the sign-in page
        // or a tab module.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient( new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100, so the spinner shows for any value below 100 (40
                // shows it) and hides at exactly 100.
                showLoadingSpinner(newProgress != 100);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attached before loadFeature loads any URL, so that the login redirect is always
        // intercepted by the presenter.
        mWebView.setWebViewClient(getPresenter().provideWebClient());

        // On recreation with saved state, loadFeature is skipped and no URL is loaded here.
        if (savedInstanceState == null) {
            loadFeature();
        }
    }

    /**
     * If not logged in but a profile and token are stored, it refreshes when the token has not
     * expired and otherwise logs in; if either is missing, it logs in. If logged in, it acts on
     * mType. The refresh path ends in onLoginSuccess, which for tab kinds calls this method again.
     */
    private void loadFeature() {
        ActiveDirectoryService activeDirectoryService = ActiveDirectoryService.getInstance();
        if (!activeDirectoryService.isLoggedIn()) {
            if (activeDirectoryService.getProfile() != null && TokenService.getToken() != null)  {
                if (!TokenService.getToken().hasExpired()) {
                    getPresenter().requestRefreshToken();
                } else {
                    login();
                }
            } else {
                login();
            }
        } else {
            switch (mType) {
                case LOGIN_FROM_START:
                case LOGIN:
                    login();
                    break;
                case TAB_MEMBERSHIP:
                    // A membership tab loads nothing itself. Nested in a ContainerFragment, it
                    // switches the drawer to entry 0; otherwise nothing happens.
                    if (getParentFragment() instanceof ContainerFragment) {
                        ((ContainerFragment)getParentFragment()).setSelectedDrawerTab(0);
                    }
                    break;
                case TAB_STANDARD:
                    // The tab's module string is used directly as the URL.
                    mWebView.loadUrl(getTab().getModule());
                    break;
                default:
                    //do nothing
            }
        }
    }

    @Override
    protected void setupToolbar(View view) {
        super.setupToolbar(view);
        // The start flow hides the toolbar entirely; every other kind shows the tab title.
        if (mType == Type.LOGIN_FROM_START) {
            mToolbar.setVisibility(View.GONE);
        } else {
            mToolbar.setTitle(getTab().getTitle());
        }
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    protected void onNavigationBack() {
        // When nested in a container, back navigation is handed to it instead of the base class.
        if (getParentFragment() instanceof ContainerFragment) {
            ((ContainerFragment)getParentFragment()).navigationBtnOnClick();
        } else {
            super.onNavigationBack();
        }
    }

    @Override
    public boolean onBackPressed() {
        // For the start flow the activity is finished, yet super still runs and its result is
        // returned.
        if (mType == Type.LOGIN_FROM_START) {
            // Close this activity down
            getActivity().finish();
        }
        return super.onBackPressed();
    }

    /**
     * Clears stored sign-in data first, then creates a fresh state value that replaces any pending
     * one, and builds the authorize URL from the theme's tenant and client. Only the redirect URI
     * is encoded here; the scopes are already written with %20. response_mode=query puts code and
     * state in the redirect's query string, which is where the presenter reads them.
     */
    private void login() {
        ActiveDirectoryService.getInstance().clear();
        String state = ((ActiveDirectoryPresenter) getPresenter()).createAuthorizationState();
        String url = ALCSettings.MICROSOFT_LOGIN + getThemeInfo().getActiveDirectoryTenant() +
                "/oauth2/v2.0/authorize?client_id=" + getThemeInfo().getActiveDirectoryClient() +
                "&response_type=code&redirect_uri=" + Uri.encode(ActiveDirectoryNetwork.loginRedirect) + "&response_mode=query&scope=offline_access%20user.read%20directory.accessasuser.all&state=" + state;
        mWebView.loadUrl(url);
    }

    @Override
    public void onLoginSuccess() {
        // Start flow: posts a sticky "start_success" event and a FROM_START login event, and
        // leaves the spinner on. LOGIN: pops this fragment off the back stack immediately, then
        // posts a sticky "success" event. Tab kinds rerun loadFeature, which shows content if the
        // service now reports a login.
        if (mType == ActiveDirectoryFragment.Type.LOGIN_FROM_START) {
            // Send event that we logged in successfully
            EventBus.getDefault().postSticky(new CustomEvent("start_success"));
            EventBus.getDefault().post(new MembershipLoginEvent(true, NewMembershipHostFragment.EntryType.FROM_START));
            showLoadingSpinner(true);
        } else if (mType == ActiveDirectoryFragment.Type.LOGIN) {
            getFragmentManager().popBackStackImmediate();
            EventBus.getDefault().postSticky(new CustomEvent("success"));
        } else {
            // This could only be a tab feature to be reloaded
            loadFeature();
        }
    }

    @Override
    public void onTokenFailed() {

    }

    @Override
    public void showLoadingSpinner(boolean show) {
        // hideView gets the negation, so show=false hides the progress bar.
        UIUtils.hideView(mProgressBar, !show);
    }

    @Override
    public ThemeInfo provideTheme() {
        return getThemeInfo();
    }

}
