/*
 * Slide-out menu that lists the theme's tabs and adds a themed header and footer with app version,
 * upgrade or powered-by link, share and logout actions. ThemeInfo and the selected Tab come from
 * the fragment arguments or the saved state, and a lazily created CategoryAdapter shows them. Row
 * clicks update the selection and are forwarded to an OnLeftDrawerItemSelectedListener. A local
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, refreshes the
 * favourites badge. Callers can also push a notification badge or a new selection directly.
 */
package com.belvinor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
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

import com.belvinor.ALCCoreApplication;
import com.belvinor.AppClient;
import com.belvinor.AppUIViewCreator;
import com.belvinor.R;
import com.belvinor.cache.FileLoader;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.ShareData;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.adapter.CategoryAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;

public class LeftDrawerFragment extends ListFragment {

	/**
	 * Receives the clicked row position, which is the same index used into
	 * ThemeInfo.getTabsList().
	 */
	public interface OnLeftDrawerItemSelectedListener {
		void onLeftDrawerItemSelected(int position);
	}

	private OnLeftDrawerItemSelectedListener mOnLeftDrawerItemSelectedListener;
	private static final String LOGID = LeftDrawerFragment.class.getSimpleName();
	private TextView mAppShareBtn;
	private TextView mAppLogoutBtn;
	private TextView mAppVersionTxt;
	private TextView mAppPoweredByTxt;
	private ThemeInfo mThemeInfo;
	private Tab mSelectedTab;

