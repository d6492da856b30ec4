/*
 * Base class for the booking screens: each one owns a presenter through a
 * PresenterLifecycleDelegate and builds a themed toolbar. The fragment lifecycle callbacks drive
 * the delegate in a fixed order: restore state in onCreate, attach the view in onViewCreated and
 * onResume, drop it in onPause, and destroy it in onDestroy. The toolbar's icon and its navigation
 * action come from the same back-stack and freestyle test. A lazily created progress dialog and a
 * cart badge are shared by subclasses. The cart badge is kept current through the application
 * event bus, which the fragment joins in setCartNumber and leaves in onDestroy.
 */
package com.belvinor.improved.booking.ui.booking.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.belvinor.ALCCoreApplication;
import com.belvinor.R;
import com.belvinor.improved.booking.event.UpdateCartEvent;
import com.belvinor.improved.booking.ui.BaseView;
import com.belvinor.improved.booking.ui.cart.fragment.ShoppingCartFragment;
import com.belvinor.improved.booking.utils.UIUtils;
import com.belvinor.improved.ui.fragment.FeatureFragment;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.telvivo.sdk.android.view.widget.SingleToast;

import nucleus.factory.PresenterFactory;
import nucleus.factory.ReflectionPresenterFactory;
import nucleus.presenter.Presenter;
import nucleus.view.PresenterLifecycleDelegate;
import nucleus.view.ViewWithPresenter;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment<V extends BaseView, P extends Presenter<V>> extends FeatureFragment implements BaseView, ViewWithPresenter<P> {

	/**
	 * Key under which the presenter delegate's own bundle is nested inside the fragment's saved
	 * state.
	 */
	private static final String STATE_PRESENTER = "presenter_state";
	protected static final String ARG_THEME_INFO = "themeInfo";

	protected NewALCToolbar mToolbar;
	private ThemeInfo mThemeInfo;

	private ProgressDialog mProgressDialog;

	/**
	 * Built during field initialisation, so getClass() is already the concrete subclass; the
	 * factory reads that subclass's RequiresPresenter annotation.
	 */
	private PresenterLifecycleDelegate<P> presenterDelegate = new PresenterLifecycleDelegate<>(ReflectionPresenterFactory.<P>fromViewClass(getClass()));

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// State is restored only when the fragment is re-created; on first creation the delegate
		// has nothing to restore.
		if (savedInstanceState != null) {
			presenterDelegate.onRestoreInstanceState(savedInstanceState.getBundle(STATE_PRESENTER));
			mThemeInfo = savedInstanceState.getParcelable(ARG_THEME_INFO);
		}

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Attaches the view as soon as widgets exist, so presenter callbacks made before onResume
		// can reach them; onResume attaches again after each pause.
		presenterDelegate.onResume( (V) this );
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBundle(STATE_PRESENTER, presenterDelegate.onSaveInstanceState());

	}

	@Override
	public void onResume() {
		super.onResume();

		presenterDelegate.onResume((V) this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Detaches the view while paused, so the presenter does not call into a hidden fragment.
		presenterDelegate.onDropView();
	}

	@Override
	public void onDestroy() {
		// Registration happens only in setCartNumber, so unregistering is guarded by isRegistered.
		if (ALCCoreApplication.bus.isRegistered(this))
			ALCCoreApplication.bus.unregister(this);
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		mProgressDialog = null;
		super.onDestroy();

		// The presenter is destroyed for good only when the activity is not being re-created for a
		// configuration change, so it survives a rotation.
		presenterDelegate.onDestroy(!getActivity().isChangingConfigurations());
	}

	protected void setupViews(View view) {
		setupToolbar(view);
	}

	protected void setupToolbar(View view) {

		// Precondition: every subclass layout must contain toolbar_base as a NewALCToolbar, or
		// this cast or the following call fails.
		mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
		mToolbar.setVisibility(View.VISIBLE);
		mToolbar.setBackgroundColor(ALCSettings.HEADER_BG_COLOR);

		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onNavigationBack();
			}
		});

		mToolbar.setNavigationIcon(getNavigationIcon());
	}

	protected int getNavigationIcon() {
		// Example: with two back-stack entries this returns the back arrow; with none it returns
		// the freestyle home button for a freestyle theme and the slider button otherwise.
		return showBackButton() ? R.drawable.ic_arrow_back :
				this.getThemeInfo() != null && this.getThemeInfo().isLayoutFreestyle() ? R.drawable.btn_freestyle_home_new : R.drawable.btn_left_slider_new;
	}

	/**
	 * Uses the same decision as getNavigationIcon, so the icon always matches the action: the back
	 * and freestyle cases pop this fragment, and only the slider case opens the drawer.
	 */
	protected void onNavigationBack() {
		if (showBackButton())
			removeFragmentFromTopContainer(this);
		else if ( this.getThemeInfo() != null && this.getThemeInfo().isLayoutFreestyle() ) {
			removeFragmentFromTopContainer(this);
		} else {
			toggleNavigationDrawer();
		}
	}

	@Override
	protected void applyTheme(ThemeInfo themeInfo) {
		// Needs mToolbar, so it may only run after setupToolbar; subclasses call it after
		// setupViews.
		mToolbar.setThemeInfo(themeInfo);

		((View) mToolbar.getParent()).setBackgroundColor(themeInfo.colorBg());
	}

	protected boolean showBackButton() {
		// Counts the whole fragment manager's back stack, not this fragment's own position in it.
		return getFragmentManager().getBackStackEntryCount() > 0;
	}

	// BaseView Overrides

	@Override
	public void showLoadingIndicator() {
		showLoadingIndicator(true);
	}

	@Override
	public void dismissLoadingIndicator() {
		showLoadingIndicator(false);
	}

	/**
	 * Shows / dismisses a loading dialog
	 * @param show
	 * @param title message shown while loading
	 */
	public void showLoadingIndicator(boolean show, String title) {
		// One dialog is created on first use and then reused; each show overwrites its message.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
		}

		if(show) {
			mProgressDialog.setMessage(title);
			mProgressDialog.show();
		} else {
			if(mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	public void showLoadingIndicator(boolean show) {
		showLoadingIndicator(show, getString(R.string.progress_loading));
	}

	@Override
	public void showListLoadingIndicator(boolean show) {
		// Needs the fragment view to exist; a layout without list_progress_bar makes this a no-op.
		View progress = getView().findViewById(R.id.list_progress_bar);
		if (progress != null)
			UIUtils.showView(progress, show);
	}

	@Override
	public void showErrorMessage(String message) {
		SingleToast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	protected void setCartNumber(int count) {

		// Each call re-binds the click handler with the new count; tapping opens the cart for the
		// current rid, theme and tab.
		mToolbar.showCartButton(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				addFragmentToTopContainer(ShoppingCartFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize()));
				return true;
			}
		}, count);

		// Joining the bus here lets later UpdateCartEvents refresh the count; the check stops a
		// second registration when the event handler calls back into this method.
		if (!ALCCoreApplication.bus.isRegistered(this)) {
			ALCCoreApplication.bus.register(this);
		}
	}

	@Subscribe
	public void onCartUpdateEvent(UpdateCartEvent event) {
		setCartNumber(event.getCount());
	}

	// Nucleus
	@Override
	public PresenterFactory<P> getPresenterFactory() {
		return presenterDelegate.getPresenterFactory();
	}

	@Override
	public void setPresenterFactory(PresenterFactory<P> presenterFactory) {
		presenterDelegate.setPresenterFactory(presenterFactory);
	}

	@Override
	public P getPresenter() {
		return presenterDelegate.getPresenter();
	}

	protected <T> void get(Class<T> clazz) {
		FragmentManager manager = getFragmentManager();

		for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
			Fragment fragment = manager.getFragments().get(i);
		}
	}

	protected void setWebViewText(WebView webview, String htmlText) {
		setWebViewText(webview, getThemeInfo(), htmlText);
	}

	public static void setWebViewText(WebView webview, ThemeInfo themeInfo, String htmlText) {

		// Wraps the HTML in a style block with the theme's text and background colours and a body
		// font taken from the app's raw resources.
		webview.getSettings().setJavaScriptEnabled(true);

		String html = String.format("<style type='text/css'> body {color: %s; background-color: %s;} " +
						"@font-face {font-family: bodyfont; src: url('file:///android_res/raw/%s'); }</style> " +
						"<div style='font-family:bodyfont; font-size:14px; " +
						"line-height:22px;'>%s</div>", ALCUtils.getColorString(themeInfo.getBodyFontColor()),
				ALCUtils.getColorString(themeInfo.getBgColor()), themeInfo.getBodyFontFileName(), htmlText);

		// Loaded with a null base URL, so relative links in htmlText have no base.
		webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

}
