/*
 * Shows the login screen, sends the entered credentials through a login service, and on success
 * announces the chosen restaurant ID with a local "login_success" broadcast that carries it under
 * "key_rid". Before that broadcast, a login clears the previous restaurant's preferences and
 * caches if the ID changed, then saves the email and ID. The same screen shows a paged grid of
 * preview apps, loaded from the cached JSON first and refreshed from the network only when the
 * server's version differs. Tapping a preview app icon goes through the same announce path, via
 * the parent fragment reference that the child fragment manager provides.
 */
package com.belvinor.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.login.LoginService;
import com.belvinor.API.network.login.RetrofitLoginService;
import com.belvinor.API.network.login.response.LoginResponse;
import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.ImageLoader;
import com.belvinor.error.PuttiException;
import com.belvinor.model.App;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.PreviewApp;
import com.belvinor.ui.widget.ALCViewPager;
import com.belvinor.ui.widget.CirclePageIndicator;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;

import belrinix.MCConfig;
import belrinix.utils.MCLog;

public class LoginFragment extends Fragment {
	private static final String LOGID = LoginFragment.class.getSimpleName();
	/**
	 * Created in onCreateView; it serves both the login call and the preview apps call.
	 */
	private LoginService mLoginRequests;
	private EditText mEmailET;
	private ImageView mBackgroundImage;
	private TextView mPreviewAppsTitle;
	/**
	 * Parsed preview data; it is null until a cache or network response parses, and it is saved
	 * across recreation in onSaveInstanceState.
	 */
	private PreviewApp mPreviewApp;
	private ALCViewPager mPreviewAppPager;
	private CirclePageIndicator mPageIndicator;
	/**
	 * Created lazily on first use and reused, so repeated logins never stack dialogs.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		mLoginRequests = new RetrofitLoginService();
		setupViews(view, savedInstanceState);
		return view;
	}

	private void setupViews(View v, Bundle savedInstanceState) {
		mBackgroundImage = (ImageView) v.findViewById(R.id.background_image);
		// Only tablets swap the background by orientation; phones keep whatever the layout sets.
		if (getResources().getBoolean(R.bool.is_tablet)) {
			if (getResources().getBoolean(R.bool.is_portrait)) {
				mBackgroundImage.setImageResource(R.drawable.background_splash);
			} else {
				mBackgroundImage.setImageResource(R.drawable.background_splash_landscape_tablet);
			}
		}

		mPreviewAppsTitle = (TextView) v.findViewById(R.id.preview_apps_title);

		UIUtils.setVisible(v.findViewById(R.id.login_views_container), true);
		// No saved restaurant ID is reused, so the login form is always shown
		String previousLoginRid = "";
		if (TextUtils.isEmpty(previousLoginRid)) {
			mEmailET = (EditText) v.findViewById(R.id.et_email);
			// Prefills the email that notifyClientApp stored after the last successful login.
			String previousLogInEmail = ALCUtils.getSharedPreference().getString("user_email", "");
			if (!TextUtils.isEmpty(previousLogInEmail)){
				mEmailET.setText(previousLogInEmail);
			}

			final EditText etPassword = (EditText) v
					.findViewById(R.id.et_password);
			TextView lblAppVersion = (TextView) v
					.findViewById(R.id.lbl_app_version);
			lblAppVersion.setText(getAppInfoVersion());

			v.findViewById(R.id.btn_login).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							onLoginClick(UIUtils.getText(mEmailET),
									UIUtils.getText(etPassword));
						}
					});
			// Outside live configuration both fields get fixed test values, which replace any
			// saved email.
			if (!MCConfig.isLive()){
				mEmailET.setText("tester@sample.example");
				etPassword.setText("PASSWORD_PLACEHOLDER");
			}

			// Application preview code start here.

			mPreviewAppPager = (ALCViewPager) v
					.findViewById(R.id.preview_apps_pager);
			// Keeps two pages on each side of the current one alive, so neighbouring pages are not
			// rebuilt while swiping.
			mPreviewAppPager.setOffscreenPageLimit(2);
			mPreviewAppPager.setClipToPadding(false);
			if (getResources().getBoolean(R.bool.is_tablet)) {
				mPreviewAppPager.getLayoutParams().width = UIUtils.valueToDp(
						600, getActivity());
			}
			mPageIndicator = (CirclePageIndicator) v
					.findViewById(R.id.page_indicators);
			mPageIndicator.setFillColor(Color.BLACK);
			// A fresh start loads preview data from cache and network; a recreation reuses the
			// saved object without another request.
			if (savedInstanceState == null) {
				performPreviewAppsRequest();
			} else {
				mPreviewApp = (PreviewApp) savedInstanceState
						.getSerializable("preview_app");
				setPreviewAppInfoToPager();
			}

		} else {
			// Continue directly with the previously used restaurant ID.
			GlobalVariables.getInstance().setRestaurantId(previousLoginRid);
			notifyClientApp(previousLoginRid, false);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stored before super so the bundle holds it when setupViews reads "preview_app" back.
		outState.putSerializable("preview_app", mPreviewApp);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppClient.setRecreatedActivity(getActivity());

		// Phones are locked to portrait; tablets may rotate.
		if (!getResources().getBoolean(R.bool.is_tablet)) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void onLoginClick(String email, String password) {
		ALCUtils.closeSoftKeyboard(getActivity(), getActivity()
				.getCurrentFocus());
		// Either field being empty stops the request and shows an alert instead.
		if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
			UIUtils.simpleMessageAlert(getActivity(),
					getString(R.string.alert_enter_login_fields));
		} else {
			performLoginRequest(email, password);
		}
	}

	/**
	 * Perform login request
	 */
	private void performLoginRequest(String email, String password) {
		showProgressDialog();
		// The dialog is non-cancelable, so it stays up until one of the two callbacks dismisses
		// it.
		mLoginRequests.loginRequest(email, password,
				new Callback<LoginResponse>() {
					@Override
					public void onSuccess(LoginResponse response) {
						dismissProgressDialog();
						// The returned ID is stored globally before it is checked, so an empty ID
						// is also stored and then reported as a login error.
						String rid = response.getRestaurantID();
						GlobalVariables.getInstance().setRestaurantId(rid);
						if (TextUtils.isEmpty(rid)) {
							UIUtils.simpleMessageAlert(getActivity(),
									getString(R.string.alert_login_error));
						} else {
							notifyClientApp(rid, true);
						}
					}

					@Override
					public void onFailure(PuttiException e) {
						dismissProgressDialog();
						UIUtils.showMessageToast(getActivity(), e.getMessage());
					}
				});
	}

