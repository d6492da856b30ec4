/*
 * Requests the booking categories for this business, narrowed by the date range and search text
 * held in a Filter. Parts of the filter that are not set become null fields, which Retrofit leaves
 * out of the form body. The listener receives either the full response or one failure message.
 */
package com.belvinor.improved.booking.network.request;

import android.text.TextUtils;

import com.belvinor.improved.booking.model.Filter;
import com.belvinor.improved.booking.network.BookingNetwork;
import com.belvinor.improved.booking.network.DefaultApiCallback;
import com.belvinor.improved.booking.network.request.response.BookingCategoryResponse;
import com.belvinor.improved.booking.utils.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.inject.Inject;
import javax.inject.Named;

public class CategoryListNetwork {

    public interface Callback {
        void onCategoriesFailed(String message);
        void onCategoriesPageLoaded(BookingCategoryResponse response);
    }

    @Inject BookingNetwork networkService;
    @Inject@Named("rid") String businessId;

    /**
     * The pattern comes from DateUtils, the same one BookingCreateNetwork uses for its dates.
     */
    private final DateFormat mDateFormatter = new SimpleDateFormat(DateUtils.API_DATE_FORMAT);

    @Inject
    public CategoryListNetwork() {}

    /**
     * filter must not be null, because its methods are called before anything is sent.
     */
    public void requestCategoriesForPage(int page, Filter filter, final Callback callback) {

        String strDateStart = null;
        String strDateEnd = null;
        String strSearch = null;

        // Both ends are formatted only when the filter has a date value, so start_date and
        // end_date are sent together or not at all.
        if(filter.hasDateValue()) {
            strDateStart = mDateFormatter.format(filter.getDateStart());
            strDateEnd = mDateFormatter.format(filter.getDateEnd());
        }

        // An empty search string is treated like no search, so a cleared search box sends no
        // search field at all instead of an empty one.
        if(!TextUtils.isEmpty(filter.getSearchText())) {
            strSearch = filter.getSearchText();
        }

        // businessId is sent as the user_id field.
        networkService.bookingCategories(businessId, strDateStart, strDateEnd, strSearch).enqueue(new DefaultApiCallback<BookingCategoryResponse>(){

            @Override
            public void onApiSuccess(BookingCategoryResponse response) {
                callback.onCategoriesPageLoaded(response);
            }

            @Override
            public void onAnyError(String message) {
                callback.onCategoriesFailed(message);
            }
        });

    }

}
