/*
 * Base class for child fragments that live inside a MembershipHostFragment. Navigation, dialogs,
 * the loading view and login success are all forwarded to the parent fragment, which is cast to
 * that host type. Each instance gets its own member service for subclasses to call. onClick is
 * empty so subclasses can register this fragment as a listener and override it.
 */
package com.belrinix.membership.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belrinix.membership.network.MemberService;
import com.belrinix.membership.network.RetrofitMemberService;

public class BaseFragment extends Fragment implements View.OnClickListener {
    protected MemberService memberService = new RetrofitMemberService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onLoginSuccess(String memberID, String memberToken, String memberTokenExpire) {
        getHostFragment().onLoginSuccess(memberID, memberToken, memberTokenExpire);
    }

    @Override
    public void onClick(View view) {

    }

    protected void addFragment(Fragment newFragment) {
        getHostFragment().addFragment(newFragment);
    }

    protected void pushFragment(Fragment newFragment) {
        getHostFragment().pushFragment(newFragment);
    }

    protected void onBackBtnClick() {
        // Going back pops the host's child back stack, which is where addFragment and pushFragment
        // put screens.
        getHostFragment().getChildFragmentManager().popBackStack();
    }

    protected void showDialog(String msg) {
        getHostFragment().showDialog(msg);
    }

    protected void showLoadingView(boolean show) {
        getHostFragment().showLoadingView(show);
    }

    protected MembershipHostFragment getHostFragment() {
        // Requires this fragment to be a child of a MembershipHostFragment; any other parent fails
        // the cast, and with no parent every forwarding call above dereferences null.
        return (MembershipHostFragment) getParentFragment();
    }

}
