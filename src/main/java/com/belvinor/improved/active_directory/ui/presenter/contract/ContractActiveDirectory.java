/*
 * Pairs a view that toggles a loading spinner, reports login success or token failure and supplies
 * theme info with a presenter that requests a token refresh and provides a WebViewClient.
 */
package com.belvinor.improved.active_directory.ui.presenter.contract;

import android.webkit.WebViewClient;

import com.belvinor.improved.booking.ui.BasePresenter;
import com.belvinor.improved.booking.ui.BaseView;
import com.belvinor.model.ThemeInfo;

public interface ContractActiveDirectory {

    interface View extends BaseView {
        void showLoadingSpinner(boolean isVisible);
        void onLoginSuccess();
        void onTokenFailed();
        ThemeInfo provideTheme();
    }
    abstract class Presenter extends BasePresenter<ContractActiveDirectory.View> {
        public abstract void requestRefreshToken();
        public abstract WebViewClient provideWebClient();
    }
}
