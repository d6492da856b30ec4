/*
 * Splash screen that serves as the SplashView of SplashPresenter. It shows background and logo
 * images, an inline progress bar, a modal download-progress dialog and error dialogs whose retry
 * buttons call back into the presenter. The lifecycle is forwarded in order: setView in
 * onActivityCreated, start in onStart, stop in onStop, destroy in onDestroy. The shared toolbar
 * and footer are hidden while it shows. quitApplication starts HomeActivity with the logout flag
 * and finishes the current activity.
 */
package com.telvivo.sdk.android.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.presenter.SplashPresenter;
import com.telvivo.sdk.android.view.ViewInterface.SplashView;
import com.telvivo.sdk.android.view.activity.HomeActivity;
import com.telvivo.sdk.android.view.widget.CustomProgressDialog;

import javax.inject.Inject;

public class SplashFragment extends BaseFragment
        implements SplashView {

    @Inject
    SplashPresenter splashPresenter;
    @BindView(android.R.id.icon)
    ImageView splashContainer;
    @BindView(android.R.id.icon1)
    ImageView splashLogo;
    @BindView(android.R.id.progress)
    ProgressBar progressBar;
    @Inject
    @Nullable
    Toolbar toolbar;
    @Inject
    @Nullable
    View footerView;

    /**
     * Created in showProgressDialog and set to null in dismissProgressDialog; setProgressPercent
     * needs it to be non-null.
     */
    private CustomProgressDialog mDownloadProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_view, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.e("onActivityCreated", toString());
        super.onActivityCreated(savedInstanceState);
        initialize();
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        if (footerView != null)  {
            footerView.setVisibility(View.GONE);
        }
        // The presenter gets its view here, before onStart calls start(), so start can already
        // call back into the view.
        splashPresenter.setView(this);
    }

    @Override
    protected void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        splashPresenter.start();
    }

    @Override
    public void onStop() {
        // The presenter is stopped before the superclass stop, while the fragment and its views
        // are still in place.
        splashPresenter.stop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        splashPresenter.destroy();
        super.onDestroy();
    }

    private void initialize() {
    }

    @Override
    public void setBackground(Drawable drawable) {
        splashContainer.setImageDrawable(drawable);
    }

    @Override
    public void setLogo(Drawable drawable) {
        splashLogo.setImageDrawable(drawable);
    }

    /**
     * Returns the host activity, which is null while detached; showProgressDialog checks this
     * before building the dialog.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void showConnectToInternetAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the only way out is Try again, which dismisses the dialog and asks
        // the presenter for maintenance data again.
        alertDialog.setTitle(R.string.error)
                .setCancelable(false)
                .setMessage(getString(R.string.no_data_connection))
                .setPositiveButton(getString(R.string.try_again), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    splashPresenter.requestMaintenance();
                });
        alertDialog.show();
    }

    @Override
    public void showMaintenanceErrorDialog(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.error)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.try_again), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    // Here the retry calls performRequestMaintenanceConfig instead of
                    // requestMaintenance.
                    splashPresenter.performRequestMaintenanceConfig();
                });
        alertDialog.show();
    }


    @Override
    public void showLoadingView() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgressDialog(String message) {
        // Posted to the main looper so the presenter can call this from any thread; the dialog is
        // built only if a context still exists when the post runs.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getContext() != null) {
                mDownloadProgressDialog = new CustomProgressDialog(getContext(), message);
                mDownloadProgressDialog.show();
                // Runs inside the same posted block right after show(), so the dialog it updates
                // already exists.
                setProgressPercent(0);
            }
        });
    }

    @Override
    public void dismissProgressDialog() {
        // Also posted, so a dismiss queued after a show runs after it; the null check makes
        // repeated dismisses harmless.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mDownloadProgressDialog != null) {
                mDownloadProgressDialog.dismiss();
                mDownloadProgressDialog = null;
            }
        });
    }

    @Override
    public void setProgressPercent(int downloadPercentage) {
        // Not posted: the caller must be on the main thread and after a show has run. For example,
        // 42 sets the bar to 42 and the message to "42%".
        mDownloadProgressDialog.updateProgress(downloadPercentage);
        mDownloadProgressDialog.updateMessage(downloadPercentage + "%");
    }

    @Override
    public void quitApplication() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        // CLEAR_TOP together with the logout extra tells HomeActivity to log out; this activity is
        // then finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(HomeActivity.LOGOUUT_INTENT_FLAG, true);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showAssetDownloadFailedDialog(Throwable throwable) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.error)
                .setCancelable(false)
                .setMessage(getString(R.string.generic_error))
                .setPositiveButton(getString(R.string.try_again), (dialogInterface, i) ->
                        splashPresenter.startAssetsDownload());
        alertDialog.show();
    }
}
