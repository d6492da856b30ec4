package com.belvinor.ui.presenter;

/**
 * Presenter of the ticket description screen. The screen calls the cart service
 * (mTicketCartService, set by initialize) itself when the ticket is bought.
 */
public class TicketingDescriptionPresenter extends TicketingBasePresenter {

    public interface View {
        void showLoadingView();
        void hideLoadingView();
    }

    private View view;

    public void setView(View view) {
        this.view = view;
    }
}
