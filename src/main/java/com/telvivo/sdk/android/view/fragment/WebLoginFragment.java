/*
 * Shows a login page in a WebView controlled by WebLoginPresenter. newInstance packs the URL and
 * two flags into arguments, which onCreate reads back. onCreateView binds the views, hands this
 * view to the presenter, configures the WebView and has the presenter start loading; the presenter
 * starts on resume and stops on pause and on stop. The presenter then drives the screen through
 * the View callbacks: loading URLs, toggling the progress view, offering a retry dialog or
 * removing this fragment. The settings button posts an EventBus event instead of navigating
 * itself.
 */
package com.telvivo.sdk.android.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.presenter.WebLoginPresenter;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class WebLoginFragment extends BaseFragment implements WebLoginPresenter.View {

    @Inject WebLoginPresenter webLoginPresenter;

    // @formatter:off
    private static String loginURLStringKey = "login_url_string";
    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static String loginFromConductKey = "login_from_conduct";
    private static String loginFromPendingKey = "login_from_pending";
    // @formatter:on

    private String mLoginURL;
    /**
     * Both flags are passed unchanged to the presenter's initialize call.
     */
    private boolean mIsFromConduct;
    private boolean mIsFromPending;


    // region Lifecycle

    public static WebLoginFragment newInstance(String loginURLString, boolean isFromConduct, boolean isFromPending) {
        Bundle bundle = new Bundle();
        bundle.putString(loginURLStringKey, loginURLString);
        bundle.putBoolean(loginFromConductKey, isFromConduct);
        bundle.putBoolean(loginFromPendingKey, isFromPending);

        WebLoginFragment webFragment = new WebLoginFragment();
        webFragment.setArguments(bundle);

        return webFragment;
    }

    @Override
    protected void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment being built through newInstance; without arguments,
        // getArguments() returns null and these reads throw.
        mLoginURL = getArguments().getString(loginURLStringKey);
        mIsFromConduct = getArguments().getBoolean(loginFromConductKey);
        mIsFromPending = getArguments().getBoolean(loginFromPendingKey);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_web_login, container, false);
        // Must run before initialize, which reads settingsButton.
        ButterKnife.bind(this, v);

        // The WebView has no binding annotation, so it is looked up here, before setupWebView uses
        // it.
        webView = (WebView) v.findViewById(R.id.login_web_view);
        initialize();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        webLoginPresenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop is called in both onPause and onStop, so a normal pause followed by a stop calls it
        // twice.
        webLoginPresenter.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        webLoginPresenter.stop();
    }

    // endregion

    // region Configuration

    @BindView(android.R.id.progress) View progress;
    /**
     * Filled by ButterKnife in onCreateView; the layout must use these framework IDs.
     */
    @BindView(android.R.id.button3) ImageButton settingsButton;
    WebView webView;


    private void initialize() {
        // setupWebView runs before the presenter's initialize, so the client and user agent are in
        // place when the first page loads.
        webLoginPresenter.setView(this);

        setupWebView();
        webLoginPresenter.initialize(mLoginURL, mIsFromConduct, mIsFromPending); //load webView
        // INVISIBLE rather than GONE keeps the button's space in the layout when it is hidden.
        settingsButton.setVisibility(webLoginPresenter.showSettingsButton() ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick(android.R.id.button3)
    public void onSettingsClick() {
        // This screen always opens the site-ID screen in non-admin mode.
        showSiteIDFragment(false);
    }

    private void showSiteIDFragment(boolean isAdminMode) {
        // Attaching the site-ID screen is left to whichever subscriber handles this event on the
        // default bus.
        EventBus.getDefault().post(new ResultEvent.AttachSiteIdFragment(getString(R.string.change_site_id), isAdminMode));
    }

    private void showReloadWebViewError(String error){
        // The dialog cannot be dismissed, and its only button reloads the URL passed to
        // newInstance, not the last URL given to loadURL.
        new AlertDialog.Builder(getActivity())
                .setMessage(error)
                .setCancelable(false)
                .setPositiveButton("Retry", (dialog, which) -> webView.loadUrl(mLoginURL))
                .show();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(){
        // JavaScript is turned on, and the page client and user-agent string come from the
        // presenter.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webLoginPresenter.getWebViewClient());
        webView.getSettings().setUserAgentString(webLoginPresenter.getUserAgentString());
    }

    // endregion //

    // region WebLoginPresenter.View

    @Override
    public void exitWebLogin() {
        // Removes this fragment from the activity's fragment manager; commit applies the removal
        // asynchronously.
        getActivity().getSupportFragmentManager().beginTransaction().remove(WebLoginFragment.this).commit();
    }

    @Override
    public void showLoadingIndicator(boolean isLoading) {
        progress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadURL(String URLString) {
        webView.loadUrl(URLString);
    }

    @Override
    public void onErrorReload(String error) {
        showReloadWebViewError(error);
    }

    // endregion
}
