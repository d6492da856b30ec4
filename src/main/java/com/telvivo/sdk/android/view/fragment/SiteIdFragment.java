/*
 * A screen where the user enters a site ID and, in admin mode, a host URL; it serves as the
 * SiteIdView of SiteIdPresenter. newInstance stores the title and the admin flag as fragment
 * arguments. onActivityCreated reads them, attaches and initializes the presenter, and fills the
 * fields from the presenter. It then hides widgets based on the presenter's options, hides the
 * shared toolbar and footer, and posts a DisableDrawerEvent. The toolbar's visibility is captured
 * in initialize before it is hidden and is restored in onDestroy. Ten taps on the version label
 * switch to admin mode or, if already in admin mode, offer to set the flag that the presenter
 * reads through shouldCleanAssert.
 */
package com.telvivo.sdk.android.view.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.Config;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.presenter.SiteIdPresenter;
import com.telvivo.sdk.android.view.ViewInterface.SiteIdView;
import com.telvivo.sdk.android.view.widget.JCClearableEditText;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class SiteIdFragment extends BaseFragment implements SiteIdView {
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_IS_ADMIN_MODE = "key_admin_mode";
    public static final int VERSION_SECRET_MAGIC_NUMBER = 10; // hit VersionNumber this number of times and you will enter admin mode
    @BindView(android.R.id.title)
    TextView title;
    @BindView(android.R.id.progress)
    View progress;
    @BindView(android.R.id.text1)
    JCClearableEditText siteIdField;
    @BindView(android.R.id.text2)
    JCClearableEditText hostUrlField;
    @BindView(android.R.id.button1)
    Button okButton;
    @BindView(android.R.id.button2)
    Button cancelButton;
    @BindView(android.R.id.closeButton)
    Button versionButton;

    @Inject
    SiteIdPresenter siteIdPresenter;
    @Inject
    @Nullable
    Toolbar toolbar;
    @Inject
    @Nullable
    View footerView;

    @Inject
    PFService pfService;
    @Inject
    PFFileService pfFileService;

    private boolean isAdminMode;
    private String titleStr;
    /**
     * Counts version-label taps; it drops back to 0 when it reaches the magic number or when a
     * reset timer fires.
     */
    private int mVersionSecretPressedCount;
    /**
     * Toolbar visibility saved before this screen hides the toolbar, so onDestroy can put back
     * whatever the toolbar had.
     */
    private int mRestoreVisibility;

    /**
     * The arguments Bundle carries the title and admin flag, so onActivityCreated can read them
     * back when the fragment is recreated.
     */
    public static SiteIdFragment newInstance(String title, boolean isAdminMode) {
        SiteIdFragment siteIdFragment = new SiteIdFragment();
        Bundle b = new Bundle();
        b.putString(KEY_TITLE, title);
        b.putBoolean(KEY_IS_ADMIN_MODE, isAdminMode);
        siteIdFragment.setArguments(b);
        return siteIdFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_site_id, container, false);
        initViewComponents(view);

        versionButton.setText(String.format("ver %s", Config.getVersionStr()));
        return view;
    }

    private void initViewComponents(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be read before initialize(), which passes isAdminMode to the presenter.
        isAdminMode = getArguments().getBoolean(KEY_IS_ADMIN_MODE);
        initialize();

        titleStr = getArguments().getString(KEY_TITLE);
        title.setText(titleStr);

        siteIdField.setText(siteIdPresenter.getSiteId());
        hostUrlField.setText(siteIdPresenter.getHost());

        // The Cancel button stays visible only when the presenter reports that leaving is allowed;
        // onBackPressed checks the same condition.
        if (!siteIdPresenter.canCancel()) {
            cancelButton.setVisibility(View.GONE);
        }

        if (!isAdminMode) {
            hostUrlField.setVisibility(View.GONE);
        }

        // Example: not admin and site ID not mandatory leaves both fields hidden, sets the title
        // to "Cannot load <app name>" and relabels OK as "Retry". In admin mode only the site ID
        // field is hidden.
        if (!siteIdPresenter.getPfOptions().isSiteIDMandatory) {
            siteIdField.setVisibility(View.GONE);
            if(!isAdminMode) {
                titleStr = String.format("Cannot load %s", getContext().getResources().getString(R.string.app_name));
                title.setText(titleStr);
                okButton.setText("Retry");
            }
        }

        // Hidden after initialize() has stored the toolbar's current visibility in
        // mRestoreVisibility.
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        if (footerView != null)  {
            footerView.setVisibility(View.GONE);
        }
        EventBus.getDefault().post(new ResultEvent.DisableDrawerEvent(true));
    }

    @Override
    protected void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    public void onDestroy() {
        // Restores the visibility captured in initialize(); the footer hidden in onActivityCreated
        // is not restored here.
        if (toolbar != null) {
            toolbar.setVisibility(mRestoreVisibility);
        }
        super.onDestroy();
    }

    @Override
    protected boolean shouldUpdateToolbar() {
        return false;
    }

    private void initialize() {
        siteIdPresenter.setView(this);
        // Called again with true by switchToAdminMode.
        siteIdPresenter.initialize(isAdminMode);
        if (toolbar != null) {
            mRestoreVisibility = toolbar.getVisibility();
        }
    }

    @OnClick(android.R.id.button1)
    public void onSetIdClick(View v) {
        // Closes the keyboard, then lets the presenter apply the options, which it can read back
        // through getSiteId and getHostUrl.
        MCUtils.closeSoftKeyboard(getView());
        siteIdPresenter.setNewOptions();
    }

    @OnClick(android.R.id.closeButton)
    public void onVersionNumberClick(View v) {
        // Every tap schedules its own reset ten seconds later, and the first of these to fire
        // clears the count. So all ten taps must land within ten seconds of the first tap after a
        // reset: taps at seconds 0 through 9 reach 10 and trigger.
        startMagicNumberResetTimer();
        mVersionSecretPressedCount++;

        if (mVersionSecretPressedCount >= VERSION_SECRET_MAGIC_NUMBER) {
            mVersionSecretPressedCount = 0;
            if (!isAdminMode) {
                switchToAdminMode();
            } else {
                popClearAssertDlg();
            }
        }
    }

    /**
     * Shows the host field and re-initializes the presenter with admin mode on; the count was
     * already reset by the caller.
     */
    private void switchToAdminMode() {
        isAdminMode = true;
        hostUrlField.setVisibility(View.VISIBLE);
        siteIdPresenter.initialize(isAdminMode);
    }

    /**
     * Becomes true only through the OK button of the clear dialog, and no shown code sets it back,
     * so once set it stays true for this fragment instance.
     */
    private boolean shouldClearAsserts;
    private void popClearAssertDlg() {
        // Not cancelable, so the user must choose a button; Cancel leaves shouldClearAsserts
        // unchanged.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.clear_asserts)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                })
                .setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    shouldClearAsserts = true;
                });
        alertDialog.show();
    }

    boolean timerIsRunning;
    private void startMagicNumberResetTimer() {
        timerIsRunning = true;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the reset is posted to the
                // main looper to change the counter on the UI thread, where the click handler also
                // changes it.
                new Handler(Looper.getMainLooper()).post(() -> {
                    mVersionSecretPressedCount = 0;
                    timerIsRunning = false;
                });
            }
        }, 10000);
    }

    @OnClick(android.R.id.button2)
    public void onCancel(View v) {
        cancel();
        MCUtils.closeSoftKeyboard(getView());
    }

    @Override
    public void cancel() {
        // Leaves the screen by popping the activity's fragment back stack.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public String getHostUrl() {
        // Reads the field even while it is hidden, so the presenter gets the text that was
        // pre-filled in onActivityCreated.
        return hostUrlField.getText().toString();
    }

    @Override
    public String getSiteId() {
        return siteIdField.getText().toString();
    }

    @Override
    public void setSiteIdError() {
        siteIdField.setError(getString(R.string.error_field_required));
    }

    @Override
    public void setHostUrlError() {
        hostUrlField.setError(getString(R.string.error_field_required));
    }

    @Override
    public boolean onBackPressed() {
        // Reports the back press as handled, after popping the back stack, only when the presenter
        // allows cancelling; otherwise it returns false so the caller can handle it.
        boolean backPressHandled = false;
        if (siteIdPresenter.canCancel()) {
            cancel();
            backPressHandled = true;
        }
        return backPressHandled;
    }

    @Override
    public void showConnectToInternetAlert() {
        // Cancelable error dialog; Try again dismisses it and re-runs setNewOptions, the same step
        // the OK button runs.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.error)
                .setCancelable(true)
                .setMessage(getString(R.string.no_data_connection))
                .setPositiveButton(getString(R.string.try_again), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    siteIdPresenter.setNewOptions();
                });
        alertDialog.show();
    }

    @Override
    public boolean shouldCleanAssert() {
        return shouldClearAsserts;
    }
}
