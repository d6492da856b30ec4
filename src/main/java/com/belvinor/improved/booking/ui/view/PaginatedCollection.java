/*
 * Holds a list of items with the current page and total page count, plus callbacks for requesting
 * and reporting page loads.
 */
package com.belvinor.improved.booking.ui.view;

import java.util.List;

public class PaginatedCollection<T> {
    private List<T> items;
    private int page;
    private int totalPages;

    public boolean hasReachedEnd() {
        // Only exact equality counts, so page 3 of 3 is the end but page 4 of 3 is not.
        return page == totalPages;
    }

    public interface Listener {
        void onPageLoaded(int page);
    }

    public interface PageLoader {
        void loadPage(int page);
    }
}
