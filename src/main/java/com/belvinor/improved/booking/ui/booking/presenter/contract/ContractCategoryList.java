/*
 * Contract for the booking category list: the presenter loads categories for a Filter or loads the
 * next batch, and the view receives either a category list or a no-results call.
 */
package com.belvinor.improved.booking.ui.booking.presenter.contract;

import com.belvinor.improved.booking.model.BookingCategory;
import com.belvinor.improved.booking.model.Filter;
import com.belvinor.improved.booking.ui.BasePresenter;
import com.belvinor.improved.booking.ui.BaseView;

import java.util.List;

public interface ContractCategoryList {

    interface Interactor {

    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void loadCategories(Filter filter);

        public abstract void loadMoreCategories();
    }

    interface View extends BaseView {

        void onCategoriesLoaded(List<BookingCategory> categories);

        void onNoResults();

        /**
         * Redeclared from BaseView so the list loading indicator toggle is stated as part of this
         * view's contract.
         */
        @Override
        void showListLoadingIndicator(boolean show);
    }
}
