/*
 * Shows a home page built from a server-supplied HTML template and its image assets inside a
 * WebView. On first creation the cached layout JSON is read, and a light version request decides
 * whether to reuse it or fetch the full layout, which is then cached. The asset images are
 * downloaded on a pool of five threads, and each finished task is counted on the UI thread. Once
 * every asset is counted, the asset IDs in the template are replaced by local file paths, and the
 * result is written to a local HTML file and loaded. When the page reaches full progress, the
 * screen size and orientation go to the page's script and a completion broadcast follows, while
 * tapped page links and drawer tabs are routed to the drawer, LaunchScreen, a custom tab or a new
 * MainFragment.
 */
package com.belvinor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.belvinor.API.network.freestyle.response.Freestyle;
import com.belvinor.API.network.freestyle.response.FreestyleInfo;
import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.ImageLoader;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.http.HttpConnection;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.PuttiService;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ChromeTabHelper;
import com.belvinor.util.UIUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import belrinix.utils.MCLog;

public class FreestyleFragment extends MainFragment {

	private final static String LOGID = FreestyleFragment.class.getSimpleName();

	/**
	 * True only between the lock and unlock around a tile URL being handed to LaunchScreen; while
	 * set, slider taps are ignored and page touches are consumed.
	 */
	private boolean isTileClickLoading;
	/**
	 * Set from whether non-empty layout JSON was found on disk; it decides whether the version
	 * reply can be compared and whether offline or failed requests can still build the page from
	 * cache.
	 */
	private boolean isFreestyleCacheAvailable = false;

	// Loading views
	private View mLoadingView;
	private View mFreestyleLoadingView;
	private View mLoadingSplashView;
	private ProgressBar mFreestyleProgressBar;

	private ThemeInfo mThemeInfo;
	private FreestyleInfo mFreestyleInfo;

	/**
	 * Created with five threads by each version request; every image task of a download round is
	 * submitted here.
	 */
	private ExecutorService mExecutorService;

	private String mFreestyleCache = null;

	private WebView mFreestyleWebView;
	/**
	 * Set when a drawer tab opened outside the app, so onResume can clear the drawer selection
	 * once the user returns.
	 */
	private boolean mIsChromeTab = false;
	
	public boolean isFreestyleShowing = false;

	/**
	 * Total assets of the current round and how many tasks have reported back; the page is built
	 * when the second reaches the first, and both are reset at the start of each round.
	 */
	private int freestyleAssetsSize = 0;
	private int freestyleDownloadedAssetsSize = 0;

