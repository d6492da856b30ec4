/*
 * Declares the loading-indicator and error-message callbacks that a screen implements.
 */
package com.belvinor.improved.booking.ui;

public interface BaseView {

    void showListLoadingIndicator(boolean show);

    void showLoadingIndicator();

    void showErrorMessage(String errorMessage);

    void dismissLoadingIndicator();

}
