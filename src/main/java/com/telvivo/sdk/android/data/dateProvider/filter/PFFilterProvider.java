/*
 * Keeps one shared PFFilterProvider, injected through AppComponent on first use, that ties a form
 * ID to the filter store. Each call reads the site ID from PFOptions and the user ID from the
 * static PFService.userID, opens a new PFFilterDBHelper and closes it before returning. The form
 * ID "inbox" sets the inbox flag.
 */
package com.telvivo.sdk.android.data.dateProvider.filter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.internal.di.components.AppComponent;
import com.telvivo.sdk.android.model.submission.Filter.PFFilter;
import com.telvivo.sdk.android.model.submission.Filter.PFFilterOption;

import javax.inject.Inject;

public class PFFilterProvider {
    @Inject
    PFService pfService;
    @Inject
    PFOptions pfOptions;
    @Inject
    PFFileService pfFileService;

    private static PFFilterProvider instance;

    private PFFilterProvider() {}

    private PFFilterProvider(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * appComponent is used only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static PFFilterProvider getInstance(AppComponent appComponent) {
        if (instance == null)
            instance = new PFFilterProvider(appComponent);
        return instance;
    }

    @NonNull
    public PFFilter getLatestUsedFilterForSubmission(Context context, String formID) {
        PFFilterDBHelper filterHelper = new PFFilterDBHelper(context);
        PFFilter filter = filterHelper.getLatestUsedFilterForForm(pfOptions.getSiteID(), PFService.userID,
                formID, formID.equals("inbox"));

        if (filter == null) {
            filter = new PFFilter();
            PFFilterOption filterOption = new PFFilterOption();
            filterOption.formID = formID;
            filterOption.isFromInbox = formID.equals("inbox");
            filter.setFilterOption(filterOption);
        }
        filterHelper.close();
        return filter;
    }

    /**
     * The key comes from the filter's own option, so that option must already be set; the helper's
     * insert result is returned.
     */
    public boolean saveFilter(Context context, PFFilter filter) {
        PFFilterDBHelper filterHelper = new PFFilterDBHelper(context);
        boolean isSuccess = filterHelper.saveLatestUserFilterForFrom(filter, pfOptions.getSiteID(), PFService.userID,
                filter.getFilterOption().formID, filter.getFilterOption().isFromInbox);
        filterHelper.close();
        return isSuccess;
    }
}
