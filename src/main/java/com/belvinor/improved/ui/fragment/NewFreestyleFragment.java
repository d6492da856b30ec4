/*
 * Shows a server-defined HTML layout in a WebView and routes taps on its links to the host. On
 * view creation it loads the layout cached for mRID and asks the server for the layout version.
 * When the versions differ, it clears an image cache directory and fetches the full layout. Each
 * asset image is resolved on its own AsyncTask, and the counters mAssetTotalCount and
 * mAssetCompleteCount track the round. When they match, asset ids in the template become local
 * file paths, the result is cached and loaded. Once the page reports full progress, screen size
 * and orientation are sent to its script.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.freestyle.FreestyleService;
import com.belvinor.API.network.freestyle.RetrofitFreestyleService;
import com.belvinor.API.network.freestyle.response.Freestyle;
import com.belvinor.API.network.freestyle.response.FreestyleInfo;
import com.belvinor.API.network.freestyle.response.FreestyleVersionResponse;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.freestyle.FreestyleInfoCache;
import com.belvinor.cache.freestyle.OrmliteFreestyleInfoCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.freestyle.FreestyleManager;
import com.belvinor.improved.util.NewLaunchScreen;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.belvinor.util.UpdateThemeEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import belrinix.utils.MCLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements FreestyleManager.Freestylable so the manager can push a new layout through
 * onFreestyleUpdate while this fragment is registered.
 */
public class NewFreestyleFragment extends FeatureFragment implements FreestyleManager.Freestylable {
    /**
     * Sent as the orientation argument of the page's didChangeOrientation script call.
     */
    protected static final String LANDSCAPE = "landscape";
    protected static final String PORTRAIT = "portrait";

    private static final String TAG = NewFreestyleFragment.class.getSimpleName();

    protected static final String OS = "Android";

    private FreestyleService mFreestyleService;
    private FreestyleInfoCache mFreestyleInfoCache;

    private FreestyleInfo mFreestyleInfo;

    private View mLoadingSplashView;
    private View mFreestyleLoadingView;
    private ProgressBar mFreestyleProgressBar;

    private EventBus mEventBus;
    private WebView mFreestyleWebView;
    private Listener mListener;

    /**
     * A decoded link containing this substring goes to the host's processLink instead of
     * NewLaunchScreen.
     */
    private static final String MENU_LINK = "QRcodes/gotoStore.php?";
    /**
     * Holds the download tasks of the current round only; each new round cancels and clears them
     * so earlier results are not counted.
     */
    private List<FreestyleLoaderTask> mTasks = new ArrayList<>();

    /**
     * The template is built only when the two counters are equal; null asset entries are
     * subtracted from the total.
     */
    private int mAssetTotalCount;
    private int mAssetCompleteCount;

    public boolean isFreestyleShowing = false;
    /**
     * True while a tapped link is being handled; the WebView touch listener returns it to swallow
     * touches, and slider clicks are ignored while it is set.
     */
    private boolean isTileClickLoading;

