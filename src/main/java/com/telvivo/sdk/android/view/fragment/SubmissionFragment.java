/*
 * Abstract base fragment for submission screens. It inflates one shared layout with a progress
 * view, an empty placeholder, a divider and pull-to-refresh, and passes lifecycle steps and user
 * actions to the presenter that subclasses supply through getPresenter. The presenter gets this
 * view in onActivityCreated, is fed either the arguments or the saved state, is started in onStart
 * and is destroyed in onDestroy. For image and file picking, the chooser type, file path and
 * pending request are kept in fields and saved across recreation, so onActivityResult can rebuild
 * a chooser and hand the result to the presenter. The toolbar, menu and modal navigation behave
 * differently depending on whether the host is a BaseActivity, HomeActivity or ModalActivity, and
 * EventBus notification events update a stored badge count.
 */
package com.telvivo.sdk.android.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.FileChooserManager;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.belrinix.utils.MCLog;
import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.model.PFChatInfo;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFLinkData.ContentType;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.fileUploader.PFImageRequestPackage;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.presenter.BaseSubmissionPresenter;
import com.telvivo.sdk.android.util.FileUtils;
import com.telvivo.sdk.android.util.PermissionUtils.PermissionHelper;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.Dialog.ContactDialogView;
import com.telvivo.sdk.android.view.ViewInterface.SubmissionViewView;
import com.telvivo.sdk.android.view.activity.BaseActivity;
import com.telvivo.sdk.android.view.activity.HomeActivity;
import com.telvivo.sdk.android.view.activity.ModalActivity;
import com.telvivo.sdk.android.view.widget.CustomProgressView;

import de.greenrobot.event.EventBus;

import java.io.File;

import javax.inject.Inject;

/**
 * Also serves as the ImageChooserListener, so each chooser manager built here calls back
 * onImageChosen and onError on this fragment.
 */
public abstract class SubmissionFragment extends BaseFragment implements SubmissionViewView, ImageChooserListener
{
	public static String TAG = SubmissionFragment.class.getSimpleName();
	/**
	 * Static, so every instance shares it. It is read only on first creation in onActivityCreated;
	 * a recreated fragment uses the copy saved under SAVE_KEY_LINK_DATA instead.
	 */
	public static PFLinkData currentConductFormLinkData;
	/**
	 * Variables to save the state of the class
	 */
	private static final String SAVE_KEY_IMAGE_CHOOSER = "image_chooser";
	private static final String SAVE_KEY_CHOOSER_TYPE = "chooser_type";
	private static final String SAVE_KEY_PROGRESS = "in_progress";
	private static final String SAVE_KEY_LANDING_URL = "key_landingURL";
	private static final String SAVE_KEY_LINK_DATA = "link_data";
	/**
	 * Folder passed to every chooser manager created here, so a rebuilt manager uses the same
	 * folder as the one that launched the picker.
	 */
	private static final String PUTTI_FORMS_IMAGE_DIR = "DCIM/100PuttiForms";

	@Inject
	PFFileService pfFileService;
	/**
	 * Set to true by showEmptyPlaceholder and to false by hideEmptyPlaceholder.
	 */
	protected boolean hasShowEmptyView;
	private CustomProgressView mProgressView;
	private View divider;
	private String mLoadingMessage;
	private FileChooserManager mFileChooserManager;
	/**
	 * Path returned by the image chooser's choose(). It is saved under SAVE_KEY_IMAGE_CHOOSER so
	 * the chooser can be rebuilt after recreation, and it stays null until a chooser runs.
	 */
	private String mFilePath;
	/**
	 * Request code of the last chooser launched (291 or 294 here), needed to rebuild a manager of
	 * the same type.
	 */
	private int mChooserType;
	private ImageChooserManager mImageChooserManager;
	/**
	 * Request package handed back to the presenter, together with the path, when the picker result
	 * arrives.
	 */
	private PFImageRequestPackage mRequestInProgress;
	private View emptyPlaceholder;
	private ImageView ivEmptyPlaceholder;
	private TextView txtEmptyPlaceholder;
	protected SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Read from "need_timer" in the arguments or the saved state by initData, and written back in
	 * onSaveInstanceState.
	 */
	protected boolean needTimer;

