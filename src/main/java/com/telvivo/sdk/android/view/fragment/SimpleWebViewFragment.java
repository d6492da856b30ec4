/*
 * Shows a web page with pull-to-refresh turned off and the injected BaseWebPresenter supplying the
 * presenter. The static factory builds a submissions page from the URL in the cached maintenance
 * data. It creates the requested subclass by reflection and gives it a bundle from
 * getGeneralBundle plus a fixed title, a print flag and the HTML content type. setupPullToReload
 * finds the swipe layout but disables it, so pull gestures do nothing.
 */
package com.telvivo.sdk.android.view.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.PFClient;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.dateProvider.PFMaintenanceProvider;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;

import javax.inject.Inject;

public class SimpleWebViewFragment extends BaseWebViewFragment {
    @Inject
    BaseWebPresenter webPresenter;

    /**
     * The URL comes from the cached maintenance data at call time; args gets the title
     * "Submissions", need_print false and the HTML content type under content_type.
     */
    public static Fragment newSubmissionInstance(Class<? extends SimpleWebViewFragment> instanceClass, @IdRes @NonNull int toolbarRes, @IdRes @Nullable int titleView){
        String url = PFMaintenanceProvider.getInstance(PFClient.sharedClient().getAppComponent()).getCachedMaintenance().submissionUrl;
        PFLinkData.ContentType contentType = PFLinkData.ContentType.HTML;
        Bundle args = getGeneralBundle(toolbarRes, titleView, url, contentType);
        args.putString("extra_title", "Submissions");
        args.putBoolean("need_print", false);
        args.putSerializable("content_type", contentType);
        BaseWebViewFragment frag = null;
        try {
            // Reflection means instanceClass needs a public no-argument constructor.
            frag = instanceClass.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void setupPullToReload(View v){
        // The layout is still looked up and stored but disabled, so a pull gesture on the page
        // does not trigger a reload.
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_Layout);
        swipeRefreshLayout.setEnabled(false);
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
    public void onImageChosen(ChosenImage chosenImage) {

    }

}
