/*
 * Builds ShoppingCartListAdapter instances for Dagger. Each get call takes a Context and a
 * Listener from its providers, constructs the adapter, then runs the members injector on it.
 * create is a static shortcut for the constructor.
 */
package com.belvinor.improved.booking.ui.cart.adapter;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ShoppingCartListAdapter_Factory implements Factory<ShoppingCartListAdapter> {
  private final MembersInjector<ShoppingCartListAdapter> shoppingCartListAdapterMembersInjector;
  private final Provider<Context> contextProvider;
  private final Provider<ShoppingCartListAdapter.Listener> listenerProvider;

  public ShoppingCartListAdapter_Factory(
      MembersInjector<ShoppingCartListAdapter> shoppingCartListAdapterMembersInjector,
      Provider<Context> contextProvider,
      Provider<ShoppingCartListAdapter.Listener> listenerProvider) {
    // These asserts reject null only when Java assertions are enabled; otherwise a null argument
    // is stored as given.
    assert shoppingCartListAdapterMembersInjector != null;
    this.shoppingCartListAdapterMembersInjector = shoppingCartListAdapterMembersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert listenerProvider != null;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public ShoppingCartListAdapter get() {
    // A new adapter is constructed on every call, so instances are never shared across calls to
    // get.
    return MembersInjectors.injectMembers(
        shoppingCartListAdapterMembersInjector,
        new ShoppingCartListAdapter(contextProvider.get(), listenerProvider.get()));
  }

  public static Factory<ShoppingCartListAdapter> create(
      MembersInjector<ShoppingCartListAdapter> shoppingCartListAdapterMembersInjector,
      Provider<Context> contextProvider,
      Provider<ShoppingCartListAdapter.Listener> listenerProvider) {
    return new ShoppingCartListAdapter_Factory(
        shoppingCartListAdapterMembersInjector, contextProvider, listenerProvider);
  }
}
