/*
 * Presenter for the category list. onCreate records whether this is a fresh start, and the first
 * takeView after a fresh start loads page 0 with a default Filter. loadCategories always asks the
 * injected network object for page 0 with this presenter as callback. The callbacks hide the list
 * indicator and send either the categories or a no-results signal to the view.
 */
package com.belvinor.improved.booking.ui.booking.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belvinor.improved.booking.di.components.DaggerBookingComponent;
import com.belvinor.improved.booking.model.Filter;
import com.belvinor.improved.booking.network.request.CategoryListNetwork;
import com.belvinor.improved.booking.network.request.response.BookingCategoryResponse;
import com.belvinor.improved.booking.ui.booking.presenter.contract.ContractCategoryList;

import javax.inject.Inject;

public class CategoryListPresenter extends ContractCategoryList.Presenter implements CategoryListNetwork.Callback {

    @Inject
    CategoryListNetwork mCategoryListNetwork;
    /**
     * True only when onCreate received no saved state, i.e. on a fresh creation rather than a
     * restore.
     */
    private boolean firstLoad;

    public CategoryListPresenter(){
        DaggerBookingComponent.builder().build().inject(CategoryListPresenter.this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);
        // Example: recreated with a saved Bundle, this is false, so takeView does not start a
        // load.
        firstLoad = savedState == null;
    }

    @Override
    public void takeView(ContractCategoryList.View view) {
        super.takeView(view);
        // firstLoad is cleared after the first automatic load, so later takeView calls keep the
        // current list and filter.
        if(firstLoad) {
            firstLoad = false;
            loadCategories(new Filter());
        }
    }

    @Override
    public void loadMoreCategories(){
        getView().showListLoadingIndicator(true);
    }

    @Override
    public void loadCategories(Filter filter){
        getView().showListLoadingIndicator(true);
        // Page 0 is fixed, so each call reloads from the start with the given filter.
        mCategoryListNetwork.requestCategoriesForPage(0, filter, this);
    }

    @Override
    public void onCategoriesPageLoaded(BookingCategoryResponse response) {
        if(getView() == null) {
            return;
        }
        getView().showListLoadingIndicator(false);
        // An empty category list is reported as no results rather than passed on as an empty list.
        if(response.getCategories().isEmpty()){
            getView().onNoResults();
        }
        else {
            getView().onCategoriesLoaded(response.getCategories());
        }
    }

    @Override
    public void onCategoriesFailed(String message) {
        if(getView() == null) {
            return;
        }
        getView().showListLoadingIndicator(false);
        // A failure is shown to the view the same way as an empty result.
        getView().onNoResults();
    }

    /**
     * Replaces the injected network object; later loadCategories calls use the one passed here.
     */
    public void setInteractor(CategoryListNetwork interactor){
        mCategoryListNetwork = interactor;
    }
}
