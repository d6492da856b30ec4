/*
 * Base for SDK fragments, sharing toolbar, title, rotation and theme handling plus helpers for
 * calls, SMS and email. In onActivityCreated it injects dependencies from the host activity's
 * component, or from a newly built one, then restores toolbar and title-view ids and the title
 * from arguments on first creation or from saved state afterwards. onSaveInstanceState writes
 * those same keys back. onResume sets the themed navigation icon and may lock orientation, and
 * onPause restores the orientation captured on the first resume; subclasses steer this through
 * hooks such as allowRotate, shouldUpdateToolbar and shouldRetainInstance.
 */
package com.telvivo.sdk.android.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.PFClient;
import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.dateProvider.PFMenuProvider;
import com.telvivo.sdk.android.internal.di.HasComponent;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.internal.di.components.DaggerActivityComponent;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule;
import com.telvivo.sdk.android.model.maintenance.GetMenusResponse;
import com.telvivo.sdk.android.model.maintenance.PFMenu;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.model.maintenance.PFSubmenu;
import com.telvivo.sdk.android.util.PermissionUtils.PermissionHelper;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.activity.BaseActivity;
import com.telvivo.sdk.android.view.activity.HomeActivity;
import com.telvivo.sdk.android.view.activity.ModalActivity;
import com.telvivo.sdk.android.view.widget.SingleToast;

import java.util.Locale;

import javax.inject.Inject;

public abstract class BaseFragment extends Fragment {

    private static final String KEY_ORIGINAL_ROTATION_SETTING = "key_originalRotationSetting";
    /**
     * Sentinel meaning no orientation has been captured yet, so onResume knows to record one and
     * onPause knows to leave the activity alone.
     */
    private static final int ORIGINAL_ROTATION_UNDEFINED = -999;
    protected static final String KEY_TOOLBAR_ID = "key_toolbarID";
    protected static final String KEY_TITLE_VIEW_ID = "key_titleViewID";

    protected String title;
    /**
     * Requested orientation the activity had before this fragment first locked it; it is saved
     * across recreation so a recreated fragment restores the first value, not one it locked
     * itself.
     */
    protected int originalRotationSetting = ORIGINAL_ROTATION_UNDEFINED;
    /**
     * Layout ids of a toolbar and title view in the host activity, read from arguments or saved
     * state; 0 means none was given.
     */
    protected int toolbarRes = 0;
    protected int titleViewRes = 0;

    /**
     * Injected views may be null and can be replaced by the id lookups in loadDataFromBundle,
     * which runs after injection.
     */
    @Inject
    @Nullable
    View footerView;

    @Inject
    @Nullable
    public Toolbar toolbar;

    @Inject
    @Nullable
    public TextView titleView;

