/*
 * Runs the startup screen, which shows one of four states: a loading splash, a passcode form for
 * private mode, an error with a reload button, or an account-expired message with an email button.
 * Other code picks the state by sending local broadcasts, which are received only while the
 * fragment is started. The fragment answers with its own "private_mode_success" and
 * "error_view_reload_click" broadcasts, each carrying the rid. The passcode is Md5-hashed and sent
 * through an AppInitiatorService. mViewType keeps LOADING or PRIVATE across recreation so
 * onActivityCreated can rebuild that view, and phones show the form over a blurred background
 * cached per app version.
 */
package com.belvinor.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.app_initiator.AppInitiatorService;
import com.belvinor.API.network.app_initiator.RetrofitAppInitiatorService;
import com.belvinor.API.network.app_initiator.response.AppInitiatorResponse;
import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileLoader;
import com.belvinor.error.PuttiException;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.Blur;
import com.belvinor.util.Md5;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

import belrinix.utils.MCLog;

public class AppInitiatorFragment extends Fragment {

    public static final String LOGID = AppInitiatorFragment.class.getSimpleName();

    /**
     * Prefix of the cached blurred image file; the app version is appended to it, and every cache
     * file starting with it is deleted before a new image is written, so images from earlier
     * versions do not pile up.
     */
    private static final String BLURRED_IMG_NAME = "blurred_background_image";

    /**
     * The only states saved across recreation; the error and account-expired views have no entry
     * here.
     */
    private enum ViewType {
        PRIVATE, LOADING
    }

    // Request Manager
    private AppInitiatorService mAppInitiatorRequests;

    /**
     * Set by setupLoadingView and setupPrivateModeView, written under "view_type" in
     * onSaveInstanceState and read back in onActivityCreated.
     */
    private ViewType mViewType;

    /**
     * Created on the first showProgressDialog call and reused after that; both request callbacks
     * dismiss it.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MCLog.e(LOGID, "onCreate()");

        // The service is created before any view exists, so it is ready by the time the passcode
        // button can be pressed.
        initManagers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate( R.layout.fragment_app_initiator, container, false );

        // Tablet styling runs on every inflation, restored or not, because each inflation gives
        // fresh views with default colours.
        setupTabletSplashView(view);

        // Only a fresh start shows loading here; on restore, onActivityCreated picks the view from
        // the saved state.
        if (savedInstanceState == null) {
            setupLoadingView(view);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("view_type", mViewType);

        super.onSaveInstanceState(outState);
    }

    private void initManagers() {
        mAppInitiatorRequests = new RetrofitAppInitiatorService();
    }

    private void setupTabletSplashView(View view) {
        // Only tablets are styled here: header colour behind the splash, a rounded icon, a
        // transparent loading view and no loading text.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            view.findViewById(R.id.background_splash_tablet_view).setBackgroundColor(GlobalVariables.getInstance().getHeaderBGColor());

            final DisplayImageOptions.Builder optionBuilder  = new DisplayImageOptions.Builder();
            optionBuilder.showImageOnLoading(R.drawable.ic_blank_img)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(20));

            final ImageView splashIcon = (ImageView) view.findViewById(R.id.splash_icon);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.tablet_splash_icon, splashIcon, optionBuilder.build());

            view.findViewById(R.id.loading_view).setBackgroundColor(getResources().getColor(R.color.transparent));
            view.findViewById(R.id.loading_text).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppClient.setRecreatedActivity(getActivity());

        // Phones are locked to portrait; tablets keep any orientation.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (savedInstanceState != null) {
            mViewType = (ViewType) savedInstanceState.getSerializable("view_type");

            // The rid for private mode comes from GlobalVariables, because the broadcast that
            // first carried it is not available after recreation.
            switch (mViewType) {
                case LOADING:
                    setupLoadingView(getView());
                    break;
                case PRIVATE:
                    setupPrivateModeView(GlobalVariables.getInstance().getRestaurantId());
                    break;
            }
        }
    }

    /**
     * Hides the private and error panels; the phone uses loading_background, while the tablet uses
     * the header-coloured splash view instead.
     */
    private void setupLoadingView(View v) {
        mViewType = ViewType.LOADING;
        UIUtils.setVisible(v.findViewById(R.id.private_view), false);
        UIUtils.setVisible(v.findViewById(R.id.error_view), false);
        UIUtils.setVisible(v.findViewById(R.id.loading_view), true);

        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        UIUtils.setVisible(v.findViewById(R.id.loading_background), !isTablet);
        UIUtils.setVisible(v.findViewById(R.id.background_splash_tablet_view), isTablet);
        UIUtils.setVisible(v.findViewById(R.id.loading_splash_view), true);
    }

