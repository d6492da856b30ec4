/*
 * Web-view fragment that lists either forms or pending submissions. Its factory methods create the
 * requested subclass reflectively and choose the HTML page, content type, category and title,
 * which they store in the arguments bundle. Injection supplies a ListWebPresenter, which is handed
 * to the base class as its presenter. Between onCreate and onDestroy the fragment receives
 * EventBus events and passes login changes and background submissions to that presenter; reload
 * also goes through it.
 */
package com.telvivo.sdk.android.view.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.PFClient;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.telvivo.sdk.android.data.dateProvider.PFMenuProvider;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.maintenance.GetMenusResponse;
import com.telvivo.sdk.android.model.maintenance.PFMenu;
import com.telvivo.sdk.android.model.maintenance.PFSubmenu;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;
import com.telvivo.sdk.android.presenter.ListWebPresenter;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class ListWebViewFragment extends BaseWebViewFragment {
    @SuppressWarnings("unused")
    public final static String KEY_PUBLIC_FORM_ONLY = "key_publicFormOnly";
    public final static String KEY_CATEGORY_ID = "key_categoryID";

    @Inject
    ListWebPresenter webPresenter;

    public static Fragment newFormsListInstance(Class<? extends ListWebViewFragment> instanceClass, String categoryID, boolean publicFormOnly, @Nullable String customerTitle, @IdRes int toolbarRes, @Nullable @IdRes int titleViewRes) {
        // -999 remains when categoryID is empty or not an integer: "12" gives 12, while "abc" or
        // "" give -999.
        int realCategoryID = -999;
        if (!TextUtils.isEmpty(categoryID)) {
            try {
                realCategoryID = Integer.parseInt(categoryID);
            } catch (NumberFormatException ignored) {
            }
        }

        Fragment fragment = ListWebViewFragment.getInstance(instanceClass);
        Bundle args = getGeneralBundle(toolbarRes, titleViewRes, "forms_list.html", PFLinkData.ContentType.FORM_LISTING);
        args.putInt(ListWebViewFragment.KEY_CATEGORY_ID, realCategoryID);
        // Holds the caller's title, or the cached menu's forms title when the caller passes none.
        args.putString("extra_title", getTitle(customerTitle));
        args.putBoolean(KEY_PUBLIC_FORM_ONLY, publicFormOnly);

        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newPendingListInstance(Class<? extends ListWebViewFragment> instanceClass, @IdRes int toolbarRes, @Nullable @IdRes int titleViewRes) {
        Fragment fragment = ListWebViewFragment.getInstance(instanceClass);
        Bundle args = getGeneralBundle(toolbarRes, titleViewRes, "pending_submissions_list.html", PFLinkData.ContentType.FORM_PENDING_SUBMISSION);
        args.putInt(KEY_CATEGORY_ID, -999);
        // "pending" is never empty, so getTitle returns it as is and skips the menu lookup.
        args.putString("extra_title", getTitle("pending"));

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns customerTitle unless it is null or empty. Otherwise it scans the cached menus for a
     * submenu keyed "forms". break leaves only the inner loop, so a match in a later menu replaces
     * an earlier one. With no cache or no match, the original null or empty value comes back.
     */
    private static String getTitle(String customerTitle) {
        // fall back to the cached menu title for 'forms'
        String title = customerTitle;
        if (TextUtils.isEmpty(title)) {
            GetMenusResponse menusResponse = PFMenuProvider.getInstance(PFClient.sharedClient().getAppComponent()).getCachedMenu();
            if (menusResponse != null) {
                for (PFMenu menu : menusResponse.menus) {
                    for (PFSubmenu submenu : menu.submenus) {
                        if (submenu.key.equals("forms")) {
                            title = submenu.title;
                            break;
                        }
                    }
                }
            }
        }
        return title;
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    public static Fragment getInstance(Class<? extends ListWebViewFragment> instanceClass) {
        Fragment instance = null;
        try {
            instance = instanceClass.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return instance;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The category is read from the presenter, so one changed since creation is saved. The
        // public-only flag is copied from the arguments, which must be non-null here.
        bundle.putInt(KEY_CATEGORY_ID, webPresenter.getCategoryID());
        bundle.putBoolean(KEY_PUBLIC_FORM_ONLY, getArguments().getBoolean(KEY_PUBLIC_FORM_ONLY));
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void inject(ActivityComponent target) {
        target.inject(this);
    }

    @Override
    protected BaseWebPresenter getPresenter() {
        return webPresenter;
    }

    @Override
    public void onImageChosen(ChosenImage chosenImage) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration done in onCreate so the bus no longer holds this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus throws when the same subscriber registers twice, so the check keeps a repeated
        // onCreate from failing.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void reload() {
        // Stops the pull-to-refresh spinner at once and lets the presenter reload the forms.
        swipeRefreshLayout.setRefreshing(false);
        webPresenter.prepareForms();
    }

    @SuppressWarnings("unused")
    public void onEvent(ResultEvent.LoginStatusChangedEvent event) {
        // Only login changes that came from the pending list reach the presenter.
        if(event.getFromPending())
            webPresenter.loginSuccess();
    }

    @SuppressWarnings("unused")
    public void onEvent(ResultEvent.OnBackgroundFormSubmitted event) {
        webPresenter.onBackgroundFormSubmitted();
    }
}
