package com.belvinor.ui;

import android.support.v7.widget.Toolbar;

/**
 * Implemented by the host that owns the toolbar. Ticketing screens use it to set the toolbar,
 * update the cart count and report payment results.
 */
public interface TicketingFragmentNavigation {
    /**
     * Sets the current toolbar values
     * @param left icon
     * @param listener for OnMenuItemClick
     * @param title
     * @param showBack
     * @param showCart
     */
    public void setToolbar(int left, Toolbar.OnMenuItemClickListener listener, String title,
            boolean showBack, boolean showCart);

    /**
     * Sets the cart count
     * @param cartCount
     */
    public void setCartCount(int cartCount);

    /**
     * Called when a payment completes
     * @param result true if successful
     */
    public void onPaymentCompletion(boolean result);
}