    @Inject
    public PFService pfService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldRetainInstance()) {
            setRetainInstance(true);
        }

        baseInit(savedInstanceState);
    }

    private void baseInit(@Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            originalRotationSetting = savedInstanceState.getInt(KEY_ORIGINAL_ROTATION_SETTING, ORIGINAL_ROTATION_UNDEFINED);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection happens before loadDataFromBundle, so ids read there can override the injected
        // toolbar and title view.
        inject(getComponent(ActivityComponent.class));

        // First creation reads the caller's arguments; a recreation reads the state written by
        // onSaveInstanceState, which uses the same keys.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                loadDataFromBundle(getArguments());
            }
        } else {
            loadDataFromBundle(savedInstanceState);
        }
    }

    /***
     * This is exectued after onActivityCreated.
     * It is safe to call most of methods of Activity here
     */
    @Override
    public void onResume() {
        super.onResume();

        setNavigationButton();

        if (getActivity() != null) {
            // Captured only once, so a later resume, after this fragment has locked orientation,
            // doesn't record the locked value as the original.
            if (originalRotationSetting == ORIGINAL_ROTATION_UNDEFINED) {
                originalRotationSetting = getActivity().getRequestedOrientation();
            }
            // Locks to the current orientation: landscape stays landscape but may flip by sensor,
            // and anything else is forced to portrait.
            if (!allowRotate()) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the lock on pause so the next screen gets the orientation the activity had before
        // this fragment.
        if (getActivity() != null && originalRotationSetting != ORIGINAL_ROTATION_UNDEFINED) {
            getActivity().setRequestedOrientation(originalRotationSetting);
        }
    }

    protected boolean allowRotate() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With a BaseActivity host the activity builds the menu, so the fragment shares its
        // toolbar items; the inflater is not used on that path.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).onCreateOptionsMenu(menu);
        } else {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    protected abstract void inject(ActivityComponent activityComponent);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_ORIGINAL_ROTATION_SETTING, originalRotationSetting);

        outState.putInt(KEY_TOOLBAR_ID, toolbarRes);
        outState.putInt(KEY_TITLE_VIEW_ID, titleViewRes);
        // Same "extra_title" key that loadDataFromBundle reads, so the title survives recreation.
        outState.putString("extra_title", title);
    }

    /**
     * Casts the host's component when the host implements HasComponent; otherwise builds a
     * standalone ActivityComponent from the shared app component and a module holding a new
     * PFSpiceManager. Class.cast throws ClassCastException if the component is not of the
     * requested type.
     */
    protected <C> C getComponent(Class<C> componentType) {
        C component;
        if (getActivity() instanceof HasComponent) {
            component = componentType.cast(((HasComponent) getActivity()).getComponent());
        } else {
            ActivityModule activityModule = new ActivityModule(new PFSpiceManager(), null, null, null, getContext());
            component = componentType.cast(
                    DaggerActivityComponent.builder()
                            .appComponent(PFClient.sharedClient().getAppComponent())
                            .activityModule(activityModule)
                            .build());
        }
        return component;
    }

    private void loadDataFromBundle(Bundle bundle) {
        // Missing keys read as 0, which the init methods treat as no id given.
        toolbarRes = bundle.getInt(KEY_TOOLBAR_ID, 0);

        if (shouldUpdateToolbar()) {
            initToolbarIfNeed();
        }

        titleViewRes = bundle.getInt(KEY_TITLE_VIEW_ID, 0);
        initTitleViewIfNeed();

        title = bundle.getString("extra_title");
        // An empty or missing title falls back to the app name.
        if (TextUtils.isEmpty(title)) {
            title = getContext().getResources().getString(R.string.app_name);
        }
    }


    protected void initTitleViewIfNeed() {
        if (titleViewRes != 0) {
            titleView = (TextView) getActivity().findViewById(titleViewRes);
        }
    }

    /**
     * After the id lookup, a still-null toolbar falls back to the activity's fragment_toolbar,
     * which is made visible and the options menu rebuilt. Whichever toolbar results becomes the
     * support action bar, so the host must be an AppCompatActivity.
     */
    protected void initToolbarIfNeed() {
        if (toolbarRes != 0) {
            toolbar = (Toolbar) getActivity().findViewById(toolbarRes);
        }

        if (toolbar == null) {
            toolbar = (Toolbar) getActivity().findViewById(R.id.fragment_toolbar);
            if (toolbar != null) {
                getActivity().invalidateOptionsMenu();
                toolbar.setVisibility(View.VISIBLE);
            }
        }

        if (toolbar != null) {
            ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        }
    }

    /**
     * Set the color to toolbar and the title
     */
    protected void setToolbarTheme() {
        if (toolbar != null) {
            int backgroundColor;
            // Colors from PFStaticUITheme win over the service theme; with neither, the background
            // is left unchanged.
            if (!TextUtils.isEmpty(PFStaticUITheme.navigationBarBgColor)) {
                backgroundColor = MCUtils.hexToIntColor(PFStaticUITheme.navigationBarBgColor);
                toolbar.setBackgroundColor(backgroundColor);
            } else if (pfService.getTheme() != null) {
                backgroundColor = pfService.getTheme().getBackgroundColor();
                toolbar.setBackgroundColor(backgroundColor);
            }

            // Perform title color
            int fontColor;
            if (!TextUtils.isEmpty(PFStaticUITheme.navigationBarTitleColor)) {
                fontColor = MCUtils.hexToIntColor(PFStaticUITheme.navigationBarTitleColor);
            } else if (pfService.getTheme() != null) {
                fontColor = pfService.getTheme().getFontColor();
            } else {
                // Without either color source the title color is left unchanged, though the
                // background may already have been set above.
                return;
            }

            // The title view takes the color when present; otherwise the toolbar's own title text
            // does.
            if (titleView != null) {
                titleView.setTextColor(fontColor);
            } else {
                toolbar.setTitleTextColor(fontColor);
            }
        }
    }

    protected void setNavigationButton() {

        if (shouldUpdateToolbar()) {

            // The close icon in a ModalActivity and the menu icon elsewhere, per
            // getNavigationIconRes.
            Drawable navigationIcon = getResources().getDrawable(getNavigationIconRes());
            if (toolbar != null && navigationIcon != null) {

                // Icon and click listener are set only when tinting applies and a service theme
                // exists; otherwise the navigation button is left as it was, even if a static
                // left-button color is set.
                if (shouldApplyColorForNavigationButtonIcon() && pfService.getTheme() != null) {
                    int iconColor;
                    if (!TextUtils.isEmpty(PFStaticUITheme.navigationBarLeftButtonColor)) {
                        iconColor = MCUtils.hexToIntColor(PFStaticUITheme.navigationBarLeftButtonColor);
                    } else {
                        iconColor = pfService.getTheme().getFontColor();
                    }

                    // mutate gives this drawable its own state, so the color filter doesn't tint
                    // other users of the same resource.
                    navigationIcon = navigationIcon.mutate();
                    navigationIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                    toolbar.setNavigationIcon(navigationIcon);
                    toolbar.setNavigationOnClickListener(view -> onNavigationButtonClicked());
                }
            }
        }
    }

    protected boolean shouldUpdateToolbar() {
        return true;
    }

    @DrawableRes
    public int getNavigationIconRes() {
        @DrawableRes int navigationIconRes = R.drawable.ic_pf_menu;

        if (getActivity() instanceof ModalActivity) {
            navigationIconRes = R.drawable.ic_pf_close;
        }

        return navigationIconRes;
    }

    public void onNavigationButtonClicked(){
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).onNavigationButtonClicked();
        }
    }

    protected boolean shouldApplyColorForNavigationButtonIcon() {
        return true;
    }

    protected boolean shouldRetainInstance() {
        // Only a fragment with no parent fragment is retained.
        return getParentFragment() == null;
    }

    protected void setupIconColorForMenuItem(MenuItem menuItem) {
        if (pfService.getTheme() != null && menuItem != null) {
            setupIconColorForDrawable(menuItem.getIcon(), 0);
        }
    }

    /**
     * A nonzero color is applied as given; 0 picks the static right-button color if set, else the
     * service theme's font color. So a call with 0 needs a non-null theme, which
     * setupIconColorForMenuItem checks first.
     */
    protected void setupIconColorForDrawable(Drawable drawable, int color) {
        int iconColor = color;
        if (color == 0 && !TextUtils.isEmpty(PFStaticUITheme.navigationBarRightButtonsColor)) {
            iconColor = MCUtils.hexToIntColor(PFStaticUITheme.navigationBarRightButtonsColor);
        } else if (color == 0) {
            iconColor = pfService.getTheme().getFontColor();
        }
        drawable.setColorFilter(color != 0 ? color : iconColor, PorterDuff.Mode.SRC_IN);
    }

    public void setupToolBar(boolean isBackButton) {
        // Acts only for a back-button request on a HomeActivity host: the activity refreshes its
        // toolbar, then the stored title is put back.
        if (isBackButton && getActivity() instanceof HomeActivity) {
            ((HomeActivity)getActivity()).updateToolBar();
            restoreTitle();
        }
    }

    /**
     * Writes the stored title to every target that exists, unlike setTitle, which picks one.
     */
    public void restoreTitle() {
        if (titleView != null) {
            titleView.setText(title);
        }
        if (toolbar != null) {
            toolbar.setTitle(title);
        }

        // Also set the activity title
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    /**
     * Updates one target by priority: the title view, then the host BaseActivity's title, then the
     * toolbar. The parameter shadows the field, so the stored title that restoreTitle uses stays
     * as it was.
     */
    protected void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        } else if (getActivity() instanceof BaseActivity) {
            getActivity().setTitle(title);
        } else if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * A non-empty defaultTitle is returned as is; otherwise the cached menus are searched for a
     * submenu with this key, and the default comes back when there is no cache or no match.
     */
    protected static String getTitleForMenu(String key, String defaultTitle) {
        String title = defaultTitle;

        if (TextUtils.isEmpty(title)) { // No title given, look it up in the cached menu data

            PFMenuProvider menuProvider = PFMenuProvider.getInstance(PFClient.sharedClient().getAppComponent());
            GetMenusResponse menus = menuProvider.getCachedMenu();
            if (menus != null) {
                for (PFMenu menu : menus.menus ) {
                    for (PFSubmenu submenu : menu.submenus) {
                        if (submenu.key.equals(key)) {
                            title = submenu.title;
                            // break leaves only the submenu loop; the outer loop goes on checking
                            // the remaining menus.
                            break;
                        }
                    }
                }
            }
        }

        return title;
    }

    public void sendEmail(String email) {
        // Uri.fromParts puts the address into a mailto URI, and the chooser lets the user pick the
        // mail app.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",email, null));
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    public void preparePhoneCall(String name, String phone, String mobile, boolean needConfirm) {
        // Counts non-empty numbers; when only one is present, clickedPhoneNumber holds it.
        // Example: phone "" and mobile "0123" gives count 1, so "0123" is dialed or confirmed;
        // both non-empty gives count 2 and an option dialog.
        int phoneNumberCount = 0;
        String clickedPhoneNumber = "";
        if (!TextUtils.isEmpty(phone)) {
            phoneNumberCount++;
            clickedPhoneNumber = phone;
        }
        if (!TextUtils.isEmpty(mobile)) {
            phoneNumberCount++;
            clickedPhoneNumber = mobile;
        }
        if (phoneNumberCount <= 0) {
            SingleToast.makeText(getContext(), String.format(Locale.getDefault(), "No phone number found for user \"%s\"", name), Toast.LENGTH_SHORT).show();
        } else if (phoneNumberCount == 1){
            if (needConfirm) {
                showPhoneCallConfirmDialog(name, clickedPhoneNumber);
            } else {
                makePhoneCall(clickedPhoneNumber);
            }
        } else if (phoneNumberCount == 2){
            showPhoneOptionDialog(name, phone, mobile);
        }
    }

    private void showPhoneCallConfirmDialog(String name, String phoneNumber) {
        // makePhoneCall runs only from the dialog's confirm callback.
        UIUtils.showOkCancelDialog(getContext(), String.format("Call %s?", name), true, (dialog, which) -> {
            makePhoneCall(phoneNumber);
        });
    }

    protected void showPhoneOptionDialog(String name, String homeNumber, String mobileNumber) {
        UIUtils.showPhoneOptionDialog((BaseActivity) getActivity(), name, homeNumber, mobileNumber, this::makePhoneCall);
    }

    protected void makePhoneCall(final String phoneNumber) {
        if (getActivity() != null) {
            // Dialing waits for the permission callback: granted dials, denied does nothing, and a
            // rationale request shows an explanation dialog without dialing.
            PermissionHelper.getInstance().requestPermission(getActivity(), Manifest.permission.CALL_PHONE, new PermissionHelper.PermissionCallBack() {
                @Override
                public void onGranted(String[] permission) {
                    performCall(phoneNumber);
                }

                @Override
                public void onDenied(String[] permission, int[] grantResult) {

                }

                @Override
                public void onShouldShowRationale(String permission) {
                    UIUtils.showPermissionRationaleDialog(getContext(), getContext().getString(R.string.phone_call_permission_rationale));
                }
            });
        }
    }

    private void performCall(String phoneNumber) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            startActivity(callIntent);
        } catch (Exception e) {
            SingleToast.makeText(getContext(), "Cannot make phone call on this device", Toast.LENGTH_SHORT).show();
        }
    }

    protected void sendSMSMessage(final String phoneNumber) {
        if (getActivity() != null) {
            // Same permission flow as makePhoneCall, but for SEND_SMS.
            PermissionHelper.getInstance().requestPermission(getActivity(), Manifest.permission.SEND_SMS, new PermissionHelper.PermissionCallBack() {
                @Override
                public void onGranted(String[] permission) {
                    performSendSMS(phoneNumber);
                }

                @Override
                public void onDenied(String[] permission, int[] grantResult) {

                }

                @Override
                public void onShouldShowRationale(String permission) {
                    UIUtils.showPermissionRationaleDialog(getContext(), getContext().getString(R.string.sms_permission_rationale));
                }
            });
        }
    }

    private void performSendSMS(String phoneNumber) {
        // ACTION_SENDTO with an smsto URI opens a messaging app addressed to the number.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        startActivity(smsIntent);
    }

    // Subclasses return true to consume the back press
    public boolean onBackPressed() {
        return false;
    }
}
