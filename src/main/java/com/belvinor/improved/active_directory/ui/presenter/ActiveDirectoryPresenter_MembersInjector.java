/*
 * Fills the presenter's network field from a Provider. injectMembers throws NullPointerException
 * for a null presenter, then calls get() once per injection, so whether presenters share one
 * network object depends on the provider. The static helper does the same assignment without the
 * null check, and create is the factory the presenter's component uses.
 */
package com.belvinor.improved.active_directory.ui.presenter;

import com.belvinor.improved.active_directory.network.ActiveDirectoryNetwork;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActiveDirectoryPresenter_MembersInjector implements MembersInjector<ActiveDirectoryPresenter> {
  private final Provider<ActiveDirectoryNetwork> mActiveDirectoryNetworkProvider;

  public ActiveDirectoryPresenter_MembersInjector(Provider<ActiveDirectoryNetwork> mActiveDirectoryNetworkProvider) {  
    assert mActiveDirectoryNetworkProvider != null;
    this.mActiveDirectoryNetworkProvider = mActiveDirectoryNetworkProvider;
  }

  public static MembersInjector<ActiveDirectoryPresenter> create(Provider<ActiveDirectoryNetwork> mActiveDirectoryNetworkProvider) {  
      return new ActiveDirectoryPresenter_MembersInjector(mActiveDirectoryNetworkProvider);
  }

  @Override
  public void injectMembers(ActiveDirectoryPresenter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mActiveDirectoryNetwork = mActiveDirectoryNetworkProvider.get();
  }

  public static void injectMActiveDirectoryNetwork(ActiveDirectoryPresenter instance, Provider<ActiveDirectoryNetwork> mActiveDirectoryNetworkProvider) {  
    instance.mActiveDirectoryNetwork = mActiveDirectoryNetworkProvider.get();
  }
}
