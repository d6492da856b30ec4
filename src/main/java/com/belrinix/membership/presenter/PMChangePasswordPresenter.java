/*
 * Sends a change-password request through a MemberService and reports the outcome to whichever
 * PMChangePasswordView is attached. The caller attaches the view with setView before results
 * arrive. Each callback checks the view for null, so a result is dropped if no view was ever set
 * or it was set back to null. Both success and failure end in the single onPasswordChanged call,
 * which carries a success flag and a message.
 */
package com.belrinix.membership.presenter;

import com.belrinix.membership.model.ApiResponse;
import com.belrinix.membership.network.Callback;
import com.belrinix.membership.network.MemberService;
import com.belrinix.membership.network.RetrofitMemberService;

public class PMChangePasswordPresenter {
    private PMChangePasswordView view;
    /**
     * Each presenter builds its own service instance rather than sharing one.
     */
    private MemberService mMemberService = new RetrofitMemberService();

    public void setView(PMChangePasswordView view) {
        this.view = view;
    }

    public void changePassword(String rid, String memberID, String memberToken,
                               String oldPassword, String newPassword, String repeatPassword) {
        mMemberService.changePassword(rid, memberID, memberToken, oldPassword, newPassword, repeatPassword,
                new Callback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        if (view != null) {
                            // A null response body counts as a failure with the fixed message, so
                            // getStatus is never reached on null.
                            if (apiResponse != null){
                                view.onPasswordChanged(apiResponse.isSuccess(), apiResponse.getStatus().getMessage());
                            }else {
                                view.onPasswordChanged(false, "An error occured, please try again.");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (view != null) {
                            // A null throwable also falls back to the fixed message; otherwise the
                            // exception's own message is shown as is.
                            view.onPasswordChanged(false, e == null ? "An error occured, please try again." : e.getMessage());
                        }
                    }
                }
        );
    }

    public interface PMChangePasswordView {
        void onPasswordChanged(boolean success, String message);
    }
}