	/**
	 * Start the RID after login has been verified
	 * 
	 * @param rid
	 *            {@link String}
	 * @param clearOldCache
	 *            {@link boolean}
	 */
	private void notifyClientApp(String rid, boolean clearOldCache) {
		if (clearOldCache) {
			// Clearing comes first because it can wipe all shared preferences; saving email and ID
			// afterwards keeps them from being erased.
			clearOldCacheOnNewRestaurantID(rid);
			// Make an entry about this email
			ALCUtils.setStringPreference("user_email", UIUtils.getText(mEmailET));
			ALCUtils.setStringPreference("restaurant_id", rid);
		}

		// Receivers must listen for this local action and read the ID under "key_rid".
		Intent themeIntent = new Intent("login_success");
		themeIntent.putExtra("key_rid", rid);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
				themeIntent);
	}

	private void setPreviewAppInfoToPager() {
		// Skips silently when parsing failed, the response hides apps, or the fragment is
		// detached, because a late network callback can arrive after detach.
		if (mPreviewApp != null && mPreviewApp.showApps
				&& getActivity() != null) {
			PreviewAppPagerAdapter previewAppPagerAdapter = new PreviewAppPagerAdapter(
					getReArrangedList(mPreviewApp.apps));
			mPreviewAppPager.setAdapter(previewAppPagerAdapter);
			// Paging is only enabled past one full page: 4 apps fit a single page, so swiping
			// turns on from 5 upward.
			mPreviewAppPager.setPagingEnabled(mPreviewApp.apps.size() > 4);
			// The indicator is bound after the adapter is set and then refreshed, so its dot count
			// matches the new page count.
			mPageIndicator.setViewPager(mPreviewAppPager);
			mPageIndicator.notifyDataSetChanged();
			mPreviewAppsTitle.setText(mPreviewApp.title);
		}
	}

	/**
	 * Create a View pager data with page and its respective item in single list
	 * to query easily in each page
	 */
	private ArrayList<ArrayList<App>> getReArrangedList(ArrayList<App> apps) {
		// Splits the flat list into pages of four in order; for example 10 apps give pages of 4, 4
		// and 2. An empty list gives no pages, and the page list is only created at indexes 0, 4,
		// 8 and so on, so every item lands in the latest page.
		final int numOfItemsPerPage = 4;
		ArrayList<ArrayList<App>> appList = new ArrayList<ArrayList<App>>();
		ArrayList<App> pageItemList = null;
		int size = apps.size();

		for (int i = 0; i < size; i++) {
			if ((i % numOfItemsPerPage == 0)) {
				pageItemList = new ArrayList<App>();
				appList.add(pageItemList);
			}
			pageItemList.add(apps.get(i));
		}
		return appList;
	}

	/**
	 * Get Preview app details
	 */
	private void performPreviewAppsRequest() {
		// Cached data is shown at once, before the network answers, so the pager is not empty
		// while it waits.
		String cachePreviewAppsResponse = FileLoader
				.getCacheJSONResponseFileAsString(FileCache.PREVIEW_APPS());
		boolean isCacheAvailable = !TextUtils
				.isEmpty(cachePreviewAppsResponse);

		if (isCacheAvailable) {
			mPreviewApp = getParsedPreviewApps(cachePreviewAppsResponse);
			setPreviewAppInfoToPager();
		}

		mLoginRequests.getPreviewAppsRequest(new Callback<String>() {
			@Override
			public void onSuccess(String result) {
				String response = result;
				// The version check compares the new response with the cached text captured before
				// the request.
				boolean isVersionChanged = (!TextUtils.isEmpty(cachePreviewAppsResponse) && !JSONResponseParseHandler
						.isServerAndCacheVersionSame(response,
								cachePreviewAppsResponse));
				// Rewrites the cache and rebuilds the pager only on a first load or a version
				// change; a matching version keeps what is already shown.
				if (isVersionChanged || !isCacheAvailable) {
					FileLoader.cacheJSONResponseAsFile(response,
							FileCache.PREVIEW_APPS());
					mPreviewApp = getParsedPreviewApps(response);
					setPreviewAppInfoToPager();
				}
			}

			@Override
			public void onFailure(PuttiException throwable) {
			}
		});
	}

	/**
	 * Parse the preview JSON response
	 */
	private PreviewApp getParsedPreviewApps(String response) {
		PreviewApp previewApp = null;
		ObjectMapper objectMapper = new ObjectMapper();
		// Unknown JSON fields are ignored, so extra server fields do not fail the parse.
		objectMapper.configure(
				DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// Returns null for an empty response or any parse error; callers rely on
		// setPreviewAppInfoToPager ignoring null.
		if (!TextUtils.isEmpty(response)) {
			try {
				previewApp = objectMapper.readValue(response,
						PreviewApp.class);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return previewApp;
	}

	/**
	 * Renders one page of up to four apps into fixed slots of the preview_app_item layout.
	 */
	public static class PreviewAppFragment extends Fragment {
		public static final String KEY_APPS = "key.apps";

		public DisplayImageOptions imageOptions = ALCUtils
				.getRoundImageOptions();

		/**
		 * The page's app list travels in the arguments, so the system can rebuild the fragment
		 * after recreation.
		 */
		public static PreviewAppFragment newInstance(ArrayList<App> apps) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(KEY_APPS, apps);
			PreviewAppFragment newFragment = new PreviewAppFragment();
			newFragment.setArguments(bundle);
			return newFragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.preview_app_item, container,
					false);

			LinearLayout mainContainer = (LinearLayout) view
					.findViewById(R.id.main_container);
			final ArrayList<App> pageItemList = (ArrayList<App>) getArguments()
					.getSerializable(KEY_APPS);
			int itemSize = pageItemList.size();

			// Slot j of main_container holds app j, so the layout must provide at least as many
			// slots as a page can hold, which is four.
			for (int j = 0; j < itemSize; j++) {
				LinearLayout itemContainer = (LinearLayout) mainContainer
						.getChildAt(j);
				FrameLayout imageContainer = (FrameLayout) itemContainer
						.getChildAt(0);
				// Inside each slot's frame, child 0 is the progress bar and child 1 is the icon;
				// the name is the slot's second child.
				ImageView appIcon = (ImageView) imageContainer.getChildAt(1);
				final ProgressBar progressBar = (ProgressBar) imageContainer
						.getChildAt(0);
				TextView appName = (TextView) itemContainer.getChildAt(1);

				App app = pageItemList.get(j);
				progressBar.setVisibility(View.VISIBLE);
				appName.setText(app.label);

				// The tag carries the app's restaurant ID to the click handler below.
				appIcon.setTag(app.rid);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(app.icon, appIcon,
						imageOptions, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// The spinner is hidden only once the image has finished loading.
								progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
				appIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						/**
						 * Set corresponding brand and start the ordering
						 */
						String rid = (String) view.getTag();
						// Casting getParentFragment works because the pager adapter creates these
						// pages with LoginFragment's child fragment manager. A tap is handled like
						// a fresh login, so the cache is cleared when the ID differs.
						GlobalVariables.getInstance().setRestaurantId(rid);
						((LoginFragment) getParentFragment()).notifyClientApp(
								rid, true);
					}
				});
			}
			return view;
		}
	}

	/**
	 * Builds one PreviewAppFragment per page of the list from getReArrangedList.
	 */
	private class PreviewAppPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<ArrayList<App>> mApps = null;

		public PreviewAppPagerAdapter(ArrayList<ArrayList<App>> apps) {
			// The child fragment manager ties page lifetimes to this fragment and makes it their
			// parent.
			super(getChildFragmentManager());
			mApps = apps;
		}

		@Override
		public Fragment getItem(int position) {
			return PreviewAppFragment.newInstance(mApps.get(position));
		}

		@Override
		public int getCount() {
			// A null page list reports zero pages instead of failing.
			return mApps != null ? mApps.size() : 0;
		}
	}

	/**
	 * Clear old brand or RID data in case of RID changes
	 * 
	 * @param newRid
	 *            {@link String}
	 */
	private void clearOldCacheOnNewRestaurantID(String newRid) {
		String oldRestId = ALCUtils.getSharedPreference().getString(
				"restaurant_id", "");
		// The comparison ignores case, so IDs that differ only in letter case keep the existing
		// cache.
		if (!newRid.equalsIgnoreCase(oldRestId)) {
			MCLog.e("Change in RID - Clearing old RID cache");
			ShareUtils.clearFBInfo(getActivity());
			// Erases every stored preference, including the saved email and ID, which
			// notifyClientApp then writes again.
			ALCUtils.clearAllSharedPreferences();
			clearAllCacheData();
		}
	}

	private void clearAllCacheData() {
		// Clears the image data, the cached JSON responses (which include the preview apps file)
		// and the global in-memory state.
		ImageLoader.getInstance().clearCompleteApplicationData();
		FileLoader.clearJSONFileCache();
		GlobalVariables.getInstance().clearAllData();
	}

	private void showProgressDialog() {
		// The message, indeterminate spinner and non-cancelable setting are applied only once,
		// when the dialog is first built.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog
					.setMessage(getString(R.string.lbl_progress_validating));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		// Safe to call when the dialog was never created or is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private String getAppInfoVersion() {
		String appVersion = ALCUtils.getCurrentApplicationVersion();
		// The label is fixed, so the text reads "Live : " followed by the current application
		// version in every configuration.
		String versionString = "Live";
		return String.format("%s : %s", versionString, appVersion);
	}

	@Override
	public void onDestroy() {
		// Dismissing here keeps a showing dialog from outliving the fragment when a login response
		// never arrives before destroy.
		dismissProgressDialog();
		super.onDestroy();
	}
}
