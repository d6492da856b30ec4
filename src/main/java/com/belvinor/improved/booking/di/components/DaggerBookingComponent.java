/*
 * Implements BookingComponent by wiring a chain of providers and members injectors once, during
 * construction, and then handing each inject call to the matching injector. The chain starts from
 * the NetworkModule's OkHttp client, which feeds the Retrofit provider, which feeds
 * BookingModule's BookingNetwork. That one BookingNetwork provider is shared by the cart network
 * and by the category list, booking list, booking create and checkout requests; the last four also
 * receive the business id string. Instances come only from the private constructor through
 * Builder.build or create, and every field is written only inside initialize.
 */
package com.belvinor.improved.booking.di.components;

import com.belvinor.improved.booking.di.modules.BookingModule;
import com.belvinor.improved.booking.di.modules.BookingModule_ProvideNetworkHelperFactory;
import com.belvinor.improved.booking.di.modules.main.BusinessModule;
import com.belvinor.improved.booking.di.modules.main.BusinessModule_ProvidesBusinessIdFactory;
import com.belvinor.improved.booking.di.modules.main.NetworkModule;
import com.belvinor.improved.booking.di.modules.main.NetworkModule_ProvideClientFactory;
import com.belvinor.improved.booking.di.modules.main.NetworkModule_ProvideV3RetrofitFactory;
import com.belvinor.improved.booking.network.BookingNetwork;
import com.belvinor.improved.booking.network.request.BookingCheckoutNetwork;
import com.belvinor.improved.booking.network.request.BookingCheckoutNetwork_Factory;
import com.belvinor.improved.booking.network.request.BookingCheckoutNetwork_MembersInjector;
import com.belvinor.improved.booking.network.request.BookingCreateNetwork;
import com.belvinor.improved.booking.network.request.BookingCreateNetwork_Factory;
import com.belvinor.improved.booking.network.request.BookingCreateNetwork_MembersInjector;
import com.belvinor.improved.booking.network.request.BookingListNetwork;
import com.belvinor.improved.booking.network.request.BookingListNetwork_Factory;
import com.belvinor.improved.booking.network.request.BookingListNetwork_MembersInjector;
import com.belvinor.improved.booking.network.request.CategoryListNetwork;
import com.belvinor.improved.booking.network.request.CategoryListNetwork_Factory;
import com.belvinor.improved.booking.network.request.CategoryListNetwork_MembersInjector;
import com.belvinor.improved.booking.network.request.ShoppingCartNetwork;
import com.belvinor.improved.booking.network.request.ShoppingCartNetwork_Factory;
import com.belvinor.improved.booking.network.request.ShoppingCartNetwork_MembersInjector;
import com.belvinor.improved.booking.service.ShoppingCart;
import com.belvinor.improved.booking.service.ShoppingCart_Factory;
import com.belvinor.improved.booking.service.ShoppingCart_MembersInjector;
import com.belvinor.improved.booking.ui.booking.fragment.BookingDetailFragment;
import com.belvinor.improved.booking.ui.booking.fragment.BookingDetailFragment_MembersInjector;
import com.belvinor.improved.booking.ui.booking.fragment.BookingListFragment;
import com.belvinor.improved.booking.ui.booking.fragment.BookingListFragment_MembersInjector;
import com.belvinor.improved.booking.ui.booking.fragment.BookingReceiptFragment;
import com.belvinor.improved.booking.ui.booking.fragment.BookingReceiptFragment_MembersInjector;
import com.belvinor.improved.booking.ui.booking.fragment.CategoryDetailFragment;
import com.belvinor.improved.booking.ui.booking.fragment.CategoryDetailFragment_MembersInjector;
import com.belvinor.improved.booking.ui.booking.fragment.CategoryListFragment;
import com.belvinor.improved.booking.ui.booking.fragment.CategoryListFragment_MembersInjector;
import com.belvinor.improved.booking.ui.booking.presenter.BookingCreatePresenter;
import com.belvinor.improved.booking.ui.booking.presenter.BookingCreatePresenter_MembersInjector;
import com.belvinor.improved.booking.ui.booking.presenter.BookingListPresenter;
import com.belvinor.improved.booking.ui.booking.presenter.BookingListPresenter_MembersInjector;
import com.belvinor.improved.booking.ui.booking.presenter.BookingReceiptPresenter;
import com.belvinor.improved.booking.ui.booking.presenter.BookingReceiptPresenter_MembersInjector;
import com.belvinor.improved.booking.ui.booking.presenter.CategoryListPresenter;
import com.belvinor.improved.booking.ui.booking.presenter.CategoryListPresenter_MembersInjector;
import com.belvinor.improved.booking.ui.cart.fragment.ShoppingCartFragment;
import com.belvinor.ui.presenter.TicketingCheckoutPresenter;
import com.belvinor.ui.presenter.TicketingCheckoutPresenter_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerBookingComponent implements BookingComponent {
  /**
   * Provider fields are set once by initialize and never reassigned; none is wrapped in a caching
   * provider here, so whether repeated get calls share an instance is left to each factory.
   */
  private Provider<OkHttpClient> provideClientProvider;
  private Provider<Retrofit> provideV3RetrofitProvider;
  private Provider<BookingNetwork> provideNetworkHelperProvider;
  /**
   * Members injectors fill the injectable fields of an object; each Factory provider below is
   * created from the matching injector.
   */
  private MembersInjector<ShoppingCartNetwork> shoppingCartNetworkMembersInjector;
  private Provider<ShoppingCartNetwork> shoppingCartNetworkProvider;
  private MembersInjector<ShoppingCart> shoppingCartMembersInjector;
  private Provider<ShoppingCart> shoppingCartProvider;
  private MembersInjector<CategoryListFragment> categoryListFragmentMembersInjector;
  private MembersInjector<CategoryDetailFragment> categoryDetailFragmentMembersInjector;
  private MembersInjector<BookingListFragment> bookingListFragmentMembersInjector;
  private MembersInjector<BookingDetailFragment> bookingDetailFragmentMembersInjector;
  private MembersInjector<BookingReceiptFragment> bookingReceiptFragmentMembersInjector;
  /**
   * Business id string from BusinessModule, handed to the four request classes together with the
   * shared BookingNetwork provider.
   */
  private Provider<String> providesBusinessIdProvider;
  private MembersInjector<CategoryListNetwork> categoryListNetworkMembersInjector;
  private Provider<CategoryListNetwork> categoryListNetworkProvider;
  private MembersInjector<CategoryListPresenter> categoryListPresenterMembersInjector;
  private MembersInjector<BookingListNetwork> bookingListNetworkMembersInjector;
  private Provider<BookingListNetwork> bookingListNetworkProvider;
  private MembersInjector<BookingListPresenter> bookingListPresenterMembersInjector;
  private MembersInjector<BookingCreateNetwork> bookingCreateNetworkMembersInjector;
  private Provider<BookingCreateNetwork> bookingCreateNetworkProvider;
  private MembersInjector<BookingCreatePresenter> bookingCreatePresenterMembersInjector;
  private MembersInjector<BookingCheckoutNetwork> bookingCheckoutNetworkMembersInjector;
  private Provider<BookingCheckoutNetwork> bookingCheckoutNetworkProvider;
  private MembersInjector<BookingReceiptPresenter> bookingReceiptPresenterMembersInjector;
  private MembersInjector<TicketingCheckoutPresenter> ticketingCheckoutPresenterMembersInjector;

  /**
   * Reached only from Builder.build, which has already filled every module; the assert runs only
   * with assertions enabled, so a null builder would otherwise fail when initialize reads its
   * modules.
   */
  private DaggerBookingComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build() with no setters, so every module is a new default instance.
   */
  public static BookingComponent create() {
    return builder().build();
  }

  /**
   * Order matters because each assignment reads providers set earlier, and moving one above its
   * inputs would pass null into a create call. The cart path, for example, runs OkHttpClient, then
   * Retrofit, then BookingNetwork, then ShoppingCartNetwork, then ShoppingCart. Only after that
   * come the five fragment injectors that take the cart provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The client and the Retrofit provider both read the same NetworkModule instance held by the
    // builder.
    this.provideClientProvider = NetworkModule_ProvideClientFactory.create(builder.networkModule);

    this.provideV3RetrofitProvider =
        NetworkModule_ProvideV3RetrofitFactory.create(
            builder.networkModule, provideClientProvider);

    // This single BookingNetwork provider backs every request class below, so they all go through
    // one Retrofit setup.
    this.provideNetworkHelperProvider =
        BookingModule_ProvideNetworkHelperFactory.create(
            builder.bookingModule, provideV3RetrofitProvider);

    // ShoppingCartNetwork takes only the BookingNetwork; unlike the other request classes it gets
    // no business id.
    this.shoppingCartNetworkMembersInjector =
        ShoppingCartNetwork_MembersInjector.create(provideNetworkHelperProvider);

    this.shoppingCartNetworkProvider =
        ShoppingCartNetwork_Factory.create(shoppingCartNetworkMembersInjector);

    // The same cart injector serves both the cart provider and inject(ShoppingCart) on an existing
    // object.
    this.shoppingCartMembersInjector =
        ShoppingCart_MembersInjector.create(shoppingCartNetworkProvider);

    this.shoppingCartProvider = ShoppingCart_Factory.create(shoppingCartMembersInjector);

    // All five fragment injectors take the same cart provider and nothing else.
    this.categoryListFragmentMembersInjector =
        CategoryListFragment_MembersInjector.create(shoppingCartProvider);

    this.categoryDetailFragmentMembersInjector =
        CategoryDetailFragment_MembersInjector.create(shoppingCartProvider);

    this.bookingListFragmentMembersInjector =
        BookingListFragment_MembersInjector.create(shoppingCartProvider);

    this.bookingDetailFragmentMembersInjector =
        BookingDetailFragment_MembersInjector.create(shoppingCartProvider);

    this.bookingReceiptFragmentMembersInjector =
        BookingReceiptFragment_MembersInjector.create(shoppingCartProvider);

    // Assigned here, before the four request injectors that read it; the cart path above does not
    // use it.
    this.providesBusinessIdProvider = BusinessModule_ProvidesBusinessIdFactory.create(builder.businessModule);

    this.categoryListNetworkMembersInjector =
        CategoryListNetwork_MembersInjector.create(
            provideNetworkHelperProvider, providesBusinessIdProvider);

    this.categoryListNetworkProvider =
        CategoryListNetwork_Factory.create(categoryListNetworkMembersInjector);

    this.categoryListPresenterMembersInjector =
        CategoryListPresenter_MembersInjector.create(categoryListNetworkProvider);

    this.bookingListNetworkMembersInjector =
        BookingListNetwork_MembersInjector.create(
            provideNetworkHelperProvider, providesBusinessIdProvider);

    this.bookingListNetworkProvider =
        BookingListNetwork_Factory.create(bookingListNetworkMembersInjector);

    this.bookingListPresenterMembersInjector =
        BookingListPresenter_MembersInjector.create(bookingListNetworkProvider);

    this.bookingCreateNetworkMembersInjector =
        BookingCreateNetwork_MembersInjector.create(
            provideNetworkHelperProvider, providesBusinessIdProvider);

    this.bookingCreateNetworkProvider =
        BookingCreateNetwork_Factory.create(bookingCreateNetworkMembersInjector);

    // BookingCreatePresenter gets two providers: the shared cart provider and the create-request
    // provider.
    this.bookingCreatePresenterMembersInjector =
        BookingCreatePresenter_MembersInjector.create(
            shoppingCartProvider, bookingCreateNetworkProvider);

    // The checkout request provider built from this injector is shared by the receipt presenter
    // and the ticketing checkout presenter.
    this.bookingCheckoutNetworkMembersInjector =
        BookingCheckoutNetwork_MembersInjector.create(
            provideNetworkHelperProvider, providesBusinessIdProvider);

    this.bookingCheckoutNetworkProvider =
        BookingCheckoutNetwork_Factory.create(bookingCheckoutNetworkMembersInjector);

    this.bookingReceiptPresenterMembersInjector =
        BookingReceiptPresenter_MembersInjector.create(bookingCheckoutNetworkProvider);

    // The ticketing checkout presenter, from another package, receives the same cart and checkout
    // providers as the booking presenters.
    this.ticketingCheckoutPresenterMembersInjector =
        TicketingCheckoutPresenter_MembersInjector.create(
            shoppingCartProvider, bookingCheckoutNetworkProvider);
  }

  /**
   * Each inject method only forwards its argument to the injector prepared in initialize and
   * returns nothing.
   */
  @Override
  public void inject(CategoryListFragment categoryListFragment) {
    categoryListFragmentMembersInjector.injectMembers(categoryListFragment);
  }

  @Override
  public void inject(CategoryDetailFragment categoryDetailFragment) {
    categoryDetailFragmentMembersInjector.injectMembers(categoryDetailFragment);
  }

  /**
   * No members injector is built for this fragment; the no-op injector leaves all its fields
   * untouched.
   */
  @Override
  public void inject(ShoppingCartFragment shoppingCartFragment) {
    MembersInjectors.<ShoppingCartFragment>noOp().injectMembers(shoppingCartFragment);
  }

  @Override
  public void inject(BookingListFragment bookingListFragment) {
    bookingListFragmentMembersInjector.injectMembers(bookingListFragment);
  }

  @Override
  public void inject(BookingDetailFragment bookingDetailFragment) {
    bookingDetailFragmentMembersInjector.injectMembers(bookingDetailFragment);
  }

  @Override
  public void inject(BookingReceiptFragment bookingReceiptFragment) {
    bookingReceiptFragmentMembersInjector.injectMembers(bookingReceiptFragment);
  }

  @Override
  public void inject(CategoryListPresenter categoryListPresenter) {
    categoryListPresenterMembersInjector.injectMembers(categoryListPresenter);
  }

  @Override
  public void inject(BookingListPresenter bookingListPresenter) {
    bookingListPresenterMembersInjector.injectMembers(bookingListPresenter);
  }

  @Override
  public void inject(BookingCreatePresenter bookingCreatePresenter) {
    bookingCreatePresenterMembersInjector.injectMembers(bookingCreatePresenter);
  }

  @Override
  public void inject(BookingReceiptPresenter bookingReceiptPresenter) {
    bookingReceiptPresenterMembersInjector.injectMembers(bookingReceiptPresenter);
  }

  @Override
  public void inject(TicketingCheckoutPresenter ticketingCheckoutPresenter) {
    ticketingCheckoutPresenterMembersInjector.injectMembers(ticketingCheckoutPresenter);
  }

  @Override
  public void inject(ShoppingCart shoppingCartApi) {
    shoppingCartMembersInjector.injectMembers(shoppingCartApi);
  }

  /**
   * Holds optional module instances; the constructor reads them once, inside initialize.
   */
  public static final class Builder {
    private NetworkModule networkModule;
    private BookingModule bookingModule;
    private BusinessModule businessModule;

    private Builder() {
    }

    /**
     * Any module left unset is replaced by a new default instance, so build with no setters
     * behaves like create.
     */
    public BookingComponent build() {
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (bookingModule == null) {
        this.bookingModule = new BookingModule();
      }
      if (businessModule == null) {
        this.businessModule = new BusinessModule();
      }
      return new DaggerBookingComponent(this);
    }

    /**
     * Each setter rejects null through checkNotNull, which throws NullPointerException; calling it
     * again replaces the earlier module.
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
