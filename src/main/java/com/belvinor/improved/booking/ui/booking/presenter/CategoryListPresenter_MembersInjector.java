/*
 * Dagger members injector for CategoryListPresenter that sets its one @Inject field, the
 * category-list network object, from a provider. injectMembers rejects a null presenter. The
 * static method assigns the field for a given instance.
 */
package com.belvinor.improved.booking.ui.booking.presenter;

import com.belvinor.improved.booking.network.request.CategoryListNetwork;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CategoryListPresenter_MembersInjector implements MembersInjector<CategoryListPresenter> {
  private final Provider<CategoryListNetwork> mCategoryListNetworkProvider;

  public CategoryListPresenter_MembersInjector(
      Provider<CategoryListNetwork> mCategoryListNetworkProvider) {
    assert mCategoryListNetworkProvider != null;
    // The assert is skipped unless assertions are enabled, so a null provider can pass here.
    this.mCategoryListNetworkProvider = mCategoryListNetworkProvider;
  }

  public static MembersInjector<CategoryListPresenter> create(
      Provider<CategoryListNetwork> mCategoryListNetworkProvider) {
    return new CategoryListPresenter_MembersInjector(mCategoryListNetworkProvider);
  }

  @Override
  public void injectMembers(CategoryListPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A later setInteractor call on the presenter overwrites the value set here.
    instance.mCategoryListNetwork = mCategoryListNetworkProvider.get();
  }

  public static void injectMCategoryListNetwork(
      CategoryListPresenter instance,
      Provider<CategoryListNetwork> mCategoryListNetworkProvider) {
    // Same assignment as injectMembers, but without the null check on instance.
    instance.mCategoryListNetwork = mCategoryListNetworkProvider.get();
  }
}
