/*
 * Fills the three injected fields of a cart presenter from providers given at construction.
 * injectMembers asks every provider for a value on each call and writes the result straight into
 * the presenter's package-visible fields. This is why the fields are not private and the class
 * lives in the same package. The static inject methods set one field each from a single provider.
 */
package com.belvinor.improved.booking.ui.cart.presenter;

import com.belvinor.API.network.alc_core_app.AlcCoreService;
import com.belvinor.improved.booking.service.ShoppingCart;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShoppingCartPresenter_MembersInjector
    implements MembersInjector<ShoppingCartPresenter> {
  private final Provider<ShoppingCart> mShoppingCartProvider;
  private final Provider<AlcCoreService> mAlcCoreServiceProvider;
  private final Provider<String> mBusinessIdProvider;

  public ShoppingCartPresenter_MembersInjector(
      Provider<ShoppingCart> mShoppingCartProvider,
      Provider<AlcCoreService> mAlcCoreServiceProvider,
      Provider<String> mBusinessIdProvider) {
    // These checks run only when assertions are enabled, so a null provider is otherwise stored
    // and fails later on the first get().
    assert mShoppingCartProvider != null;
    this.mShoppingCartProvider = mShoppingCartProvider;
    assert mAlcCoreServiceProvider != null;
    this.mAlcCoreServiceProvider = mAlcCoreServiceProvider;
    assert mBusinessIdProvider != null;
    this.mBusinessIdProvider = mBusinessIdProvider;
  }

  /**
   * A static factory that does the same as the constructor.
   */
  public static MembersInjector<ShoppingCartPresenter> create(
      Provider<ShoppingCart> mShoppingCartProvider,
      Provider<AlcCoreService> mAlcCoreServiceProvider,
      Provider<String> mBusinessIdProvider) {
    return new ShoppingCartPresenter_MembersInjector(
        mShoppingCartProvider, mAlcCoreServiceProvider, mBusinessIdProvider);
  }

  @Override
  public void injectMembers(ShoppingCartPresenter instance) {
    // A null target fails at once with a clear message, instead of failing on the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in declaration order, and each injection takes a new get() from the provider
    // rather than reusing an earlier value.
    instance.mShoppingCart = mShoppingCartProvider.get();
    instance.mAlcCoreService = mAlcCoreServiceProvider.get();
    instance.mBusinessId = mBusinessIdProvider.get();
  }

  public static void injectMShoppingCart(
      ShoppingCartPresenter instance, Provider<ShoppingCart> mShoppingCartProvider) {
    instance.mShoppingCart = mShoppingCartProvider.get();
  }

  public static void injectMAlcCoreService(
      ShoppingCartPresenter instance, Provider<AlcCoreService> mAlcCoreServiceProvider) {
    instance.mAlcCoreService = mAlcCoreServiceProvider.get();
  }

  public static void injectMBusinessId(
      ShoppingCartPresenter instance, Provider<String> mBusinessIdProvider) {
    instance.mBusinessId = mBusinessIdProvider.get();
  }
}
