/*
 * Supplies ShoppingCart objects to Dagger. get constructs one, which restores or creates the cart
 * id at once, then runs the members injector to set mShoppingCartService before returning it.
 */
package com.belvinor.improved.booking.service;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ShoppingCart_Factory implements Factory<ShoppingCart> {
  private final MembersInjector<ShoppingCart> shoppingCartMembersInjector;

  public ShoppingCart_Factory(MembersInjector<ShoppingCart> shoppingCartMembersInjector) {
    assert shoppingCartMembersInjector != null;
    this.shoppingCartMembersInjector = shoppingCartMembersInjector;
  }

  @Override
  public ShoppingCart get() {
    return MembersInjectors.injectMembers(shoppingCartMembersInjector, new ShoppingCart());
  }

  public static Factory<ShoppingCart> create(
      MembersInjector<ShoppingCart> shoppingCartMembersInjector) {
    return new ShoppingCart_Factory(shoppingCartMembersInjector);
  }
}