	public void setOnLeftDrawerItemSelectedListener(OnLeftDrawerItemSelectedListener onLeftDrawerItemSelectedListener) {
		mOnLeftDrawerItemSelectedListener = onLeftDrawerItemSelectedListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The registration pairs with the unregister in onDestroy, so the receiver lives for the
		// whole fragment lifetime and not just while the view exists.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFavoritesRefreshReceiver,
				new IntentFilter("favourites_refresh"));
		// The fragment must be created with arguments holding both keys, because getArguments() is
		// dereferenced with no null check.
		mThemeInfo = getArguments().getParcelable("key_theme_info");
		mSelectedTab = getArguments().getParcelable("key_tab");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The same keys as the arguments are used, so onActivityCreated can restore either source
		// the same way.
		outState.putParcelable("key_theme_info", mThemeInfo);
		outState.putParcelable("key_tab", mSelectedTab);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_left_drawer, container, false);
		// Order matters: setThemeToViews colours the TextView fields that setupFooterViews
		// assigns, and would hit null fields if it ran first.
		setupHeaderViews(view);
		setupFooterViews(view);
		setThemeToViews(view);
		return view;
	}

	private void setupHeaderViews(View v) {
		AppClient appClient = ((ALCCoreApplication) getActivity().getApplication()).mAppClient;
		// The header is shown only for container apps. Otherwise it keeps whatever visibility the
		// layout gives it.
		if (appClient.mConfig.isContainerApp()) {
			View headerView = v.findViewById(R.id.header_layout);
			ImageView backImage = (ImageView) v.findViewById(R.id.header_icon);
			TextView headerTitle = (TextView) v.findViewById(R.id.header_title);

			headerTitle.setTextColor(ALCUtils.getColorInt(mThemeInfo.getSlideHeaderFont()));
			headerTitle.setText(getResources().getText(R.string.container_app_menu_title));
			View headerBottomLine = v.findViewById(R.id.header_bottom_line);
			headerBottomLine.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getSlideHeaderLine()));

			// Pops the back stack up to and including the root fragment for the current layout,
			// then broadcasts "back_to_container".
			headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mThemeInfo.isLayoutFreestyle()) {
						AppClient.popBackStackToFragmentInclusive(FreestyleFragment.class.getSimpleName());
					} else {
						AppClient.popBackStackToFragmentInclusive(MainFragment.class.getSimpleName());
					}

					Intent intent = new Intent("back_to_container");
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
				}
			});

			UIUtils.setVisible(headerView, true);
			UIUtils.setVisible(backImage, true);
		}
	}

	private void setupFooterViews(View v) {

		UIUtils.setVisible(v.findViewById(R.id.reset_text), false);
		UIUtils.setVisible(v.findViewById(R.id.left_drawer_footer_container), true);

		mAppVersionTxt = (TextView) v.findViewById(R.id.version_txt);
		mAppVersionTxt.setText(String.format(getString(R.string.txt_app_version), ALCUtils.getCurrentApplicationVersion()));
		// Compares the theme's Android version with the installed one. The result drives both the
		// badge and what a tap on the centre area opens.
		final boolean isAppNewVersionAvailable = ALCUtils.isAppNewVersionAvailable(mThemeInfo.getAndroidAppVersion());
		UIUtils.setVisible(v.findViewById(R.id.badge_txt), isAppNewVersionAvailable);
		mAppPoweredByTxt = (TextView) v.findViewById(R.id.powered_by_txt);

		String alcWebLink = mThemeInfo.getAlcWebLink();
		final boolean isPowerByAlcVisible;

		// The powered-by text shows only when the link flag equals "1", ignoring case. Any other
		// value, null or empty hides it and centres the version text.
		if (!TextUtils.isEmpty(alcWebLink) && alcWebLink.equalsIgnoreCase("1"))
			isPowerByAlcVisible = true;
		else
			isPowerByAlcVisible = false;

		UIUtils.setVisible(mAppPoweredByTxt, isPowerByAlcVisible);

		if (!isPowerByAlcVisible) {
			mAppVersionTxt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		}

		View centerContainer = v.findViewById(R.id.center_container);
		// Android does not call an OnTouchListener on a disabled view, so with no upgrade and no
		// powered-by text, taps here do nothing.
		if (!isPowerByAlcVisible && !isAppNewVersionAvailable) {
			centerContainer.setEnabled(false);
		}
		// Each listener acts on ACTION_DOWN and returns true, consuming the gesture. Consuming it
		// is what delivers the later UP/CANCEL that clears the highlight. Here an available
		// upgrade opens the Play URL; otherwise a fixed web address opens.
		centerContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				changeBackgroundStateOnTouch(v, event);

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isAppNewVersionAvailable) {
						GAUtils.trackEvent(getString(R.string.ga_lbl_upgrade_app), getString(R.string.ga_lbl_upgrade));
						ALCUtils.openActionViewIntent(LeftDrawerFragment.this.getActivity(), mThemeInfo.getGooglePlayUrl());
					} else {
						ALCUtils.openActionViewIntent(LeftDrawerFragment.this.getActivity(), "http://www.studio.example");
					}
				}
				return true;
			}
		});

		mAppShareBtn = (TextView) v.findViewById(R.id.btn_app_share);
		mAppShareBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				changeBackgroundStateOnTouch(v, event);

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					onShareAppClick();
				}
				return true;
			}
		});

		mAppLogoutBtn = (TextView) v.findViewById(R.id.btn_app_logout);

		AppClient appClient = ((ALCCoreApplication) getActivity().getApplication()).mAppClient;
		// Logout appears only in simulator builds that are not container apps. Its handler casts
		// the parent fragment to MainFragment.
		if (appClient.mConfig.isSimulatorApp() && !appClient.mConfig.isContainerApp()) {
			mAppLogoutBtn.setVisibility(View.VISIBLE);
			mAppLogoutBtn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					changeBackgroundStateOnTouch(v, event);
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						((MainFragment) getParentFragment()).onLogOutClick();
					}
					return true;
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a saved state the lists are filled from the arguments and the favourites badge
		// is recomputed. When restoring, the fields are re-read from the bundle and the badge step
		// is skipped.
		getListView().setDivider(null);
		if (savedInstanceState == null) {
			setTabsInfoToLeftMenuListAdapter(false);
		} else {
			mThemeInfo = savedInstanceState.getParcelable("key_theme_info");
			mSelectedTab = savedInstanceState.getParcelable("key_tab");
			setTabsInfoToLeftMenuListAdapter(true);
		}
	}

	private void setTabsInfoToLeftMenuListAdapter(boolean isRestoring) {
		if (!isRestoring) {
			updateFavoriteBadge();
		}
		// Through getLeftMenuListAdapter, the adapter is created on first use with the current
		// mThemeInfo and then gets the tabs and selection.
		getLeftMenuListAdapter().setTabListInfo(mThemeInfo);
		getLeftMenuListAdapter().setSelectedTab(mSelectedTab);
	}

	private void setThemeToViews(View v) {
		final int slideHeaderBGColor = ALCUtils.getColorInt(mThemeInfo.getSlideHeaderBG());
		v.findViewById(R.id.category_root_view).setBackgroundColor(slideHeaderBGColor);

		View footerTopDivider = v.findViewById(R.id.footer_top_divider);
		footerTopDivider.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getSlideHeaderLine()));

		final int headerFontColor = ALCUtils.getColorInt(mThemeInfo.getSlideHeaderFont());

		mAppShareBtn.setTextColor(headerFontColor);
		// The logout button is coloured even when it stays hidden.
		mAppLogoutBtn.setTextColor(headerFontColor);
		mAppVersionTxt.setTextColor(headerFontColor);
		mAppPoweredByTxt.setTextColor(headerFontColor);

		v.findViewById(R.id.share_divider).setBackgroundColor(headerFontColor);
		v.findViewById(R.id.version_divider).setBackgroundColor(headerFontColor);
	}

	/**
	 * Keeps the field and the adapter in step and redraws, so the highlighted row follows tab
	 * changes made outside the drawer.
	 */
	public void setSelection(Tab tab) {
		mSelectedTab = tab;
		getLeftMenuListAdapter().setSelectedTab(tab);
		getLeftMenuListAdapter().notifyDataSetChanged();
	}

	private void changeBackgroundStateOnTouch(View v, MotionEvent event) {
		// Shows the theme's cell colour while pressed and returns to transparent on release or
		// cancel. Other actions, such as MOVE, leave the colour unchanged.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			v.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getSlideCellBG()));
		else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			v.setBackgroundColor(Color.TRANSPARENT);
	}

	private CategoryAdapter getLeftMenuListAdapter() {
		// Lazily creates the adapter, so every caller receives the same CategoryAdapter instance.
		if (getListAdapter() == null) {
			setListAdapter(new CategoryAdapter(getActivity(), mThemeInfo));
		}
		return (CategoryAdapter) getListAdapter();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// With no listener set, a click changes nothing, not even the selection. The row position
		// is used directly as an index into the theme's tab list.
		if (mOnLeftDrawerItemSelectedListener != null) {
			if (mThemeInfo != null) {
				mSelectedTab = mThemeInfo.getTabsList().get(position);
				setSelection(mSelectedTab);
			}
			mOnLeftDrawerItemSelectedListener.onLeftDrawerItemSelected(position);
		}
	}

	private void onShareAppClick() {
		GAUtils.trackEvent(getString(R.string.ga_share_the_app), getString(R.string.ga_share));
		ShareData shareData = new ShareData();

		String applicationName = ALCUtils.getApplicationName();

		String applicationLink = mThemeInfo.getGooglePlayUrl();

		// The same formatted text, with app name and Play link, serves as both the mail body and
		// the SMS body.
		String mailSmsBody = String.format(getString(R.string.share_sms_email_body), applicationName,
				applicationLink);

		shareData.setTitle(applicationName);
		shareData.setDescription("");
		shareData.setLink(applicationLink);
		shareData.setMailBody(mailSmsBody);
		shareData.setMailSubject(applicationName);
		shareData.setMailTo("");
		shareData.setMailAttachment("");
		shareData.setImageURL("");
		shareData.setFbImageURL("");
		shareData.setFbShareType(ShareUtils.ShareType.LINK);
		shareData.setSmsBody(mailSmsBody);

		ShareUtils mShareUtils = new ShareUtils(getActivity(), shareData, mThemeInfo, null);
		mShareUtils.showShareOptionView(getActivity(), ShareUtils.OptionMenuType.VERSION);
	}

	private void updateFavoriteBadge() {
		// Only the Favorite tab's badge count is set, and only if such a tab exists. The list is
		// not redrawn here.
		int count = FileLoader.getFavoritesCount();
		Tab favoriteTab = AppUIViewCreator.getRequiredTab(mThemeInfo, "Favorite", AppUIViewCreator.DEFAULT_TAB_INDEX);
		if (favoriteTab != null)
			favoriteTab.setTabBadgeCount(count);
	}

	private BroadcastReceiver mFavoritesRefreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On "favourites_refresh" the badge count is recomputed and the list redrawn.
			setTabsInfoToLeftMenuListAdapter(false);
			getLeftMenuListAdapter().notifyDataSetChanged();
		}
	};

	// Update notification badge view and refresh notification tab.
	public void updateNotificationBadgeAndRefreshDrawer() {
		// When the preference is unset or false the badge count is 0; otherwise a fixed non-zero
		// count is set. The list is redrawn either way.
		boolean isNewNotificationAvailable = ALCUtils.getSharedPreference().getBoolean(
				"is_notification_badge_required", false);
		int badgeCount = 0;
		if (isNewNotificationAvailable) {
			badgeCount = 2439;
		}
		Tab notificationTab = AppUIViewCreator.getRequiredTab(mThemeInfo, "Notification", AppUIViewCreator.DEFAULT_TAB_INDEX);
		if (notificationTab != null) {
			notificationTab.setTabBadgeCount(badgeCount);
		}
		getLeftMenuListAdapter().notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver that onCreate registered, before the fragment goes away.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFavoritesRefreshReceiver);
		super.onDestroy();
	}
}