	/**
	 * Builds the argument bundle that subclasses pass to setArguments; the presenter later reads
	 * the whole bundle in loadBundle. It never sets "need_timer", so initData leaves needTimer
	 * false for these arguments because getBoolean returns false for a missing key.
	 */
	protected static Bundle getGeneralBundle(@IdRes int toolBarLayoutID, @IdRes @Nullable int titleViewId, String landingURL, PFLinkData.ContentType contentType){
		Bundle arguments = new Bundle();
		arguments.putInt("key_toolbarID", toolBarLayoutID);
		arguments.putInt("key_titleViewID", titleViewId);
		arguments.putString("url", landingURL);
		arguments.putBoolean("need_print", false);
		arguments.putSerializable("content_type", contentType);
		return arguments;
	}

	/* Override functions */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The presenter holds this fragment as its view before it receives any link data or bundle
		// below.
		initialize();
		setupContentView();
		// On first creation the presenter reads the fragment arguments and the static link data.
		// On recreation it reads only what onSaveInstanceState and the superclass stored, its link
		// data included.
		if(savedInstanceState == null){
			getPresenter().setCurrentConductFormLinkData(currentConductFormLinkData);
			getPresenter().loadBundle(getArguments());
		}else{
			getPresenter().setCurrentConductFormLinkData(savedInstanceState.getParcelable(SAVE_KEY_LINK_DATA));
			getPresenter().loadBundle(savedInstanceState);
			// Chooser fields are restored only on recreation; on first creation they keep their
			// defaults.
			restoreImageChooserState(savedInstanceState);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData(savedInstanceState);
		// Registration here is paired with the unregister in onDestroy, so events can arrive while
		// no view exists; onEvent checks getView for that.
		EventBus.getDefault().register(this);
	}

	protected void initData(Bundle savedInstanceState){
		// Arguments are used on first creation and the saved bundle on recreation. If both are
		// null, needTimer stays false.
		if(savedInstanceState == null && getArguments() != null){
			needTimer = getArguments().getBoolean("need_timer");
		}
		else if(savedInstanceState != null){
			needTimer = savedInstanceState.getBoolean("need_timer");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_web_view, container, false);
		ButterKnife.bind(this, fragmentView);
		mProgressView = (CustomProgressView) fragmentView.findViewById(R.id.progressView);
		mProgressView.setVisibility(View.GONE);
		divider = fragmentView.findViewById(R.id.divider);
		emptyPlaceholder = fragmentView.findViewById(R.id.emtpy_placeholder);
		ivEmptyPlaceholder = (ImageView) fragmentView.findViewById(R.id.iv_empty_placeholder);
		txtEmptyPlaceholder = (TextView) fragmentView.findViewById(R.id.txt_empty_placeholder);

		// Must run after inflation, because swipeRefreshLayout is looked up in fragmentView, and
		// applyTheme, reload and setSwipeRefreshLayoutEnable use it.
		setupPullToReload(fragmentView);
		return fragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();

		setTitle(title);
		if (toolbar != null) {
			Menu menu = toolbar.getMenu();
			MenuItem refreshIcon = menu.findItem(R.id.pf_action_reload);
			// Recolors the reload item on every resume so it follows the current theme.
			setupIconColorForMenuItem(refreshIcon);
		}
		applyTheme();
	}

