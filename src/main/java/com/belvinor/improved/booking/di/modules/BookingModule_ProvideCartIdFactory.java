/*
 * Adapts BookingModule.provideCartId to a Factory. get() pulls SharedPreferences from its provider
 * and passes them to the module, while proxyProvideCartId calls the same module method directly
 * with preferences the caller already holds.
 */
package com.belvinor.improved.booking.di.modules;

import android.content.SharedPreferences;

import com.belvinor.improved.booking.di.prefs.StringPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BookingModule_ProvideCartIdFactory implements Factory<StringPreference> {
  private final BookingModule module;
  private final Provider<SharedPreferences> preferencesProvider;

  public BookingModule_ProvideCartIdFactory(
      BookingModule module, Provider<SharedPreferences> preferencesProvider) {
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public StringPreference get() {
    // The preferences provider is queried on every call. A null StringPreference fails here with a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideCartId(preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StringPreference> create(
      BookingModule module, Provider<SharedPreferences> preferencesProvider) {
    return new BookingModule_ProvideCartIdFactory(module, preferencesProvider);
  }

  /**
   * Unlike get(), this path applies no null check to the result.
   */
  public static StringPreference proxyProvideCartId(
      BookingModule instance, SharedPreferences preferences) {
    return instance.provideCartId(preferences);
  }
}
