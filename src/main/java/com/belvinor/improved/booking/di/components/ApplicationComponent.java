/*
 * Singleton-scoped component built from ApplicationModule; it declares no provision or injection
 * methods.
 */
package com.belvinor.improved.booking.di.components;

import com.belvinor.improved.booking.di.modules.main.ApplicationModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ApplicationModule.class})
public interface ApplicationComponent {
}