	/**
	 * Reads the static PFStaticUITheme fields on each call, so theme changes take effect on the
	 * next resume. The divider's visibility comes from showDivider and its color is then
	 * overridden when a divider color is configured.
	 */
	protected void applyTheme(){
		setToolbarTheme();
		if(divider != null)
			divider.setVisibility(showDivider() ? View.VISIBLE : View.GONE);
		if(PFStaticUITheme.loaderColors != null && PFStaticUITheme.loaderColors.length > 0){
			swipeRefreshLayout.setColorSchemeColors(PFStaticUITheme.getLoaderColors());
		}
		if(PFStaticUITheme.bodyTypeface != null){
			txtEmptyPlaceholder.setTypeface(PFStaticUITheme.bodyTypeface);
		}
		if(PFStaticUITheme.nativeFormCellDividerColor != null){
			divider.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellDividerColor));
		}
	}

	protected boolean showDivider(){
		// True when the maintenance theme background hex equals FFFFFF ignoring case, or the
		// navigation bar color is non-empty and equals FFFFFF. For example, a theme of "ffffff"
		// gives true, while a theme of "000000" with an empty bar color gives false.
		return pfFileService.getMaintenanceConfig().theme.getHexBGColorString().equalsIgnoreCase("FFFFFF") || (!TextUtils.isEmpty(PFStaticUITheme.navigationBarBgColor) && PFStaticUITheme.navigationBarBgColor.equalsIgnoreCase("FFFFFF"));
	}

	public void setupPullToReload(View fragmentView) {
		swipeRefreshLayout = (SwipeRefreshLayout)fragmentView.findViewById(R.id.swipe_refresh_Layout);
		// The pull gesture calls reload. The base reload only stops the spinner, and subclasses
		// override it to refresh their content.
		swipeRefreshLayout.setOnRefreshListener(this::reload);
	}

	/**
	 * Hook called once from onActivityCreated, after the presenter has its view and before it
	 * loads the bundle.
	 */
	protected void setupContentView(){

	}

	public void setSwipeRefreshLayoutEnable(boolean isEnable){
		swipeRefreshLayout.setEnabled(isEnable);
	}

	private boolean shouldShowOptionMenu(){
		return (PFStaticUITheme.hasNotificationBtn && getActivity() instanceof HomeActivity) || getArguments().getString("url").startsWith("http");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// A host that is not a BaseActivity gets the fragment's own home_menu. Either way
		// setupToolBar(false) then sets which items are visible.
		if(!(getActivity() instanceof BaseActivity)){
			prepareMenu(menu, inflater);
		}else{
			super.onCreateOptionsMenu(menu, inflater);
		}
		setupToolBar(false);
	}

	protected void prepareMenu(Menu menu, MenuInflater inflater){
		inflater.inflate(R.menu.home_menu, menu);
		MenuItem refreshIcon = menu.findItem(R.id.pf_action_reload);
		setupIconColorForMenuItem(refreshIcon);

	}

	protected void setupIconColorForAllMenuItems(Menu menu){
		for(int i = 0; i < menu.size(); i++){
			MenuItem item = menu.getItem(i);
			setupIconColorForMenuItem(item);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Under a BaseActivity the activity handles every item and its result is returned.
		// Otherwise reload is handled here and the superclass result is returned regardless.
		if(getActivity() instanceof BaseActivity){
			return getActivity().onOptionsItemSelected(item);
		}else {
			if (item.getItemId() == R.id.pf_action_reload) {
				reload();
			} else if (item.getItemId() == R.id.pf_action_notification) {

			}
			return super.onOptionsItemSelected(item);
		}
	}

	private void initialize(){
		getPresenter().setView(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The keys mirror the reads: SAVE_KEY_* in restoreImageChooserState, link data and the
		// whole bundle in onActivityCreated, and need_timer in initData. The content type uses the
		// same "content_type" key as getGeneralBundle, so loadBundle can read this bundle the same
		// way it reads the arguments.
		super.onSaveInstanceState(outState);
		outState.putString("extra_title", title);
		outState.putString(SAVE_KEY_IMAGE_CHOOSER, mFilePath);
		outState.putInt(SAVE_KEY_CHOOSER_TYPE, mChooserType);
		outState.putParcelable(SAVE_KEY_PROGRESS, mRequestInProgress);
		outState.putSerializable("content_type", getPresenter().getContentType());
		outState.putParcelable(SAVE_KEY_LINK_DATA, getPresenter().getCurrentConductFormLinkData());
		outState.putBoolean("need_timer", needTimer);
	}

	protected void restoreImageChooserState(@NonNull Bundle savedInstanceState) {
		String newPathString = savedInstanceState.getString(SAVE_KEY_IMAGE_CHOOSER);
		// The pending request is restored even when no path was saved, so it may be null.
		mRequestInProgress = savedInstanceState.getParcelable(SAVE_KEY_PROGRESS);

		// A non-null path means a chooser was launched before recreation, so only then is the
		// manager rebuilt with the saved type.
		if (newPathString != null) {
			mChooserType = savedInstanceState.getInt(SAVE_KEY_CHOOSER_TYPE);
			mImageChooserManager = reinitializeImageChooser(newPathString);
			mFilePath = newPathString;
		}
	}

	public void reload(){
		swipeRefreshLayout.setRefreshing(false);
	}

	private ImageChooserManager reinitializeImageChooser(String newFilePath) {
		// The listener is set again so results still reach this fragment, and reinitialize gets
		// the path the earlier chooser returned.
		ImageChooserManager manager = new ImageChooserManager(this, mChooserType, PUTTI_FORMS_IMAGE_DIR, true);
		manager.setImageChooserListener(this);
		manager.reinitialize(newFilePath);
		return manager;
	}

	private void reinitializeFileChooser() {
		mFileChooserManager = new FileChooserManager(this, PUTTI_FORMS_IMAGE_DIR);
		// Uses the mFilePath field, so the path must already be set; this runs only from
		// onActivityResult for request 500.
		mFileChooserManager.reinitialize(mFilePath);
	}


	/* File downLoader */
	@Override
	public void downLoadFile(final String urlString, final ContentType type) {
		// PDF gives "form.pdf", MSWORD gives "form.doc", and any other type gives "form" with no
		// extension.
		String tempFileName = "form";
		if(type == ContentType.PDF){
			tempFileName = tempFileName + ".pdf";
		}else if(type == ContentType.MSWORD){
			tempFileName = tempFileName + ".doc";
		}
		final String fileName = tempFileName;
		// With no activity the fragment is detached, and the download is not requested.
		if(getActivity()!= null){
			// The download starts only in onGranted. Denial does nothing, and the rationale case
			// shows an explanation dialog.
			PermissionHelper.getInstance().requestPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallBack() {
				@Override
				public void onGranted(String[] securedPermissions) {
					performDownloading(urlString, fileName, type);
				}

				@Override
				public void onDenied(String[] securedPermissions, int[] deniedAction) {

				}

				@Override
				public void onShouldShowRationale(String permissionNameArray) {
					UIUtils.showPermissionRationaleDialog(getContext(), getContext().getString(R.string.file_permission_rationale));
				}
			});
		}
	}

	private void performDownloading(String urlString, String fileName, ContentType type) {
		// FileUtils hands the downloaded file to the callback, which opens it with the same
		// content type.
		FileUtils.downloadFile(urlString, fileName, file -> {
			openFile(file, type);
		});
	}

	public void openFile(File file, ContentType type){
		if(getActivity()!= null) {
			// Every content type goes through openLocalPDF. When the host is a ModalActivity it
			// finishes after the viewer is launched.
			FileUtils.openLocalPDF(getActivity(), file, type);
			if(getActivity() instanceof ModalActivity){
				getActivity().finish();
			}
		}
	}

	/* End - File downLoader */

	/* Image Chooser - Capture */
	public void showImagePickerDialog(PFImageRequestPackage fileRequestInfo) {
		// The positive button starts the gallery chooser with code 291; the negative button goes
		// through takeImage with code 294.
		AlertDialog alertDialog = new AlertDialog.Builder(getContext())
			.setTitle("Select an input")
			.setPositiveButton("Choose image", (dialog, which) -> showImagePicker(291, fileRequestInfo))
			.setNegativeButton("Take Photo", (dialog, which) -> takeImage(fileRequestInfo))
			.create();
		alertDialog.show();
	}
	
	private void showImagePicker(int chooserType, PFImageRequestPackage imageRequestInfo) {

		// Type and request are stored before choose() so that onActivityResult and
		// onSaveInstanceState can use them. If choose() throws, the exception is printed and
		// mFilePath keeps its earlier value.
		mChooserType = chooserType;
		mImageChooserManager = new ImageChooserManager(this, chooserType, PUTTI_FORMS_IMAGE_DIR);
		mRequestInProgress = imageRequestInfo;
		mImageChooserManager.setImageChooserListener(this);
		try {
			mFilePath = mImageChooserManager.choose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			// 291: pick image, 294: take photo, 500: pick file
			if(requestCode == 291 || requestCode == 294){
				// A manager is rebuilt only when the field is null, as after recreation when no
				// path was restored.
				if(mImageChooserManager == null) {
					mImageChooserManager = reinitializeImageChooser(mFilePath);
				}
			}
			else if(requestCode == 500){
				if(mFileChooserManager == null){
					reinitializeFileChooser();
				}
			}
			// Relay the result to the presenter unless it comes back from the modal opened in openModal
			if(requestCode != BaseActivity.REQUEST_CODE_MODAL){
				getPresenter().receivedImagePickerResult(mRequestInProgress, mFilePath, intent);
			}
		}else{
			// Results other than RESULT_OK are only logged, and the presenter is not told about
			// them.
			MCLog.d(TAG, "Image picker failed");
		}
	}

	public void takeImage(PFImageRequestPackage imageRequestInfo){
		// Same flow as the gallery choice, with the camera request code.
		int type = 294;
		showImagePicker(type, imageRequestInfo);
	}

	@Override
	public void onError(String s) {
		// Chooser errors are only logged.
		MCLog.e("TelviVo", "ImageChooseError" + s);
	}

	/* End - Image Chooser - Capture */

	@Override
	public void onStart() {
		super.onStart();
		// Toolbars are shown before the presenter starts, each time the fragment becomes visible.
		showToolbars();
		getPresenter().start();
	}

	@Override
	public void onDestroy() {
		// The presenter is destroyed before this fragment stops receiving events.
		getPresenter().destroy();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/* View Interface */
	@Override
	public void showLoadingView() {
		// The spinner stays hidden while the empty placeholder is visible, so it never covers the
		// placeholder.
		if(emptyPlaceholder.getVisibility() != View.VISIBLE){
			mProgressView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showToolbars() {
		// The toolbar is expected to be non-null here; only footerView is checked.
		toolbar.setVisibility(View.VISIBLE);
		if(footerView != null){
			footerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideLoadingView() {
		mProgressView.setVisibility(View.GONE);
	}

	@Override
	public void restoreTitle() {
		setTitle(title);
	}

	/* END - View Interface */

	@Override
	public Context getContext() {
		// Returns the host activity, which is null when the fragment is detached; every getContext
		// call in this class gets that activity.
		return getActivity();
	}

	/* FIle Uploader */
	@Override
	public void startUploadingQueuedForms() {
		// Expects a FileUploadFragment as a child fragment at R.id.upload_fragment.
		FileUploadFragment uploadFragment = (FileUploadFragment) getChildFragmentManager().findFragmentById(R.id.upload_fragment);
		uploadFragment.startQueue();
	}

	@Override
	public FileUploadArrayAdapter getViewAdapter(){
		return null;
	}

	@Override
	public void setLoadingMessage(String loadingMessage) {
		mLoadingMessage = loadingMessage;
		// The message is always stored, but the progress title changes only for a non-empty
		// message; null or "" leaves the earlier title.
		if(mLoadingMessage != null && mLoadingMessage.length() > 0){
			mProgressView.setTitle(mLoadingMessage);
		}
	}

	@Override
	public void openModal(PFLinkData linkData) {
		// A BaseActivity host opens the modal itself. Other hosts start ModalActivity with
		// REQUEST_CODE_MODAL, which onActivityResult does not pass to the presenter. A
		// ModalActivity host then finishes, so the new modal takes its place instead of stacking
		// on it.
		if(getActivity() instanceof BaseActivity){
			((BaseActivity)getActivity()).openModalActivity(linkData);
		}else {
			Intent intent = ModalActivity.getCallingIntent(getActivity(), linkData);
			startActivityForResult(intent, BaseActivity.REQUEST_CODE_MODAL);
			if(getActivity() instanceof ModalActivity){
				getActivity().finish();
			}
		}
	}

	@Override
	public void dismissModalActivity(Boolean reloadPreviousActivity) {
		// The keyboard is closed first, while the view is still attached.
		MCUtils.closeSoftKeyboard(getView());
		if(getActivity() instanceof BaseActivity){
			((BaseActivity)getActivity()).dismissModalActivity(false);
		}else {
			Intent intent = new Intent();
			// The previous activity reads the "reloadWebViewFragment" extra from this RESULT_OK
			// intent.
			intent.putExtra("reloadWebViewFragment", reloadPreviousActivity);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	@Override
	public void setupToolBar(boolean isLeftBtnUpdated) {
		if(getActivity() instanceof BaseActivity){
			super.setupToolBar(isLeftBtnUpdated);
		}else{
			updateFragmentToolbar(isLeftBtnUpdated);
		}

		// Both lookups may return null when the menu lacks that item, so each use is checked.
		MenuItem reloadIcon = toolbar.getMenu().findItem(R.id.pf_action_reload);
		MenuItem notificationIcon = toolbar.getMenu().findItem(R.id.pf_action_notification);
		if (notificationIcon != null) {
			notificationIcon.setVisible(false); // Hidden unless the conditions below apply
		}
		// On the root screen of HomeActivity show the notification button with its badge, otherwise the reload button
		if (notificationIcon != null && PFStaticUITheme.hasNotificationBtn && getActivity() instanceof HomeActivity
			&& ((HomeActivity) getActivity()).getSupportFragmentManager().getBackStackEntryCount() == 0) {
			notificationIcon.setVisible(true);
			TextView txtBadge = (TextView)notificationIcon.getActionView().findViewById(R.id.txt_badge);
			// The badge shows the stored count; for example 3 shows "3", and 0 hides the badge.
			int messageCount = pfService.getNotificationCount(getActivity());
			txtBadge.setText(""+ messageCount);
			txtBadge.setVisibility(messageCount > 0 ? View.VISIBLE : View.GONE);
		} else if (reloadIcon != null) {
			// Whether the reload item is visible is decided by the presenter.
			reloadIcon.setVisible(getPresenter().hasReloadBtn());
		}
	}

	private void updateFragmentToolbar(boolean isLeftBtnUpdated) {
		setTitle(title);
		// The navigation button is set when the caller asks for it or the toolbar has none yet, so
		// the first setup always gets one.
		if(isLeftBtnUpdated || toolbar.getNavigationIcon() == null){
			setNavigationButton();
		}
	}

	////// Show phone/

	@Override
	public void showChat(PFChatInfo chatInfo) {
		// Casts the host to BaseActivity, so the host must be one.
		UIUtils.showContactDialog((BaseActivity)getActivity(), chatInfo, new ContactDialogView.ContactDialogListener() {
			@Override
			public void onPhoneCallClicked(String phoneNumber) {
				// The number passed in is not used; preparePhoneCall reads the phone and mobile
				// numbers from chatInfo and asks for no confirmation.
				preparePhoneCall(chatInfo, false);
			}

			@Override
			public void onMessageClicked(PFChatInfo chatInfo) {
				gotoChat(chatInfo);
			}
		});
	}

	public void preparePhoneCall(PFChatInfo chatInfo, boolean showConfirm) {
		// Joins first and last name with a space; first "A" and last "B" give "A B", and
		// String.format writes "null" for a missing part.
		String name = String.format("%s %s", chatInfo.getContact().getFirst_name(), chatInfo.getContact().getLast_name());
		super.preparePhoneCall(name, chatInfo.getContact().getPhone(), chatInfo.getContact().getMobile(), showConfirm);
	}

	private void gotoChat(PFChatInfo chatInfo){
		// Unread messages for this chat are subtracted from the stored message count before the
		// chat opens; 5 stored and 2 unread saves 3. The host must be a HomeActivity.
		pfService.saveMessageCount(getActivity(), pfService.getMessageCount(getActivity()) - chatInfo.getUnread_message(), true);
		((HomeActivity)getActivity()).gotoChat(chatInfo);
	}

	/**
	 * Static, so it is shared by all instances. Every registered instance receives the same event
	 * object, and only the first to see it increments the count.
	 */
	private static ResultEvent.OnNotificationReceiveEvent lastCountedNotificationEvent;

	public void onEvent(ResultEvent.OnNotificationReceiveEvent event){
		if(event != lastCountedNotificationEvent){
			lastCountedNotificationEvent = event;
			pfService.saveNotificationCount(getActivity(), pfService.getNotificationCount(getActivity()) + 1);
		}
        // Greenrobot EventBus delivers to methods named onEvent on objects registered in onCreate.
        // Each notification adds one to the stored count once and redraws the badge on instances with a view.
        if(getView() != null){
            setupToolBar(false);
        }
	}

	@Override
	public void setPFOpenAppConductFormRequestProcessed(){
		// Setting the action to "" marks the pending open-app request as handled.
		PFOpenAppRequest.getInstance().setAction("");
	}

	@Override
	public void setDescriptionText(String descriptionText) {

	}

	@Override
	public RecyclerView getRecyclerView(){
		return null;
	}

	@Override
	public void onImageChosen(ChosenImage chosenImage) {

	}

	@Override
	public void showAlert(String alert) {
		UIUtils.showConfirmDialog(getContext(), alert, null);
	}

	@Override
	public void showEmptyPlaceholder(int res, int resTxt){
		hasShowEmptyView = true;
		emptyPlaceholder.setVisibility(View.VISIBLE);
		ivEmptyPlaceholder.setImageDrawable(getContext().getResources().getDrawable(res));
		// Any text except the pending-list description is set as plain text and the loader is
		// hidden. For that description the loader is left as it is.
		if(!(resTxt == R.string.empty_pending_list_description)){
			txtEmptyPlaceholder.setText(getContext().getResources().getString(resTxt));
			hideLoadingView();
		}
		else{
			if(PFOptions.getInstance(getContext().getApplicationContext()).hasOpenCompleteFormsApp){
				// Make the word "conducting" a link to the forms menu
				txtEmptyPlaceholder.setMovementMethod(LinkMovementMethod.getInstance());
				String str = getContext().getResources().getString(resTxt);
				SpannableString ss = new SpannableString(str);

				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View textView) {
						// A click acts only under HomeActivity: it redirects to the "forms" menu
						// item and applies the delayed fragment replacement at once.
						if(getActivity() instanceof HomeActivity){
							((HomeActivity) getActivity()).onEvent(new ResultEvent.RedirectToMenuItemEvent("forms"));
							((HomeActivity) getActivity()).replaceDelayedReplaceFragmentImmediately();
						}
					}
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						// Underline and clickable_text_color make the span look like a link.
						ds.setUnderlineText(true);
						ds.setColor(getContext().getResources().getColor(R.color.clickable_text_color));
					}
				};
				// The span starts where "conducting" begins and covers its 10 characters; if the
				// word starts at index 20, the span covers 20 up to 30, exclusive.
				ss.setSpan(clickableSpan, str.indexOf("conducting"), str.indexOf("conducting") + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				txtEmptyPlaceholder.setText(ss);
			}else {
				txtEmptyPlaceholder.setText(getContext().getResources().getString(resTxt));
			}
		}
	}

	@Override
	public void hideEmptyPlaceholder(){
		hasShowEmptyView = false;
		emptyPlaceholder.setVisibility(View.GONE);
	}

	@Override
	public void didSignUp() {
		// Acts only under ModalActivity: it returns result code 2017 with the
		// "key_action_restart_app" extra to the caller, then finishes.
		if(getActivity() instanceof ModalActivity){
			PFOpenAppRequest.getInstance().setActionBackToAppAction(false);
			Intent returnIntent = new Intent();
			returnIntent.putExtra("key_action", "key_action_restart_app");
			getActivity().setResult(2017, returnIntent);
			getActivity().finish();
		}
	}

	/**
	 * The call sites here treat the result as one presenter for the whole lifecycle: it gets its
	 * view, loads the bundle, starts, saves state and is destroyed.
	 */
	protected abstract BaseSubmissionPresenter getPresenter();

}
