package com.telvivo.sdk.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.PFClient;
import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.HasComponent;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.internal.di.components.AppComponent;
import com.telvivo.sdk.android.internal.di.components.DaggerActivityComponent;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule;
import com.telvivo.sdk.android.model.PFGlobalValue;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.service.BackgroundSubmissionService;
import com.telvivo.sdk.android.service.PFContactsSynchroniseService;
import com.telvivo.sdk.android.util.PermissionUtils.PermissionHelper;
import com.telvivo.sdk.android.view.fragment.BaseWebViewFragment;
import com.telvivo.sdk.android.view.fragment.LoginFragment;
import com.telvivo.sdk.android.view.fragment.SubmissionFragment;
import com.telvivo.sdk.android.view.fragment.WebLoginFragment;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * Base of the SDK activities. The subclass sets its layout, finds mToolbar, mTitleView and
 * mFooterView, injects itself through getApplicationComponent() and then calls
 * initializeInjector() and setupToolbar(). Fragments go into R.id.container and get their
 * dependencies from getComponent(). The activity also answers the SDK's app-wide events: it
 * shows the login screen, starts and stops the background services and re-opens a restarted form.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements HasComponent<ActivityComponent>, PFLinkData.NavigationCallbacks {

    public static final int REQUEST_CODE_MODAL = 2015;

    @Inject
    protected PFOptions pfOptions;

    @Inject
    protected PFService pfService;

    @Inject
    protected PFFileService pfFileService;

    protected Toolbar mToolbar;
    protected TextView mTitleView;
    protected View mFooterView;

    protected PFSpiceManager mSpiceManager = new PFSpiceManager();

    /**
     * True between onPause and onResume. Screens are only opened by an activity the user sees.
     */
    private boolean mIsPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mSpiceManager.isStarted()) {
            mSpiceManager.start(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }
        super.onDestroy();
    }

    protected AppComponent getApplicationComponent() {
        return PFClient.sharedClient().getAppComponent();
    }

    /**
     * Nothing to build here: getComponent() builds each screen's graph over the views found by
     * then.
     */
    protected void initializeInjector() {
    }

    /**
     * Builds a graph for each screen, so each screen has its own spice manager, which its presenter
     * stops when the screen goes; mSpiceManager serves the activity's own requests.
     */
    @Override
    public ActivityComponent getComponent() {
        return DaggerActivityComponent.builder()
                .appComponent(getApplicationComponent())
                .activityModule(new ActivityModule(new PFSpiceManager(), mToolbar, mTitleView, mFooterView, this))
                .build();
    }

    /**
     * Reads an open request from another app out of the launch intent (action, site, user, form,
     * package to go back to and global values) into PFOpenAppRequest.
     */
    protected void checkIsOpenFromOtherApp() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra(PFOpenAppRequest.KEY_ACTION);
        if (TextUtils.isEmpty(action)) {
            return;
        }

        PFOpenAppRequest request = PFOpenAppRequest.getInstance();
        request.setBackAppPackage(intent.getStringExtra(PFOpenAppRequest.KEY_BACK_APP_PACKAGE));
        request.setSiteId(intent.getStringExtra(PFOpenAppRequest.KEY_SITE_ID));
        request.setUserId(intent.getStringExtra(PFOpenAppRequest.KEY_USERNAME));
        request.setFormId(intent.getStringExtra(PFOpenAppRequest.KEY_FORM_ID));
        request.setAction(action);

        Serializable globalValues = intent.getSerializableExtra(PFOpenAppRequest.KEY_GLOBAL_VALUES);
        if (globalValues instanceof HashMap) {
            PFGlobalValue.GLOBAL_VALUES = (HashMap<String, String>) globalValues;
        }
    }

    public String getApplicationName() {
        return getApplicationInfo().loadLabel(getPackageManager()).toString();
    }

    //================ Toolbar ====================//

    protected void setupToolbar() {
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null) {
                // The title is shown in mTitleView when the layout has one.
                getSupportActionBar().setDisplayShowTitleEnabled(mTitleView == null);
            }
        }
    }

    /**
     * Colours the toolbar and its title from PFStaticUITheme, or else from the maintenance theme.
     */
    protected void setToolbarTheme() {
        if (mToolbar == null) {
            return;
        }
        boolean hasTheme = pfService != null && pfService.getTheme() != null;

        if (!TextUtils.isEmpty(PFStaticUITheme.navigationBarBgColor) || hasTheme) {
            int backgroundColor = !TextUtils.isEmpty(PFStaticUITheme.navigationBarBgColor)
                    ? MCUtils.hexToIntColor(PFStaticUITheme.navigationBarBgColor)
                    : pfService.getTheme().getBackgroundColor();
            mToolbar.setBackgroundColor(backgroundColor);
        }

        if (!TextUtils.isEmpty(PFStaticUITheme.navigationBarTitleColor) || hasTheme) {
            int fontColor = !TextUtils.isEmpty(PFStaticUITheme.navigationBarTitleColor)
                    ? MCUtils.hexToIntColor(PFStaticUITheme.navigationBarTitleColor)
                    : pfService.getTheme().getFontColor();
            if (mTitleView != null) {
                mTitleView.setTextColor(fontColor);
            } else {
                mToolbar.setTitleTextColor(fontColor);
            }
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        setHeaderTitle(title);
    }

    @Override
    public void setHeaderTitle(CharSequence title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void onNavigationButtonClicked() {
        onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first, because fragments call this again when they build their menu.
        menu.clear();
        getMenuInflater().inflate(R.menu.home_menu, menu);
        // The notification item shows an action view (icon and badge), which takes the clicks.
        MenuItem notification = menu.findItem(R.id.pf_action_notification);
        notification.getActionView().setOnClickListener(v -> onOptionsItemSelected(notification));
        return true;
    }

    /**
     * Reload reloads the shown screen; notification opens the notifications page. Other items go
     * on to the fragments.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.pf_action_reload) {
            Fragment fragment = getActiveFragment();
            if (fragment instanceof SubmissionFragment) {
                ((SubmissionFragment) fragment).reload();
                return true;
            }
        } else if (item.getItemId() == R.id.pf_action_notification) {
            PFLinkData linkData = new PFLinkData();
            linkData.setUrl(pfService.getNotificationUrl());
            linkData.setStrContentType("notification");
            push(linkData, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //================ Fragments ====================//

    public Fragment getActiveFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Animation type 0 is none, 1 slides in from the right.
     */
    private void setAnimation(FragmentTransaction transaction, int animationType) {
        if (animationType == 1) {
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    /**
     * Puts the fragment over the current one in R.id.container.
     */
    public void addFragment(Fragment fragment, int animationType, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        setAnimation(transaction, animationType);
        transaction.add(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Events may ask for a screen while the activity is stopped behind a modal.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Replaces the fragments in R.id.container with this one.
     */
    public void replaceFragment(Fragment fragment, int animationType) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        setAnimation(transaction, animationType);
        transaction.replace(R.id.container, fragment);
        transaction.commitAllowingStateLoss();
    }

    //================ PFLinkData.NavigationCallbacks ====================//

    @Override
    public void load(PFLinkData linkData) {
        replaceFragment(BaseWebViewFragment.newInstance(linkData), 0);
    }

    /**
     * Shows the link over the current screen; back returns to it.
     */
    @Override
    public void push(PFLinkData linkData, boolean loadFirst) {
        addFragment(BaseWebViewFragment.newInstance(linkData), 1, true);
    }

    @Override
    public void pop(PFLinkData linkData) {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Opens the link in a ModalActivity. A modal that opens another modal is replaced by it.
     */
    @Override
    public void openModalActivity(PFLinkData linkData) {
        Intent intent = ModalActivity.getCallingIntent(this, linkData);
        startActivityForResult(intent, REQUEST_CODE_MODAL);
        if (this instanceof ModalActivity) {
            finish();
        }
    }

    /**
     * Closes this activity when it is a modal; other activities stay.
     */
    @Override
    public void dismissModalActivity(boolean animated) {
        if (this instanceof ModalActivity) {
            setResult(RESULT_OK);
            finish();
        }
    }

    //================ EventBus subscribers ====================//

    /**
     * Shows the login screen over the current one: the web login when the site has one, else the
     * native login. The screen removes itself after a login.
     */
    public void onEventMainThread(ResultEvent.AttachLoginEvent event) {
        if (mIsPaused || isFinishing()) {
            return;
        }
        Fragment activeFragment = getActiveFragment();
        if (activeFragment instanceof LoginFragment || activeFragment instanceof WebLoginFragment) {
            return;
        }

        String webLoginURL = pfService.getWebLoginURL();
        Fragment loginFragment = webLoginURL != null
                ? WebLoginFragment.newInstance(webLoginURL, event.getFromConduct(), event.getFromPending())
                : LoginFragment.newInstance(event.getFromConduct(), event.getFromPending());
        addFragment(loginFragment, 0, false);
    }

    public void onEventMainThread(ResultEvent.StartBackgroundSubmissionService event) {
        BackgroundSubmissionService.startService(getApplicationContext());
    }

    public void onEventMainThread(ResultEvent.StopBackgroundSubmissionService event) {
        BackgroundSubmissionService.stopService(getApplicationContext(), event.isFromLogout());
    }

    /**
     * Copies the forms users into the phone book when the app enables it, once the contacts
     * permissions are granted.
     */
    public void onEventMainThread(ResultEvent.StartContactsSynchroniseService event) {
        if (mIsPaused || isFinishing() || pfOptions == null || !pfOptions.enableContactSynchronise) {
            return;
        }
        PermissionHelper.getInstance().requestPermission(this, android.Manifest.permission.WRITE_CONTACTS, new PermissionHelper.PermissionCallBack() {
            @Override
            public void onGranted(String[] permissions) {
                PermissionHelper.getInstance().requestPermission(BaseActivity.this, android.Manifest.permission.READ_CONTACTS, new PermissionHelper.PermissionCallBack() {
                    @Override
                    public void onGranted(String[] permissions) {
                        PFContactsSynchroniseService.startService(getApplicationContext());
                    }

                    @Override
                    public void onDenied(String[] permissions, int[] grantResults) {
                    }

                    @Override
                    public void onShouldShowRationale(String permission) {
                    }
                });
            }

            @Override
            public void onDenied(String[] permissions, int[] grantResults) {
            }

            @Override
            public void onShouldShowRationale(String permission) {
            }
        });
    }

    public void onEventMainThread(ResultEvent.OnThemeChangedEvent event) {
        setToolbarTheme();
    }

    /**
     * Conducts the submitted form again in a new modal. The first activity that is not closing
     * takes the form, so it is opened once.
     */
    public void onEventMainThread(ResultEvent.OnRestartFormEvent event) {
        if (isFinishing() || event.getLinkData() == null) {
            return;
        }
        PFLinkData linkData = event.getLinkData();
        event.clearLinkData();
        openModalActivity(linkData);
    }
}