    /**
     * Hides login and reload and leaves mViewType unchanged; the email button opens an email view
     * addressed to adminEmailId with every other field empty.
     */
    private void setupAccountExpireView(final String adminEmailId, String errorMessage) {
        final View v = getView();
        UIUtils.setVisible(v.findViewById(R.id.private_view), false);
        UIUtils.setVisible(v.findViewById(R.id.loading_view), false);
        UIUtils.setVisible(v.findViewById(R.id.btn_login), false);
        UIUtils.setVisible(v.findViewById(R.id.btn_reload), false);

        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        UIUtils.setVisible(v.findViewById(R.id.loading_background), !isTablet);
        UIUtils.setVisible(v.findViewById(R.id.background_splash_tablet_view), isTablet);
        UIUtils.setVisible(v.findViewById(R.id.loading_splash_view), true);
        UIUtils.setVisible(v.findViewById(R.id.error_view), true);

        ((TextView)v.findViewById(R.id.error_message)).setText(errorMessage);

        final MCIconButton btnAdminEmail = (MCIconButton) v.findViewById(R.id.btn_email);
        UIUtils.setVisible(btnAdminEmail, true);
        btnAdminEmail.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                final ShareUtils shareUtils = new ShareUtils(getActivity() );
                shareUtils.openEmailView( adminEmailId, "", "", "", "");
            }
        });
    }

    /**
     * The login button shows only when isNormalApp is false; the reload button is always shown and
     * its listener is set again on each call.
     */
    private void setupErrorView(String errorMessage, boolean isNormalApp, final String rid) {
        final View v = getView();
        UIUtils.setVisible(v.findViewById(R.id.private_view), false);
        UIUtils.setVisible(v.findViewById(R.id.loading_view), false);
        UIUtils.setVisible(v.findViewById(R.id.btn_login), !isNormalApp);

        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        UIUtils.setVisible(v.findViewById(R.id.loading_background), !isTablet);
        UIUtils.setVisible(v.findViewById(R.id.background_splash_tablet_view), isTablet);
        UIUtils.setVisible(v.findViewById(R.id.loading_splash_view), true);
        UIUtils.setVisible(v.findViewById(R.id.error_view), true);

        ((TextView)v.findViewById(R.id.error_message)).setText(errorMessage);

        final MCIconButton btnReload = (MCIconButton) v.findViewById(R.id.btn_reload);
        UIUtils.setVisible(btnReload, true);
        btnReload.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // The reload broadcast goes out first, then the screen returns to loading without
                // waiting for any reply.
                notifyErrorViewReloadClick(rid);
                setupLoadingView(getView());
            }
        });
    }

    /**
     * On phones the blurred overlay covers the screen and the splash is hidden; on tablets the
     * overlay is hidden and the splash stays visible behind the form.
     */
    private void setupPrivateModeView(final String rid) {
        mViewType = ViewType.PRIVATE;
        final View v = getView();

        if (!getResources().getBoolean(R.bool.is_tablet)) {
            createAndSetBlurBackground();
            UIUtils.setVisible(v.findViewById(R.id.pass_overlay_image), true);
            UIUtils.setVisible(v.findViewById(R.id.private_view), true);
            UIUtils.setVisible(v.findViewById(R.id.loading_splash_view), false);
        } else {
            UIUtils.setVisible(v.findViewById(R.id.pass_overlay_image), false);
            UIUtils.setVisible(v.findViewById(R.id.private_view), true);
            UIUtils.setVisible(v.findViewById(R.id.loading_splash_view), true);
        }

        final EditText passcodeET = (EditText) v.findViewById(R.id.passcode_field);

        final MCIconButton enterBtn = (MCIconButton) v.findViewById(R.id.btn_passcode_enter);
        // Enter starts disabled and the watcher toggles it on every edit, so an empty field,
        // including one cleared after typing, cannot be submitted.
        enterBtn.setEnabled( false );
        enterBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The keyboard is closed before the request, using the clicked button's context.
                UIUtils.closeSoftKeyboard(v.getContext(), passcodeET);
                performPrivateModeRequest(passcodeET, rid);
            }
        });

        passcodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enterBtn.setEnabled( s.length() > 0 );
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void performPrivateModeRequest(EditText passcodeET, final String rid) {
        // Only the Md5 hash of the field text is sent. A reply with status "1" hands off to
        // notifyPrivateModeSuccess; any other status, or a failure, only dismisses the dialog and
        // leaves the form in place for another try.
        mAppInitiatorRequests.privateModeRequest(rid, Md5.md5(UIUtils.getText(passcodeET)), new Callback<AppInitiatorResponse>() {
            @Override
            public void onSuccess(AppInitiatorResponse appInitiatorResponse) {
                dismissProgressDialog();
                if (appInitiatorResponse.getStatus().equals("1")) {
                    notifyPrivateModeSuccess(rid);
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                dismissProgressDialog();
            }
        });
    }

    private BroadcastReceiver mShowPrivateViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MCLog.e("mShowPrivateViewReceiver");

            // The rid arrives under "key_rid", the same key this fragment uses in its outgoing
            // broadcasts.
            final String rid = intent.getStringExtra("key_rid");
            setupPrivateModeView(rid);
        }
    };

    private BroadcastReceiver mShowAccountExpireViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MCLog.e("mShowAccountExpireViewReceiver");

            final String adminEmailId = intent.getStringExtra("key_admin_email_id");
            final String errorMessage = intent.getStringExtra("key_error_message");

            setupAccountExpireView(adminEmailId, errorMessage);
        }
    };

    private BroadcastReceiver mShowErrorViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MCLog.e("mShowErrorViewReceiver");

            final String errorMessage = intent.getStringExtra("key_error_message");
            // A missing "key_is_normal_app" extra counts as false, which shows the login button.
            final boolean isNormalApp = intent.getBooleanExtra("key_is_normal_app", false);
            final String rid = intent.getStringExtra("key_rid");

            setupErrorView(errorMessage, isNormalApp, rid);
        }
    };

    private void registerLocalBroadcastReceivers() {
        // The receivers are registered in onStart and removed in onStop. Broadcasts sent after
        // onStop do not reach this fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mShowPrivateViewReceiver,
                new IntentFilter("show_private_view"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mShowErrorViewReceiver,
                new IntentFilter("show_error_view"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mShowAccountExpireViewReceiver,
                new IntentFilter("show_account_expire_view"));
    }

    private void unregisterLocalBroadcastReceivers() {
        // Unregistration mirrors the three registrations; the order does not matter to
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mShowPrivateViewReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mShowAccountExpireViewReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mShowErrorViewReceiver);
    }

    private void notifyPrivateModeSuccess(String rid) {
        // The splash is shown before the success broadcast, so the screen already shows the splash
        // while listeners continue startup.
        setupLoadingView(getView());

        Intent intent = new Intent("private_mode_success");
        intent.putExtra("key_rid", rid);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void notifyErrorViewReloadClick(String rid) {
        Intent intent = new Intent("error_view_reload_click");
        intent.putExtra("key_rid", rid);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void createAndSetBlurBackground() {
        // The name joins the prefix and current app version with an underscore, so an update
        // creates a new file name and skips the stale cache.
        final String imageFileName = String.format("%s_%s", BLURRED_IMG_NAME, ALCUtils.getCurrentApplicationVersion());
        final File blurredImage = new File(getActivity().getCacheDir(), imageFileName);
        if (!blurredImage.exists()) {
            // Decoding, blurring and writing run off the UI thread. Only the ImageView update is
            // posted back to it. The activity is taken now, as the user may leave the screen while
            // the thread runs.
            final Activity activity = getActivity();
            new Thread(new Runnable() {
                public void run() {
                    final File[] filesList = activity.getCacheDir().listFiles();
                    // Only plain files with the blur prefix are removed; other cache entries and
                    // directories are left alone.
                    for(File oldFile : filesList) {
                        if(oldFile.isFile()) {
                            if(oldFile.getName().startsWith(BLURRED_IMG_NAME)) {
                                oldFile.delete();
                            }
                        }
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 decodes at half width and half height, a quarter of the
                    // pixels; a 1080x1920 drawable becomes 540x960 before blurring.
                    options.inSampleSize = 2;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap image = BitmapFactory.decodeResource(activity.getResources(), R.drawable.background_splash, options);
                    Bitmap newImg = Blur.fastblur(activity, image, 25, 180);
                    // The blurred bitmap is written to disk before the UI update is posted,
                    // because updateBlurBackground reads it back from the file path.
                    FileLoader.storeImage(newImg, blurredImage);

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // A screen left meanwhile shows nothing; the file is kept for later.
                            if (getView() == null) return;
                            updateBlurBackground(blurredImage.getAbsolutePath());
                        }
                    });
                }
            }).start();
        } else {
            // A cached file skips the thread; decoding and scaling then run directly on the UI
            // thread.
            updateBlurBackground(blurredImage.getAbsolutePath());
        }
    }

    private void updateBlurBackground(String imageFilePath) {
        DisplayMetrics displayResolution = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayResolution);
        final int screenWidth = displayResolution.widthPixels;

        final Bitmap bmpBlurred = BitmapFactory.decodeFile(imageFilePath);
        // Scales to screen width while keeping the aspect ratio: height = originalHeight *
        // screenWidth / originalWidth, computed in float and truncated, so 540x960 on a
        // 1080-pixel-wide screen becomes 1080x1920.
        final Bitmap newBmpBlurredImg = Bitmap.createScaledBitmap(bmpBlurred, screenWidth, (int)((float)bmpBlurred.getHeight() * screenWidth / bmpBlurred.getWidth()), false);

        ((ImageView) getView().findViewById(R.id.pass_overlay_image)).setImageBitmap(newBmpBlurredImg);
    }

    private void showProgressDialog(final String message) {
        // The dialog is indeterminate and cannot be cancelled by the user; it is built once, and
        // later calls only change the message and show it if hidden.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // The null check covers the case where showProgressDialog was never called.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration here pairs with the unregistration in onStop, so each start adds the three
        // receivers exactly once.
        registerLocalBroadcastReceivers();
    }

    @Override
    public void onResume() {
        super.onResume();

        MCLog.e(LOGID, "onResume()");
    }

    @Override
    public void onStop() {
        // Unregistering runs before super.onStop, while getActivity still returns the host used
        // for registration.
        unregisterLocalBroadcastReceivers();

        super.onStop();

        MCLog.e(LOGID, "onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MCLog.e(LOGID, "onDestroy()");
    }
}
