/*
 * Supplies CategoryListNetwork to the Dagger graph. get() creates a new instance, then runs the
 * members injector on it so its fields are set before it is returned.
 */
package com.belvinor.improved.booking.network.request;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class CategoryListNetwork_Factory implements Factory<CategoryListNetwork> {

  private final MembersInjector<CategoryListNetwork> categoryListNetworkMembersInjector;

  public CategoryListNetwork_Factory(
      MembersInjector<CategoryListNetwork> categoryListNetworkMembersInjector) {
    // This check only happens with Java assertions enabled.
    assert categoryListNetworkMembersInjector != null;
    this.categoryListNetworkMembersInjector = categoryListNetworkMembersInjector;
  }

  @Override
  public CategoryListNetwork get() {
    // Nothing is cached, so every call creates and injects a separate object.
    return MembersInjectors.injectMembers(
        categoryListNetworkMembersInjector, new CategoryListNetwork());
  }

  public static Factory<CategoryListNetwork> create(
      MembersInjector<CategoryListNetwork> categoryListNetworkMembersInjector) {
    return new CategoryListNetwork_Factory(categoryListNetworkMembersInjector);
  }
}
