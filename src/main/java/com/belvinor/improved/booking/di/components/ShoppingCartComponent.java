/*
 * Fragment-scoped component over BookingModule whose one method injects a ShoppingCartPresenter;
 * DaggerShoppingCartComponent implements it.
 */
package com.belvinor.improved.booking.di.components;

import com.belvinor.improved.booking.di.PerFragment;
import com.belvinor.improved.booking.di.modules.BookingModule;
import com.belvinor.improved.booking.ui.cart.presenter.ShoppingCartPresenter;

import dagger.Component;

@PerFragment
@Component(modules = BookingModule.class)
public interface ShoppingCartComponent {

    void inject(ShoppingCartPresenter shoppingCartPresenter);

}
