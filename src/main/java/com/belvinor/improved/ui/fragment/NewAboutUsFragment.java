/*
 * Web-view screen for a tab's About Us page, cached per restaurant id and tab index. On start it
 * shows any cached HTML, then asks the service for the page's metadata. When the version changed,
 * or the cache has no usable HTML, it saves the metadata and fetches the HTML from the returned
 * URL. That HTML is saved again and loaded into the web view after theme colours and the body font
 * are substituted in. Pull-to-refresh repeats the metadata request, and every callback first
 * checks that the fragment is still added.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.about_us.AboutUsService;
import com.belvinor.API.network.about_us.RetrofitAboutUsService;
import com.belvinor.API.network.about_us.response.AboutUsResponse;
import com.belvinor.R;
import com.belvinor.cache.about.AboutUsResponseCache;
import com.belvinor.cache.about.OrmliteAboutUsResponseCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;

import belrinix.utils.MCLog;

public class NewAboutUsFragment extends NewBaseWebViewFragment {

    private static final String TAG = NewAboutUsFragment.class.getSimpleName();

    private AboutUsService mAboutUsService;
    private AboutUsResponseCache mAboutUsResponseCache;
    private AboutUsResponse mAboutUsResponse;

    /**
     * No tablet flag is put in the arguments, so the base class reads it as false.
     */
    public static NewAboutUsFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab) {
        NewAboutUsFragment fragment = new NewAboutUsFragment();

        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_RID, rid);
        arguments.putParcelable(ARGUMENT_THEME_INFO, themeInfo);
        arguments.putParcelable(ARGUMENT_FEATURE_TAB, tab);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so they exist before onActivityCreated loads the cache and starts the
        // request.
        mAboutUsService = new RetrofitAboutUsService();
        mAboutUsResponseCache = new OrmliteAboutUsResponseCache(getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows cached content first and then starts the network request; the theme is applied
        // once the toolbar and content are set up.
        setupToolbar();
        setEnableSwipeToRefresh(true);
        initCacheInfoIfAny();
        requestToGetAboutUsForRestaurantID();
        applyTheme(getThemeInfo());
    }

    @Override
    protected boolean shouldUseWideViewPort() {
        return false;
    }

    private void setupToolbar() {
        /* set up toolbar */
        getToolbar().setHeaderTitle(getTab().getTitle());

        // A freestyle layout gets a home button that goes to the container, and other layouts get
        // a drawer toggle.
        if (getThemeInfo().isLayoutFreestyle()) {
            getToolbar().setNavigationIcon(R.drawable.btn_freestyle_home_new);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = getParentFragment();
                    // Only a direct parent ContainerFragment is checked; with any other parent the
                    // click does nothing.
                    if(fragment instanceof ContainerFragment){
                        ((ContainerFragment) fragment).navigationBtnOnClick();
                    }
                }
            });
        } else {
            getToolbar().setNavigationIcon(R.drawable.btn_left_slider_new);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleNavigationDrawer();
                }
            });
        }
    }

    private void initCacheInfoIfAny() {
        // The loading view is hidden once HTML reaches the web view or a request fails.
        showLoadingView(true);
        // The cache key is the restaurant id together with the tab index, so each About Us tab is
        // cached separately.
        mAboutUsResponse = mAboutUsResponseCache.get(mRID, getTab().getIndex());

        if (mAboutUsResponse != null) {
            Log.v(TAG, "AboutUs retrieved from cache.");
            String htmlContent = mAboutUsResponse.getHtmlContent();

            if (!TextUtils.isEmpty(htmlContent)) {
                updateHtmlFontColorAndLoadIntoWebView(htmlContent);
            }
        } else {
            Log.v(TAG, "No AboutUs in cache.");
        }
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
    }

    @Override
    protected void beginRefreshRequest() {
        // Runs the base refresh step, then the same metadata request as on start, then logs a
        // Reload event under the tab title.
        super.beginRefreshRequest();
        requestToGetAboutUsForRestaurantID();
        GAUtils.trackEvent(getTab().getTitle(), "Reload");
    }

    private void requestToGetAboutUsForRestaurantID() {
        MCLog.d(TAG, "requestToGetAboutUsForRestaurantID()");

        mAboutUsService.getAboutUsRequest(mRID, getTab().getIndex(), new Callback<AboutUsResponse>() {
            @Override
            public void onSuccess(AboutUsResponse aboutUsResponse) {
                // Callbacks can arrive after the fragment is removed, and getTab and getContext
                // need it to be added.
                if (isAdded()) {
                    if (aboutUsResponse != null) {
                        // The response counts as new unless the cached version is non-empty and
                        // equal to the server's and the cached HTML is present; only then are
                        // saving and the HTML fetch skipped.
                        boolean isVersionDifferent = true;

                        // Example: if the cache holds version "3" with HTML and the server returns
                        // "3", nothing is saved. If the server returns "4", or the cached HTML is
                        // empty, the response replaces the cached one and its HTML is fetched.
                        if(mAboutUsResponse != null) {
                            if (!TextUtils.isEmpty(mAboutUsResponse.getVersion()) &&
                                    !TextUtils.isEmpty(mAboutUsResponse.getHtmlContent()) &&
                                    aboutUsResponse.getVersion().equals(mAboutUsResponse.getVersion())) {
                                isVersionDifferent = false;
                            }
                        }

                        if (isVersionDifferent) {
                            Log.v(TAG, "Server and cache versions are different (or cache doesn't exist).");
                            mAboutUsResponse = aboutUsResponse;
                            // The metadata is saved before its HTML arrives; the HTML is added and
                            // saved again once the fetch succeeds.
                            mAboutUsResponseCache.save(mAboutUsResponse, mRID, getTab().getIndex());
                            updateAboutUsInfo(mAboutUsResponse);
                        } else {
                            Log.v(TAG, "Server and cache versions are the same.");
                        }
                    } else {  // not expecting to reach this point
                        MCLog.e(getString(R.string.response_error));
                        showLoadingView(false);
                    }

                    // The refresh spinner stops even while the HTML fetch started above is still
                    // running.
                    setSwipeToRefreshComplete();
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if (isAdded()) {
                    PuttiExceptionHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);

                    showLoadingView(false);
                    setSwipeToRefreshComplete();
                }
            }
        });
    }

    private void requestToGetAboutUsHtml(String aboutUsUrl) {
        mAboutUsService.getAboutUsHtmlRequest(aboutUsUrl, new Callback<String>() {
            @Override
            public void onSuccess(String htmlContent) {
                if (isAdded()) {
                    // The HTML is attached to the response stored by the metadata callback, and
                    // the combined entry is then cached.
                    mAboutUsResponse.setHtmlContent(htmlContent);
                    mAboutUsResponseCache.save(mAboutUsResponse, mRID, getTab().getIndex());
                    updateHtmlFontColorAndLoadIntoWebView(htmlContent);
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if (isAdded()) {
                    PuttiExceptionHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);
                    showLoadingView(false);
                    setSwipeToRefreshComplete();
                }
            }
        });
    }

    private void updateAboutUsInfo(AboutUsResponse aboutUs) {
        String aboutUsURL = aboutUs.getUrl();
        // With an empty URL no HTML request is made.
        if (!TextUtils.isEmpty(aboutUsURL)) {
            showLoadingView(true);
            requestToGetAboutUsHtml(aboutUs.getUrl());
        }
    }

    /**
     * Replaces the font right into the HTML and sets it into the {@link android.webkit.WebView}
     * @param htmlContent the HTML string/content to be loaded into the {@link android.webkit.WebView}
     */
    private void updateHtmlFontColorAndLoadIntoWebView(String htmlContent) {
        String html = htmlContent.replace("%BodyBGColor%",
                        ALCUtils.getColorString(getThemeInfo().getBgColor()))
                .replace("%BodyFontColor%",
                        ALCUtils.getColorString(getThemeInfo().getBodyFontColor()))
                .replace("%BodyFont%",
                        String.format("file:///android_res/raw/%s",
                                getThemeInfo().getBodyFontFileName()));

        showLoadingView(false);
        setSwipeToRefreshComplete();
        getWebView().loadDataWithBaseURL("file:///", html, "text/html", "utf-8", null);
    }
}