    /**
     * Packs the arguments into the fragment's Bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static NewFreestyleFragment newInstance(String rID, ThemeInfo themeInfo, boolean isTabletSize) {
        NewFreestyleFragment fragment = new NewFreestyleFragment();

        Bundle args = new Bundle();
        args.putString("rid", rID);
        args.putParcelable("themeInfo", themeInfo);
        args.putBoolean("isTabletSize", isTabletSize);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A parent fragment takes priority over the activity; whichever host is used must
        // implement Listener, or the cast throws ClassCastException.
        if (getParentFragment() != null) {
            mListener = (Listener) getParentFragment();
        } else {
            mListener = (Listener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so that late WebView callbacks, which check for null, do not reach a detached
        // host.
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFreestyleService = new RetrofitFreestyleService();
        mFreestyleInfoCache = new OrmliteFreestyleInfoCache(getContext());
        mEventBus = EventBus.getDefault();
        // Both registrations are undone in onDestroy; without that, events and layout updates
        // would still reach a destroyed fragment.
        mEventBus.register(this);

        FreestyleManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mEventBus.unregister(this);
        FreestyleManager.getInstance().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Turns off the drawer of the enclosing ContainerFragment while this view exists.
        if (getParentFragment() instanceof ContainerFragment) {
            ((ContainerFragment)getParentFragment()).enableDrawer(false);
        }

        View view = inflater.inflate(R.layout.fragment_new_freestyle, null, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews(view);

        // A cached layout is rendered right away from its assets while the version request runs.
        // That request compares against mFreestyleInfo, so it must come after this lookup.
        mFreestyleInfo = mFreestyleInfoCache.get(mRID, 0);

        if (mFreestyleInfo != null) {
            downloadFreestyleImageResource();
        }
        performFreestyleVersionRequest();
    }

    //noinspection deprecation
    private void setupViews(View v) {
        mLoadingSplashView = v.findViewById(R.id.loading_splash_view);
        // The splash stays up until a template is loaded or a request ends without one.
        UIUtils.setVisible(mLoadingSplashView, true);

        mFreestyleLoadingView = v.findViewById(R.id.freestyle_loading_view);
        mFreestyleLoadingView.setVisibility(View.GONE);
        mFreestyleProgressBar = (ProgressBar) v.findViewById(R.id.freestyle_progress_bar);
        mFreestyleProgressBar.setVisibility(View.GONE);
        UIUtils.setVisible(v.findViewById(R.id.loading_background), true);

        mFreestyleWebView = (WebView) v.findViewById(R.id.webview);
        mFreestyleWebView.setWebChromeClient(freestyleChromeClient);
        mFreestyleWebView.setWebViewClient(freestyleWebViewClient);
        mFreestyleWebView.getSettings().setJavaScriptEnabled(true);
        mFreestyleWebView.getSettings().setAllowFileAccess(true);
        mFreestyleWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mFreestyleWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mFreestyleWebView.getSettings().setDomStorageEnabled(true);
        mFreestyleWebView.getSettings().setAppCacheEnabled(false);
        mFreestyleWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Returning true consumes the long press, so the WebView's default long-press handling
        // never runs.
        mFreestyleWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mFreestyleWebView.setLongClickable(false);
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {

    }

    @Override
    public void onFreestyleUpdate(FreestyleInfo freestyle) {
        // Replaces the current layout and starts a fresh asset round behind the splash.
        mFreestyleInfo = freestyle;

        showFreestyleLoadingView(true);
        downloadFreestyleImageResource();
    }

    @Subscribe
    public void onMemberLogin(UpdateThemeEvent event) {
        // Applies the theme carried by the UpdateThemeEvent.
        setTheme(event.getmThemeInfo());
    }

    private WebChromeClient freestyleChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Work runs only at 100 percent and while attached, because the orientation check uses
            // getContext() and getResources(), which need an attached fragment.
            boolean isProgressFinished = (progress == 100) ? true : false;
            if (isProgressFinished && isAdded()) {
                // don't forget to call this.
                checkOrientationAndUpdateTemplateOnInitialLoad();
                notifyFreestyleLoadCompleteToAppClient();

                // Hide freestyle loading view.
                showFreestyleLoadingView(false);
            }
        }
    };

    private WebViewClient freestyleWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String mURL = url;
            try {
                // Plus signs are escaped first because URLDecoder turns '+' into a space; "a+b"
                // becomes "a%2Bb" and decodes back to "a+b". If decoding fails, mURL stays the raw
                // url.
                mURL = URLDecoder.decode(url.replace("+", "%2B"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            MCLog.d(TAG, mURL);
            // The slider link is checked before anything else and never takes the click lock.
            if (mURL.contains("sec=leftSlider")) {
                if (!isTileClickLoading) {
                    GAUtils.trackEvent("Home", "Slider");
                    onLeftSliderButtonClick();
                }
            } else {
                // Disable click on webview.
                mFreestyleWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return isTileClickLoading;
                    }
                });

                lockMenuClickEvent(true);
                if (mURL.contains(MENU_LINK)) {
                    if (mListener != null) {
                        mListener.processLink(mURL);
                    }
                } else {
                // Any other link goes to NewLaunchScreen with the current theme; its goToTab
                // callback switches tabs on the container fragment when one exists.
                NewLaunchScreen launchScreen = new NewLaunchScreen(getActivity(), new NewLaunchScreen.LaunchScreenListener() {
                    @Override
                    public void goToTab(int position) {
                        ContainerFragment containerFragment = getContainerFragment();
                        if (containerFragment != null) {
                            containerFragment.goToTab(position);
                        }
                    }
                });
                launchScreen.processScannedResults(mURL, getThemeInfo());
                }
                lockMenuClickEvent(false);
            }
            // Always true, so the WebView never navigates away from the template itself.
            return true;
        }
    };

    private void onLeftSliderButtonClick() {
        if(mListener != null) {
            mListener.onLeftSliderButtonClick();
        }
    }

    public interface Listener {
        void onLeftSliderButtonClick();
        void processLink(String link);
    }

    /**
     * Splits on '?', '=' and '&' and keeps tokens 2, 4, 6 and 8, the values of the first four
     * parameters: "x?a=1&b=2&c=3&d=4" gives 1, 2, 3, 4. More than nine tokens throws inside the
     * loop, leaving all four values as empty strings.
     */
    private static String[] parseToGetRequiredValues(String resultStr) {
        String[] requiredValues = {"", "", "", ""};

        try {
            String delim = "?=&";
            String value[] = new String[9];
            StringTokenizer st = new StringTokenizer(resultStr, delim);
            int i = 0;
            while (st.hasMoreElements()) {
                value[i] = ((String) st.nextElement()).trim();
                MCLog.d(TAG, "value[" + i + "] : " + value[i]);
                i++;
            }
            requiredValues[0] = value[2];
            requiredValues[1] = value[4];
            requiredValues[2] = value[6];
            requiredValues[3] = value[8];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requiredValues;
    }

    /**
     * If need to handle this freestyle loading complete event on Activity, override this method.
     */
    public void notifyFreestyleLoadCompleteToAppClient() {
    }

    /**
     * Fetches the full layout directly, skipping the version comparison.
     */
    public void reloadFreestyle() {
        performFreestyleRequest();
    }


    // ======================================================
    // Freestyle network call
    // ======================================================

    private void performFreestyleVersionRequest() {
        // Without a connection only a toast is shown; the request is still sent.
        if (!ALCUtils.checkConnection(getActivity())) {
            UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
        }

        // The splash is shown here only when there is no cached layout to display meanwhile.
        if (mFreestyleInfo == null) {
            showFreestyleLoadingView(true);
        }

        mFreestyleService.getFreestyleVersionRequest(mRID, "mobile", new Callback<FreestyleVersionResponse>() {

            @Override
            public void onSuccess(FreestyleVersionResponse freestyleVersionResponse) {
                if (!isAdded()) {
                    return;
                }

                if (freestyleVersionResponse != null) {
                    boolean isSameVersion = false;

                    // The versions match only when the cache has a non-empty version equal to the
                    // server's; every other case refetches.
                    if (mFreestyleInfo != null) {
                        if (!TextUtils.isEmpty(mFreestyleInfo.getVersion())) {
                            isSameVersion = mFreestyleInfo.getVersion().equals(freestyleVersionResponse.getVersion());
                        }
                    }

                    if (isSameVersion) {
                        Log.v(TAG, "Cached freestyle has the same version as the server.");
                    } else {
                        Log.v(TAG, "Loading new freestyle data from server...");

                        // Clears the "M" or "G" image directory, the same letter that
                        // downloadFreestyleImageResource puts into cached file names for swiping
                        // and non-swiping layouts.
                        if (freestyleVersionResponse.isSwiping()) {
                            ImageLoader.getInstance().clearCacheFromSpecifiedDirectory(ImageLoader.DIR_FREESTYLE_M);
                        } else {
                            ImageLoader.getInstance().clearCacheFromSpecifiedDirectory(ImageLoader.DIR_FREESTYLE_G);
                        }
                        performFreestyleRequest();
                    }
                } else {
                    // A null response leaves the page as it is and just drops the splash.
                    showFreestyleLoadingView(false);
                }
            }

            @Override
            public void onFailure(PuttiException exception) {
                showFreestyleLoadingView(false);
            }
        });
    }

    private void performFreestyleRequest() {
        mFreestyleService.getFreestyleLayoutRequest(mRID, "mobile", new Callback<FreestyleInfo>() {

            @Override
            public void onSuccess(FreestyleInfo freestyleInfo) {
                if (!isAdded()) {
                    return;
                }

                if (freestyleInfo != null) {
                    mFreestyleInfo = freestyleInfo;
                    showFreestyleLoadingView(true);
                    downloadFreestyleImageResource();
                } else {
                    showFreestyleLoadingView(false);
                }
            }

            @Override
            public void onFailure(PuttiException exception) {
                showFreestyleLoadingView(false);
            }
        });
    }

    private void downloadFreestyleImageResource() {
        // AsyncTask skips onPostExecute for cancelled tasks, so an older round cannot advance the
        // new counters.
        for (FreestyleLoaderTask task : mTasks) {
            task.cancel(true);
        }

        mTasks.clear();
        mAssetTotalCount = 0;
        mAssetCompleteCount = 0;

        if (mFreestyleInfo != null) {
            List<Freestyle> freestyleList = mFreestyleInfo.getAssetList();

            if (freestyleList != null && !freestyleList.isEmpty()) {
                mAssetTotalCount = freestyleList.size();

                // Determine the form.
                String type = "G";

                // The form letter becomes part of each cached file name, for example "M" for a
                // swiping layout.
                if (mFreestyleInfo.isSwiping()) {
                    type = "M";
                }

                for (int i = 0; i < freestyleList.size(); i++) {
                    Freestyle freestyle = freestyleList.get(i);
                    if (freestyle != null) {
                        FreestyleLoaderTask mTask = new FreestyleLoaderTask(freestyle, type, i);
                        // THREAD_POOL_EXECUTOR runs the downloads in parallel instead of on
                        // AsyncTask's serial default.
                        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        mTasks.add(mTask);
                    } else {
                        mAssetTotalCount--;
                    }
                }
            }

            // With an empty or all-null asset list no task will ever finish, so the template is
            // loaded at once.
            if (mTasks.isEmpty()) {
                loadDataIfAllAssetsAreDownloaded();
            }
        }
    }

    private class FreestyleLoaderTask extends AsyncTask<Freestyle, Void, Void> {

        private final Freestyle mFreestyle;
        private final String mType;
        private final int mPosition;

        public FreestyleLoaderTask(Freestyle freestyle, String type, int position) {
            mFreestyle = freestyle;
            mType = type;
            mPosition = position;
        }

        @Override
        protected Void doInBackground(Freestyle... params) {
            // Runs off the main thread; when ImageLoader returns an empty path, the asset keeps
            // whatever image path it had before.
            mFreestyle.setPosition(mPosition);
            String path = ImageLoader.getInstance().getBitmapLoacation(mFreestyle.getUrl(), getFreestyleFileName(mFreestyle, mType));

            if (!TextUtils.isEmpty(path)) {
                mFreestyle.setImagePath(String.format("file://%s", path));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // A task that got no path still counts as complete, so one failed image does not block
            // the page.
            if (!isCancelled() && isAdded()) {
                mAssetCompleteCount++;
                loadDataIfAllAssetsAreDownloaded();
            }
        }
    }

    private void loadDataIfAllAssetsAreDownloaded() {
        // Runs on the main thread, since it is called from onPostExecute or directly.
        if (mAssetTotalCount == mAssetCompleteCount) {
            String template = mFreestyleInfo.getTemplate();
            List<Freestyle> freestyleList = mFreestyleInfo.getAssetList();
            // A null asset list is treated as empty, so the template is loaded unchanged.
            for (Freestyle freestyle : freestyleList != null ? freestyleList : new ArrayList<Freestyle>()) {
                if (freestyle == null) {
                    continue;
                }
                String imagePath = freestyle.getImagePath();


                if (!TextUtils.isEmpty(imagePath)) {

                    // The check keeps a template that already holds the path from being rewritten.
                    // The path itself contains the asset id, so replacing again would nest paths;
                    // replace changes every occurrence.
                    if (!template.contains(imagePath)) {
                        template = template.replace(freestyle.getAsssetId(), freestyle.getImagePath());
                    }
                }
            }

            mFreestyleInfo.setTemplate(template);

            // The saved template already holds local paths, so the next onViewCreated can render
            // it from cache.
            mFreestyleInfoCache.save(mFreestyleInfo, mRID, 0);

            mFreestyleWebView.loadDataWithBaseURL("file:///", mFreestyleInfo.getTemplate(), "text/html", "UTF-8", null);
            showFreestyleLoadingView(false);
        }
    }

    private String getFreestyleFileName(Freestyle fPage, String type) {
        // Type "G", asset id "IMG3", image date "7" and a url ending in "a.png" give
        // "freestyleGIMG3_7.png"; both branches build the same string.
        return (!fPage.getAsssetId().contains("IMG") && !fPage.getAsssetId().contains("SLD")) ? String.format("freestyle%s%s_%s%s", type, fPage.getAsssetId(), fPage.getImageDate(), getFileExtension(fPage.getUrl())) : String.format("freestyle%s%s_%s%s", type, fPage.getAsssetId(), fPage.getImageDate(), getFileExtension(fPage.getUrl()));
    }

    /**
     * Returns the text from the last '.' with the dot included. A url without a dot makes
     * substring(-1) throw, and the result is then "".
     */
    private String getFileExtension(String url) {
        String extension = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                int position = url.lastIndexOf('.');
                extension = url.substring(position);
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }
        return extension;
    }

    /**
     * Phones always report portrait; tablets report the configuration orientation, and any other
     * orientation value sends nothing. Width and height are the display size in pixels.
     */
    private void checkOrientationAndUpdateTemplateOnInitialLoad() {
        MCLog.e(TAG, "checkOrientationAndUpdateTemplateOnInitialLoad()");

        String[] mResolution = new String[2];
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mResolution[0] = String.valueOf(size.x);

        mResolution[1] = String.valueOf(size.y);

        if (!isTabletSize()) {
            refreshTemplateValue(OS, PORTRAIT, mResolution[0], mResolution[1]);
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                refreshTemplateValue(OS, PORTRAIT, mResolution[0], mResolution[1]);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                refreshTemplateValue(OS, LANDSCAPE, mResolution[0], mResolution[1]);
            }
        }
    }

    private void refreshTemplateValue(String os, String orientation, String screenWidthResolution, String screenHeightResolution) {
        MCLog.e(TAG, "refreshTemplateValue()");
        // For example: javascript:didChangeOrientation('Android', 'portrait', '1080', '1920').
        mFreestyleWebView.loadUrl("javascript:didChangeOrientation('" + os + "', '" + orientation + "', '" + screenWidthResolution + "', '" + screenHeightResolution + "')");
    }

    private void showFreestyleLoadingView(boolean visible) {
        // Only the splash is toggled; the loading view and progress bar keep the GONE state set in
        // setupViews.
        UIUtils.setVisible(mLoadingSplashView, visible);
    }

    private void showFreestyleImageDownloadProgress(boolean visible) {
        MCLog.e(TAG, "showFreestyleImageDownloadProgress() : " + visible);
    }

    /**
     * The two flags are always set opposite to each other.
     */
    protected void lockMenuClickEvent(boolean isTileClickLoading) {
        this.isTileClickLoading = isTileClickLoading;
        this.isFreestyleShowing = !isTileClickLoading;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Releases the click lock on resume so taps work again after returning from a launched
        // screen.
        lockMenuClickEvent(false);
    }
}
