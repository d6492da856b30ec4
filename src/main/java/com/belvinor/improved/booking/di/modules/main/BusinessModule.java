/*
 * Supplies the @Named("rid") String by reading the restaurant id from GlobalVariables on each
 * request. The @Inject constructor lets Dagger build the module itself.
 */
package com.belvinor.improved.booking.di.modules.main;

import com.belvinor.GlobalVariables;

import dagger.Module;
import dagger.Provides;

import javax.inject.Inject;
import javax.inject.Named;

@Module
public class BusinessModule {

    private String businessId;

    @Inject
    public BusinessModule() {

    }

    @Provides
    @Named("rid")
    public String providesBusinessId(){
        return GlobalVariables.getInstance().getRestaurantId();
    }
}