	/**
	 * Passed as arguments to the page's didChangeOrientation script function.
	 */
	protected static final String LANDSCAPE = "landscape";
	protected static final String PORTRAIT = "portrait";
	protected static final String OS = "Android";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments bundle holding the theme info under this
		// key; every request URL and drawer tab comes from it.
		mThemeInfo = (ThemeInfo) getArguments().getParcelable("key_theme_info");
	}
	
	@Override
	public boolean isFreestyleFragment() {
		return true;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// The freestyle layout is inflated on its own and added into the tab content container of
		// the fragment's view.
		View dashboardView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_freestyle, null, false);
		FrameLayout tabContentContainer = (FrameLayout) view.findViewById(R.id.tab_content_container);
		tabContentContainer.addView(dashboardView);

		setupViews(dashboardView);

		// On recreation the saved info is reused and no network request is made. When no info was
		// saved yet (recreated before the first response), the request is made as on first creation.
		if (savedInstanceState == null || savedInstanceState.getParcelable("key_freestyle_info") == null) {
			performFreestyleVersionRequest();
		} else {
			mFreestyleInfo = savedInstanceState.getParcelable("key_freestyle_info");
			// Skips the network and image steps and loads the saved template straight into the
			// WebView.
			cacheAndLoadTemplateInWebView();
		}
	}

	private void setupViews(View v) {
		mLoadingSplashView = v.findViewById(R.id.loading_splash_view);
		mFreestyleLoadingView = v.findViewById(R.id.freestyle_loading_view);
		mFreestyleProgressBar = (ProgressBar) v.findViewById(R.id.freestyle_progress_bar);
		mLoadingView = v.findViewById(R.id.loading_view);

		UIUtils.setVisible(mLoadingSplashView, true);
		UIUtils.setVisible(v.findViewById(R.id.loading_background), true);

		mFreestyleWebView = (WebView) v.findViewById(R.id.webview);
		mFreestyleWebView.setWebChromeClient(freestyleChromeClient);
		mFreestyleWebView.setWebViewClient(freestyleWebViewClient);
		mFreestyleWebView.getSettings().setJavaScriptEnabled(true);
		mFreestyleWebView.getSettings().setAllowFileAccess(true);
		mFreestyleWebView.getSettings().setDomStorageEnabled(true);
		mFreestyleWebView.getSettings().setAppCacheEnabled(false);
		mFreestyleWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Long presses are consumed and long-click is disabled, so pressing on the page starts no
		// selection or context menu.
		mFreestyleWebView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});
		mFreestyleWebView.setLongClickable(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the parsed layout so recreation can skip the requests; it is null if recreated
		// before any response, which onViewCreated checks.
		outState.putParcelable("key_freestyle_info", mFreestyleInfo);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onLeftDrawerItemSelected(int position) {		
        MCLog.d(LOGID, "onLeftDrawerItemSelected()");
		// The position indexes the theme's tab list directly, so the drawer must list tabs in the
		// same order.
		Tab tab = mThemeInfo.getTabsList().get(position);
		if (tab.getType().contains("Mobile Website")) {
			mIsChromeTab = true;
			GlobalVariables.isComingFromOutsideApp = true;
		    new ChromeTabHelper(getContext(), getActivity(), mThemeInfo, tab);
		} else {
			// Other tabs close the drawer if it is open and push a new MainFragment with the theme
			// and the chosen position.
			if (isDrawerOpen()) {
				toggleDrawer();
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable("key_theme_info", mThemeInfo);
			bundle.putInt("key_tab_position", position);
			AppClient.pushAddFragment(new MainFragment(), bundle, true);
		}
	}
	
    public void notifyFreestyleLoadCompleteToAppClient() {
		// The Handler binds to the calling thread's looper, the UI thread when called from the
		// WebView's progress callback; the broadcast goes out 500 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("freestyle_load_completed"));
			}
		}, 500);
    }
	
	/* SERVER REQUESTS */
	
	private void performFreestyleVersionRequest() {
		MCLog.d(LOGID, "performFreestyleVersionRequest()");
		// A new pool of five threads per version request bounds how many asset downloads run at
		// once.
		mExecutorService = Executors.newFixedThreadPool(5);
		showFreestyleLoadingView(true);
		// Cached layout JSON, if any, is parsed up front so the offline and error paths can build
		// the page from it without a server reply.
		mFreestyleCache = FileLoader.getCacheJSONResponseFileAsString(FileCache.FREESTYLE_JSON());
		isFreestyleCacheAvailable = !TextUtils.isEmpty(mFreestyleCache);

		if (isFreestyleCacheAvailable) {
			mFreestyleInfo = JSONResponseParseHandler.parseFreestyleResponse(mFreestyleCache);
		}

		// Online, a version request with ver=T is compared against the cache; offline, the cached
		// layout is used with a toast, or the loading view is just hidden when there is no cache.
		if (ALCUtils.checkConnection(getActivity())) {
			HttpConnection httpConnection = new HttpConnection(getActivity());
			httpConnection.setHandler(new Handler() {
				@Override
				public void handleMessage(Message message) {
					// A reply that arrives after the screen was left does nothing: the layout
					// request it may start would have no activity to run with.
					if (!isAdded()) {
						return;
					}
					switch (message.what) {
					// Only code 2 carries a response; codes 1 and 3 hide the loading view and build the
					// page from the cached info, if any, as when offline.
					case HttpConnection.DID_SUCCEED:
						String serverResponse = (String) message.obj;
						if (serverResponse != null) {
							if (isFreestyleCacheAvailable) {
								// Same version: the cached info parsed above is used and only its
								// images are resolved.
								if (JSONResponseParseHandler.isServerAndCacheVersionSame(serverResponse, mFreestyleCache)) {
									MCLog.e(LOGID, "Both freestyle version are same");
									downloadFreestyleImageResource();
								} else {
									MCLog.e(LOGID, "Both freestyle version are NOT same");
									if (!JSONResponseParseHandler.parseFreestyleSwipingValue(mFreestyleCache).
											equalsIgnoreCase(JSONResponseParseHandler.parseFreestyleSwipingValue(serverResponse))) {
										MCLog.e(LOGID, "Change in LAYOUT");
										// Posted to the WebView's queue, so the clearing runs on
										// the UI thread after this message is handled.
										mFreestyleWebView.post(new Runnable() {
											@Override
											public void run() {
												// mFreestyleInfo still holds the cached layout here,
												// so the directory cleared belongs to the old
												// layout: M for swiping, matching the type letter in
												// image file names, G otherwise.
												if (mFreestyleInfo.isSwiping()) {
													ImageLoader.getInstance().clearCacheFromSpecifiedDirectory(ImageLoader.DIR_FREESTYLE_M);
												} else {
													ImageLoader.getInstance().clearCacheFromSpecifiedDirectory(ImageLoader.DIR_FREESTYLE_G);
												}
												try {
													mFreestyleWebView.loadUrl("about:blank");
													mFreestyleWebView.clearCache(true);
												} catch (Exception e) {
													e.printStackTrace();
												}
												FileLoader.deleteCacheJSONFile("freestyleh.html");
											}
										});
									}
									performFreestyleRequest();
								}
							} else {
								MCLog.e(LOGID, "No Cache available");
								performFreestyleRequest();
							}
						} else {
							showFreestyleLoadingView(false);
						}
						break;
					case HttpConnection.DID_ERROR:
					case HttpConnection.NO_NETWORK_CONNECTIVITY:
						showFreestyleLoadingView(false);
						if (isFreestyleCacheAvailable) {
							downloadFreestyleImageResource();
						}
						break;
					}
				}
			});
			// Example: with RID 42 the formatted path is
			// v2/freestyle_layout.php?rid=42&device=mobile&ver=T, which PuttiService turns into
			// the complete URL.
			httpConnection.get(String.format(PuttiService
					.getCompleteURL("v2/freestyle_layout.php?rid=%s&device=%s&ver=T"), mThemeInfo.getRID(), "mobile"));
		} else {
			if (isFreestyleCacheAvailable) {
				UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
				downloadFreestyleImageResource();
			} else {
				showFreestyleLoadingView(false);
			}
		}
	}

	private void performFreestyleRequest() {
		MCLog.d(LOGID, "performFreestyleRequest()");

		HttpConnection httpConnection = new HttpConnection(getActivity());
		httpConnection.setHandler(new Handler() {
			@Override
			public void handleMessage(Message message) {
				// A layout that arrives after the screen was left is not built: the page needs the activity.
				if (!isAdded()) {
					return;
				}
				switch (message.what) {
				case HttpConnection.DID_SUCCEED:
					String serverResponse = (String) message.obj;					
					
					if (serverResponse != null) {
						// A reply that fails to parse hides the loading view and leaves the cached
						// JSON untouched.
						mFreestyleInfo = JSONResponseParseHandler.parseFreestyleResponse(serverResponse);
						if (mFreestyleInfo != null) {
							showFreestyleLoadingView(true);
							// The JSON is cached only after parsing succeeds, so the next version
							// request compares against a layout that could be read.
							FileLoader.cacheJSONResponseAsFile(serverResponse, FileCache.FREESTYLE_JSON());
							downloadFreestyleImageResource();
						} else {
							showFreestyleLoadingView(false);
						}
					} else {
						showFreestyleLoadingView(false);
					}
					break;
				case HttpConnection.DID_ERROR:
				case HttpConnection.NO_NETWORK_CONNECTIVITY:
					showFreestyleLoadingView(false);
					break;
				}
			}
		});
		httpConnection.get(String.format(PuttiService.getCompleteURL("v2/freestyle_layout.php?rid=%s&device=%s"), mThemeInfo.getRID(),
				"mobile"));
	}

	private void downloadFreestyleImageResource() {
		MCLog.d(LOGID, "downloadImageResource()");
		// Without parsed info or an asset list, nothing is scheduled.
		if (mFreestyleInfo != null && mFreestyleInfo.getAssetList() != null) {
			freestyleDownloadedAssetsSize = 0;
			freestyleAssetsSize = mFreestyleInfo.getAssetList().size();

			// With no assets the template is loaded as it is, since there are no IDs to replace
			// and no task would ever call formatAndUpdateWebView.
			if (freestyleAssetsSize > 0) {
				mFreestyleProgressBar.setProgress(0);
				mFreestyleProgressBar.setMax(freestyleAssetsSize);
				showFreestyleImageDownloadProgress(true);
			} else {
				cacheAndLoadTemplateInWebView();
			}
			// The type letter is part of each cached image file name, so the two layout kinds keep
			// separate image files.
			String type = mFreestyleInfo.isSwiping() ? "M" : "G";
			for (int i = 0; i < freestyleAssetsSize; i++) {
				Freestyle freestyle = mFreestyleInfo.getAssetList().get(i);
				// Each asset records its index so its task can write it back to the same slot of
				// the list.
				freestyle.setPosition(i);
				mExecutorService.submit(new FreestyleImageLoaderTask(freestyle, type));
			}
		}
	}

	private class FreestyleImageLoaderTask implements Runnable {
		private Freestyle freestyle;
		private String freestyleType;

		public FreestyleImageLoaderTask(Freestyle frontPage, String type) {
			this.freestyle = frontPage;
			this.freestyleType = type;
			MCLog.d(LOGID, "ImageLoaderTask() : " + freestyle.getPosition());
		}

		@Override
		public void run() {
			// Runs on a pool thread; an empty path leaves the asset's image path as it was.
			final String imagePath = ImageLoader.getInstance().getBitmapLoacation(freestyle.getUrl(),
					getFreestyleFileName(freestyle, freestyleType));
			if (!TextUtils.isEmpty(imagePath)) {
				freestyle.setImagePath(String.format("file://%s", imagePath));
			}
			// The progress counters and the asset list are touched only on the UI thread, so the
			// parallel tasks never race on them. Nothing is posted or counted once the screen is left.
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isAdded()) {
						return;
					}
					// Each task counts once whether or not it found an image, so a failed download
					// still lets the round finish.
					freestyleDownloadedAssetsSize++;
					mFreestyleProgressBar.setProgress(freestyleDownloadedAssetsSize);

					MCLog.d(LOGID, "Downloaded : " + freestyleDownloadedAssetsSize + "/" + freestyleAssetsSize);
					MCLog.d(LOGID, "Image : " + imagePath);

					mFreestyleInfo.getAssetList().set(freestyle.getPosition(), freestyle);
					// The last task to report triggers the page build; with three assets that
					// happens when the count reaches 3.
					if (freestyleAssetsSize == freestyleDownloadedAssetsSize) {
						formatAndUpdateWebView();
					}
				}
			});
		}
	}

	private String getFreestyleFileName(Freestyle fPage, String type) {
		// The name is freestyle, the type letter, the asset ID, an underscore, the image date and
		// the URL's extension; type G, ID A1, date 7 and URL .../a.png give freestyleGA1_7.png.
		return (!fPage.getAsssetId().contains("IMG") && !fPage.getAsssetId().contains("SLD")) ? String.format("freestyle%s%s_%s%s", type,
				fPage.getAsssetId(), fPage.getImageDate(), getFileExtension(fPage.getUrl())) : String.format("freestyle%s%s_%s%s", type,
				fPage.getAsssetId(), fPage.getImageDate(), getFileExtension(fPage.getUrl()));
	}

	private String getFileExtension(String url) {
		if (!TextUtils.isEmpty(url)) {
			try {
				return url.substring(url.lastIndexOf('.'));
			} catch (IndexOutOfBoundsException ex) {
				ex.printStackTrace();
			}
		}
		return "";
	}

	private void formatAndUpdateWebView() {
		MCLog.d(LOGID, "formatAndUpdateWebView()");
		String template = mFreestyleInfo.getTemplate();
		for (Freestyle asset : mFreestyleInfo.getAssetList()) {
			template = template.replace(asset.getAsssetId(), (asset.getImagePath() != null) ? asset.getImagePath() : "");
		}
		// The replaced template is stored back, so it is what gets written to the HTML file.
		mFreestyleInfo.setTemplate(template);
		cacheAndLoadTemplateInWebView();
	}

	private void cacheAndLoadTemplateInWebView() {
		MCLog.e(LOGID, "cacheAndLoadTemplateInWebView()");
		// The WebView loads the file FileLoader gives for freestyleh.html, the same file deleted
		// when the layout kind changes.
		FileLoader.cacheJSONResponseAsFile(mFreestyleInfo.getTemplate(), "freestyleh.html");
		// runOnUiThread runs at once when already on the UI thread; an attached activity is
		// required.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mFreestyleWebView.setBackgroundColor(ALCUtils.getColorInt(mFreestyleInfo.getBGColor()));
				mFreestyleWebView.loadUrl(FileLoader.getFilePath("freestyleh.html"));
				showFreestyleImageDownloadProgress(false);
			}
		});
	}

	/* WEBVIEW CLIENTS */

	private WebChromeClient freestyleChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The loading view stays up while progress is below 100; at 100 the page gets the
			// screen details and the completion broadcast is scheduled, and each load that reaches
			// 100 repeats this.
			boolean isFreestyleLoadingCompleted = newProgress == 100 ? true : false;
			showFreestyleLoadingView(newProgress >= 100 ? false : true);

			if (isFreestyleLoadingCompleted) {
				checkOrientationAndUpdateTemplateOnInitialLoad();
				notifyFreestyleLoadCompleteToAppClient();
			}
		}
	};

	private WebViewClient freestyleWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String mURL;
			try {
				// Plus signs are escaped first because URLDecoder turns a bare + into a space: a+b
				// becomes a%2Bb and decodes back to a+b. A malformed escape falls back to the raw
				// URL.
				mURL = URLDecoder.decode(url.replace("+", "%2B"), "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				mURL = url;
				e.printStackTrace();
			}

			MCLog.d(LOGID, mURL);

			// A URL with sec=leftSlider toggles the drawer unless a tile URL is being processed.
			if (mURL.contains("sec=leftSlider")) {
				if (!isTileClickLoading) {
					//Store G analytic tracking
			    	GAUtils.trackEvent("Home", "Slider");
					//Open the left drawer
					toggleDrawer();
				}
			} else {
				// While isTileClickLoading is true the listener consumes every touch on the page;
				// once it is false, touches reach the WebView as usual.
				mFreestyleWebView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return isTileClickLoading;
					}
				});
				// The lock is held only around the synchronous processScannedResults call.
				lockMenuClickEvent(true);
				LaunchScreen launchScreen = new LaunchScreen(getActivity());
				launchScreen.processScannedResults(mURL, mThemeInfo);
				lockMenuClickEvent(false);
			}
			// Returning true keeps the WebView from navigating to any tapped URL itself.
			return true;
		}
	};

	protected void lockMenuClickEvent(boolean lock) {
		isTileClickLoading = lock;
		// isFreestyleShowing is always the opposite of the lock.
		isFreestyleShowing = !lock;
	}

	private void checkOrientationAndUpdateTemplateOnInitialLoad() {
		MCLog.e(LOGID, "checkOrientationAndUpdateTemplateOnInitialLoad()");
		// A phone-size container always reports portrait; otherwise the configuration decides, and
		// an orientation that is neither portrait nor landscape sends nothing.
		if (isFragmentContainerPhoneSize) {
			String[] displayResolution = getDisplayResolution();
			refreshTemplateValue(OS, PORTRAIT, displayResolution[0], displayResolution[1]);
		} else {
			String[] displayResolution = getDisplayResolution();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				refreshTemplateValue(OS, PORTRAIT, displayResolution[0], displayResolution[1]);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				refreshTemplateValue(OS, LANDSCAPE, displayResolution[0], displayResolution[1]);
			}
		}
	}

	private String[] getDisplayResolution() {
		String[] resolution = new String[2];
		DisplayMetrics metrics = new DisplayMetrics();
		// Width and height are in pixels of the default display, as strings for the script call; a
		// 1080 by 1920 screen gives 1080 and 1920.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		resolution[0] = String.valueOf(metrics.widthPixels);
		resolution[1] = String.valueOf(metrics.heightPixels);
		return resolution;
	}

	private void refreshTemplateValue(String os, String orientation, String screenWidthResolution, String screenHeightResolution) {
		MCLog.e(LOGID, "refreshTemplateValue()");
		// Example: Android, portrait, 1080 and 1920 load
		// javascript:didChangeOrientation('Android', 'portrait', '1080', '1920'), which the page
		// must define.
		mFreestyleWebView.loadUrl("javascript:didChangeOrientation('" + os + "', '" + orientation + "', '" + screenWidthResolution + "', '"
				+ screenHeightResolution + "')");
	}

	/* LOADING */

	private void showFreestyleLoadingView(boolean flag) {
		// The drawer is locked while loading and, once loading ends, unlocked only for a swiping
		// layout; the general loading view and splash show together, with the freestyle loading
		// view the other way round.
		if (flag) {
			setDrawerLock();
		} else {
			if(mFreestyleInfo != null && mFreestyleInfo.isSwiping()) {
				setDrawerUnLock();
			} else {
				setDrawerLock();
			}
		}
		UIUtils.setVisible(mLoadingView, flag);
		UIUtils.setVisible(mLoadingSplashView, flag);
		UIUtils.setVisible(mFreestyleLoadingView, !flag);
	}

	private void showFreestyleImageDownloadProgress(boolean flag) {
		MCLog.e(LOGID, "showFreestyleImageDownloadProgress() : " + flag);
		// The freestyle loading view and progress bar replace the general loading view while
		// images download.
		UIUtils.setVisible(mFreestyleLoadingView, flag);
		UIUtils.setVisible(mFreestyleProgressBar, flag);
		UIUtils.setVisible(mLoadingView, !flag);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears any tile lock still set when the screen comes back.
		lockMenuClickEvent(false);
		// Returning from a tab opened outside the app clears the drawer selection once.
		if (mIsChromeTab) {
			mIsChromeTab = false;
			mLeftDrawerFragment.setSelection(null);
		}
	}
}
