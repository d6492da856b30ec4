/*
 * Saves a submission filter to the server and keeps the latest-used filter for a submission on the
 * device. saveFilter builds a save request, runs it asynchronously on the injected spice manager
 * and reports the filter, a success flag and a message to the view's onFilterSaved. The two local
 * methods hand off to a filter provider taken from the shared client's app component. Results
 * arrive only if setView has been called with a non-null view; otherwise they are dropped.
 */
package com.telvivo.sdk.android.presenter.Submission.Filter;

import android.content.Context;
import android.text.TextUtils;

import com.PFClient;
import com.belrinix.network.MCRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.dateProvider.filter.PFFilterProvider;
import com.telvivo.sdk.android.model.PFApiResponse;
import com.telvivo.sdk.android.model.submission.Filter.PFFilter;

import javax.inject.Inject;

public class PFFilterDetailPresenter {

    /**
     * Fallback text used when neither the exception nor the server status carries an error
     * message.
     */
    public static final String SAVE_FILTER_UNKNOWN_ERROR = "Cannot save filter.\nPlease try again.";
    private PFFilterDetailView view;
    private PFSpiceManager spiceManager;
    /**
     * Not injected; getFilterProvider fills it on first use.
     */
    private PFFilterProvider filterProvider;
    private PFFileService fileService;

    @Inject public PFFilterDetailPresenter(PFFileService fileService, PFSpiceManager spiceManager){
        this.fileService=fileService;
        this.spiceManager=spiceManager;
    }

    /**
     * Resolves the provider once and caches it, so every later call reuses the same instance.
     */
    private PFFilterProvider getFilterProvider() {
        if(this.filterProvider==null){
            this.filterProvider= PFFilterProvider.getInstance(PFClient.sharedClient().getAppComponent());
        }
        return this.filterProvider;
    }

    public void setView(PFFilterDetailView view) {
        this.view=view;
    }

    public PFFilter getLatestUsedFilterForSubmission(Context context, String token) {
        return getFilterProvider().getLatestUsedFilterForSubmission(context,token);
    }

    /**
     * Returns at once; the outcome reaches the view later through onFilterSaved, together with the
     * same filter object so the view can tell which save finished.
     */
    public void saveFilter(final PFFilter filter) {
        MCRequest<PFApiResponse> request=PFRequestHelper.getSaveFilterRequest(filter);
        spiceManager.performRequest(request, new RequestListener<PFApiResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if(PFFilterDetailPresenter.this.view!=null){
                    // A null or empty exception message is replaced by SAVE_FILTER_UNKNOWN_ERROR,
                    // so a failure whose message is "" shows the fallback text.
                    PFFilterDetailPresenter.this.view.onFilterSaved(filter,false,TextUtils.isEmpty(spiceException.getMessage())?SAVE_FILTER_UNKNOWN_ERROR:spiceException.getMessage());
                }
            }

            @Override
            public void onRequestSuccess(PFApiResponse pfApiResponse) {
                boolean isSuccess=false;
                String message="";
                isSuccess=pfApiResponse.isSuccess();
                // On success the message stays "". On failure it is status.error_msg, or the
                // fallback when that text is empty.
                if(!isSuccess){
                    message=TextUtils.isEmpty(pfApiResponse.status.error_msg)?SAVE_FILTER_UNKNOWN_ERROR:pfApiResponse.status.error_msg;
                }
                if(PFFilterDetailPresenter.this.view!=null){
                    PFFilterDetailPresenter.this.view.onFilterSaved(filter,isSuccess,message);
                }
            }
        });
    }

    /**
     * Synchronous local save; returns whatever the provider's saveFilter reports.
     */
    public boolean saveLatestUsedFilter(Context context, PFFilter filter) {
        boolean reValue=getFilterProvider().saveFilter(context,filter);
        return reValue;
    }

    /**
     * Callback the screen implements to receive the save outcome.
     */
    public interface PFFilterDetailView{
        void onFilterSaved(PFFilter filter, boolean success, String message);
    }
}
