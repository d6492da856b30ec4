/*
 * Builds ShoppingCartNetwork instances for Dagger. get creates one with the public no-argument
 * constructor, then hands it to the members injector so its network field is set before it is
 * returned. create is a static shorthand for the constructor.
 */
package com.belvinor.improved.booking.network.request;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ShoppingCartNetwork_Factory implements Factory<ShoppingCartNetwork> {
  private final MembersInjector<ShoppingCartNetwork> shoppingCartNetworkMembersInjector;

  public ShoppingCartNetwork_Factory(
      MembersInjector<ShoppingCartNetwork> shoppingCartNetworkMembersInjector) {
    assert shoppingCartNetworkMembersInjector != null;
    this.shoppingCartNetworkMembersInjector = shoppingCartNetworkMembersInjector;
  }

  @Override
  public ShoppingCartNetwork get() {
    return MembersInjectors.injectMembers(
        shoppingCartNetworkMembersInjector, new ShoppingCartNetwork());
  }

  public static Factory<ShoppingCartNetwork> create(
      MembersInjector<ShoppingCartNetwork> shoppingCartNetworkMembersInjector) {
    return new ShoppingCartNetwork_Factory(shoppingCartNetworkMembersInjector);
  }
}
