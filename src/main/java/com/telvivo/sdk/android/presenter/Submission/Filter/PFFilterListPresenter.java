/*
 * Loads a form's saved filters and deletes single filters through asynchronous requests run by the
 * spice manager, reporting each outcome to a registered view. loadFilters delivers the list
 * through onFilterLoad. deleteFilter reports through onFilterDeleted, passing back the filter it
 * was given so the view can match the result to its row. Both listeners drop results while no view
 * is set.
 */
package com.telvivo.sdk.android.presenter.Submission.Filter;

import android.text.TextUtils;

import com.belrinix.network.MCRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.model.GetFilterListResponse;
import com.telvivo.sdk.android.model.PFApiResponse;
import com.telvivo.sdk.android.model.submission.Filter.PFFilter;

import java.util.ArrayList;

import javax.inject.Inject;

public class PFFilterListPresenter {

    /**
     * Fallback texts for load and delete failures that carry no message of their own.
     */
    public static final String GET_FILTER_UNKNOWN_ERROR = "Cannot load saved filters.\nPlease try again.";
    public static final String DELETE_FILTER_UNKNOWN_ERROR = "Cannot delete filter.\nPlease try again.";
    private PFFilterListView view;
    private PFService pfService;
    private PFSpiceManager spiceManager;

    /**
     * On a load failure the list is null. On success the message is "".
     */
    public interface PFFilterListView{
        void onFilterLoad(boolean success, String message, ArrayList<PFFilter> filters);
        void onFilterDeleted(PFFilter filter, boolean success, String message);
    }
    @Inject
    public PFFilterListPresenter(PFService pfService, PFSpiceManager spiceManager) {
        this.pfService=pfService;
        this.spiceManager=spiceManager;
    }

    public void setView(PFFilterListView view) {
        this.view=view;
    }

    /**
     * Asynchronous; the request is built from formToken and the result reaches the view through
     * onFilterLoad.
     */
    public void loadFilters(String formToken) {
        MCRequest<GetFilterListResponse> request= PFRequestHelper.getFilterListForFrom(formToken);
        spiceManager.performRequest(request, new RequestListener<GetFilterListResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if(view!=null){
                    // Passes a null list on failure, so the view must handle a missing list.
                    view.onFilterLoad(false,TextUtils.isEmpty(spiceException.getMessage())?GET_FILTER_UNKNOWN_ERROR:spiceException.getMessage(),null);
                }
            }

            @Override
            public void onRequestSuccess(GetFilterListResponse getFilterListResponse) {
                if(view!=null){
                    // Any response that reaches this listener is reported as success, and the list
                    // is read directly from data.filters.
                    view.onFilterLoad(true,"",getFilterListResponse.data.filters);
                }
            }
        });
    }

    /**
     * The filter is final so the listener can return it with the result.
     */
    public void deleteFilter(final PFFilter filter) {
        MCRequest<PFApiResponse> request=PFRequestHelper.getDeleteFilterRequest(filter);
        spiceManager.performRequest(request, new RequestListener<PFApiResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if(PFFilterListPresenter.this.view!=null){
                    PFFilterListPresenter.this.view.onFilterDeleted(filter,false,TextUtils.isEmpty(spiceException.getMessage())?DELETE_FILTER_UNKNOWN_ERROR:spiceException.getMessage());
                }
            }

            @Override
            public void onRequestSuccess(PFApiResponse pfApiResponse) {
                // The response is read only when a view exists to receive the outcome.
                if(PFFilterListPresenter.this.view!=null){
                    boolean isSuccess=false;
                    String message="";
                    isSuccess=pfApiResponse.isSuccess();
                    if(!isSuccess){
                        // A failed status uses error_msg, or DELETE_FILTER_UNKNOWN_ERROR when that
                        // text is empty.
                        message=TextUtils.isEmpty(pfApiResponse.status.error_msg)?DELETE_FILTER_UNKNOWN_ERROR:pfApiResponse.status.error_msg;
                    }
                    PFFilterListPresenter.this.view.onFilterDeleted(filter,isSuccess,message);
                }
            }
        });
    }
}
