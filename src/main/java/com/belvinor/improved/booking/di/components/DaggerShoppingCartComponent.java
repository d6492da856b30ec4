/*
 * Implements ShoppingCartComponent with the same chain as the booking component: client, Retrofit,
 * BookingNetwork, cart network, then cart. The chain is built once during construction and feeds
 * the one inject method, for ShoppingCartPresenter. The presenter receives three providers: the
 * ShoppingCart provider, an AlcCoreService provider from BookingModule and the business id string
 * from BusinessModule. Each built instance creates its own providers, separate from those of any
 * booking component. Instances are obtained only through Builder.build or create.
 */
package com.belvinor.improved.booking.di.components;

import com.belvinor.API.network.alc_core_app.AlcCoreService;
import com.belvinor.improved.booking.di.modules.BookingModule;
import com.belvinor.improved.booking.di.modules.BookingModule_ProvideAlcCoreServiceFactory;
import com.belvinor.improved.booking.di.modules.BookingModule_ProvideNetworkHelperFactory;
import com.belvinor.improved.booking.di.modules.main.BusinessModule;
import com.belvinor.improved.booking.di.modules.main.BusinessModule_ProvidesBusinessIdFactory;
import com.belvinor.improved.booking.di.modules.main.NetworkModule;
import com.belvinor.improved.booking.di.modules.main.NetworkModule_ProvideClientFactory;
import com.belvinor.improved.booking.di.modules.main.NetworkModule_ProvideV3RetrofitFactory;
import com.belvinor.improved.booking.network.BookingNetwork;
import com.belvinor.improved.booking.network.request.ShoppingCartNetwork;
import com.belvinor.improved.booking.network.request.ShoppingCartNetwork_Factory;
import com.belvinor.improved.booking.network.request.ShoppingCartNetwork_MembersInjector;
import com.belvinor.improved.booking.service.ShoppingCart;
import com.belvinor.improved.booking.service.ShoppingCart_Factory;
import com.belvinor.improved.booking.service.ShoppingCart_MembersInjector;
import com.belvinor.improved.booking.ui.cart.presenter.ShoppingCartPresenter;
import com.belvinor.improved.booking.ui.cart.presenter.ShoppingCartPresenter_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerShoppingCartComponent implements ShoppingCartComponent {
  private Provider<OkHttpClient> provideClientProvider;
  private Provider<Retrofit> provideV3RetrofitProvider;
  private Provider<BookingNetwork> provideNetworkHelperProvider;
  private MembersInjector<ShoppingCartNetwork> shoppingCartNetworkMembersInjector;
  private Provider<ShoppingCartNetwork> shoppingCartNetworkProvider;
  private MembersInjector<ShoppingCart> shoppingCartMembersInjector;
  private Provider<ShoppingCart> shoppingCartProvider;
  /**
   * Comes straight from BookingModule with no dependency on the network chain; the booking
   * component never creates it.
   */
  private Provider<AlcCoreService> provideAlcCoreServiceProvider;
  private Provider<String> providesBusinessIdProvider;
  private MembersInjector<ShoppingCartPresenter> shoppingCartPresenterMembersInjector;

  /**
   * The assert is checked only with assertions enabled; build always passes a non-null builder.
   */
  private DaggerShoppingCartComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static ShoppingCartComponent create() {
    return builder().build();
  }

  /**
   * The cart path must keep this order because each create reads the provider assigned just before
   * it. The AlcCoreService and business id providers depend only on their modules, so they need
   * only precede the presenter injector.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideClientProvider = NetworkModule_ProvideClientFactory.create(builder.networkModule);

    this.provideV3RetrofitProvider =
        NetworkModule_ProvideV3RetrofitFactory.create(
            builder.networkModule, provideClientProvider);

    this.provideNetworkHelperProvider =
        BookingModule_ProvideNetworkHelperFactory.create(
            builder.bookingModule, provideV3RetrofitProvider);

    this.shoppingCartNetworkMembersInjector =
        ShoppingCartNetwork_MembersInjector.create(provideNetworkHelperProvider);

    this.shoppingCartNetworkProvider =
        ShoppingCartNetwork_Factory.create(shoppingCartNetworkMembersInjector);

    this.shoppingCartMembersInjector =
        ShoppingCart_MembersInjector.create(shoppingCartNetworkProvider);

    this.shoppingCartProvider = ShoppingCart_Factory.create(shoppingCartMembersInjector);

    this.provideAlcCoreServiceProvider = BookingModule_ProvideAlcCoreServiceFactory.create(builder.bookingModule);

    this.providesBusinessIdProvider = BusinessModule_ProvidesBusinessIdFactory.create(builder.businessModule);

    // Built last because it needs three earlier providers: cart, AlcCoreService and business id.
    this.shoppingCartPresenterMembersInjector =
        ShoppingCartPresenter_MembersInjector.create(
            shoppingCartProvider, provideAlcCoreServiceProvider, providesBusinessIdProvider);
  }

  @Override
  public void inject(ShoppingCartPresenter shoppingCartPresenter) {
    shoppingCartPresenterMembersInjector.injectMembers(shoppingCartPresenter);
  }

  public static final class Builder {
    private NetworkModule networkModule;
    private BookingModule bookingModule;
    private BusinessModule businessModule;

    private Builder() {
    }

    /**
     * Unset modules fall back to new default instances, matching create().
     */
    public ShoppingCartComponent build() {
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (bookingModule == null) {
        this.bookingModule = new BookingModule();
      }
      if (businessModule == null) {
        this.businessModule = new BusinessModule();
      }
      return new DaggerShoppingCartComponent(this);
    }

    /**
     * Null modules are rejected with a NullPointerException by checkNotNull; repeated calls keep
     * the last module.
     */
    public Builder bookingModule(BookingModule bookingModule) {
      this.bookingModule = Preconditions.checkNotNull(bookingModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder businessModule(BusinessModule businessModule) {
      this.businessModule = Preconditions.checkNotNull(businessModule);
      return this;
    }
  }
}
