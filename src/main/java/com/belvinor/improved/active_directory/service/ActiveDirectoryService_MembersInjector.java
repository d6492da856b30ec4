/*
 * Fills the two @Inject fields of ActiveDirectoryService from stored providers. The constructor
 * keeps both providers, and injectMembers pulls one fresh value from each on every call. The
 * static helpers set a single field from a provider passed in by the caller.
 */
package com.belvinor.improved.active_directory.service;

import com.belvinor.API.network.alc_core_app.AlcCoreAPIV3;
import com.belvinor.improved.active_directory.network.ActiveDirectoryNetwork;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActiveDirectoryService_MembersInjector
    implements MembersInjector<ActiveDirectoryService> {
  private final Provider<ActiveDirectoryNetwork> mActiveDirectoryNetworkProvider;

  private final Provider<AlcCoreAPIV3> mAlcNetworkProvider;

  public ActiveDirectoryService_MembersInjector(
      Provider<ActiveDirectoryNetwork> mActiveDirectoryNetworkProvider,
      Provider<AlcCoreAPIV3> mAlcNetworkProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails later at get().
    assert mActiveDirectoryNetworkProvider != null;
    this.mActiveDirectoryNetworkProvider = mActiveDirectoryNetworkProvider;
    assert mAlcNetworkProvider != null;
    this.mAlcNetworkProvider = mAlcNetworkProvider;
  }

  public static MembersInjector<ActiveDirectoryService> create(
      Provider<ActiveDirectoryNetwork> mActiveDirectoryNetworkProvider,
      Provider<AlcCoreAPIV3> mAlcNetworkProvider) {
    return new ActiveDirectoryService_MembersInjector(
        mActiveDirectoryNetworkProvider, mAlcNetworkProvider);
  }

  @Override
  public void injectMembers(ActiveDirectoryService instance) {
    // A null target fails at once with a clear message rather than at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mActiveDirectoryNetwork = mActiveDirectoryNetworkProvider.get();
    instance.mAlcNetwork = mAlcNetworkProvider.get();
  }

  public static void injectMActiveDirectoryNetwork(
      ActiveDirectoryService instance,
      Provider<ActiveDirectoryNetwork> mActiveDirectoryNetworkProvider) {
    instance.mActiveDirectoryNetwork = mActiveDirectoryNetworkProvider.get();
  }

  public static void injectMAlcNetwork(
      ActiveDirectoryService instance, Provider<AlcCoreAPIV3> mAlcNetworkProvider) {
    instance.mAlcNetwork = mAlcNetworkProvider.get();
  }
}
