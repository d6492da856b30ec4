/*
 * Plugs the contact list into the shared web-view fragment by supplying an injected
 * BaseWebPresenter as its presenter.
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;
import com.telvivo.sdk.android.view.fragment.BaseWebViewFragment;

import javax.inject.Inject;

public class PFContactListWebViewFragment extends BaseWebViewFragment {

    @Inject
    BaseWebPresenter webPresenter;

    @Override
    protected void inject(ActivityComponent component) {
        component.inject(this);
    }

    /**
     * Returns the field that injection filled; it is null if inject has not run.
     */
    @Override
    protected BaseWebPresenter getPresenter() {
        return webPresenter;
    }

    @Override
    public void onImageChosen(ChosenImage chosenImage) {

    }
}
