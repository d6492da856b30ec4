/*
 * Shows notifications in a web view built by BaseWebViewFragment and driven by the injected
 * BaseWebPresenter returned from getPresenter. After the base view is created, the toolbar's
 * navigation changes to a back arrow that pops the host HomeActivity. On every resume, a positive
 * stored notification count is reset to zero and the presenter is told that all notifications are
 * read. loadUrl hides the reload and notification toolbar items before each page load.
 */
package com.telvivo.sdk.android.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;
import com.telvivo.sdk.android.view.activity.HomeActivity;

import javax.inject.Inject;

public class NotificationFragment extends BaseWebViewFragment {

    @Inject
    BaseWebPresenter webPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the view first, then the toolbar is changed; every cast here
        // assumes the host activity is a HomeActivity.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Back arrow navigation instead of HamBurger
        ((HomeActivity)getActivity()).getToolbar().setNavigationIcon(getActivity().getResources().getDrawable(R.drawable.ic_pf_back));
        ((HomeActivity)getActivity()).getToolbar().setNavigationOnClickListener(v1 -> {
            ((HomeActivity)getActivity()).pop(null);
        });

        return v;
    }

    @Override
    protected void inject(ActivityComponent fragmentComponent){
        fragmentComponent.inject(this);
    }

    @Override
    protected BaseWebPresenter getPresenter(){
        return webPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a positive stored count triggers the reset and the all-read call, so resuming with
        // a count of 0 makes neither call.
        int notificationCount = pfService.getNotificationCount(getActivity());
        if(notificationCount > 0) {
            PFService.saveNotificationCount(getActivity(), 0);
            webPresenter.setNotificationAllRead();
        }
    }

    @Override
    public void loadUrl(String url){
        // Both toolbar actions are hidden before every load; a menu item that is not found is
        // skipped.
        MenuItem reloadIcon = toolbar.getMenu().findItem(R.id.pf_action_reload);
        MenuItem reloadIconNotification = toolbar.getMenu().findItem(R.id.pf_action_notification);
        if(reloadIconNotification != null) {
            reloadIconNotification.setVisible(false);
        }
        if (reloadIcon != null){
            reloadIcon.setVisible(false);
        }

        mWebView.loadUrl(url);
    }

    @Override
    public void onImageChosen(ChosenImage chosenImage) {

    }

}
