/*
 * Runtime-retained scope annotation; both booking components in this package carry it.
 */
package com.belvinor.improved.booking.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerFragment {

}
