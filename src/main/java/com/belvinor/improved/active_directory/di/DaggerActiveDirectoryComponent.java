/*
 * Builds the ActiveDirectoryComponent graph and injects presenters and services. Builder.build
 * fills in default NetworkModule and ActiveDirectoryModule instances when none are given. The
 * private constructor then wires every provider once in initialize. The chain runs from the
 * OkHttpClient provider to the V3 Retrofit provider, then to the ActiveDirectoryNetwork and
 * AlcCoreAPIV3 providers, and finally into two members injectors. Each inject call simply
 * delegates to its stored injector. None of these providers is wrapped in a caching provider, so
 * the ActiveDirectoryNetwork factory calls the module on every get.
 */
package com.belvinor.improved.active_directory.di;

import com.belvinor.API.network.alc_core_app.AlcCoreAPIV3;
import com.belvinor.improved.active_directory.network.ActiveDirectoryNetwork;
import com.belvinor.improved.active_directory.service.ActiveDirectoryService;
import com.belvinor.improved.active_directory.service.ActiveDirectoryService_MembersInjector;
import com.belvinor.improved.active_directory.ui.presenter.ActiveDirectoryPresenter;
import com.belvinor.improved.active_directory.ui.presenter.ActiveDirectoryPresenter_MembersInjector;
import com.belvinor.improved.booking.di.modules.main.BusinessModule;
import com.belvinor.improved.booking.di.modules.main.NetworkModule;
import com.belvinor.improved.booking.di.modules.main.NetworkModule_ProvideAlcCoreNetworkFactory;
import com.belvinor.improved.booking.di.modules.main.NetworkModule_ProvideClientFactory;
import com.belvinor.improved.booking.di.modules.main.NetworkModule_ProvideV3RetrofitFactory;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerActiveDirectoryComponent implements ActiveDirectoryComponent {
  /**
   * Providers are kept as fields so initialize can build each one from those assigned before it.
   */
  private Provider<OkHttpClient> provideClientProvider;

  private Provider<Retrofit> provideV3RetrofitProvider;

  private MembersInjector<ActiveDirectoryService> activeDirectoryServiceMembersInjector;

  private Provider<ActiveDirectoryNetwork> provideNetworkHelperProvider;

  private Provider<AlcCoreAPIV3> provideAlcCoreNetworkProvider;

  private MembersInjector<ActiveDirectoryPresenter> activeDirectoryPresenterMembersInjector;

  /**
   * Private, so instances come only from Builder.build, which guarantees both modules are non-null
   * before initialize reads them.
   */
  private DaggerActiveDirectoryComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Equivalent to builder().build() with default module instances.
   */
  public static ActiveDirectoryComponent create() {
    return builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Order matters here: each provider is built from the ones assigned above it, so moving a line
    // below its users would pass a null provider into a factory.
    this.provideClientProvider =
        NetworkModule_ProvideClientFactory.create(builder.networkModule);

    this.provideV3RetrofitProvider =
        NetworkModule_ProvideV3RetrofitFactory.create(builder.networkModule, provideClientProvider);

    this.provideNetworkHelperProvider =
        ActiveDirectoryModule_ProvideNetworkHelperFactory.create(
            builder.activeDirectoryModule, provideV3RetrofitProvider);

    // The presenter receives only the ActiveDirectoryNetwork provider, while the service below
    // also receives AlcCoreAPIV3.
    this.activeDirectoryPresenterMembersInjector =
        ActiveDirectoryPresenter_MembersInjector.create(provideNetworkHelperProvider);

    // AlcCoreAPIV3 is built from the same V3 Retrofit provider that feeds ActiveDirectoryNetwork.
    this.provideAlcCoreNetworkProvider =
        NetworkModule_ProvideAlcCoreNetworkFactory.create(
            builder.networkModule, provideV3RetrofitProvider);

    this.activeDirectoryServiceMembersInjector =
        ActiveDirectoryService_MembersInjector.create(
            provideNetworkHelperProvider, provideAlcCoreNetworkProvider);
  }

  @Override
  public void inject(ActiveDirectoryPresenter activeDirectoryPresenter) {
    // Fills the members of a presenter the caller has already created; this component does not
    // construct it.
    activeDirectoryPresenterMembersInjector.injectMembers(activeDirectoryPresenter);
  }

  @Override
  public void inject(ActiveDirectoryService activeDirectoryService) {
    activeDirectoryServiceMembersInjector.injectMembers(activeDirectoryService);
  }

  public static final class Builder {
    private NetworkModule networkModule;

    private ActiveDirectoryModule activeDirectoryModule;

    private Builder() {}

    public ActiveDirectoryComponent build() {
      // Missing modules get default instances, so build works even when no setter was called.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (activeDirectoryModule == null) {
        this.activeDirectoryModule = new ActiveDirectoryModule();
      }
      return new DaggerActiveDirectoryComponent(this);
    }

    public Builder activeDirectoryModule(ActiveDirectoryModule activeDirectoryModule) {
      // Setters reject null through checkNotNull, so a module can be replaced but not cleared.
      this.activeDirectoryModule = Preconditions.checkNotNull(activeDirectoryModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder businessModule(BusinessModule businessModule) {
      Preconditions.checkNotNull(businessModule);
      return this;
    }
  }
}
